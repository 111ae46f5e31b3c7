/*
 * Fetches, shows and rotates banner ads: loadAd and loadBanner hand network work to background
 * runnables, and parseAdResponse or showBanner build a View from the ad picture and pass it to the
 * AdListener. After each banner is shown, refreshTimer is replaced so that one refresh task is
 * pending. Banner pictures are cached in the miapi directory by downloadBitmap, and
 * nextBannerIndex chooses the next queued ad whose app is not installed. The constructor registers
 * the Pric receiver, and download helpers show a confirmation dialog and start a download under a
 * notification.
 */
package com.ko.game.tools;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Timer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QD {

	private HttpHelper adRequester = null;
	private String displayAdTag = "miapidisplayad";
	Context context;
	View bannerView;
	AdListener listener;

	/**
	 * At most one pending refresh per instance: every display path cancels the old timer before
	 * making a new one.
	 */
	Timer refreshTimer;
	private String cachePath = null;
	/**
	 * Static, so turning it off stops rescheduling for every QD instance after their current
	 * timers fire.
	 */
	public static boolean autoRefresh = true;
	String uniqueId;

	private static String cacheDirPrefix = "/miapi/";

	NotificationManager notificationManager;

	private Timer initTimer = new Timer();
	private QD sibling = null;

	/** Construct QD. */
	public QD(final Context context) {

		this.context = context;
		adRequester = new HttpHelper();
		// The "package" data scheme is required, because package-added broadcasts carry a package:
		// URI and would not match a filter without it.
		final IntentFilter intentFilter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
		intentFilter.addDataScheme("package");
		context.registerReceiver(new Pric(), intentFilter);

		notificationManager = (NotificationManager) this.context.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	/**
	 * 调用广告并显示.
	 * 
	 * @param listener
	 *            实现接口的监听器.
	 * 
	 */
	public final void loadAd(final AdListener listener) {
		this.listener = listener;
		uniqueId = Bota.buildUserParams();

		// The listener and id must be set before the thread starts, because the fetch runs off the
		// calling thread.
		Thread myThread = new Thread(new BannerAdFetchRunnable(this));
		myThread.start();// 启动该线程

	}

	/**
	 * Expects an object whose "state" is "success" and whose "data" is itself a JSON string, which
	 * is parsed a second time; any missing key makes the result false without calling the
	 * listener.
	 */
	boolean parseAdResponse(String responseStr) {
		boolean isSuccess = false;
		try {
			JSONObject res = new JSONObject(responseStr);
			// 如果返回的是正常
			String state = res.getString("state");

			if (state.equalsIgnoreCase("success")) {
				JSONObject jsonData = new JSONObject(res.getString("data"));

				String appName = "";
				String targetUrl = "";
				int layoutFormat = 0;
				int clickEvent = 0;
				String trackId = "";
				String adId = "";
				String packageName = "";

				String targetts = jsonData.getString("picture_url");

				targetUrl = jsonData.getString("target_url");
				appName = jsonData.getString("app_name");
				adId = jsonData.getString("ad_id");
				layoutFormat = jsonData.getInt("layout_format");
				clickEvent = jsonData.getInt("click_event");
				trackId = jsonData.getString("track_id");
				packageName = jsonData.getString("package_name");
				// 缓存当前广告ID
				PreferenceStore sai = new PreferenceStore(this.context, "miapibannerid");
				sai.putString("ban" + packageName, adId);
				sai.putString("bant" + packageName, trackId);

				Bitmap bm = downloadBitmap(targetts);
				// 开始组合布局
				bannerView = new View(context);
				ViewGroup.LayoutParams layoutParams = null;
				if (bm != null) {
					// The view takes the bitmap's pixel size; without a bitmap it gets a height of
					// 50 and an empty background.
					layoutParams = new ViewGroup.LayoutParams(bm.getWidth(), bm.getHeight());
				} else {
					layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, 50);
				}

				bannerView.setLayoutParams(layoutParams);

				BitmapDrawable localBitmapDrawable = new BitmapDrawable(bm);
				bannerView.setBackgroundDrawable(localBitmapDrawable);
				// 统计展示
				Thread thread = new Thread(new BannerDisplayStatRunnable(this, adId, trackId));
				thread.start();

				bannerView.setOnClickListener(new BannerClickListener(this, adId, trackId, clickEvent, targetUrl, appName, packageName));

				listener.getDisplayAdResponse(bannerView);
				// 广告加载成功
				isSuccess = true;

			}
		} catch (JSONException e) {
		}

		// 现在我们已经解析完了Json对象的内容了，因此可以重新设置计时器了
		if (refreshTimer != null) {
			refreshTimer.cancel();
			refreshTimer = null;
		}

		if (autoRefresh && refreshTimer == null) {
			refreshTimer = new Timer();
			// The delay is myrtime seconds when it is at least 8, otherwise 10 seconds: a myrtime
			// of 15 gives 15000 ms, and 5 gives 10000 ms.
			if (MiApiConnect.myrtime >= 8) {
				refreshTimer.schedule(new BannerRefreshTask(this), 1000 * MiApiConnect.myrtime);
			} else {
				refreshTimer.schedule(new BannerRefreshTask(this), 10000);// 10秒
			}
		}

		return isSuccess;
	}

	/**
	 * Returns null on any exception, including a connection timeout after 6 seconds; the exception
	 * is only logged.
	 */
	private Bitmap downloadBitmap(String url) {
		Bitmap bm = null;
		try {
			URL aURL = new URL(url);
			HttpURLConnection conn = (HttpURLConnection) aURL.openConnection();
			conn.setConnectTimeout(6000);
			conn.setDoInput(true);
			conn.connect();
			InputStream is = conn.getInputStream();

			String bURL = aURL.toString();
			String strCode[] = bURL.split("/");
			// 缓存文件路径
			this.cachePath = cacheDirPrefix + strCode[strCode.length - 1];
			// 获取服务器文件大小
			long filesizec = conn.getContentLength();

			String dir = "";
			boolean chk = false;
			if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
				dir = Environment.getExternalStorageDirectory().getAbsolutePath() + cachePath;
			} else {
				String phonedircook = this.context.getFilesDir().getPath();
				dir = phonedircook + cachePath;
			}
			File f1 = new File(dir);
			// 读取本地文件大小作对比
			long Bytesize = 0;
			// When a cached file exists, the network stream is not decoded, and the image comes
			// from the local copy below.
			if (f1.exists()) {
				FileInputStream fis = new FileInputStream(f1);
				Bytesize = fis.available();
				fis.close();

				if (Bytesize == filesizec) {
					chk = true;
				} else {
					chk = true;
				}

			} else {

				// The cache directory is created before the new file is written into it.
				String inDir = "";
				File fInDir;
				if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
					inDir = Environment.getExternalStorageDirectory().getAbsolutePath() + cacheDirPrefix;
					fInDir = new File(inDir);

				} else {
					String phoneInDir = this.context.getFilesDir().getPath();
					fInDir = new File(phoneInDir, "/miapi");
				}
				fInDir.mkdirs();
			}

			// 本地没有缓存时写入文件
			if (chk == true) {

			} else {
				// Re-encodes the downloaded image as PNG at quality 100 and writes it to the cache
				// file; the buffer is sized to all the bytes, so one read copies everything.
				bm = BitmapFactory.decodeStream(is);
				f1.createNewFile();
				FileOutputStream fos = new FileOutputStream(f1);
				ByteArrayOutputStream bos = new ByteArrayOutputStream();
				bm.compress(Bitmap.CompressFormat.PNG, 100, bos);
				byte[] bytes = bos.toByteArray();
				ByteArrayInputStream fis = new ByteArrayInputStream(bytes);
				int c;
				byte[] buf = new byte[fis.available()];
				while ((c = fis.read(buf)) != -1) {
					fos.write(buf, 0, c);
				}
				fis.close();
				fos.close();
			}

			// The cached file takes precedence as the source, so the same URL name always yields
			// the locally stored image.
			if (f1.exists()) {
				bm = BitmapFactory.decodeStream(new FileInputStream(f1));
			} else {
				bm = BitmapFactory.decodeStream(is);
			}

			conn.disconnect();
			is.close();
		} catch (Exception ex) {
			Log.i("miapi", "qd 无法写文件或者广告地址的图片为空");
		}
		return bm;
	}

	/**
	 * 调用Banner广告，尚无广告列表时先获取列表，否则直接刷新
	 * 
	 * @param adListener
	 *            实现接口的动作
	 */
	public final void loadBanner(AdListener adListener) {
		this.listener = adListener;

		uniqueId = Bota.buildUserParams();

		// An empty banner list means the list has not been fetched yet, so a full fetch runs;
		// otherwise the next queued banner is shown.
		if (MiApiConnect.getMiapiConnectInstance().getMbanAppInfo().size() == 0) {
			Thread myThread = new Thread(new BannerAdsFetchRunnable(this));
			myThread.start();// 启动该线程
		} else {
			Thread myThread = new Thread(new BannerRefreshRunnable(this));
			myThread.start();// 启动该线程
		}

	}

	/**
	 * Always returns true; if the queue entry cannot be read, the id stays 0 and no ad matches, so
	 * the banner is built from a blank AdInfo2.
	 */
	protected final boolean showBanner(int queueIndex, int position) {

		AdInfo2 ad = new AdInfo2();

		JSONArray queue = MiApiConnect.getMbanList();
		int queuedAdId = 0;
		try {
			queuedAdId = queue.getInt(queueIndex);
		} catch (JSONException e2) {
			e2.printStackTrace();
		}

		List<AdInfo2> mData = MiApiConnect.getMiapiConnectInstance().getMbanAppInfo();

		// The scan does not stop at a match, so with duplicate ids the last one wins, unlike
		// findPackageName, which takes the first.
		for (int ms = 0; ms < mData.size(); ++ms) {
			if (Integer.valueOf(mData.get(ms).adId) == queuedAdId) {
				ad = mData.get(ms);
			}
		}

		String pictureUrl = ad.pictureUrl;
		String targetUrl = ad.targetUrl;
		String appName = ad.appName;
		int adnum = queuedAdId;
		String adid_tmp = String.valueOf(adnum);
		int clickEvent = ad.clickEvent;
		String trackIdTmp = ad.trackId;
		String packageName = ad.packageName;
		String adIdTmp = adid_tmp;
		String clickPackage = packageName;
		// 缓存当前广告ID
		PreferenceStore sai = new PreferenceStore(this.context, "miapibannerid");
		sai.putString("ban" + packageName, adIdTmp);
		sai.putString("bant" + packageName, trackIdTmp);

		Bitmap bm = downloadBitmap(pictureUrl);
		bannerView = new View(this.context);
		ViewGroup.LayoutParams layoutParams = null;
		if (bm != null) {
			layoutParams = new ViewGroup.LayoutParams(bm.getWidth(), bm.getHeight());
		} else {
			layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, 50);
		}
		bannerView.setLayoutParams(layoutParams);

		BitmapDrawable localBitmapDrawable = new BitmapDrawable(bm);
		bannerView.setBackgroundDrawable(localBitmapDrawable);

		String statadid = String.valueOf(queuedAdId);

		// The position is passed with the display report, unlike the single-ad path in
		// parseAdResponse.
		Thread statThread = new Thread(new BannerQueueDisplayStatRunnable(this, statadid, trackIdTmp, position));
		statThread.start();

		bannerView.setOnClickListener(new BannerQueueClickListener(this, adid_tmp, trackIdTmp, clickEvent, targetUrl, appName, clickPackage));

		this.listener.getDisplayAdResponse(bannerView);

		if (refreshTimer != null) {
			refreshTimer.cancel();
			refreshTimer = null;
		}

		if (autoRefresh && refreshTimer == null) {
			refreshTimer = new Timer();
			if (MiApiConnect.myrtime >= 8) {
				refreshTimer.schedule(new BannerRefreshTask(this), 1000 * MiApiConnect.myrtime);
			} else {
				refreshTimer.schedule(new BannerRefreshTask(this), 10000);// 10秒
			}
		}

		return true;
	}

	protected final int nextBannerIndex() {

		List<AdInfo2> ads = MiApiConnect.getMiapiConnectInstance().getMbanAppInfo();
		JSONArray queue = MiApiConnect.getMbanList();

		// The previous index is reset to 0 only when it is past the queue length; an index equal
		// to the length is kept.
		int b = MiApiConnect.getMiapiConnectInstance().prvsadnum;
		if (b > queue.length()) {
			b = 0;
		}

		if (ads.size() > 0 && queue.length() > 0) {
			for (int j = 0; j < queue.length(); ++j) {
				// Only positions after b that are still inside the queue can be returned: with 5
				// entries and b = 2, positions 3 and 4 are tried, and if both apps are installed
				// the result is 0.
				int pos = b + j + 1;
				if (pos < queue.length()) {
					try {
						String packageName = findPackageName(ads, queue.getInt(pos));
						// 已安装的应用跳过
						if (AdUtils.isAppInstalled(this.context, packageName)) {
							continue;
						}
						return pos;
					} catch (JSONException e1) {
					}
				} else {
					// Wrapped positions past the end are looked up and checked but never returned,
					// so the loop moves on.
					int r = pos - queue.length();
					try {
						String g = findPackageName(ads, queue.getInt(r));
						AdUtils.isAppInstalled(this.context, g);
					} catch (JSONException e1) {
						e1.printStackTrace();
					}
				}
			}
			return 0;
		}
		return 0;
	}

	// 按广告ID查找包名，找不到时返回null
	private static String findPackageName(List<AdInfo2> list, int id) {
		int size = list.size();
		for (int l = 0; l < size; ++l) {
			if (Integer.valueOf(list.get(l).adId) == id) {
				return list.get(l).packageName;
			}
		}
		return null;
	}

	void showDownloadDialog(String url, String appName, String adId, String trackId, String packageName) {
		if (url != null) {
			// The dialog is built on the context of the view hosting the banner, so bannerView
			// must already be attached to a parent.
			Context parentContext = ((View) bannerView.getParent()).getContext();
			new AlertDialog.Builder(parentContext).setTitle("应用下载")
					.setMessage("免费体验应用:" + appName + "!")
					.setPositiveButton("下载", new BannerDialogClickListener(this, url, packageName, adId, appName, trackId))
					.setNegativeButton("取消", new DialogDismissListener(this)).create().show();
		}
	}

	void startDownload(String url, String packageName, String adId, String appName, String trackId) {
		Notification notification = new Notification();
		notification.icon = android.R.drawable.stat_sys_download_done;
		notification.tickerText = "下载";
		Intent notificationIntent = new Intent();
		notificationIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		PendingIntent pIntent = PendingIntent.getActivity(this.context, 0, notificationIntent, 0);
		notification.setLatestEventInfo(this.context, "准备下载", "接收数据中,即将下载" + appName, pIntent);
		// The ad id must parse as an int, because it is used both as the notification id and as
		// the downloader's id.
		notificationManager.notify(Integer.valueOf(adId), notification);
		new BannerApkDownloader(this.context, url, Integer.valueOf(adId), appName, packageName, trackId, notification, pIntent).start();
	}

}
