/*
 * Timer task that shows the given toast again; ToastRunnable schedules it 3 seconds after the
 * first showing.
 */
package com.renriria.download;

import android.widget.Toast;

import java.util.TimerTask;

final class FirstToastTask extends TimerTask {
	
	final ToastRunnable owner;
	private final Toast toast;
	
	FirstToastTask(ToastRunnable toastRunnable, Toast toast) {
		this.owner = toastRunnable;
		this.toast = toast;
	}
	
	@Override
	public final void run() {
		toast.show();
	}
}
