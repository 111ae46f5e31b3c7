/*
 * Timer task that shows the given toast once more; ToastRunnable schedules it 6 seconds after the
 * first showing, the last of three.
 */
package com.renriria.download;

import android.widget.Toast;

import java.util.TimerTask;

final class SecondToastTask extends TimerTask {
	
	final ToastRunnable owner;
	private final Toast toast;
	
	SecondToastTask(ToastRunnable toastRunnable, Toast toast) {
		this.owner = toastRunnable;
		this.toast = toast;
	}
	
	@Override
	public final void run() {
		toast.show();
	}
}
