/*
 * Checks that the diagram's GEF command stack and the source page's undo manager behave as one
 * history, through an editor over an XML structured document. Every test starts from the text
 * "<a/>". Diagram commands record their effects in the shared state list, while text is inserted
 * straight into the document, so both sides can be checked after each undo or redo. The cases
 * cover interleaved order, text written while a diagram command is undone or redone, compound text
 * changes, the undo limit and the save point, commands flagged as source edits, and steps that
 * fail on the unified stack.
 */
package com.privavik.eclipse.modeling.undo;

import static org.junit.Assert.*;

import com.privavik.eclipse.modeling.command.IGEFSourceUndoCommand;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.emf.common.command.AbstractCommand;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.commands.CompoundCommand;
import org.eclipse.wst.sse.core.internal.text.BasicStructuredDocument;
import org.eclipse.wst.xml.core.internal.parser.XMLSourceParser;
import org.junit.Before;
import org.junit.Test;

/**
 * Jobs 12 and 13: the diagram page's GEF stack and the source page's text stack as one history.
 */
public class UnifiedUndoTest {

    private final BasicStructuredDocument document = new BasicStructuredDocument(new XMLSourceParser());
    private final List<String> state = new ArrayList<>();

    private ModelerGEFCommandStack gef;
    private StructuredSourceUnifiedUndoManager source;

    @Before
    public void openEditor() {
        // The text is set before the editor is built, so undoing everything ends at "<a/>".
        document.set("<a/>");
        DocumentEditor editor = new DocumentEditor(document);
        gef = editor.getCommandStack();
        source = editor.getSourceUndoManager();
    }

    /**
     * GEF's default redo calls execute, so a redo re-adds the name.
     */
    private Command add(String name) {
        return new Command(name) {
            public void execute() { state.add(name); }
            public void undo() { state.remove(name); }
        };
    }

    /**
     * Inserts without replacing anything, with the test as requester, as a typed keystroke would.
     */
    private void type(int offset, String text) {
        document.replaceText(this, offset, 0, text);
    }

    @Test
    public void diagramAndSourceEditsUndoAndRedoNewestFirst() {
        gef.execute(add("A"));
        type(0, "x");
        gef.execute(add("B"));
        // The history is A, then "x", then B, and undo takes them back newest first: B, then "x",
        // then A.
        gef.undo();
        assertEquals(List.of("A"), state);
        assertEquals("x<a/>", document.get());
        gef.undo();
        assertEquals("<a/>", document.get());
        gef.undo();
        assertEquals(List.of(), state);
        assertFalse(gef.canUndo());
        assertTrue(gef.canRedo());

        // Redo replays them oldest first: A, then "x", then B.
        gef.redo();
        assertEquals(List.of("A"), state);
        assertEquals("<a/>", document.get());
        gef.redo();
        assertEquals("x<a/>", document.get());
        gef.redo();
        assertEquals(List.of("A", "B"), state);
        assertFalse(gef.canRedo());

        gef.undo();
        assertEquals(List.of("A"), state);
        gef.undo();
        // Executing C after two undos throws away the pending redos on both the GEF and the source
        // side.
        gef.execute(add("C"));
        assertFalse(gef.canRedo());
        assertFalse(source.originalRedoable());
    }

    @Test
    public void textChangedByUndoingOrRedoingADiagramCommandIsNotRecorded() {
        // The undo inserts "u" and the redo deletes the first character. Neither change may be
        // recorded as a source edit of its own.
        gef.execute(new Command() {
            public void undo() { type(0, "u"); }
            public void redo() { document.replaceText(this, 0, 1, ""); }
        });
        gef.undo();
        assertEquals("u<a/>", document.get());
        assertFalse(source.originalUndoable());
        gef.redo();
        assertEquals("<a/>", document.get());
        assertFalse(source.originalUndoable());
    }

    @Test
    public void compoundChangeIsOneStep() {
        // Both insertions fall inside one compound change, so a single undo removes "12".
        source.beginCompoundChange();
        type(0, "1");
        type(1, "2");
        source.endCompoundChange();
        source.undo();
        assertEquals("<a/>", document.get());
        assertFalse(source.undoable());
    }

    @Test
    public void undoLimitDropsOldestAndSavePointFollows() {
        gef.setUndoLimit(2);
        // Trace with a limit of 2: executing C pushes A out, leaving [B, C]. Undoing twice returns
        // to the state right after A, which is the saved state.
        Command a = add("A"), b = add("B"), c = add("C");
        gef.execute(a);
        gef.markSaveLocation();
        gef.execute(b);
        assertTrue(gef.isDirty());
        gef.execute(c);
        assertArrayEquals(new Object[] { b, c }, gef.getCommands());
        gef.undo();
        gef.undo();
        // A stays done below the limit: this is the saved state
        assertFalse(gef.isDirty());
        assertArrayEquals(new Object[] { b, c }, gef.getCommands());

        gef.markSaveLocation();
        gef.redo();
        gef.redo();
        // D pushes B out, and the save point made while only A was done goes with it. Undoing
        // twice then reaches A, B done, which is reported as dirty.
        gef.execute(add("D"));
        gef.undo();
        gef.undo();
        // the save point dropped off the bottom with B
        assertTrue(gef.isDirty());

        gef.redo();
        gef.redo();
        gef.markSaveLocation();
        gef.undo();
        // E flushes the redo of D, which is the state that was last saved.
        gef.execute(add("E"));
        // the saved state was on the redo stack that E flushed
        assertTrue(gef.isDirty());
    }

    /**
     * Flagged as a source edit, this command's only effect is typing "s".
     */
    class SourceEdit extends Command implements IGEFSourceUndoCommand {
        public void execute() { type(0, "s"); }
    }

    @Test
    public void commandCarryingASourceEditIsLeftToTheSourceHistory() {
        gef.execute(new SourceEdit());
        CompoundCommand compound = new CompoundCommand();
        compound.add(add("X"));
        compound.add(new SourceEdit());
        gef.execute(compound);
        assertEquals("ss<a/>", document.get());
        assertEquals(List.of("X"), state);
        // Neither the flagged command nor the compound containing one is kept on the GEF stack,
        // even though the compound's X has run.
        assertEquals(0, gef.getCommands().length);
        gef.undo();
        gef.undo();
        // Both undos remove the typed "s" characters through the source history.
        assertEquals("<a/>", document.get());
        assertFalse(gef.canUndo());
    }

    /**
     * prepare returns true, so the command can execute. The flags let a test make undo or redo
     * throw, and record disposal.
     */
    static class Step extends AbstractCommand {
        boolean failUndo, failRedo, disposed;
        protected boolean prepare() { return true; }
        public void execute() {}
        public void undo() { if (failUndo) throw new IllegalStateException("undo"); }
        public void redo() { if (failRedo) throw new IllegalStateException("redo"); }
        public void dispose() { disposed = true; }
    }

    @Test
    public void failedRedoDisposesItAndAboveFailedUndoFlushes() {
        UnifiedCommandStack stack = (UnifiedCommandStack) source.getCommandStack();
        Step x = new Step(), y = new Step();
        stack.execute(x);
        stack.execute(y);
        stack.undo(true);
        stack.undo(false);
        x.failRedo = true;
        // Both steps are undone. When x's redo throws, newRedo reports false and disposes x and y,
        // which leaves both stacks empty.
        assertFalse(stack.newRedo());
        assertTrue(x.disposed && y.disposed);
        assertFalse(stack.canRedo() || stack.canUndo());

        Step z = new Step(), w = new Step();
        stack.execute(z);
        stack.execute(w);
        stack.undo(true);
        assertTrue(stack.newRedo());
        w.failUndo = true;
        // Only w is undone and then redone. Its undo then throws, and z, the step below it, is
        // disposed along with the undo history.
        stack.undo(false);
        assertTrue(z.disposed);
        assertFalse(stack.canUndo());
    }
}
