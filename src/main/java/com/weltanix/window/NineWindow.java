/*
 * Shows a dialog with no title and a transparent window background. The window is 80% of the
 * shorter display side wide and about 0.9175 of it high, the same size ContentWindow paints its
 * background for. The Builder supplies the content view, an optional click view whose listener is
 * wrapped in a DialogButtonListener, and the cancel flag.
 */
package com.weltanix.window;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Display;
import android.view.View;
import android.view.Window;

final class NineWindow extends Dialog {
	private Builder builder;

	@SuppressWarnings("deprecation")
  public NineWindow(Builder builder) {
		super(builder.context);

		// The title removal has to be requested before setContentView, because Android rejects
		// feature requests once content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The window is transparent so the content's own rounded background shows its corners.
		getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		this.builder = builder;

		if (this.builder.contentView != null) {
			this.setContentView(this.builder.contentView);
		}

		Display d = getWindow().getWindowManager().getDefaultDisplay();

		int s;
		if (d.getWidth() < d.getHeight())
			s = d.getWidth();
		else
			s = d.getHeight();
		
		// With a 720 px short side the window is 576 px wide and 660 px high.
		int windowHeight = (int) (s * 0.8 + s * 0.8 / 4 - s * 0.8 / 4 / 4
				+ s * 0.8 / 4 / 2 - s * 0.8 / 4 / 10 - s * 0.8 / 4 / 4
				- s * 0.8 / 4 / 4 + s * 0.8 / 4 / 16 - s * 0.8 / 4 / 4 / 2);
		this.getWindow().setLayout((int) (s * 0.8), windowHeight);

		if (this.builder.clickView != null) {
			final DialogInterface.OnClickListener listener = this.builder.clickListener;
			this.builder.clickView
					.setOnClickListener(new DialogButtonListener(this, listener));
		}

		// The shown Builder has no setter for canceledOnTouchOutside, so it stays false.
		this.setCancelable(this.builder.cancelable);
		this.setCanceledOnTouchOutside(this.builder.canceledOnTouchOutside);
	}

	public static class Builder {
		protected Context context;

		protected boolean cancelable = true;
		protected boolean canceledOnTouchOutside = false;

		protected View contentView = null;

		protected View clickView = null;
		protected DialogInterface.OnClickListener clickListener;

		public Builder(Context context) {
			this.context = context;
		}

		public final Builder setNotCancelable() {
			this.cancelable = false;
			return this;
		}

		public final Builder setContentView(View view) {
			this.contentView = view;
			return this;
		}

		public final Builder setButton(View view, DialogInterface.OnClickListener listener) {
			this.clickView = view;
			this.clickListener = listener;
			return this;
		}
	}
}
