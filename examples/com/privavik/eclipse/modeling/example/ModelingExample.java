/*
 * Runs three demonstrations in turn on one SWT display and prints what each one produces. diagram
 * puts two shadow-bordered boxes on a GEF viewer with a coloured grid and joins them with an
 * orthogonally routed connection. palette clicks an action entry in a palette page over a
 * Design/Source folder, then switches tabs. undo steps a diagram command and a text edit back and
 * forth through one command stack.
 */
package com.privavik.eclipse.modeling.example;

import com.privavik.eclipse.modeling.core.layout.OrthogonalConnectionRouter;
import com.privavik.eclipse.modeling.palette.ActionPaletteEntry;
import com.privavik.eclipse.modeling.palette.PaletteViewerProvider;
import com.privavik.eclipse.modeling.palette.PluginHost;
import com.privavik.eclipse.modeling.palette.WebdesignerPalettePage;
import com.privavik.eclipse.modeling.parts.ModelerScalableFreeformRootEditPart;
import com.privavik.eclipse.modeling.ui.ModelerChopboxAnchor;
import com.privavik.eclipse.modeling.ui.ModelerShadowBorder;
import com.privavik.eclipse.modeling.undo.DocumentEditor;
import com.privavik.eclipse.modeling.undo.ModelerGEFCommandStack;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.draw2d.AbsoluteBendpoint;
import org.eclipse.draw2d.Clickable;
import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.PolylineConnection;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.GraphicalEditPart;
import org.eclipse.gef.LayerConstants;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.palette.PaletteGroup;
import org.eclipse.gef.palette.PaletteRoot;
import org.eclipse.gef.ui.parts.ScrollingGraphicalViewer;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.preference.PreferenceConverter;
import org.eclipse.jface.preference.PreferenceStore;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.wst.sse.core.internal.text.BasicStructuredDocument;
import org.eclipse.wst.xml.core.internal.parser.XMLSourceParser;

/**
 * Does the modeling editor's part, in a plain JVM: a diagram, the palette page and the unified undo
 * history, printing what each does.
 */
public class ModelingExample {

    public static void main(String[] args) throws Exception {
        Display display = Display.getDefault();
        Shell shell = new Shell(display);
        shell.setLayout(new FillLayout());
        diagram(shell);
        palette(shell);
        undo();
        display.dispose();
    }

    /**
     * Makes a 60 by 40 figure with a shadow border at the given point and adds it to the layer;
     * the connection anchors attach to the figure it returns.
     */
    private static Figure box(IFigure layer, int x, int y) {
        Figure box = new Figure();
        box.setBorder(new ModelerShadowBorder());
        box.setBounds(new Rectangle(x, y, 60, 40));
        layer.add(box);
        return box;
    }

    private static void diagram(Shell shell) {
        ScrollingGraphicalViewer viewer = new ScrollingGraphicalViewer();
        ModelerScalableFreeformRootEditPart root = new ModelerScalableFreeformRootEditPart();
        viewer.setRootEditPart(root);
        viewer.createControl(shell);
        // The colour goes into the store before the store is handed to the root part, because the
        // part reads the colour when the store is set.
        PreferenceStore store = new PreferenceStore();
        PreferenceConverter.setValue(store, "Grid Color", new RGB(200, 200, 255));
        root.setPreferenceStore(store);
        System.out.println("diagram: grid colour " + root.getLayer(LayerConstants.GRID_LAYER).getForegroundColor().getRGB());

        IFigure boxes = root.getLayer(LayerConstants.PRIMARY_LAYER);
        PolylineConnection connection = new PolylineConnection();
        // The source box spans x 20 to 80 and y 20 to 60; the target box spans x 200 to 260 and y
        // 150 to 190.
        connection.setSourceAnchor(new ModelerChopboxAnchor(box(boxes, 20, 20)));
        connection.setTargetAnchor(new ModelerChopboxAnchor(box(boxes, 200, 150)));
        connection.setConnectionRouter(new OrthogonalConnectionRouter());
        // The bendpoint (150, 40) lies on the source box's midline, y 40. Where the next point
        // differs in both x and y, the router adds an elbow at that point's x and y 40.
        connection.setRoutingConstraint(List.of(new AbsoluteBendpoint(150, 40)));
        root.getLayer(LayerConstants.CONNECTION_LAYER).add(connection);
        // Validation lays out and routes the connection now, so the points read below are the
        // routed ones.
        connection.getUpdateManager().performValidation();
        StringBuilder points = new StringBuilder("diagram: connection points");
        for (int i = 0; i < connection.getPoints().size(); i++)
            points.append(' ').append(connection.getPoints().getPoint(i));
        System.out.println(points);
        viewer.getControl().dispose();
    }

    /**
     * Reports the first visible child of the page's composite: a label by its text, any other
     * control as the palette, and "nothing" when no child is visible.
     */
    private static String shown(WebdesignerPalettePage page) {
        for (Control control : ((Composite) page.getControl()).getChildren())
            if (control.getVisible())
                return control instanceof Label ? "the label \"" + ((Label) control).getText() + "\"" : "the palette";
        return "nothing";
    }

    private static void palette(Shell shell) throws ReflectiveOperationException {
        PluginHost.start();
        Action action = new Action("Say hello") {
            public void run() {
                System.out.println("palette: the action of \"" + getText() + "\" ran");
            }
        };
        ActionPaletteEntry entry = new ActionPaletteEntry(action);
        PaletteRoot root = new PaletteRoot();
        PaletteGroup group = new PaletteGroup("Actions");
        group.add(entry);
        root.add(group);
        PaletteViewerProvider provider = new PaletteViewerProvider(root);
        CTabFolder folder = new CTabFolder(shell, SWT.NONE);
        new CTabItem(folder, SWT.NONE).setText("Design");
        new CTabItem(folder, SWT.NONE).setText("Source");
        folder.setSelection(0);
        WebdesignerPalettePage page = new WebdesignerPalettePage(provider, folder) {
            // Only tab 0, Design, counts as the designer tab, so the page shows the palette there
            // and the disabled label on Source.
            protected boolean isDesignerTab(int tabIndex) {
                return tabIndex == 0;
            }
        };
        page.createControl(shell);
        System.out.println("palette: the Design tab shows " + shown(page));
        ((Clickable) ((GraphicalEditPart) provider.getPaletteViewer().getEditPartRegistry().get(entry)).getFigure()).doClick();
        folder.setSelection(1);
        // setSelection sends no Selection event, so one is fired by hand so that the page sees the
        // tab change.
        folder.notifyListeners(SWT.Selection, new Event());
        System.out.println("palette: the Source tab shows " + shown(page));
        page.dispose();
    }

    private static void undo() {
        BasicStructuredDocument document = new BasicStructuredDocument(new XMLSourceParser());
        document.set("<diagram/>");
        DocumentEditor editor = new DocumentEditor(document);
        ModelerGEFCommandStack stack = editor.getCommandStack();
        List<String> boxes = new ArrayList<>();
        // The command only adds and removes one "box" in the list, so the printed list shows
        // whether the diagram step is applied.
        stack.execute(new Command("add box") {
            public void execute() { boxes.add("box"); }
            public void undo() { boxes.remove("box"); }
        });
        // In "<diagram/>" offset 8 is just before "/>", so this zero-length replace with a null
        // requester gives <diagram name="flow"/>.
        document.replaceText(null, 8, 0, " name=\"flow\"");
        System.out.println("undo: after a diagram command and a text edit: boxes " + boxes + ", source " + document.get());
        // Two undos then two redos, printing boxes and source each time, show the order in which
        // the two edits are reversed and reapplied.
        for (String step : new String[] { "undo", "undo", "redo", "redo" }) {
            if (step.equals("undo"))
                stack.undo();
            else
                stack.redo();
            System.out.println("undo: after " + step + ": boxes " + boxes + ", source " + document.get());
        }
    }
}
