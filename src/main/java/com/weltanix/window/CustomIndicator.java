/*
 * Draws a horizontal row of dot ImageViews, one per Builder count, each showing the normal
 * drawable except the selected one. The constructor builds the dots at once from the Builder's
 * fields, so count, drawables, gap and size must all be set before it runs. setSelectedIndex swaps
 * backgrounds and picks between setBackground and setBackgroundDrawable by Unit.sdkVersion.
 */
package com.weltanix.window;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

final class CustomIndicator extends LinearLayout {
	private Builder builder;
	/**
	 * Starts at -1 so that the setSelectedIndex(0) call at the end of initDots differs from it and
	 * paints the first dot.
	 */
	private int selectedIndex = -1;
	private List<ImageView> dots = new ArrayList<ImageView>();

	public CustomIndicator(Builder builder) {
		super(builder.context);
		this.builder = builder;
		initDots();
	}

	/**
	 * Out-of-range indexes are clamped to 0..count-1. With count 0 the clamp gives -1 and no dot is
	 * marked.
	 */
	public final void setSelectedIndex(int index) {
		if (this.selectedIndex != index) {
			this.selectedIndex = index;
			if (this.selectedIndex < 0)
				this.selectedIndex = 0;
			if (this.selectedIndex > this.builder.count - 1)
				this.selectedIndex = this.builder.count - 1;
			// Every dot is reset to normal first, so at most one dot is marked after the change.
			for (int i = 0; i < builder.count; i++) {
				if (Unit.sdkVersion < 16)
					dots.get(i).setBackgroundDrawable(builder.normalDrawable);
				else
					dots.get(i).setBackground(builder.normalDrawable);
			}
			if (selectedIndex < 0)
				return;
			if (Unit.sdkVersion < 16)
				dots.get(selectedIndex).setBackgroundDrawable(builder.selectedDrawable);
			else
				dots.get(selectedIndex).setBackground(builder.selectedDrawable);
		}
	}

	private void initDots() {
		this.dots.clear();
		for (int i = 0; i < this.builder.count; i++) {
			ImageView dot = new ImageView(this.builder.context);
			this.dots.add(dot);
			// A zero width or height means WRAP_CONTENT; ContentWindow passes gap / 2 for both.
			LayoutParams lp = new LayoutParams(
					this.builder.width == 0 ? LayoutParams.WRAP_CONTENT : this.builder.width,
					this.builder.height == 0 ? LayoutParams.WRAP_CONTENT : this.builder.height);

			// The gap goes only between dots and not after the last one, so the centred row stays
			// symmetric.
			if (i != this.builder.count - 1)
				lp.rightMargin = this.builder.gap;

			dot.setLayoutParams(lp);

			if (Unit.sdkVersion < 16)
				dot.setBackgroundDrawable(this.builder.normalDrawable);
			else
				dot.setBackground(this.builder.normalDrawable);

			this.addView(dot);
		}

		this.setSelectedIndex(0);
	}

	public static class Builder {
		protected Context context;
		protected Drawable normalDrawable;
		protected Drawable selectedDrawable;
		protected int count = 0;
		protected int gap;
		protected int width;
		protected int height;

		public Builder(Context context) {
			this.context = context;
		}

		public final Builder setDrawables(Drawable normal, Drawable selected) {
			this.normalDrawable = normal;
			this.selectedDrawable = selected;
			return this;
		}

		public final Builder setCount(int count) {
			this.count = count;
			return this;
		}

		/**
		 * Sets a fixed 4 px spacing; without this call gap stays 0.
		 */
		public final Builder withDefaultGap() {
			this.gap = 4;
			return this;
		}

		public final Builder setSize(int width, int height) {
			this.width = width;
			this.height = height;

			return this;
		}
	}
}
