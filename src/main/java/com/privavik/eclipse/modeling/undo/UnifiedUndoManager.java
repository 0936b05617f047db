package com.privavik.eclipse.modeling.undo;

/**
 * One undo history over the GEF stack of the diagram page and the text stack of the source page.
 * Both stamp their commands with the editor's command counter: undo takes the step with the larger
 * undo stamp, redo the one with the smaller redo stamp, which is the one undone last.
 */
public class UnifiedUndoManager {

	private final ModelerGEFCommandStack gefCommandStack;

	private final StructuredSourceUnifiedUndoManager sourceUndoManager;

	public UnifiedUndoManager(ModelerGEFCommandStack gefCommandStack, StructuredSourceUnifiedUndoManager sourceUndoManager) {
		this.gefCommandStack = gefCommandStack;
		this.sourceUndoManager = sourceUndoManager;
	}

	public boolean canUndo() {
		// The original checks each ask one history alone, so both are consulted.
		return gefCommandStack.originalCanUndo() || sourceUndoManager.originalUndoable();
	}

	public boolean canRedo() {
		return gefCommandStack.originalCanRedo() || sourceUndoManager.originalRedoable();
	}

	public void undo() {
		// The larger undo stamp is the later command: with a GEF stamp of 5 and a source stamp of
		// 7, the text edit is undone. On equal stamps the source wins.
		boolean source = sourceUndoManager.originalUndoable();
		if (gefCommandStack.originalCanUndo()
				&& (!source || gefCommandStack.getUndoStamp() > sourceUndoManager.getUndoStamp())) {
			gefCommandStack.originalUndo();
		} else if (source) {
			// The text the undo puts back is not recorded as a new edit.
			setTextListenerState(false);
			sourceUndoManager.originalUndo(false);
			setTextListenerState(true);
		}
	}

	public void redo() {
		boolean source = sourceUndoManager.originalRedoable();
		// The smaller redo stamp is the one undone last: with a GEF stamp of 5 and a source stamp
		// of 7, the GEF command is redone.
		if (gefCommandStack.originalCanRedo()
				&& (!source || gefCommandStack.getRedoStamp() < sourceUndoManager.getRedoStamp())) {
			gefCommandStack.originalRedo();
		} else if (source) {
			// As in undo, the restored text must not be recorded as a new edit.
			setTextListenerState(false);
			sourceUndoManager.originalRedo();
			setTextListenerState(true);
		}
	}

	/**
	 * A new command on either page drops what both could redo.
	 */
	public void flushRedo() {
		gefCommandStack.originalFlushRedo();
		sourceUndoManager.flushRedo();
	}

	public void setTextListenerState(boolean listen) {
		sourceUndoManager.listenToTextChanges(listen);
	}
}
