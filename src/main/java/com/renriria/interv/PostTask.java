/*
 * Timer task that moves the owner's refresh runnable onto the owner's handler thread.
 */
package com.renriria.interv;

import java.util.TimerTask;

final class PostTask extends TimerTask
{
	final ODPUC owner;

	PostTask(final ODPUC owner) {
		super();
		this.owner = owner;
	}

	@Override
	public final void run() {
		owner.handler.post(owner.refreshTask);
	}
}
