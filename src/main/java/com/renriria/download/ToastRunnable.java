/*
 * Builds a custom long toast with the message in a text view on a coloured layout and shows it.
 * One timer then shows the same toast again through FirstToastTask at 3 s and SecondToastTask at 6
 * s, three showings in all. It creates views with the global context, so it must run on a thread
 * that can create them.
 */
package com.renriria.download;

import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import com.ko.game.tools.MiApiConnect;

import java.util.Timer;

final class ToastRunnable implements Runnable {
	
	private final String message;
	
	ToastRunnable(String message) {
		this.message = message;
	}

	@Override
	public final void run() {
		// String.valueOf turns a null message into the text "null" instead of failing.
		String string = String.valueOf(message);
		Toast toast = new Toast(MiApiConnect.ctx);
		toast.setDuration(Toast.LENGTH_LONG);
		LinearLayout layout = new LinearLayout(MiApiConnect.ctx);
		TextView textView = new TextView(MiApiConnect.ctx);
		textView.setText(string);
		textView.setTextSize(20);
		textView.setTextColor(-16640);
		layout.addView(textView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		layout.setBackgroundColor(-14872316);
		toast.setView(layout);
		toast.show();
		Timer toastTimer = new Timer();
		toastTimer.schedule(new FirstToastTask(this, toast), 3000L);
		toastTimer.schedule(new SecondToastTask(this, toast), 6000L);
	}
}
