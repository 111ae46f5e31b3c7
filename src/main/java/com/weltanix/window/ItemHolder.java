/*
 * Holds the image and caption views of one grid item and the item's position within its page.
 */
package com.weltanix.window;

import android.widget.TextView;

import com.weltanix.android.image.SmartImageView;

final class ItemHolder {
    public SmartImageView   image;
    public TextView         caption;
    public int              position;
}
