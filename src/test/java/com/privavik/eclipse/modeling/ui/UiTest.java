/*
 * Checks five pieces of the modeler's UI on a real SWT display: the connection anchor, the shadow
 * border, the connection locator driven by a layout graph, the one-row radio group preference
 * editor, and the overview view's page creation. Each test builds its widgets on the shared shell,
 * which the after-hook disposes, so no windows carry over to the next test. The assertions fix
 * exact pixels, points and child indexes, so changes to widget nesting or paint order show up here
 * first.
 */
package com.privavik.eclipse.modeling.ui;

import static org.junit.Assert.*;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;

import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.PolylineConnection;
import org.eclipse.draw2d.SWTGraphics;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Insets;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.jface.preference.FieldEditorPreferencePage;
import org.eclipse.jface.preference.PreferenceStore;
import org.eclipse.jface.preference.StringFieldEditor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.part.PageBook;
import org.junit.After;
import org.junit.Test;

import y.base.Edge;
import y.geom.YRectangle;
import y.layout.DefaultLayoutGraph;
import y.layout.EdgeLabelLayout;
import y.layout.EdgeLabelModel;

/**
 * Jobs 2, 3, 7, 8 and 9: anchor, shadow border, yFiles label locator, radio group, overview view.
 */
public class UiTest {

    /**
     * JUnit makes a new instance for each test, so each test gets its own shell, which parents the
     * preference page and the page book.
     */
    private final Shell shell = new Shell(Display.getDefault());

    @After
    public void disposeShell() {
        // Disposing the shell also disposes every child widget the test created on it.
        shell.dispose();
    }

    @Test
    public void anchorLeavesStraightWithinTheBoxSpanAndChopboxOtherwise() {
        Figure box = new Figure();
        // The box spans x 10 to 30 and y 10 to 30. A reference point whose x or y falls in that
        // range takes the straight case.
        box.setBounds(new Rectangle(10, 10, 20, 20));
        ModelerChopboxAnchor anchor = new ModelerChopboxAnchor(box);
        // within the width: straight up or down
        assertEquals(new Point(15, 30), anchor.getLocation(new Point(15, 100)));
        // Above the box the expected point is one pixel past the top edge, at y 9. Below it, the
        // expected point is y 30, the box's y plus its height.
        assertEquals(new Point(15, 9), anchor.getLocation(new Point(15, 0)));
        // within the height: straight sideways
        assertEquals(new Point(30, 15), anchor.getLocation(new Point(100, 15)));
        // Left of the box the expected x is 9. The next case, reference (100,60), is in neither
        // span, so the chopbox line from the centre (20,20) runs 80 across and 40 down. It meets
        // the right edge at x 30 after 10 across, which gives y 20 + 5 = 25.
        assertEquals(new Point(9, 15), anchor.getLocation(new Point(0, 15)));
        // neither: chopbox, towards the centre
        assertEquals(new Point(30, 25), anchor.getLocation(new Point(100, 60)));
    }

    @Test
    public void borderIsBlackOutlineWithGreyShadowRightAndBottom() {
        ModelerShadowBorder border = new ModelerShadowBorder();
        Figure figure = new Figure();
        figure.setBounds(new Rectangle(0, 0, 40, 30));
        // Insets run top, left, bottom, right: one pixel of outline on every side, plus one more
        // pixel of shadow on the bottom and the right.
        assertEquals(new Insets(1, 1, 2, 2), border.getInsets(figure));
        Image image = new Image(Display.getDefault(), 40, 30);
        GC gc = new GC(image);
        SWTGraphics graphics = new SWTGraphics(gc);
        // Empty insets let the border paint over the whole 40x30 figure.
        border.paint(figure, graphics, new Insets());
        // Graphics and GC are disposed before pixels are read, so the drawing is flushed into the
        // image. The image data is taken before the image itself is freed.
        graphics.dispose();
        gc.dispose();
        ImageData data = image.getImageData();
        image.dispose();
        RGB black = new RGB(0, 0, 0), grey = new RGB(0x99, 0x99, 0x99);
        assertEquals(black, data.palette.getRGB(data.getPixel(0, 10)));
        // With width 40, the outline's right column is x 38 and the shadow column is x 39. With
        // height 30, the outline row is y 28 and the shadow row is y 29.
        assertEquals(black, data.palette.getRGB(data.getPixel(38, 10)));
        assertEquals(black, data.palette.getRGB(data.getPixel(10, 28)));
        assertEquals(grey, data.palette.getRGB(data.getPixel(39, 10)));
        assertEquals(grey, data.palette.getRGB(data.getPixel(10, 29)));
        // The bottom-left pixel of the shadow row must not be grey, so the shadow does not run
        // under the left edge.
        assertNotEquals(grey, data.palette.getRGB(data.getPixel(0, 29)));
    }

    @Test
    public void edgeLabelIsCentredWhereTheLabelModelPutsIt() {
        DefaultLayoutGraph graph = new DefaultLayoutGraph();
        // The node boxes are 40x20, at (0,0) and (200,100).
        Edge edge = graph.createEdge(graph.createNode(0, 0, 40, 20), graph.createNode(200, 100, 40, 20));
        EdgeLabelLayout label = new EdgeLabelLayout(new YRectangle(60, 20), new EdgeLabelModel(), null);
        Figure labelFigure = new Figure();
        labelFigure.setPreferredSize(new Dimension(60, 20));
        // The label model centres the 60x20 box on the midpoint (120,60) by giving its upper-left
        // corner as (90,50). The figure's bounds must come back centred on that same point.
        new YFilesConnectionLocator(new PolylineConnection(), graph, edge, label).relocate(labelFigure);
        // the node centres are (20,10) and (220,110)
        assertEquals(new Point(120, 60), labelFigure.getBounds().getCenter());
    }

    @Test
    public void radioGroupSpansThePageOnOneRowAndStoresTheChoice() {
        PreferenceStore store = new PreferenceStore();
        // A one-element array lets the anonymous page hand the field editor parent back to the
        // test.
        Composite[] parent = new Composite[1];
        FieldEditorPreferencePage page = new FieldEditorPreferencePage(FieldEditorPreferencePage.GRID) {
            protected void createFieldEditors() {
                parent[0] = getFieldEditorParent();
                addField(new StringFieldEditor("name", "Name:", parent[0]));
                addField(new SingleLineRadioGroupFieldEditor("mode", "Mode:", 2,
                        new String[][] { { "Free", "free" }, { "Auto", "auto" } }, parent[0]));
            }
        };
        page.setPreferenceStore(store);
        // createControl runs createFieldEditors and builds the grid that the test then inspects.
        page.createControl(shell);
        // the string editor's label and text, then the nested row with the radio group's label and radios
        Composite row = (Composite) parent[0].getChildren()[2];
        // A span of 2 makes the radio row fill the width taken by the string editor's label and
        // text.
        assertEquals(2, ((GridData) row.getLayoutData()).horizontalSpan);
        assertTrue(row.getChildren()[0] instanceof Label);

        // The row's second child holds the radios, and its second button is the "Auto" choice.
        Button auto = (Button) ((Composite) row.getChildren()[1]).getChildren()[1];
        auto.setSelection(true);
        // setSelection fires no event in SWT, so the Selection event is sent by hand for the
        // editor to record the choice.
        auto.notifyListeners(SWT.Selection, new Event());
        // performOk makes the field editors write their values into the store.
        page.performOk();
        assertEquals("auto", store.getString("mode"));
    }

    /**
     * Every call on the proxy goes to the handler, including equals, hashCode and toString.
     */
    private static <T> T proxy(Class<T> type, InvocationHandler handler) {
        return type.cast(Proxy.newProxyInstance(UiTest.class.getClassLoader(), new Class[] { type }, handler));
    }

    @Test
    public void overviewViewCreatesThePageThePartAdaptsTo() {
        PageBook book = new PageBook(shell, SWT.NONE);
        OverviewView view = new OverviewView() {
            // The page book is supplied directly, so the view needs no workbench site.
            protected PageBook getPageBook() {
                return book;
            }
        };
        Control[] control = new Control[1];
        // createControl makes a label on the parent it is given and remembers it. Any other call,
        // such as getControl, answers with that label.
        IContentOverviewPage page = proxy(IContentOverviewPage.class, (p, method, args) -> method.getName().equals("createControl")
                ? control[0] = new Label((Composite) args[0], SWT.NONE) : control[0]);
        // The part answers a request whose first argument is IContentOverviewPage.class with the
        // page, and anything else with null.
        IWorkbenchPart part = proxy(IWorkbenchPart.class, (p, method, args) -> args[0] == IContentOverviewPage.class ? page : null);
        assertNotNull(view.doCreatePage(part));
        // The page's control must be created with the page book as its parent.
        assertSame(book, control[0].getParent());

        IWorkbenchPart other = proxy(IWorkbenchPart.class, (p, method, args) -> null);
        // A part that adapts to nothing yields no page, and no control is added, so the book still
        // holds only the first label.
        assertNull(view.doCreatePage(other));
        assertEquals(1, book.getChildren().length);
    }
}
