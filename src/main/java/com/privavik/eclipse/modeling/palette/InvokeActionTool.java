package com.privavik.eclipse.modeling.palette;

import org.eclipse.gef.Tool;
import org.eclipse.gef.tools.AbstractTool;
import org.eclipse.jface.action.IAction;

/**
 * This tool invokes a Action. It is implemented using AbstractTool because
 * there is no need for feedback (figures) so the AbstractTool template method
 * methods can be safely ignored.
 */
public final class InvokeActionTool extends AbstractTool implements Tool {

	/**
	 * The Action to invoke when the user clicks the tool on an EditPart.
	 */
	private final IAction action;

	/**
	 * Creates a new InvokeActionTool with the provided Action.
	 * 
	 * @param action
	 *            The Action to invoke when this tool is clicked on an EditPart.
	 */
	public InvokeActionTool(IAction action) {
		this.action = action;
	}

	/*
	 * @see org.eclipse.gef.Tool#activate()
	 */
	public void activate() {
		// Activation is the whole operation. The action runs at once, with no mouse input and
		// without calling super.activate.
		action.run();
	}

	/**
	 * Since this is not actually a "command" in the normal sense, we just
	 * return the text of the Action as the command name.
	 * 
	 * @see org.eclipse.gef.tools.AbstractTool#getCommandName()
	 */
	protected String getCommandName() {
		return action.getText();
	}

	/*
	 * @see org.eclipse.gef.Tool#isEnabled()
	 */
	public boolean isEnabled() {
		// The tool is enabled exactly when its action is.
		return action.isEnabled();
	}
}
