/*
 * Unit-tests CommandRecorder's undo and redo stacks and its modified flag, using a small command
 * that adds to an int field. Add.perform both changes the value and reports itself to the
 * recorder, and getUndoCmd returns the opposite Add, so the tests read every undo and redo result
 * straight off the value.
 */
package org.evdevia.gwt.extras.commands;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.evdevia.gwt.extras.handlers.ModifiedStateChangeHandler;
import org.junit.Test;

public class CommandRecorderTest {
	private final CommandRecorder recorder = new CommandRecorder();
	private int value;

	/** Adds to the value and reports itself to the recorder, as a GUI command does. */
	private class Add implements IGuiCommand {
		private final int n;

		Add(int n) {
			this.n = n;
		}

		@Override
		public void perform() {
			value += n;
			recorder.onGuiCommand(this);
		}

		@Override
		public IGuiCommand getUndoCmd() {
			return new Add(-n);
		}
	}

	@Test
	public void undoesAndRedoesInOrder() {
		new Add(1).perform();
		new Add(10).perform();
		assertTrue(recorder.isUndoEnabled());
		assertFalse(recorder.isRedoEnabled());
		recorder.undo();
		assertEquals(1, value);
		recorder.undo();
		assertEquals(0, value);
		assertFalse(recorder.isUndoEnabled());
		// Undo with an empty undo stack leaves the value at 0 and does not throw.
		recorder.undo();
		assertEquals(0, value);
		assertTrue(recorder.isRedoEnabled());
		recorder.redo();
		assertEquals(1, value);
		recorder.redo();
		// Redo replays in the original order: 0 + 1 = 1, then 1 + 10 = 11.
		assertEquals(11, value);
		assertFalse(recorder.isRedoEnabled());
		// Undo after redo takes back the last redone step: 11 - 10 = 1.
		recorder.undo();
		assertEquals(1, value);
	}

	@Test
	public void tracksModifiedStateAgainstTheSave() {
		final List<Boolean> states = new ArrayList<Boolean>();
		recorder.addModifiedStateChangeHandler(new ModifiedStateChangeHandler() {
			@Override
			public void onModifiedChanged(boolean modified) {
				states.add(modified);
			}
		});
		new Add(1).perform();
		assertTrue(recorder.isModified());
		recorder.markSaved();
		assertFalse(recorder.isModified());
		recorder.undo();
		assertTrue(recorder.isModified());
		recorder.redo();
		assertFalse(recorder.isModified());
		// The handler fires only on changes: modified after the first Add, clean at the save,
		// modified after undoing past it, clean again after redoing back to it.
		assertEquals(List.of(true, false, true, false), states);
	}

	@Test
	public void purgeDisablesUndo() {
		new Add(1).perform();
		// Purging empties both stacks, not just the undo side.
		recorder.purgeHistory();
		assertFalse(recorder.isUndoEnabled());
		assertFalse(recorder.isRedoEnabled());
	}
}
