/*
 * Decodes an image from the app's asset directory into a Bitmap, returning null when the asset
 * cannot be opened or read.
 */
package com.ko.game.tools;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

public final class AssetBitmapLoader {

	/**
	 * 从asset目录加载图片
	 */
	public static Bitmap loadAssetBitmap(Context context, String assetFile) {

		// 获取可以访问资产的asset管理器
		AssetManager assetManager = context.getAssets();

		// 打开图片
		InputStream inputStream;
		try {
			// 将文件以流数据的形式打开
			inputStream = assetManager.open(assetFile);

			// 创建位图
			Bitmap bitmapFromFile = BitmapFactory.decodeStream(inputStream);

			// 关闭数据管道
			inputStream.close();

			// Any null from decodeStream for undecodable data passes straight to the caller.
			return bitmapFromFile;

		} catch (IOException e) {
			// Any IOException from open or close lands here; if close fails, an already decoded
			// bitmap is discarded.
			e.printStackTrace();

			return null;
		}

	}
}
