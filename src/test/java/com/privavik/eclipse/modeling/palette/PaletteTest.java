/*
 * Tests the palette page and the action entry on a live palette viewer. Before each test, the
 * action entry and a plain entry that borrows its tool go into a page over a Design/Source folder
 * whose designer tab is tab 0. After each test the page and the shell are disposed. The runs
 * counter records how often the action ran.
 */
package com.privavik.eclipse.modeling.palette;

import static org.junit.Assert.*;

import org.eclipse.draw2d.Clickable;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.text.TextFlow;
import org.eclipse.gef.Tool;
import org.eclipse.gef.palette.PaletteGroup;
import org.eclipse.gef.palette.PaletteRoot;
import org.eclipse.gef.palette.ToolEntry;
import org.eclipse.gef.ui.palette.PaletteViewer;
import org.eclipse.jface.action.Action;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Jobs 10 and 11: the palette page over a two-tab folder, and an action entry in it.
 */
public class PaletteTest {

    /**
     * JUnit creates a new instance for each test, so this count starts at zero every time.
     */
    private int runs;
    private final Action action = new Action("Run me") {
        public void run() {
            runs++;
        }
    };
    private final ActionPaletteEntry entry = new ActionPaletteEntry(action);
    /**
     * Choosing this entry in the viewer activates an InvokeActionTool on the same action, which
     * lets the last test check the one-shot behaviour.
     */
    private final ToolEntry chooser = new ToolEntry("Choose", null, null, null) {
        public Tool createTool() {
            return entry.createTool();
        }
    };
    private final Shell shell = new Shell(Display.getDefault());
    private final CTabFolder folder = new CTabFolder(shell, SWT.NONE);
    private PaletteViewerProvider provider;
    private WebdesignerPalettePage page;

    @BeforeClass
    public static void startHost() throws ReflectiveOperationException {
        PluginHost.start();
    }

    @Before
    public void createPage() {
        PaletteRoot root = new PaletteRoot();
        PaletteGroup group = new PaletteGroup("Tools");
        group.add(entry);
        group.add(chooser);
        root.add(group);
        provider = new PaletteViewerProvider(root);
        new CTabItem(folder, SWT.NONE).setText("Design");
        new CTabItem(folder, SWT.NONE).setText("Source");
        folder.setSelection(0);
        page = new WebdesignerPalettePage(provider, folder) {
            protected boolean isDesignerTab(int tabIndex) {
                return tabIndex == 0;
            }
        };
        shell.setLayout(new FillLayout());
        page.createControl(shell);
        shell.setSize(400, 300);
        // Laying out the shell gives the palette canvas and its figures real bounds, which the
        // mouse clicks below need.
        shell.layout(true, true);
    }

    @After
    public void dispose() {
        page.dispose();
        shell.dispose();
    }

    /**
     * setSelection alone sends no Selection event, so one is fired for the page to react to.
     */
    private void selectTab(int index) {
        folder.setSelection(index);
        folder.notifyListeners(SWT.Selection, new Event());
    }

    @Test
    public void pageShowsPaletteOnDesignerTabAndLabelOtherwise() {
        PaletteViewer viewer = provider.getPaletteViewer();
        Control palette = viewer.getControl();
        assertTrue(palette.getVisible());
        assertTrue(viewer.getEditPartRegistry().get(entry) instanceof ActionPaletteEntryEditPart);

        selectTab(1);
        // Child 0 of the page's composite is the palette viewer's control and child 1 is the
        // disabled label.
        Label label = (Label) ((Composite) page.getControl()).getChildren()[1];
        assertTrue(label.getVisible());
        assertFalse(palette.getVisible());
        assertEquals("The palette is disabled on this page.", label.getText());

        selectTab(0);
        assertTrue(palette.getVisible());
        assertFalse(label.getVisible());
        // Going back to Design reuses the same viewer and adds no controls, so the composite still
        // holds exactly the palette and the label.
        assertSame(viewer, provider.getPaletteViewer());
        assertEquals(2, ((Composite) page.getControl()).getChildren().length);
    }

    /**
     * Validates first so that the bounds are current, then turns the centre into canvas
     * coordinates. It sends a button-1 press and release to the canvas, where GEF dispatches them
     * to the figure under that point.
     */
    private void click(IFigure figure) {
        figure.getUpdateManager().performValidation();
        Point center = figure.getBounds().getCenter();
        figure.translateToAbsolute(center);
        Control canvas = provider.getPaletteViewer().getControl();
        Event down = new Event();
        down.x = center.x;
        down.y = center.y;
        down.button = 1;
        canvas.notifyListeners(SWT.MouseDown, down);
        Event up = new Event();
        up.x = center.x;
        up.y = center.y;
        up.button = 1;
        up.stateMask = SWT.BUTTON1;
        canvas.notifyListeners(SWT.MouseUp, up);
    }

    /**
     * Concatenates the text of every TextFlow in the figure tree, depth first, so the label can be
     * checked however deeply it is nested.
     */
    private static String text(IFigure figure) {
        String text = figure instanceof TextFlow ? ((TextFlow) figure).getText() : "";
        for (Object child : figure.getChildren())
            text += text((IFigure) child);
        return text;
    }

    @Test
    public void clickRunsEnabledActionAndEntryFollowsTheAction() {
        Clickable button = (Clickable) ((ActionPaletteEntryEditPart) provider.getPaletteViewer()
                .getEditPartRegistry().get(entry)).getFigure();
        assertTrue(text(button).contains("Run me"));
        click(button);
        assertEquals(1, runs);
        assertFalse(button.isSelected());

        // A disabled action disables the button, and clicking it then does not run the action.
        action.setEnabled(false);
        assertFalse(button.isEnabled());
        click(button);
        assertEquals(1, runs);

        // The button follows the action's enabled, checked and text changes without any call on
        // the entry.
        action.setEnabled(true);
        action.setChecked(true);
        action.setText("Renamed");
        assertTrue(button.isEnabled());
        assertTrue(button.isSelected());
        assertTrue(text(button).contains("Renamed"));
    }

    @Test
    public void toolRunsTheActionAndChoosingItIsOneShot() {
        InvokeActionTool tool = (InvokeActionTool) entry.createTool();
        // Activating the tool runs the action at once, and the tool's enabled state follows the
        // action's.
        tool.activate();
        assertEquals(1, runs);
        assertTrue(tool.isEnabled());
        action.setEnabled(false);
        assertFalse(tool.isEnabled());

        // Making the chooser active activates its InvokeActionTool, which runs the action a second
        // time and leaves the viewer with no active tool.
        provider.getPaletteViewer().setActiveTool(chooser);
        assertEquals(2, runs);
        assertNull(provider.getPaletteViewer().getActiveTool());
    }
}
