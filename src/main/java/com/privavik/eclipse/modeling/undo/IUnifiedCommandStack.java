package com.privavik.eclipse.modeling.undo;

/**
 * The calls StructuredTextUndoManager makes on a Unified Command Stack.
 */
public interface IUnifiedCommandStack {

	/**
	 * Undo, recording whether the command was undone from the Activity Properties view.
	 */
	public void undo(boolean apCommand);

	/**
	 * Redo, returning the flag recorded when the command was undone.
	 */
	public boolean newRedo();
}
