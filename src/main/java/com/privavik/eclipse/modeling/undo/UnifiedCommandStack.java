package com.privavik.eclipse.modeling.undo;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

import org.eclipse.emf.common.CommonPlugin;
import org.eclipse.emf.common.command.BasicCommandStack;
import org.eclipse.emf.common.command.Command;
import org.eclipse.emf.common.util.WrappedException;

/**
 * The Unified Command Stack is a variant of the {@link BasicCommandStack}
 * that tracks if a command is an AP command. The major differences with this
 * version are:
 * 
 * 1. When commands are executed, a stamp is placed which links the executed
 * command to the number of commands executed in the multi-page editor.
 * 
 * 2. When invoking undo, the customized undo(apCommand) signature is used. This
 * indicates to the Unified Stack that the command originated in the Properties
 * View
 * 
 */
public class UnifiedCommandStack extends BasicCommandStack implements IUnifiedCommandStack {
	/**
	 * This Command Data contains a wrapper around the Commands, linking them
	 * to a stamp value retrieved from the multi-page Editor, and a flag
	 * indicating whether they originated in the Activity Properties view.
	 */
	private class CommandData {
		// the various parameters defining a command data instance
		long stamp;

		boolean activityPropertyCommand;

		/**
		 * Newly executed commands start with the flag false; undo(apCommand) overwrites it.
		 */
		public CommandData(long stamp, boolean apCommand) {
			this.stamp = stamp;
			this.activityPropertyCommand = apCommand;
		}

		public long getStamp() {
			return stamp;
		}

		public void setAPCommand(boolean apCommand) {
			this.activityPropertyCommand = apCommand;
		}

		public boolean getAPCommand() {
			return activityPropertyCommand;
		}
	}

	// Maintain a Command Data list parallel to the Command List
	protected List commandDataList = new ArrayList();

	private UnifiedUndoMultiPageEditor editor;

	/**
	 * Creates a new <code>UnifiedCommandStack</code>.
	 */
	public UnifiedCommandStack(UnifiedUndoMultiPageEditor editor) {
		this.editor = editor;
	}

	/**
	 * Executes the <code>command</code> and moves it on top of the undo
	 * command stack. If the redo stack is not empty then the first command on
	 * the redo stack is disposed and all the remaining redo commands are disposed also.
	 * 
	 * The executed command is stamped with the command counter of the
	 * multi-page editor.
	 * 
	 * @param command
	 *            The command to execute.
	 */
	@Override
	public void execute(Command command) {
		// Rejected commands are disposed here, so callers must not reuse them.
		if (command == null || !command.canExecute()) {
			if (command != null) {
				command.dispose();
			}
			return;
		} else {
			// Dispose the undone commands.
			ListIterator commands = commandList.listIterator(top + 1);
			// commandDataList is kept index-aligned with commandList; every removal or addition
			// happens on both lists at once.
			ListIterator commandStamps = commandDataList.listIterator(top + 1);
			
			while (commands.hasNext()) {
				Command otherCommand = (Command) commands.next();
				otherCommand.dispose();
				commandStamps.next();
				commands.remove();
				commandStamps.remove();
			}

			try {
				command.execute();
				mostRecentCommand = command;
				commandList.add(command);

				// The stamp is the editor command counter at execution time, letting the unified
				// manager order this stack against other pages.
				commandDataList.add(new CommandData(editor.getCommandCounter(), false));

				top++;
			} catch (RuntimeException exception) {
				CommonPlugin.INSTANCE.log(new WrappedException(CommonPlugin.INSTANCE.getString("_UI_IgnoreException_exception"), exception).fillInStackTrace());
				mostRecentCommand = null;
				command.dispose();
			}

			// Adjust save point if necessary.
			//
			if (saveIndex >= top) {
				saveIndex = -2;
			}

			notifyListeners();
		}
	}

	/**
	 * Returns the AP flag stored when the command was last undone, or false if nothing was redone
	 * or the redo failed.
	 */
	public boolean newRedo() {
		if (canRedo()) {
			boolean apCommand = false;

			// Get the appropriate command data
			Command command = commandList.get(++top);
			CommandData commandData = (CommandData) commandDataList.get(top);
			try {
				command.redo();
				mostRecentCommand = command;

				// Report whether the command originated in the Activity Properties view
				apCommand = commandData.getAPCommand();
			} catch (RuntimeException exception) {
				CommonPlugin.INSTANCE.log(new WrappedException(CommonPlugin.INSTANCE.getString("_UI_IgnoreException_exception"), exception).fillInStackTrace());
				mostRecentCommand = null;
				ListIterator commands = commandList.listIterator(top);
				// On failure the failed command and everything above it are disposed, and top
				// steps back below it.
				ListIterator commandStamps = commandDataList.listIterator(top--);
				while (commands.hasNext()) {
					Command otherCommand = (Command) commands.next();
					otherCommand.dispose();
					commandStamps.next();
					commands.remove();
					commandStamps.remove();
				}
			}

			notifyListeners();
			return apCommand;
		}
		return false;
	}

	public void undo(boolean apCommand) {
		if (canUndo()) {
			// Get the appropriate command data
			Command command = commandList.get(top);
			// top is decremented even if undo then throws; the catch flushes the whole stack in
			// that case.
			CommandData commandData = (CommandData) commandDataList.get(top--);

			try {
				command.undo();
				mostRecentCommand = command;

				// Set the A/P flag on the Command Data
				commandData.setAPCommand(apCommand);
			} catch (RuntimeException exception) {
				CommonPlugin.INSTANCE.log(new WrappedException(CommonPlugin.INSTANCE.getString("_UI_IgnoreException_exception"), exception).fillInStackTrace());
				mostRecentCommand = null;
				// A failed undo discards the entire history because the stack state can no longer
				// be trusted.
				flush();
			}

			notifyListeners();
		}
	}

	/**
	 * Disposes all the commands and removes them, together with their command
	 * data, from the stack.
	 */
	@Override
	public void flush() {
		ListIterator commands = commandList.listIterator();
		ListIterator commandStamps = commandDataList.listIterator();

		while (commands.hasNext()) {
			Command command = (Command) commands.next();
			command.dispose();
			commandStamps.next();
			commands.remove();
			commandStamps.remove();
		}
		commandList.clear();
		commandDataList.clear();
		top = -1;
		saveIndex = -1;
		notifyListeners();
		mostRecentCommand = null;
	}

	public void flushRedo() {
		// Dispose the commands above top, which could still be redone.
		ListIterator commands = commandList.listIterator(top + 1);
		ListIterator commandStamps = commandDataList.listIterator(top + 1);

		while (commands.hasNext()) {
			Command otherCommand = (Command) commands.next();
			otherCommand.dispose();
			commandStamps.next();
			commands.remove();
			commandStamps.remove();
		}
	}

	// Get the Command Data stamp at the top of the undo list
	public long getUndoStamp() {
		// Throws IndexOutOfBoundsException when top is -1.
		return ((CommandData) commandDataList.get(top)).getStamp();
	}

	// Get the Command Data stamp at which the redo stack will redo
	public long getRedoStamp() {
		// Throws IndexOutOfBoundsException when nothing is above top.
		return ((CommandData) commandDataList.get(top + 1)).getStamp();
	}
}
