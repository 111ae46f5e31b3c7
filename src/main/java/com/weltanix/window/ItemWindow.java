/*
 * Builds one grid cell from a Builder: a SmartImageView centred at the top with a one-line title
 * below it. The title is cut to six characters, shown in black at 0.8 of the normal text size, and
 * ellipsized at the end if it still overflows. Getters expose both child views so callers can fill
 * in the image or change the text.
 */
package com.weltanix.window;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.Gravity;
import android.widget.AbsListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weltanix.android.image.SmartImageView;

final class ItemWindow extends RelativeLayout {
  private Context context;
  private Builder builder;

  private TextView titleView;
  private SmartImageView imageView;

  public ItemWindow(Context context, Builder builder) {
    super(context);

    this.builder = builder;
    this.context = context;

    // AbsListView.LayoutParams let the cell be returned as an item view of a list or grid adapter.
    this.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.WRAP_CONTENT,
        AbsListView.LayoutParams.WRAP_CONTENT));

    /*
     * image view
     */
    imageView = new SmartImageView(context);
    // imageWidth and imageHeight stay 0 until setImageSize is called.
    LayoutParams lp = new LayoutParams(builder.imageWidth, builder.imageHeight);
    lp.alignWithParent = true;
    lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
    // A fixed id is needed because the title is placed with a BELOW rule that refers to it.
    imageView.setId(11169811);
    if (Unit.sdkVersion < 16)
      imageView.setBackgroundDrawable(builder.imageDrawable);
    else
      imageView.setBackground(builder.imageDrawable);

    this.addView(imageView, lp);

    /*
     * title view
     */
    titleView = new TextView(context);
    LayoutParams lpt;

    // Zero text width and height, the default and what resetTextSize restores, mean wrap-content
    // sizing.
    if (builder.textWidth == 0 && builder.textHeight == 0)
      lpt = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    else
      lpt = new LayoutParams(builder.textWidth, builder.textHeight);

    lpt.alignWithParent = true;
    lpt.addRule(RelativeLayout.CENTER_HORIZONTAL);
    lpt.addRule(RelativeLayout.BELOW, imageView.getId());
    String text;
    // Longer names keep only their first six characters, so "ABCDEFGHIJ" shows as "ABCDEF".
    if (builder.text != null && builder.text.length() > 6)
      text = builder.text.substring(0, 6);
    else
      text = builder.text;

    SpannableString msp = new SpannableString(text);
    // Both spans cover the whole string: 0.8 relative size and black text.
    msp.setSpan(new RelativeSizeSpan(0.8f), 0, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    msp.setSpan(new ForegroundColorSpan(Color.BLACK), 0, text.length(),
        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

    titleView.setText(msp);
    titleView.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
    titleView.setSingleLine();
    titleView.setEllipsize(TextUtils.TruncateAt.END);
    this.addView(titleView, lpt);
  }

  public final SmartImageView getImageView() {
    return imageView;
  }

  public final TextView getTitleView() {
    return titleView;
  }

  public static class Builder {
    protected Context context;
    protected Drawable imageDrawable;
    protected String text;
    protected int textWidth = 0;
    protected int textHeight = 0;
    protected int imageWidth;
    protected int imageHeight;

    protected int tag;

    public Builder(Context context) {
      this.context = context;
    }

    public final Builder setImageSize(int width, int height) {
      this.imageWidth = width;
      this.imageHeight = height;
      return this;
    }

    public final Builder setImage(Drawable imageDrawable) {
      this.imageDrawable = imageDrawable;
      return this;
    }

    public final Builder setTag(int i) {
      this.tag = i;
      return this;
    }

    public final Builder resetTextSize() {
      textWidth = 0;
      textHeight = 0;
      return this;
    }

    public final Builder setText(String s) {
      this.text = s;
      return this;
    }

    /**
     * Passes this Builder's current settings to the ItemWindow constructor, which applies them
     * while building the views.
     */
    public final ItemWindow build() {
      return new ItemWindow(context, this);
    }
  }
}
