package com.renriria.download;

import android.graphics.Color;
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
		String string = new StringBuilder() + message;
		Toast toast = new Toast(MiApiConnect.ctx);
		toast.setDuration(Toast.LENGTH_LONG);
		LinearLayout layout = new LinearLayout(MiApiConnect.ctx);
		TextView textView = new TextView(MiApiConnect.ctx);
		textView.setText(string);
		textView.setTextSize(20);
		textView.setTextColor(Color.RED);
		textView.setTextColor(-16640);
		layout.addView(textView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		layout.setBackgroundColor(-14872316);
		toast.setView(layout);
		toast.show();
		Toast firstToast = toast;
		Timer firstToastTimer = new Timer();
		FirstToastTask firstToastTask = new FirstToastTask(this, firstToast);
		firstToastTimer.schedule(firstToastTask, 3000L);
		Toast secondToast = toast;
		Timer secondToastTimer = firstToastTimer;
		SecondToastTask secondToastTask = new SecondToastTask(this, secondToast);
		secondToastTimer.schedule(secondToastTask, 6000L);
	}
}
