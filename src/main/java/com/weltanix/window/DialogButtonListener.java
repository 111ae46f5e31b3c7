/*
 * Turns a click on a view into a DialogInterface click, passing the NineWindow as the dialog and
 * BUTTON_POSITIVE as the button; a null listener makes the click do nothing.
 */
package com.weltanix.window;

import android.content.DialogInterface;
import android.view.View;

final class DialogButtonListener implements View.OnClickListener {

	final NineWindow window;
	private final DialogInterface.OnClickListener listener;

	DialogButtonListener(NineWindow window, DialogInterface.OnClickListener listener) {
		super();
		this.window = window;
		this.listener = listener;
	}

	@Override
	public void onClick(View v) {
		if (listener != null) {
			listener.onClick(window, DialogInterface.BUTTON_POSITIVE);
		}
	}

}
