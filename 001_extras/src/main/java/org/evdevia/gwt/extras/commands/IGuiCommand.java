/*
 * A GUI action that can run itself and give back a command that reverses it.
 */
package org.evdevia.gwt.extras.commands;

public interface IGuiCommand {
	public void perform();

	public IGuiCommand getUndoCmd();
}
