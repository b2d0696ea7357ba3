/*
 * Callbacks that mark the start, commit or rollback of a group of GUI changes.
 */
package org.evdevia.gwt.extras.commands;

public interface IGuiTransactionContext {
	public void startGuiTransaction();
	public void rollbackGuiTransaction();
	public void commitGuiTransaction();
}
