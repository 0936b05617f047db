package com.privavik.eclipse.modeling.undo;

import org.eclipse.emf.common.command.CommandStack;
import org.eclipse.wst.sse.core.internal.provisional.events.IStructuredDocumentListener;
import org.eclipse.wst.sse.core.internal.provisional.events.StructuredDocumentEvent;
import org.eclipse.wst.sse.core.internal.provisional.text.IStructuredDocument;
import org.eclipse.wst.sse.core.internal.undo.IDocumentSelectionMediator;
import org.eclipse.wst.sse.core.internal.undo.StructuredTextCommandImpl;
import org.eclipse.wst.sse.core.internal.undo.StructuredTextCompoundCommandImpl;

/**
 * Records the edits of a structured document as undoable commands on an EMF command stack, which
 * must also be an IUnifiedCommandStack. The document listener is left to the subclass.
 */
public abstract class StructuredTextUndoManager {

	/**
	 * Must also be an IUnifiedCommandStack: undo and redo cast to it, and any other stack fails
	 * there with a ClassCastException.
	 */
	private final CommandStack commandStack;

	/**
	 * Collects the edits made between the outermost beginRecording and endRecording.
	 */
	private StructuredTextCompoundCommandImpl compoundCommand;

	/**
	 * Depth of nested beginRecording calls; a compound is open exactly while this is above zero.
	 */
	private int recordingCount = 0;

	public StructuredTextUndoManager(CommandStack commandStack) {
		this.commandStack = commandStack;
	}

	public CommandStack getCommandStack() {
		return commandStack;
	}

	/**
	 * The listener that passes the document's changes to processStructuredDocumentEvent.
	 */
	protected abstract IStructuredDocumentListener getInternalStructuredDocumentListener();

	/**
	 * Records the edit as one command, or adds it to the compound being recorded. The text is
	 * already changed, so executing the command on the stack does nothing but record it.
	 */
	protected void processStructuredDocumentEvent(StructuredDocumentEvent event) {
		StructuredTextCommandImpl command = new StructuredTextCommandImpl(event.getDocument());
		command.setTextStart(event.getOffset());
		// The end counts only the inserted text: inserting "abc" at offset 8 gives start 8 and end
		// 11, whatever was deleted.
		command.setTextEnd(event.getOffset() + event.getText().length());
		command.setTextInserted(event.getText());
		command.setTextDeleted(event.getDeletedText());
		// While recording, the edit joins the compound and is not put on the stack on its own.
		if (compoundCommand != null) {
			compoundCommand.append(command);
		} else {
			commandStack.execute(command);
		}
	}

	/**
	 * disconnect removes whatever the getter returns, so the getter must return the same listener
	 * object each time.
	 */
	public void connect(IDocumentSelectionMediator mediator) {
		((IStructuredDocument) mediator.getDocument()).addDocumentChangedListener(getInternalStructuredDocumentListener());
	}

	public void disconnect(IDocumentSelectionMediator mediator) {
		((IStructuredDocument) mediator.getDocument()).removeDocumentChangedListener(getInternalStructuredDocumentListener());
	}

	/**
	 * Calls nest; the edits are one step when the outermost endRecording is reached.
	 */
	public void beginRecording(Object requester) {
		// Only the outermost call opens a compound; nested calls just raise the count.
		if (recordingCount++ == 0) {
			compoundCommand = new StructuredTextCompoundCommandImpl();
		}
	}

	/**
	 * A compound without edits cannot execute, and the stack disposes it.
	 */
	public void endRecording(Object requester) {
		// Each call must match a beginRecording: an extra one takes the count below zero, and no
		// later call then reaches zero.
		if (--recordingCount == 0) {
			StructuredTextCompoundCommandImpl command = compoundCommand;
			// The compound is cleared before it is executed, so an edit reported during execution
			// is recorded on its own.
			compoundCommand = null;
			commandStack.execute(command);
		}
	}

	public void undo() {
		// A plain undo counts as not coming from the Activity Properties view.
		undo(false);
	}

	public void undo(boolean apCommand) {
		((IUnifiedCommandStack) commandStack).undo(apCommand);
	}

	public void redo() {
		((IUnifiedCommandStack) commandStack).newRedo();
	}

	public boolean undoable() {
		// Asks only this stack, not the unified history.
		return commandStack.canUndo();
	}

	public boolean redoable() {
		return commandStack.canRedo();
	}
}
