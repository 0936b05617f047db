package com.privavik.eclipse.modeling.undo;

import org.eclipse.ui.part.MultiPageEditorPart;

/**
 * Multi-page editor with one undo history for its diagram page and its structured source page. It
 * creates and joins the GEF command stack, the source undo manager and the Unified Undo Manager;
 * the editor that extends it adds the pages, hands them getCommandStack() and
 * getSourceUndoManager(), and answers getAdapter(IStructuredModel.class) with the source model.
 */
public abstract class UnifiedUndoMultiPageEditor extends MultiPageEditorPart {

	/**
	 * Starts at 0, so the first stamp handed out is 1.
	 */
	private long commandCounter = 0;

	private final ModelerGEFCommandStack commandStack = new ModelerGEFCommandStack();

	/**
	 * Field initializers run in textual order, so both stacks exist before the unified manager is
	 * built. This manager receives the editor before its constructor has run.
	 */
	private final StructuredSourceUnifiedUndoManager sourceUndoManager = new StructuredSourceUnifiedUndoManager(this);

	private final UnifiedUndoManager unifiedUndoManager = new UnifiedUndoManager(commandStack, sourceUndoManager);

	public UnifiedUndoMultiPageEditor() {
		// The GEF stack gets its back links only once all three fields are set.
		commandStack.setUnifiedUndoManager(unifiedUndoManager);
		commandStack.setMultiPageEditor(this);
	}

	/**
	 * Each call returns a larger value; the stacks call it once for every command they record, so
	 * the stamps order the two histories.
	 */
	public long getCommandCounter() {
		return ++commandCounter;
	}

	public UnifiedUndoManager getUnifiedUndoManager() {
		return unifiedUndoManager;
	}

	/**
	 * The command stack of the diagram page's edit domain.
	 */
	public ModelerGEFCommandStack getCommandStack() {
		return commandStack;
	}

	/**
	 * The undo manager of the source page's text viewer.
	 */
	public StructuredSourceUnifiedUndoManager getSourceUndoManager() {
		return sourceUndoManager;
	}
}
