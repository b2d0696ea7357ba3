/*
 * Keeps an undo/redo history of GUI commands and reports changes to the modified, undo-enabled and
 * redo-enabled states as events. Every command reaches the recorder through onGuiCommand, which
 * reads operation_flag to decide whether it is a new command, an undo or a redo. undo() and redo()
 * set that flag only while they perform a command, so a command that comes back into onGuiCommand
 * during that call is booked as an undo or a redo. Each public mutator snapshots the three states
 * before it changes anything and afterwards fires an event only for the states that differ.
 */
package org.evdevia.gwt.extras.commands;

import com.google.gwt.event.shared.HandlerRegistration;

import java.util.ArrayList;
import java.util.List;

import org.evdevia.gwt.extras.base.AbstrHasHandlers;
import org.evdevia.gwt.extras.events.ModifiedStateChangeEvent;
import org.evdevia.gwt.extras.events.RedoEnabledChangeEvent;
import org.evdevia.gwt.extras.events.UndoEnabledChangeEvent;
import org.evdevia.gwt.extras.handlers.GuiCommandHandler;
import org.evdevia.gwt.extras.handlers.ModifiedStateChangeHandler;
import org.evdevia.gwt.extras.handlers.RedoEnabledChangeHandler;
import org.evdevia.gwt.extras.handlers.UndoEnabledChangeHandler;
import org.evdevia.gwt.extras.handlers.hashandlers.HasModifiedStateChangeHandlers;
import org.evdevia.gwt.extras.handlers.hashandlers.HasRedoEnabledChangeHandlers;
import org.evdevia.gwt.extras.handlers.hashandlers.HasUndoEnabledChangeHandlers;

public class CommandRecorder extends AbstrHasHandlers implements HasModifiedStateChangeHandlers,
		HasUndoEnabledChangeHandlers, HasRedoEnabledChangeHandlers, GuiCommandHandler {
	/**
	 * Recorded commands in order; undo() and redo() find their command in this list by index.
	 */
	private List<IGuiCommand> commands = new ArrayList<IGuiCommand>(128);
	/**
	 * Net change count: plus one for each new or redone command and minus one for each undo.
	 * Saving at 2, undoing to 1 and redoing back to 2 leaves the document unmodified again.
	 */
	private int watermark;
	private int lastSaveWatermark;
	/**
	 * After a new command this is that command's index, because it is set to the list size just
	 * before the add.
	 */
	private int nextUndoIndex;

	public CommandRecorder() {
		super();
	}

	@Override
	public HandlerRegistration addModifiedStateChangeHandler(ModifiedStateChangeHandler handler) {
		return super.addHandler(handler, ModifiedStateChangeEvent.getType());
	}

	private void fireIfModifiedChange(boolean oldState) {
		boolean newState = isModified();
		if (newState != oldState) {
			ModifiedStateChangeEvent.fire(this, newState);
		}
	}

	private void fireIfUndoEnabledChange(boolean oldUndoEnable) {
		boolean newUndoEnabled = isUndoEnabled();
		if (newUndoEnabled != oldUndoEnable) {
			UndoEnabledChangeEvent.fire(this, newUndoEnabled);
		}
	}

	private void fireIfRedoEnabledChange(boolean oldRedoEnable) {
		boolean newRedoEnabled = isRedoEnabled();
		if (newRedoEnabled != oldRedoEnable) {
			RedoEnabledChangeEvent.fire(this, newRedoEnabled);
		}
	}

	@Override
	public void onGuiCommand(IGuiCommand cmd) {
		// The states are captured before any field changes so the fire helpers can compare against
		// them.
		boolean oldState = isModified();
		boolean oldUndoEnable = isUndoEnabled();
		boolean oldRedoEnable = isRedoEnabled();
		if (operation_flag == UNDO_OPERATION) {
			// Trace from [A,B] with index 1: undoing B stores B's undo command, giving
			// [A,B,undoB], index 0 and watermark one lower, and this turns redo on.
			--nextUndoIndex;
			commands.add(cmd);
			--watermark;
		} else if (operation_flag == REDO_OPERATION) {
			++nextUndoIndex;
			// A redo drops the undo command added by the matching undo, so [A,B,undoB] with index
			// 0 goes back to [A,B] with index 1.
			commands.remove(commands.size() - 1);
			++watermark;
		} else {
			nextUndoIndex = commands.size();
			commands.add(cmd);
			++watermark;
		}
		fireIfModifiedChange(oldState);
		fireIfUndoEnabledChange(oldUndoEnable);
		fireIfRedoEnabledChange(oldRedoEnable);
	}

	public void markSaved() {
		boolean oldState = isModified();
		// After this, isModified stays false until the watermark moves away from this value.
		lastSaveWatermark = watermark;
		fireIfModifiedChange(oldState);
	}
	
	public void purgeHistory() {
		boolean oldState = isModified();
		boolean oldUndoEnable = isUndoEnabled();
		boolean oldRedoEnable = isRedoEnabled();
		commands.clear();
		// The watermark is left as it is, so clearing the history never changes the modified
		// state.
		nextUndoIndex = 0;
		fireIfModifiedChange(oldState);
		fireIfUndoEnabledChange(oldUndoEnable);
		fireIfRedoEnabledChange(oldRedoEnable);
	}

	public void undo() {
		if (!isUndoEnabled())
			return;
		IGuiCommand cmd = commands.get(nextUndoIndex);
		IGuiCommand undo = cmd.getUndoCmd();
		// The flag is set before perform, so a command that comes back into onGuiCommand during
		// the call is booked as an undo.
		operation_flag = UNDO_OPERATION;
		try {
			undo.perform();
		} finally {
			// The reset is in finally, so an exception from perform cannot leave later commands
			// being booked as undos.
			operation_flag = NORMAL_OPERATION;
		}
	}

	public boolean isUndoEnabled() {
		return nextUndoIndex < commands.size() && nextUndoIndex >= 0;
	}

	public void redo() {
		if (!isRedoEnabled())
			return;
		// The command that was just undone sits one slot above nextUndoIndex.
		IGuiCommand cmd = commands.get(nextUndoIndex + 1);
		operation_flag = REDO_OPERATION;
		try {
			cmd.perform();
		} finally {
			operation_flag = NORMAL_OPERATION;
		}
	}

	public boolean isRedoEnabled() {
		// This needs at least one entry above the current index. With [A] and index 0 it is false;
		// with [A,B,undoB] and index 0 it is true.
		return nextUndoIndex < commands.size() - 1;
	}

	public boolean isModified() {
		return watermark != lastSaveWatermark;
	}
	
	private static final int NORMAL_OPERATION = 0;
	private static final int UNDO_OPERATION = 1;
	private static final int REDO_OPERATION = 2;
	/**
	 * Its default value of 0 equals NORMAL_OPERATION, so a new recorder treats every incoming
	 * command as new.
	 */
	private int operation_flag;

	@Override
	public HandlerRegistration addUndoEnabledChangeHandler(UndoEnabledChangeHandler handler) {
		return super.addHandler(handler, UndoEnabledChangeEvent.getType());
	}

	@Override
	public HandlerRegistration addRedoEnabledChangeHandler(RedoEnabledChangeHandler handler) {
		return super.addHandler(handler, RedoEnabledChangeEvent.getType());
	}
	
	
	
}
