/*
 * Shows a row of dot images marking the selected page. The Builder collects count, dot size,
 * margin and two drawables. The constructor then creates one dot per count and selects index 0.
 * setCurrentIndex resets every dot to the normal drawable and gives the clamped index the selected
 * one. It picks the background setter that suits the running API level.
 */
package com.renriria.interv;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

public final class QCustomIndicator extends LinearLayout {

    /**
     * Starts at -1 so the first setCurrentIndex(0) differs from the stored value and paints the
     * first dot.
     */
    private int currentIndex = -1;
    private List<ImageView> dots;

    private Builder builder;

    public QCustomIndicator(Builder builder) {
        super(builder.context);
        dots = new ArrayList<ImageView>();
        this.builder = builder;
        buildDots();
    }

    public final synchronized void setCurrentIndex(int currentIndex) {
        // Passing the stored index again is a no-op and redraws nothing.
        if (this.currentIndex != currentIndex) {
            this.currentIndex = currentIndex;
            // Clamped to the dot range: with count 4, -2 becomes 0 and 9 becomes 3. With count 0
            // the clamp gives -1, and no dot is selected.
            if (this.currentIndex < 0) {
                this.currentIndex = 0;
            }
            if (this.currentIndex > builder.count - 1) {
                this.currentIndex = builder.count - 1;
            }
            for(int i=0; i<builder.count; i++){
                // setBackground exists from API 16; older versions use setBackgroundDrawable.
                if(android.os.Build.VERSION.SDK_INT < 16){
                    dots.get(i).setBackgroundDrawable(builder.normalDrawable);
                } else {
                    dots.get(i).setBackground(builder.normalDrawable);
                }
            }
            if(android.os.Build.VERSION.SDK_INT < 16){
                if(this.currentIndex >= 0) {
                    dots.get(this.currentIndex).setBackgroundDrawable(builder.selectedDrawable);
                }
            } else {
                if(this.currentIndex >= 0) {
                    dots.get(this.currentIndex).setBackground(builder.selectedDrawable);
                }
            }
        }
    }

    private void buildDots() {
        dots.clear();
        for (int i = 0; i < builder.count; i++) {
            ImageView img = new ImageView(builder.context);
            dots.add(img);
            // A width or height of 0 means unset and falls back to wrap content.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(builder.dotWidth == 0 ? ViewGroup.LayoutParams.WRAP_CONTENT : builder.dotWidth, builder.dotHeight == 0 ? ViewGroup.LayoutParams.WRAP_CONTENT : builder.dotHeight);
            // Margin is added only between dots, never after the last one.
            if (i != builder.count - 1) {
                params.rightMargin = builder.dotMargin;
            }
            img.setLayoutParams(params);
            if(android.os.Build.VERSION.SDK_INT < 16){
                img.setBackgroundDrawable(builder.normalDrawable);
            } else {
                img.setBackground(builder.normalDrawable);
            }
            addView(img);
        }
        // Relies on currentIndex starting at -1 so this call actually selects the first dot.
        setCurrentIndex(0);
    }

    /**
     * Settings holder for the indicator. Count, sizes and margin are 0 until set, and each setter
     * returns the builder for chaining.
     */
    public static class Builder {
        protected int count;
        protected Context context;
        protected int dotHeight;
        protected int dotMargin;
        protected int dotWidth;
        protected Drawable normalDrawable;
        protected Drawable selectedDrawable;

        public Builder(final Context context) {
            super();
            this.count = 0;
            this.context = context;
        }

        public final Builder setDotSize(final int dotWidth, final int dotHeight) {
            this.dotWidth = dotWidth;
            this.dotHeight = dotHeight;
            return this;
        }

        public final Builder setDrawables(final Drawable normalDrawable, final Drawable selectedDrawable) {
            this.normalDrawable = normalDrawable;
            this.selectedDrawable = selectedDrawable;
            return this;
        }

        public final Builder setCount(final int count) {
            this.count = count;
            return this;
        }

        /**
         * 4 pixels, applied as each dot's right margin.
         */
        public final Builder setDefaultMargin() {
            this.dotMargin = 4;
            return this;
        }

        public final QCustomIndicator build() {
            return new QCustomIndicator(this);
        }
    }
}
