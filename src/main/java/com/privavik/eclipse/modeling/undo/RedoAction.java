/*
 * Redo action that runs redo on the unified undo manager and enables itself only when that manager
 * reports something to redo.
 */
package com.privavik.eclipse.modeling.undo;

import org.eclipse.jface.action.Action;
import org.eclipse.ui.ISharedImages;
import org.eclipse.ui.IWorkbenchCommandConstants;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.actions.ActionFactory;

public class RedoAction extends Action {

	private final UnifiedUndoManager manager;

	public RedoAction(UnifiedUndoManager manager) {
		this.manager = manager;
		setId(ActionFactory.REDO.getId());
		setActionDefinitionId(IWorkbenchCommandConstants.EDIT_REDO);
		setImageDescriptor(PlatformUI.getWorkbench().getSharedImages()
				.getImageDescriptor(ISharedImages.IMG_TOOL_REDO));
	}

	@Override
	public void run() {
		manager.redo();
	}

	@Override
	public void setEnabled(boolean enabled) {
		// The passed flag is ignored, so any caller's request is replaced by the manager's current
		// redo availability.
		super.setEnabled(manager.canRedo());
	}
}
