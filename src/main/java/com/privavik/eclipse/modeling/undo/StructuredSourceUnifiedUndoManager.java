package com.privavik.eclipse.modeling.undo;

import org.eclipse.core.runtime.Assert;
import org.eclipse.jface.text.ITextViewer;
import org.eclipse.jface.text.IUndoManager;
import org.eclipse.wst.sse.core.internal.provisional.IStructuredModel;
import org.eclipse.wst.sse.core.internal.provisional.events.IStructuredDocumentListener;
import org.eclipse.wst.sse.core.internal.provisional.events.NewDocumentEvent;
import org.eclipse.wst.sse.core.internal.provisional.events.NoChangeEvent;
import org.eclipse.wst.sse.core.internal.provisional.events.RegionChangedEvent;
import org.eclipse.wst.sse.core.internal.provisional.events.RegionsReplacedEvent;
import org.eclipse.wst.sse.core.internal.provisional.events.StructuredDocumentRegionsReplacedEvent;
import org.eclipse.wst.sse.core.internal.provisional.text.IStructuredDocument;
import org.eclipse.wst.sse.core.internal.undo.IDocumentSelectionMediator;

/**
 * This class replaces the StructuredTextUndoManager as the Unified Stack
 * controller of the Structured Source Text Editor.
 * 
 * Undo, redo and their availability are delegated to the Unified Undo Manager
 * of the multi-page editor; the original* methods work on the local stack.
 */
public class StructuredSourceUnifiedUndoManager extends StructuredTextUndoManager implements IUndoManager {

	/**
	 * Listens to changes in the source document
	 */
	class UndoManagerStructuredDocumentListener implements IStructuredDocumentListener {

		public void newModel(NewDocumentEvent structuredDocumentEvent) {
			// Do nothing
		}

		public void noChange(NoChangeEvent structuredDocumentEvent) {
			// Do nothing
		}

		public void nodesReplaced(StructuredDocumentRegionsReplacedEvent structuredDocumentEvent) {
			processStructuredDocumentEvent(structuredDocumentEvent);
		}

		public void regionChanged(RegionChangedEvent structuredDocumentEvent) {
			processStructuredDocumentEvent(structuredDocumentEvent);
		}

		public void regionsReplaced(RegionsReplacedEvent structuredDocumentEvent) {
			processStructuredDocumentEvent(structuredDocumentEvent);
		}
	}

	private UnifiedUndoMultiPageEditor editor;

	/**
	 * The text viewer this undo manager is connected to
	 */
	private IDocumentSelectionMediator structuredTextViewer;

	private final IStructuredDocumentListener fStructuredDocumentListener = new UndoManagerStructuredDocumentListener();

	/**
	 * The local stack is a UnifiedCommandStack, which the casts in flush, flushRedo and the stamp
	 * getters depend on.
	 */
	public StructuredSourceUnifiedUndoManager(UnifiedUndoMultiPageEditor editor) {
		super(new UnifiedCommandStack(editor));
		this.editor = editor;
	}

	public void flush() {
		((UnifiedCommandStack) getCommandStack()).flush();
	}

	public void flushRedo() {
		((UnifiedCommandStack) getCommandStack()).flushRedo();
	}

	/**
	 * Get the listener for changes to the text document
	 */
	@Override
	protected IStructuredDocumentListener getInternalStructuredDocumentListener() {
		return fStructuredDocumentListener;
	}

	/**
	 * Reads the stamp just above top; throws if nothing can be redone.
	 */
	public long getRedoStamp() {
		return ((UnifiedCommandStack) getCommandStack()).getRedoStamp();
	}

	public long getUndoStamp() {
		return ((UnifiedCommandStack) getCommandStack()).getUndoStamp();
	}

	/**
	 * Get the reference to the Unified Undo Manager
	 * 
	 * @return the editor's Unified Undo Manager
	 */
	public UnifiedUndoManager getUnifiedUndoManager() {
		return editor.getUnifiedUndoManager();
	}

	/**
	 * Adding or removing the document listener is skipped when the editor offers no structured
	 * model.
	 */
	public void listenToTextChanges(boolean listen) {

		IStructuredModel structuredModel = getStructuredModel();

		if (listen) {
			if (structuredModel != null) {
				IStructuredDocument structuredDocument = structuredModel.getStructuredDocument();
				structuredDocument.addDocumentChangedListener(getInternalStructuredDocumentListener());
			}
		} else {
			if (structuredModel != null) {
				IStructuredDocument structuredDocument = structuredModel.getStructuredDocument();
				structuredDocument.removeDocumentChangedListener(getInternalStructuredDocumentListener());
			}
		}
	}

	/**
	 * Get the structured model adapted from the editor
	 */
	private IStructuredModel getStructuredModel() {
		return editor.getAdapter(IStructuredModel.class);
	}

	/**
	 * Always returns true, whether or not anything was redone.
	 */
	public boolean originalRedo() {
		// The base class returns void
		super.redo();
		return true;
	}

	public boolean originalRedoable() {
		return super.redoable();
	}

	/**
	 * Undo on the local stack
	 * 
	 * @param apCommand
	 */
	public void originalUndo(boolean apCommand) {
		super.undo(apCommand);
	}

	public boolean originalUndoable() {
		return super.undoable();
	}

	/**
	 * Undo, redo and their availability go to the multi-page editor's unified manager so text and
	 * model edits share one history.
	 */
	@Override
	public void redo() {
		editor.getUnifiedUndoManager().redo();
	}

	@Override
	public boolean redoable() {
		return editor.getUnifiedUndoManager().canRedo();
	}

	@Override
	public void undo() {
		editor.getUnifiedUndoManager().undo();
	}

	@Override
	public boolean undoable() {
		return editor.getUnifiedUndoManager().canUndo();
	}

	/**
	 * The viewer must implement IDocumentSelectionMediator or the cast throws ClassCastException.
	 */
	public void connect(ITextViewer viewer) {
		structuredTextViewer = (IDocumentSelectionMediator) viewer;
		connect(structuredTextViewer);
	}

	/**
	 * Requires a prior connect; fails the assertion otherwise.
	 */
	public void disconnect() {
		Assert.isNotNull(structuredTextViewer);
		disconnect(structuredTextViewer);
	}

	/**
	 * aboutToChangeModel here must be balanced by changedModel in endCompoundChange.
	 */
	public void beginCompoundChange() {
		IStructuredModel structuredModel = getStructuredModel();
		if (structuredModel != null)
			structuredModel.aboutToChangeModel();

		beginRecording(this);
	}

	public void endCompoundChange() {
		endRecording(this);
		IStructuredModel structuredModel = getStructuredModel();
		if (structuredModel != null)
			structuredModel.changedModel();
	}

	public void reset() {
		flush();
		flushRedo();
	}

	/**
	 * Undo depth is not limited by this manager.
	 */
	public void setMaximalUndoLevel(int undoLevel) {
		// ignore
	}
}
