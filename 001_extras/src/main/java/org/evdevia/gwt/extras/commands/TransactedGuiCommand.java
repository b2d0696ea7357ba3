/*
 * Runs a command inside a transaction of an IGuiTransactionContext. The transaction starts before
 * the command and is committed after it. If anything is thrown, the transaction is rolled back
 * instead.
 */
package org.evdevia.gwt.extras.commands;

import org.evdevia.gwt.tinylog.logging.JsLog;
import org.evdevia.gwt.tinylog.logging.LogEngine;

public class TransactedGuiCommand implements IGuiCommand {
	private static final JsLog log = LogEngine.getLog("TransactedGuiCommand");
	private final IGuiTransactionContext context;
	private final IGuiCommand command;

	public TransactedGuiCommand(IGuiTransactionContext context, IGuiCommand command) {
		super();
		this.context = context;
		this.command = command;
	}

	@Override
	public void perform() {
		if (log.isDebugEnabled())
			log.debug("Starting GUI transaction.");
		context.startGuiTransaction();
		try {
			if (log.isDebugEnabled())
				log.debug("Performing command [" + command + "].");
			command.perform();
			if (log.isDebugEnabled())
				log.debug("Committing GUI transaction.");
			context.commitGuiTransaction();
		} catch (Throwable e) {
			log.error("Rolling back GUI transaction upon exception", e);
			context.rollbackGuiTransaction();
		}
	}

	@Override
	public IGuiCommand getUndoCmd() {
		// The undo command runs inside the same context, so undoing is transactional too.
		return new TransactedGuiCommand(context, command.getUndoCmd()); 
	}

	
}
