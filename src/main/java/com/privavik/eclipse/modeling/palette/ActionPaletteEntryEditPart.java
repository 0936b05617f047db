/*
 * Shows an ActionPaletteEntry in a GEF palette as a toggle-button figure that runs the entry's
 * action when clicked, instead of holding a tool. While active, the edit part listens to the entry
 * and redraws from its enabled, checked, label, description and icon values. Mouse input reaches
 * the button only through drag trackers, which press and arm the shared ButtonModel directly.
 * Inside a palette stack, a press also starts a 400 ms timer that opens the stack menu on a long
 * press, and a flag raised during native drag keeps the click handler from running the action.
 */
package com.privavik.eclipse.modeling.palette;

import com.privavik.eclipse.core.util.PlatformUtil;

import org.eclipse.draw2d.ActionEvent;
import org.eclipse.draw2d.ActionListener;
import org.eclipse.draw2d.Border;
import org.eclipse.draw2d.ButtonBorder;
import org.eclipse.draw2d.ButtonModel;
import org.eclipse.draw2d.Clickable;
import org.eclipse.draw2d.ColorConstants;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.MarginBorder;
import org.eclipse.draw2d.ToggleButton;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Insets;
import org.eclipse.gef.AccessibleEditPart;
import org.eclipse.gef.DragTracker;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.Request;
import org.eclipse.gef.internal.ui.palette.editparts.PaletteStackEditPart;
import org.eclipse.gef.palette.PaletteEntry;
import org.eclipse.gef.palette.ToolEntry;
import org.eclipse.gef.tools.SelectEditPartTracker;
import org.eclipse.gef.ui.palette.PaletteViewer;
import org.eclipse.gef.ui.palette.PaletteViewerPreferences;
import org.eclipse.gef.internal.ui.palette.editparts.PaletteEditPart;
import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.swt.SWT;
import org.eclipse.swt.accessibility.ACC;
import org.eclipse.swt.accessibility.AccessibleControlEvent;
import org.eclipse.swt.accessibility.AccessibleEvent;
import org.eclipse.swt.dnd.DragSourceEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.ui.IMemento;

public class ActionPaletteEntryEditPart extends PaletteEditPart {

	/**
	 * True only while the GTK tracker sees a native drag in progress; the button's action listener
	 * checks it so that ending a drag over the button does not run the action.
	 */
	protected boolean inDnD = false;
	/**
	 * Memento key under which saveState and restoreState record whether this entry's tool was the
	 * active tool.
	 */
	private static final String ACTIVE_STATE = "active"; //$NON-NLS-1$

	/**
	 * Tracker used when SWT reports the "gtk" platform; unlike the other variant it raises and
	 * clears inDnD around native drags.
	 */
	class GTKToggleButtonTracker extends ToggleButtonTracker {

		int gtkState = 0;

		public void deactivate() {
			disableTimer();
			super.deactivate();
		}

		/**
		 * Releasing button 1 un-presses and disarms the model that handleButtonDown set, and the
		 * drag flag is cleared before the superclass handles the release.
		 */
		protected boolean handleButtonUp(int button) {
			disableTimer();
			if (gtkState == 0) {
				gtkState = 2;
			}
			if (button == 1) {
				getButtonModel().setPressed(false);
				getButtonModel().setArmed(false);
			}
			inDnD = false;
			return super.handleButtonUp(button);
		}

		/**
		 * Clearing the active tool after a drop leaves no palette tool selected once the drag
		 * ends.
		 */
		protected boolean handleNativeDragFinished(DragSourceEvent event) {
			inDnD = false;
			getPaletteViewer().setActiveTool(null);
			return true;
		}

		/**
		 * Starting a drag cancels any pending long-press menu and releases the pressed look,
		 * because the gesture is now a drag and not a click.
		 */
		protected boolean handleNativeDragStarted(DragSourceEvent event) {
			disableTimer();
			inDnD = true;
			getButtonModel().setPressed(false);
			getButtonModel().setArmed(false);
			return true;
		}
	}

	/**
	 * One-shot Display timer task; disable() is how trackers cancel it, since a task already
	 * handed to timerExec still runs and must then do nothing.
	 */
	class MenuTimer implements Runnable {
		public static final int MENU_TIMER_DELAY = 400;

		private boolean enabled = true;

		public void disable() {
			enabled = false;
		}

		/**
		 * A long press disarms the button so it fires no click, opens the parent stack's
		 * drop-down, and restores the default tool. The cast assumes the parent is a
		 * PaletteStackEditPart, which is the only case where handleButtonDown starts this timer.
		 */
		public void run() {
			if (enabled) {
				getButtonModel().setArmed(false);
				getButtonModel().setPressed(false);
				((PaletteStackEditPart) getParent()).openMenu();
				getViewer().getEditDomain().loadDefaultTool();
			}
		}
	}

	/**
	 * Tracker used on every non-GTK platform; it handles native drags without touching inDnD.
	 */
	class OtherToggleButtonTracker extends ToggleButtonTracker {
		private static final int WIN_THRESHOLD = 3;
		private Point mouseDownLoc = null;

		public void deactivate() {
			disableTimer();
			super.deactivate();
		}

		protected boolean handleButtonDown(int button) {
			// The press location is copied because getLocation() is tracker state that changes as
			// the mouse moves.
			mouseDownLoc = new Point(getLocation().x, getLocation().y);
			return super.handleButtonDown(button);
		}

		protected boolean handleButtonUp(int button) {
			disableTimer();
			if (button == 1) {
				getButtonModel().setPressed(false);
				getButtonModel().setArmed(false);
			}
			return super.handleButtonUp(button);
		}

		protected boolean handleNativeDragFinished(DragSourceEvent event) {
			getPaletteViewer().setActiveTool(null);
			return true;
		}

		protected boolean handleNativeDragStarted(DragSourceEvent event) {
			disableTimer();
			return true;
		}
	}

	/**
	 * Selects only the source edit part, at most once per gesture.
	 */
	class SingleSelectionTracker extends SelectEditPartTracker {

		SingleSelectionTracker() {
			super(ActionPaletteEntryEditPart.this);
		}

		/**
		 * FLAG_SELECTION_PERFORMED makes later calls in the same gesture return early. select()
		 * replaces the viewer's selection with just this part rather than adding to it.
		 */
		protected void performSelection() {
			if (hasSelectionOccurred()) {
				return;
			}
			// marks the selection as performed
			setFlag(FLAG_SELECTION_PERFORMED, true);
			getCurrentViewer().select(getSourceEditPart());
		}

	}

	/**
	 * Base tracker that drives the figure's ButtonModel by hand, because the button figure refuses
	 * mouse events itself, and owns the long-press MenuTimer.
	 */
	abstract class ToggleButtonTracker extends SingleSelectionTracker {

		private MenuTimer timer = null;

		ToggleButtonTracker() {
			super();
		}

		/**
		 * Disables and forgets the pending timer; calling it with no timer does nothing, so every
		 * release, drag and deactivate path can call it.
		 */
		protected void disableTimer() {
			if (timer != null) {
				timer.disable();
				timer = null;
			}
		}

		protected void enableTimer() {
			timer = new MenuTimer();
			getViewer().getControl().getDisplay()
					.timerExec(MenuTimer.MENU_TIMER_DELAY, timer);
		}

		/**
		 * The timer is started only for entries inside a palette stack. Button 2 makes a
		 * conditional selection before the superclass processes the press. For button 1, focus is
		 * dropped from the figure and the model is armed and pressed, so the button looks held
		 * until release or drag.
		 */
		protected boolean handleButtonDown(int button) {

			if (getParent() instanceof PaletteStackEditPart) {
				enableTimer();
			}

			if (button == 2 && isInState(STATE_INITIAL)) {
				performConditionalSelection();
			}

			super.handleButtonDown(button);

			if (button == 1) {
				getFigure().internalGetEventDispatcher().requestRemoveFocus(
						getFigure());
				getButtonModel().setArmed(true);
				getButtonModel().setPressed(true);
			}
			return true;
		}

		/**
		 * The absolute pointer location is copied and made figure-relative before the hit test.
		 * Leaving the figure disarms the button and cancels the long-press menu, and coming back
		 * re-arms it but does not restart the timer.
		 */
		protected boolean handleDrag() {
			org.eclipse.draw2d.geometry.Point point = getLocation().getCopy();
			getFigure().translateToRelative(point);
			if (!getFigure().containsPoint(point)) {
				getButtonModel().setArmed(false);
				getButtonModel().setMouseOver(false);
				disableTimer();
			} else {
				getButtonModel().setArmed(true);
				getButtonModel().setMouseOver(true);
			}
			return true;
		}
	}

	final static Border BORDER_TOGGLE = new ButtonBorder(
			ButtonBorder.SCHEMES.TOOLBAR);

	/**
	 * Margin of 2 pixels on top and 1 at the bottom, applied to the label in the columns and
	 * details layouts.
	 */
	final static Border COLUMNS_BORDER = new MarginBorder(2, 0, 1, 0);

	/**
	 * Content of the toggle button, created in createFigure and disposed in deactivate; other
	 * methods reach it as the figure's first child.
	 */
	private DetailedLabelFigure2 customLabel;

	/**
	 * Any change reported by the entry triggers a full refresh, which calls refreshVisuals.
	 */
	private final IPropertyChangeListener propertyChangeListener = new IPropertyChangeListener() {
		public void propertyChange(PropertyChangeEvent event) {
			refresh();
		}
	};

	/**
	 * Creates a new ActionPaletteEntryEditPart.
	 * 
	 * @param paletteEntry
	 *            The PaletteEntry which represents the ActionPaletteEntry that
	 *            this EditPart will manage
	 */
	public ActionPaletteEntryEditPart(PaletteEntry paletteEntry) {
		super(paletteEntry);
	}

	/**
	 * The listener is registered here and removed in deactivate, so the entry notifies this part
	 * only while it is active.
	 */
	public void activate() {
		super.activate();
		ActionPaletteEntry model = (ActionPaletteEntry) getModel();
		model.addActionListener(propertyChangeListener);
	}

	/**
	 * Screen readers get the entry's label and description, a push-button role, and the checked
	 * state whenever the button model is selected.
	 */
	protected AccessibleEditPart createAccessible() {
		return new AccessibleGraphicalEditPart() {
			public void getDescription(AccessibleEvent e) {
				e.result = getPaletteEntry().getDescription();
			}

			public void getName(AccessibleEvent e) {
				e.result = getPaletteEntry().getLabel();
			}

			public void getRole(AccessibleControlEvent e) {
				e.detail = ACC.ROLE_PUSHBUTTON;
			}

			public void getState(AccessibleControlEvent e) {
				super.getState(e);
				if (getButtonModel().isSelected())
					e.detail |= ACC.STATE_CHECKED;
			}
		};
	}

	/**
	 * Builds the button figure with customLabel as its contents and attaches the click handler.
	 */
	public IFigure createFigure() {
		customLabel = new DetailedLabelFigure2();

		// Returning null from findMouseEventTargetAt makes the button ignore mouse events, so the
		// trackers above drive its model. setEnabled swaps between the toolbar border with
		// rollover and a plain margin with gray text.
		class InactiveToggleButton extends ToggleButton {

			InactiveToggleButton(IFigure contents) {
				super(contents);
				setOpaque(false);
				setEnabled(true);
			}

			public IFigure findMouseEventTargetAt(int x, int y) {
				return null;
			}

			public IFigure getToolTip() {
				return createToolTip();
			}

			public void setEnabled(boolean value) {
				super.setEnabled(value);
				if (isEnabled()) {
					setBorder(BORDER_TOGGLE);
					setRolloverEnabled(true);
					setForegroundColor(ColorConstants.listForeground);
				} else {
					setBorder(new MarginBorder(new Insets(1, 1, 2, 1)));
					setRolloverEnabled(false);
					setForegroundColor(ColorConstants.gray);
				}
			}
		}

		final Clickable button = new InactiveToggleButton(customLabel);
		button.addActionListener(new ActionListener() {
			// The action runs only if the entry is enabled and no native drag is active. It goes
			// through the display thread: synchronously on Linux and asynchronously elsewhere. The
			// button is unselected in every case.
			public void actionPerformed(ActionEvent event) {
				final ActionPaletteEntry model = (ActionPaletteEntry) getModel();
				if (model.isEnabled() && !inDnD) {
					Runnable runnable = new Runnable() {
						public void run() {
							model.executeAction();
							refresh();
						}
					};
					if (PlatformUtil.isLinuxPlatform()) {
						getViewer().getControl().getDisplay().syncExec(
								runnable);
					} else {
						getViewer().getControl().getDisplay().asyncExec(
								runnable);
					}
				}
				button.setSelected(false);
			}
		});
		return button;
	}

	/**
	 * Assumes createFigure has already run, because customLabel is disposed here.
	 */
	public void deactivate() {
		ActionPaletteEntry model = (ActionPaletteEntry) getModel();
		model.removeActionListener(propertyChangeListener);
		customLabel.dispose();
		super.deactivate();
	}

	public void eraseTargetFeedback(Request request) {
		if (REQ_SELECTION.equals(request.getType())) {
			getButtonModel().setMouseOver(false);
		}
		super.eraseTargetFeedback(request);
	}

	/**
	 * Relies on the figure built by createFigure being a Clickable.
	 */
	private ButtonModel getButtonModel() {
		Clickable c = (Clickable) getFigure();
		return c.getModel();
	}

	/**
	 * The choice is made again for every request, by comparing SWT's platform name with "gtk".
	 */
	public DragTracker getDragTracker(Request request) {
		if (SWT.getPlatform().equals("gtk")) { //$NON-NLS-1$
			return new GTKToggleButtonTracker();
		} else {
			return new OtherToggleButtonTracker();
		}
	}

	public PaletteViewer getPaletteViewer() {
		return (PaletteViewer) getViewer();
	}

	/**
	 * Requires the palette entry to be a ToolEntry; the cast throws ClassCastException otherwise.
	 */
	private ToolEntry getToolEntry() {
		return (ToolEntry) getPaletteEntry();
	}

	/**
	 * Returns null, meaning no tooltip, when the palette uses the details layout.
	 */
	protected String getToolTipText() {
		String result = null;
		// no tooltip text in the details layout
		if (getPreferenceSource().getLayoutSetting() != PaletteViewerPreferences.LAYOUT_DETAILS) {
			result = super.getToolTipText();
		}
		return result;
	}

	/**
	 * The name is added to the tooltip when the label reports a truncated name or when the
	 * superclass asks for it.
	 */
	protected boolean nameNeededInToolTip() {
		DetailedLabelFigure2 label = (DetailedLabelFigure2) getFigure()
				.getChildren().get(0);
		if (label.isNameTruncated() || super.nameNeededInToolTip()) {
			return true;
		}
		return false;
	}

	/**
	 * The button's selected state follows the entry's checked flag, and the icon size follows the
	 * large-icons preference. The 50x50 minimum size is set again on every refresh.
	 */
	protected void refreshVisuals() {
		ActionPaletteEntry entry = (ActionPaletteEntry) getPaletteEntry();
		Clickable clickable = (Clickable) getFigure();
		clickable.setEnabled(entry.isEnabled());
		clickable.setSelected(entry.isChecked());
		customLabel.setName(entry.getLabel());
		customLabel.setDescription(entry.getDescription());
		if (getPreferenceSource().useLargeIcons()) {
			setImageDescriptor(entry.getLargeIcon());
		} else {
			setImageDescriptor(entry.getSmallIcon());
		}
		int layoutMode = getPreferenceSource().getLayoutSetting();
		customLabel.setLayoutMode(layoutMode);
		// The columns and details layouts get the column margin; every other layout gets no border.
		if (layoutMode == PaletteViewerPreferences.LAYOUT_COLUMNS
				|| layoutMode == PaletteViewerPreferences.LAYOUT_DETAILS) {
			customLabel.setBorder(COLUMNS_BORDER);
		} else {
			customLabel.setBorder(null);
		}
		getFigure().setMinimumSize(new Dimension(50, 50));
		super.refreshVisuals();
	}

	/**
	 * If this button is selected when it leaves the viewer, the active tool is cleared.
	 */
	public void removeNotify() {
		if (getButtonModel().isSelected()){
			getPaletteViewer().setActiveTool(null);
		}
		super.removeNotify();
	}

	/**
	 * Boolean.valueOf(null) is false, so a memento without the key leaves the active tool
	 * unchanged; only the string "true", in any case, makes this entry's tool active.
	 */
	public void restoreState(IMemento memento) {
		if (Boolean.valueOf(memento.getString(ACTIVE_STATE)).booleanValue()) {
			getPaletteViewer().setActiveTool(getToolEntry());
		}
		super.restoreState(memento);
	}

	/**
	 * Writes "true" only when the viewer's active tool is the same ToolEntry object as this entry.
	 */
	public void saveState(IMemento memento) {
		memento.putString(ACTIVE_STATE, Boolean.valueOf(
				getPaletteViewer().getActiveTool() == getToolEntry())
				.toString());
		super.saveState(memento);
	}

	/**
	 * Assumes the figure's first child is the DetailedLabelFigure2 given to the button in
	 * createFigure.
	 */
	protected void setImageInFigure(Image image) {
		DetailedLabelFigure2 fig = (DetailedLabelFigure2) getFigure()
				.getChildren().get(0);
		fig.setImage(image);
	}

	/**
	 * Focus goes to the figure only on primary selection, and only while the palette control
	 * exists, is not disposed and already has focus, so selection does not take focus from other
	 * controls.
	 */
	public void setSelected(int value) {
		super.setSelected(value);
		if (value == EditPart.SELECTED_PRIMARY
				&& getPaletteViewer().getControl() != null
				&& !getPaletteViewer().getControl().isDisposed()
				&& getPaletteViewer().getControl().isFocusControl()) {
			getFigure().requestFocus();
		}
	}

	/**
	 * Selection and opacity change together, so a selected tool is drawn with a filled background.
	 */
	public void setToolSelected(boolean value) {
		getButtonModel().setSelected(value);
		getFigure().setOpaque(value);
	}

	public void showTargetFeedback(Request request) {
		if (REQ_SELECTION.equals(request.getType())) {
			getButtonModel().setMouseOver(true);
		}
		super.showTargetFeedback(request);
	}

}
