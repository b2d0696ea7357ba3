/*
 * Combines several commands into one that runs them in list order. Its undo runs their undo
 * commands in reverse order.
 */
package org.evdevia.gwt.extras.commands;

import java.util.ArrayList;
import java.util.List;

public class CompoundGuiCommand implements IGuiCommand {
	private final List<IGuiCommand> elements;

	/**
	 * Keeps the given list itself, so later changes to that list or through addElement also change
	 * what perform runs.
	 */
	public CompoundGuiCommand(List<IGuiCommand> elements) {
		super();
		this.elements = elements;
	}

	public CompoundGuiCommand() {
		super();
		this.elements = new ArrayList<IGuiCommand>();
	}

	public void addElement(IGuiCommand cmd) {
		this.elements.add(cmd);
	}

	public List<IGuiCommand> getElements() {
		return this.elements;
	}

	@Override
	public void perform() {
		for (IGuiCommand cmd : this.elements)
			cmd.perform();
	}

	@Override
	public IGuiCommand getUndoCmd() {
		int i = this.elements.size();
		List<IGuiCommand> e = new ArrayList<IGuiCommand>(i);
		// The loop counts down, so the last element's undo comes first. This undoes changes in the
		// opposite order to the one they were made in.
		while (--i >= 0)
			e.add(this.elements.get(i).getUndoCmd());
		return new CompoundGuiCommand(e);
	}
}
