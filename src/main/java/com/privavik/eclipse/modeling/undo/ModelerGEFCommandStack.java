package com.privavik.eclipse.modeling.undo;

import com.privavik.eclipse.modeling.command.IGEFSourceUndoCommand;

import java.util.ArrayList;
import java.util.EventObject;
import java.util.Iterator;
import java.util.List;
import java.util.Stack;

import org.eclipse.gef.commands.Command;
import org.eclipse.gef.commands.CommandStack;
import org.eclipse.gef.commands.CommandStackListener;
import org.eclipse.gef.commands.CompoundCommand;

/**
 * The Activity Flow Modeler GEF11 Command Stack
 * 
 * canUndo(), canRedo(), undo() and redo() are delegated to the Unified Undo
 * Manager, while originalCanUndo(), originalCanRedo(), originalUndo() and
 * originalRedo() work on the local GEF stack state.
 */
public class ModelerGEFCommandStack extends CommandStack {

	// limit of how many undo actions are allowed
	private int undoLimit = 0;

	// number of commands on the undo stack when the model was saved
	private int saveLocation = 0;

	// a stack of commands that can be undone
	private Stack undo = new Stack();

	// a stack of undone commands that can be redone
	private Stack redo = new Stack();

	/**
	 * Parallel to the undo stack: each entry holds the editor command counter at the time the
	 * matching command was pushed, so the two stacks must always be pushed and popped together.
	 */
	private Stack undoStamp = new Stack();

	/**
	 * Parallel to the redo stack; a stamp moves between undoStamp and redoStamp together with its
	 * command.
	 */
	private Stack redoStamp = new Stack();

	private UnifiedUndoManager unifiedUndoManager;

	private UnifiedUndoMultiPageEditor multiPageEditor;

	/**
	 * List to hold the registered listeners for state changes
	 */
	protected List listeners = new ArrayList();

	/**
	 * Set the reference to the Unified Undo Manager associated with this
	 * GEF11-ish stack
	 * 
	 * @param manager
	 */
	public void setUnifiedUndoManager(UnifiedUndoManager manager) {
		this.unifiedUndoManager = manager;
	}

	public void setMultiPageEditor(UnifiedUndoMultiPageEditor editor) {
		this.multiPageEditor = editor;
	}

	/**
	 * @see org.eclipse.gef.commands.CommandStack#addCommandStackListener(org.eclipse.gef.commands.CommandStackListener)
	 */
	@Override
	public void addCommandStackListener(CommandStackListener listener) {
		listeners.add(listener);
	}

	/**
	 * @see org.eclipse.gef.commands.CommandStack#canRedo()
	 */
	public boolean canRedo() {
		return unifiedUndoManager.canRedo();
	}

	/**
	 * Local GEF state only; canRedo() answers for the unified manager instead.
	 */
	public boolean originalCanRedo() {
		return (!redo.isEmpty());
	}

	/**
	 * @see org.eclipse.gef.commands.CommandStack#canUndo()
	 */
	public boolean canUndo() {
		return unifiedUndoManager.canUndo();
	}

	/**
	 * Only the top command decides; an empty stack cannot undo.
	 */
	public boolean originalCanUndo() {
		if (undo.size() == 0) {
			return false;
		}
		return ((Command) undo.lastElement()).canUndo();
	}

	/**
	 * @see org.eclipse.gef.commands.CommandStack#execute(org.eclipse.gef.commands.Command)
	 */
	public void execute(Command command) {
		if ((command == null) || !command.canExecute()) {
			return;
		}

		// Clears redo through the unified manager, so redo history across all pages is dropped,
		// not just the local GEF stack.
		flushRedo();
		command.execute();

		// A limit of 0 or less means unbounded. With a limit of 3 and three entries, the oldest is
		// dropped before pushing, so at most 3 remain afterwards.
		if (getUndoLimit() > 0) {
			while (undo.size() >= getUndoLimit()) {
				((Command) undo.remove(0)).dispose();

				undoStamp.remove(0);

				// Each dropped bottom entry shifts the save point down by one; -1 marks a save
				// point that can no longer be reached.
				if (saveLocation > -1) {
					saveLocation--;
				}
			}
		}

		// A save point above the current stack height can never be matched again, so the model
		// stays dirty until the next save.
		if (saveLocation > undo.size()) {
			saveLocation = -1;
		}

		// Commands holding a GEF source undo command are executed but not recorded here, so their
		// undo is left to the unified manager and no stamp is taken.
		if (!isGEFSourceUndoCommand(command)) {
			undo.push(command);

			undoStamp.push(new Long(multiPageEditor.getCommandCounter()));
		}

		notifyListeners();
	}

	/**
	 * Do not call directly!! Used internally to indicate that the CommandStack is
	 * no longer needed.
	 */
	public void dispose() {
		flushUndo();
		originalFlushRedo();
	}

	/**
	 * @see org.eclipse.gef.commands.CommandStack#flush()
	 */
	@Override
	public void flush() {
		// Unlike dispose(), this also resets the save point to 0 and notifies listeners.
		originalFlushRedo();
		flushUndo();
		saveLocation = 0;
		notifyListeners();
	}

	private void flushRedo() {
		unifiedUndoManager.flushRedo();
	}

	public void originalFlushRedo() {
		while (!redo.isEmpty()) {
			((Command) redo.pop()).dispose();
			redoStamp.pop();
		}
	}

	/**
	 * Removes all the elements from the Undo Stack and marks them as disposed
	 */
	private void flushUndo() {
		while (!undo.isEmpty()) {
			((Command) undo.pop()).dispose();
			undoStamp.pop();
		}
	}

	/**
	 * Returns undo entries bottom to top followed by redo entries from next-to-redo outward, i.e.
	 * the full history in execution order.
	 */
	public Object[] getCommands() {
		List commands = new ArrayList(undo);
		for (int i = redo.size() - 1; i >= 0; i--)
			commands.add(redo.get(i));

		return commands.toArray();
	}

	/**
	 * @see org.eclipse.gef.commands.CommandStack#getRedoCommand()
	 */
	@Override
	public Command getRedoCommand() {
		return redo.isEmpty() ? null : (Command) redo.peek();
	}

	/**
	 * @see org.eclipse.gef.commands.CommandStack#getUndoCommand()
	 */
	@Override
	public Command getUndoCommand() {
		return undo.isEmpty() ? null : (Command) undo.peek();
	}

	/**
	 * @return the limit of undo/redo actions allowed; <code>0</code> or less
	 *         if no limit has been set.
	 */
	public int getUndoLimit() {
		return undoLimit;
	}

	/**
	 * @see org.eclipse.gef.commands.CommandStack#isDirty()
	 */
	public boolean isDirty() {
		// Dirty whenever the undo height differs from the height recorded at save, including when
		// saveLocation is -1.
		if (undo.size() != saveLocation) {
			return true;
		}
		return false;
	}

	/**
	 * @see org.eclipse.gef.commands.CommandStack#markSaveLocation()
	 */
	public void markSaveLocation() {
		saveLocation = undo.size();
		notifyListeners();
	}

	/**
	 * Notifies execution listeners that the CommandStack's state has changed.
	 */
	protected void notifyListeners() {
		EventObject event = new EventObject(this);
		for (int i = 0; i < listeners.size(); i++) {
			((CommandStackListener) listeners.get(i)).commandStackChanged(event);
		}
	}

	/**
	 * The guard uses canRedo(), which asks the unified manager, not the local redo stack.
	 */
	public void originalRedo() {
		if (!canRedo()) {
			return;
		}

		Command command = (Command) redo.pop();

		Long commandStamp = (Long) redoStamp.pop();

		// Text listening is switched off around the redo so that document changes it causes are
		// not recorded again as new text edits.
		unifiedUndoManager.setTextListenerState(false);

		command.redo();

		unifiedUndoManager.setTextListenerState(true);

		undo.push(command);

		undoStamp.push(commandStamp);

		notifyListeners();
	}

	/**
	 * @see org.eclipse.gef.commands.CommandStack#redo()
	 */
	@Override
	public void redo() {
		unifiedUndoManager.redo();
	}

	/**
	 * @see org.eclipse.gef.commands.CommandStack#removeCommandStackListener(org.eclipse.gef.commands.CommandStackListener)
	 */
	@Override
	public void removeCommandStackListener(CommandStackListener listener) {
		listeners.remove(listener);
	}

	/**
	 * @see org.eclipse.gef.commands.CommandStack#setUndoLimit(int)
	 */
	public void setUndoLimit(int undoLimit) {
		this.undoLimit = undoLimit;
	}

	/**
	 * No emptiness check: callers must ensure the undo stack is non-empty, or pop throws
	 * EmptyStackException.
	 */
	public boolean originalUndo() {
		boolean isGEFSourceUndoCommand = false;

		Command command = (Command) undo.pop();

		Long commandStamp = (Long) undoStamp.pop();

		if (command instanceof IGEFSourceUndoCommand) {
			isGEFSourceUndoCommand = true;
		}

		unifiedUndoManager.setTextListenerState(false);

		command.undo();

		unifiedUndoManager.setTextListenerState(true);

		// A GEF source undo command is undone but not moved to redo; the return value tells the
		// caller this happened.
		if (!isGEFSourceUndoCommand) {
			redo.push(command);

			redoStamp.push(commandStamp);
		}

		notifyListeners();

		return isGEFSourceUndoCommand;
	}

	/**
	 * @see org.eclipse.gef.commands.CommandStack#undo()
	 */
	@Override
	public void undo() {
		unifiedUndoManager.undo();
	}

	/**
	 * Throws EmptyStackException when the undo stack is empty.
	 */
	public long getUndoStamp() {
		return ((Long) undoStamp.peek()).longValue();
	}

	public long getRedoStamp() {
		return ((Long) redoStamp.peek()).longValue();
	}

	/**
	 * Only direct children of a compound are inspected; nested compounds are not searched.
	 */
	private boolean isGEFSourceUndoCommand(Command command) {
		// Check if single command is a GEF Source Undo Command
		if (command instanceof IGEFSourceUndoCommand) {
			return true;
		}

		// Check if Compound command contains a GEF Source Undo Command
		if (command instanceof CompoundCommand) {
			Iterator iter = ((CompoundCommand) command).getCommands().iterator();

			while (iter.hasNext()) {
				Command cmd = (Command) iter.next();

				if (cmd instanceof IGEFSourceUndoCommand) {
					return true;
				}
			}
		}

		return false;
	}
}
