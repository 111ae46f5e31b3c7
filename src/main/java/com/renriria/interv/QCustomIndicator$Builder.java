package com.renriria.interv;

import android.content.Context;
import android.graphics.drawable.Drawable;

public class QCustomIndicator$Builder {
    protected int count;
    protected Context context;
    protected int dotHeight;
    protected int dotMargin;
    protected int dotWidth;
    protected Drawable normalDrawable;
    protected Drawable selectedDrawable;

    public QCustomIndicator$Builder(final Context context) {
        super();
        this.count = 0;
        this.context = context;
    }

    public final QCustomIndicator$Builder setDotSize(final int dotWidth, final int dotHeight) {
        this.dotWidth = dotWidth;
        this.dotHeight = dotHeight;
        return this;
    }

    public final QCustomIndicator$Builder setDrawables(final Drawable normalDrawable, final Drawable selectedDrawable) {
        this.normalDrawable = normalDrawable;
        this.selectedDrawable = selectedDrawable;
        return this;
    }

    public final QCustomIndicator$Builder setCount(final int count) {
        this.count = count;
        return this;
    }

    public final QCustomIndicator$Builder setDefaultMargin() {
        this.dotMargin = 4;
        return this;
    }

    public final QCustomIndicator build() {
        return new QCustomIndicator(this);
    }
}
