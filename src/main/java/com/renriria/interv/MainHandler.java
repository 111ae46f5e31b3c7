/*
 * Handler whose message handling is left entirely to the base class. The no-argument super
 * constructor binds it to the looper of the thread that creates it.
 */
package com.renriria.interv;

import android.os.Handler;
import android.os.Message;

final class MainHandler extends Handler
{
	final ODPUC owner;
	
	MainHandler(final ODPUC owner)
	{
		super();
		this.owner = owner;
	}

	@Override
	public final void handleMessage(final Message message) {
		super.handleMessage(message);
	}
}
