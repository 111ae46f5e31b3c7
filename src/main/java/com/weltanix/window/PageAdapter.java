package com.weltanix.window;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.weltanix.android.ad.AdCache;

/**
 * Adapter for one page of the ad grid; page is zero based.
 */
final class PageAdapter extends BaseAdapter {

	Context context;
	int page;

	private int itemWidth;

	private int itemHeight;

	public PageAdapter(Context context, int page, int w, int h) {
		this.context = context;
		this.page = page;

		this.itemWidth = w;
		this.itemHeight = h;
	}

	// nine items per page; the last page holds the remainder
	@Override
	public int getCount() {
		// With 20 ads, pages 0 and 1 give 9 and page 2 gives 2; when the count is a multiple of 9,
		// every later page gives 0.
		if (AdCache.getInstance().getCount() / 9 > page)
			return 9;

		return AdCache.getInstance().getCount() % 9;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ItemHolder holder;
		// A view recycled from another position is built anew, so its title and stored position
		// are this position's; for the same position only the icon is updated below.
		if (convertView == null || ((ItemHolder) convertView.getTag()).position != position) {
			holder = new ItemHolder();

			ItemWindow window = new ItemWindow.Builder(context).setImageSize(itemWidth, itemHeight).resetTextSize().setText(AdCache.getInstance().getItem(AdCache.getInstance().getKeys().get(position + page * 9)).getName())
			        .setImage(new BitmapDrawable(context.getResources(), Unit.loadAssetBitmap("dgqiuzhengxiang.jpg"))).setTag(position).build();

			convertView = window;
			holder.image = window.getImageView();
			holder.image.setBackgroundColor(Color.WHITE);
			holder.caption = window.getTitleView();
			// The tapped item is found later from this stored position.
			holder.position = position;
			convertView.setOnClickListener(new ItemClickListener(this));
			convertView.setTag(holder);
		} else {
			holder = (ItemHolder) convertView.getTag();
		}

		// Ads are laid out nine per page in key order, e.g. page 2 position 4 uses key 22.
		String key = AdCache.getInstance().getKeys().get(position + page * 9);
		holder.image.setImageUrl(AdCache.getInstance().getItem(key).getIconUrl());

		return convertView;
	}

}
