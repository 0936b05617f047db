package com.privavik.eclipse.modeling.command;

/**
 * Marks a GEF command whose edit is made in the source document: ModelerGEFCommandStack executes
 * it without recording it, and its undo is left to the source history.
 */
public interface IGEFSourceUndoCommand {
}
