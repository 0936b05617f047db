package com.privavik.eclipse.modeling.palette;

import org.eclipse.gef.Tool;
import org.eclipse.gef.palette.ToolEntry;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.util.IPropertyChangeListener;

/**
 * Palette entry that wraps an action: the action's text, tooltip and image are its label,
 * description and icons, and its tool is an InvokeActionTool on the same action.
 */
public class ActionPaletteEntry extends ToolEntry {

	private final IAction action;

	/**
	 * Tooltip and icons are read once here; only the label follows later changes of the action.
	 */
	public ActionPaletteEntry(IAction action) {
		// The action's one image serves as both the small and the large icon.
		super(action.getText(), action.getToolTipText(), action.getImageDescriptor(), action.getImageDescriptor());
		this.action = action;
	}

	/**
	 * The action's current text, so a change of text is shown when the edit part refreshes.
	 */
	public String getLabel() {
		return action.getText();
	}

	/**
	 * The listener is told of every change of the action (enabled, checked, text).
	 */
	public void addActionListener(IPropertyChangeListener listener) {
		action.addPropertyChangeListener(listener);
	}

	public void removeActionListener(IPropertyChangeListener listener) {
		action.removePropertyChangeListener(listener);
	}

	/**
	 * Read from the action on each call, so a change of enablement shows without a new entry.
	 */
	public boolean isEnabled() {
		return action.isEnabled();
	}

	public boolean isChecked() {
		return action.isChecked();
	}

	public void executeAction() {
		action.run();
	}

	/**
	 * ToolEntry creates its tool by reflection, which InvokeActionTool does not allow: its only
	 * constructor takes the action.
	 */
	public Tool createTool() {
		return new InvokeActionTool(action);
	}
}
