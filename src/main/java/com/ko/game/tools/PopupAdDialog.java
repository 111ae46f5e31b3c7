/*
 * Builds a translucent popup dialog that shows one ad picked from a JSON ad list cached in shared
 * preferences, using only images already saved in the miapi cache directory. The constructor picks
 * the ad, schedules preloads of the next two candidates' pictures, sizes the image and a close
 * button from the screen, and sets MiApiConnect.popReady to true only when an image was found and
 * laid out. The protected helpers start an installed app, open a downloaded APK, or start a
 * download under a notification. The image's click listener receives this dialog together with the
 * ad's fields.
 */
package com.ko.game.tools;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.net.URL;
import java.util.Timer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class PopupAdDialog extends Dialog {

	/**
	 * Set by loadBitmap to the cache path of the last requested picture, relative to the storage
	 * root.
	 */
	private String imagePath = null;

	Context context;

	/**
	 * Chosen once in the constructor and used by installApk to locate the downloaded APK, so both
	 * must agree on the same root.
	 */
	private String storageDir = "";

	private NotificationManager notificationManager;

	Handler handler = new DisplayHandler(this);
	final Runnable updateTask = new ShowBannerRunnable(this);

	/**
	 * Static and overwritten by every construction, so it holds the parameters built for the most
	 * recent dialog.
	 */
	public static String deviceId;

	private static String cacheDirPrefix = "/miapi/";

	ImageView closeButton;

	public PopupAdDialog(Context als) {
		super(als, android.R.style.Theme_Translucent_NoTitleBar);
		this.context = als;

		notificationManager = (NotificationManager) this.context.getSystemService(Context.NOTIFICATION_SERVICE);

		deviceId = Bota.buildUserParams();

		// The ad list and the rotation index live in two separate preference files; the index
		// saved after the last shown ad is where the search for the next one starts.
		SharedPrefs sp = new SharedPrefs(this.context, "qupoptuarray");
		String qu = sp.getString("previousarr");
		SharedPrefs sad = new SharedPrefs(this.context, "qupoptu");
		int b = sad.getInt("previous");

		// External storage is used only while it is mounted; otherwise the app's private files
		// directory is used, and every path below repeats this choice.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			storageDir = Environment.getExternalStorageDirectory().getAbsolutePath();
		} else {
			storageDir = this.context.getFilesDir().getPath();
		}

		int tempNum = 0;
		String url = null;
		JSONObject ad = new JSONObject();
		if (qu != null) {
			// If parsing fails, ad stays an empty object and url stays null, so loadBitmap returns
			// null and no popup is built.
			try {
				// 将缓存的广告数据转换成JSONArray
				JSONArray blocktest = new JSONArray(qu);
				// The index wraps only once: with 4 ads a saved index of 5 becomes 1, but an index
				// of 9 stays past the end and get() throws.
				if (b >= blocktest.length()) {
					b -= blocktest.length();
				}

				// Looks for a usable ad from index b onward; -1 means none was found, and the ad
				// at b is shown anyway.
				tempNum = AdUtils.findInstallableIndex(this.context, blocktest, b);

				if (tempNum == -1) {
					tempNum = b;
				}

				ad = (JSONObject) blocktest.get(tempNum);
				
				url = ad.getString("picture_url");

				// Each of the two following candidates is searched for from just past the previous
				// one, so their pictures can be cached before later popups need them.
				int tempNum2 = AdUtils.findInstallableIndex(this.context, blocktest, tempNum + 1);
				int tempNum3 = AdUtils.findInstallableIndex(this.context, blocktest, tempNum2 + 1);
				
				JSONObject ad2 = (JSONObject) blocktest.get(tempNum2);
				JSONObject ad3 = (JSONObject) blocktest.get(tempNum3);
				String url1 = ad2.getString("picture_url");
				String url2 = ad3.getString("picture_url");
				
				Timer timer=new Timer();
				// The preloads run one and two seconds later on their own Timer threads, so they
				// do not hold up the dialog's construction.
				timer.schedule(new PopupPreloadPicTaskA(this, url1), 1000); 
				
				Timer timer2=new Timer();
				timer2.schedule(new PopupPreloadPicTaskB(this, url2), 2000); 
			} catch (JSONException e) {
				e.printStackTrace();
			}

			ImageView myImageView = new ImageView(getContext());

			String appName = "";
			String targetUrl = "";
			int layoutFormat = 0;
			int clickEvent = 0;
			String trackId = "";
			String adId = "";
			String packageName = "";

			// Only a locally cached file is decoded; when it is missing the popup is not ready,
			// and the picture is scheduled for loading one second later so that a later popup can
			// use it.
			Bitmap bitmap = loadBitmap(url);
			if (bitmap == null) {
				MiApiConnect.popReady = false;
				Timer timer = new Timer();
				timer.schedule(new PopupPreloadPicTaskC(this, url), 1000); 
			}
			myImageView.setImageBitmap(bitmap);
			// A fixed id lets the close button's layout rules refer to this image.
			myImageView.setId(1789535533);

			try {
				// Any missing key stops the reads at that point, leaving later fields at their
				// defaults; the ad and track ids are stored under keys built from the package name
				// only if every read succeeds.
				targetUrl = ad.getString("target_url");
				appName = ad.getString("app_name");
				adId = ad.getString("ad_id");
				layoutFormat = ad.getInt("layout_format");
				clickEvent = ad.getInt("click_event");
				trackId = ad.getString("track_id");
				packageName = ad.getString("package_name");
				// 缓存当前广告ID
				PreferenceStore sai = new PreferenceStore(this.context, "qmppid");
				sai.putString("pop" + packageName, adId);
				sai.putString("popt" + packageName, trackId);
			} catch (JSONException e) {
				e.printStackTrace();
			}

			myImageView.setOnClickListener(new DownloadClickListener(this, clickEvent, adId, trackId, packageName, appName, targetUrl));

			// image add close button and action listener

			RelativeLayout.LayoutParams imageParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

			// The shorter screen side is the basis for every size below, so the layout is the same
			// in portrait and landscape.
			DisplayMetrics scre = this.context.getResources().getDisplayMetrics();
			int TheWindowX = scre.widthPixels;
			int TheWindowY = scre.heightPixels;
			// 取屏幕较短的一边作为基准
			if (TheWindowX > TheWindowY) {
				TheWindowX = TheWindowY;
			}

			if (bitmap != null) {
				if (bitmap.getHeight() < bitmap.getWidth()) {
					// The width is 4/5 of the short side, and the height keeps the bitmap's aspect
					// ratio using integer division: with a 600-pixel side and a 400x200 image, the
					// size is 480x240.
					imageParam = new RelativeLayout.LayoutParams(TheWindowX * 4 / 5, (bitmap.getHeight() * TheWindowX / bitmap.getWidth()) * 4 / 5);
					// Above 690 pixels the factor drops to 7/10: with a 720-pixel side and a
					// 400x200 image, the size is 504x252.
					if (TheWindowX > 690) {
						imageParam = new RelativeLayout.LayoutParams(TheWindowX * 7 / 10, (bitmap.getHeight() * TheWindowX / bitmap.getWidth()) * 7 / 10);
					}
				} else {
					imageParam = new RelativeLayout.LayoutParams(TheWindowX * 4 / 5, (bitmap.getHeight() * TheWindowX / bitmap.getWidth()) * 4 / 5);
					if (TheWindowX > 690) {
						imageParam = new RelativeLayout.LayoutParams(TheWindowX * 7 / 10, (bitmap.getHeight() * TheWindowX / bitmap.getWidth()) * 7 / 10);
					}
				}
				imageParam = new RelativeLayout.LayoutParams(imageParam);
				imageParam.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);

				// The close button is 30 pixels below a 350-pixel side, 45 below 500, and
				// otherwise 1/12 of the side, so a 720-pixel side gives 60x60.
				RelativeLayout.LayoutParams closeBuParam = new RelativeLayout.LayoutParams(new RelativeLayout.LayoutParams(50, 50));

				if (TheWindowX < 350) {
					closeBuParam = new RelativeLayout.LayoutParams(new RelativeLayout.LayoutParams(30, 30));
				} else {
					if (TheWindowX < 500) {
						closeBuParam = new RelativeLayout.LayoutParams(new RelativeLayout.LayoutParams(45, 45));
					} else {
						closeBuParam = new RelativeLayout.LayoutParams(new RelativeLayout.LayoutParams(TheWindowX * 1 / 12, TheWindowX * 1 / 12));
					}
				}
				// Aligning the button's top and right edges to the image's puts it in the image's
				// top-right corner.
				closeBuParam.addRule(RelativeLayout.ALIGN_TOP, myImageView.getId());
				closeBuParam.addRule(RelativeLayout.ALIGN_RIGHT, myImageView.getId());

				// 添加关闭按钮
				closeButton = new ImageView(getContext());
				// A system drawable is the default; a custom close image is used only if the file
				// named by the stored cookie decodes.
				closeButton.setImageResource(android.R.drawable.presence_offline);
				// 从缓存中获取关闭按钮图片名
				String gmname = MiApiConnect.getcookie("miapicook", "cpqmnamecook");
				String dirs = "";
				if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
					dirs = Environment.getExternalStorageDirectory().getAbsolutePath() + cacheDirPrefix + gmname;
				} else {
					String phonedircook = this.context.getFilesDir().getPath();
					dirs = phonedircook + cacheDirPrefix + gmname;
				}

				Bitmap cbs = decodeFileBitmap(dirs);

				if (cbs != null) {
					closeButton.setImageBitmap(cbs);
				}

				closeButton.setOnClickListener(new PopupCloseClickListener(this));

				RelativeLayout relativeLayout = new RelativeLayout(getContext());

				relativeLayout.addView(myImageView, imageParam);
				relativeLayout.addView(closeButton, closeBuParam);
				// The button starts hidden, and a task runs on a timer one second after
				// construction.
				closeButton.setVisibility(View.GONE);

				Timer timer2 = new Timer();
				timer2.schedule(new PostRunnableTask(this), 1000);

				setContentView(relativeLayout);

				new Thread(new DisplayStatTask(this, adId, trackId)).start();
				// Saves the index just past the ad shown, so the next dialog starts searching
				// after it; the wrap above brings it back into range.
				sad.setInt("previous", tempNum + 1);
				getWindow().setLayout(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				MiApiConnect.popReady = true;
				return;
			}
		}
		MiApiConnect.popReady = false;
	}

	protected final void launchApp(String strPacketName) {
		PackageManager packageManager = context.getPackageManager();
		// FLAG_ACTIVITY_NEW_TASK is needed because the stored context is not necessarily an
		// activity.
		Intent intent = packageManager.getLaunchIntentForPackage(strPacketName);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	protected final void installApk(String appName, String adId, String clickPackage, String trackId2) {
		Intent install = new Intent();
		install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		install.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
		install.setAction(Intent.ACTION_VIEW);
		// Opens the package installer on storageDir/appName.apk, so the download must have been
		// saved under that exact name.
		install.setDataAndType(Uri.fromFile(new File(storageDir + File.separator + appName + ".apk")), "application/vnd.android.package-archive");
		context.startActivity(install);

		// 检测应用是否已安装。

		boolean fromPackage = AdUtils.isPackageInstalled(context, clickPackage);

		if (fromPackage) {
			// 上报安装事件
			AdUtils.reportInstalled(adId, trackId2);
		} else {
			// 建立定时器常检测是否应用已安装
			Timer timer = new Timer();
			// Checks ten seconds after the installer opens and every twenty seconds after that;
			// the task is given its own timer.
			timer.schedule(new InstallCheckTask(this.context, appName, adId, trackId2, timer, clickPackage), 10000, 20000); // 延时10秒后每隔20秒检测是否已安装

		}
	}

	private Bitmap loadBitmap(String imageURL) {
		Bitmap imageBitmap = null;

		try {
			URL aURL = new URL(imageURL);
			String bURL = aURL.toString();
			// The cache file name is the last segment of the URL after "/", so two URLs that end
			// in the same name share one cached file.
			String strCode[] = bURL.split("/");

			imagePath = cacheDirPrefix + strCode[strCode.length - 1];

			String dir = "";
			if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
				dir = Environment.getExternalStorageDirectory().getAbsolutePath() + imagePath;
			} else {
				String phonedir = this.context.getFilesDir().getPath();
				dir = phonedir + imagePath;
			}

			File f1 = new File(dir);

			long Bytesize = 0;
			// When the file is missing, only the cache directory is created; nothing is downloaded
			// here, so the method returns null.
			if (f1.exists()) {
				FileInputStream fis = new FileInputStream(f1);
				Bytesize = fis.available();
				fis.close();
			} else {

				String inDir = "";
				if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
					inDir = Environment.getExternalStorageDirectory().getAbsolutePath() + cacheDirPrefix;
					File fInDir = new File(inDir);
					fInDir.mkdirs();
				} else {
					String phoneInDir = this.context.getFilesDir().getPath();
					File fphoneInDir = new File(phoneInDir, "/miapi");
					fphoneInDir.mkdirs();
				}
			}

			// 只使用本地缓存的图片，不存在则不显示
			if (!f1.exists()) {
				return null;
			} else {
				FileInputStream cached = new FileInputStream(f1);
				imageBitmap = BitmapFactory.decodeStream(cached);
				cached.close();
			}
		} catch (Exception ex) {
			return null;
		}
		return imageBitmap;

	}

	protected final void showDownloadNotification(String urlTmp, String appCodeTmp, String adIdTmp, String trackIdTmp, String clickPackage) {
		if (urlTmp != null) {

			SharedPrefs stSta = new SharedPrefs(this.context, "miapipAppStats");
			// Records when the download started under the package name, in the miapipAppStats
			// preferences.
			stSta.setLong(clickPackage + "pdStart", System.currentTimeMillis());

			Notification notification = new Notification();
			notification.icon = android.R.drawable.stat_sys_download_done;
			notification.tickerText = "下载";
			Intent notificationIntent = new Intent();
			notificationIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			PendingIntent pIntent = PendingIntent.getActivity(this.context, 0, notificationIntent, 0);
			notification.setLatestEventInfo(this.context, "准备下载", "接收数据中,即将下载" + appCodeTmp, pIntent);
			// The ad id must parse as an int, because it is also the notification id; a
			// non-numeric id throws NumberFormatException.
			notificationManager.notify(Integer.valueOf(adIdTmp), notification);

			// The downloader gets the same notification, id and pending intent that were just
			// posted.
			ApkDownloader appDownloaderTask = new ApkDownloader(this.context, urlTmp, Integer.valueOf(adIdTmp), appCodeTmp, clickPackage, trackIdTmp, notification, pIntent);
			appDownloaderTask.start();
		}
	}

	@Override
	public final void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
	}

	/**
	 * Returns null when the file does not exist; BitmapFactory also returns null for data it
	 * cannot decode.
	 */
	private static Bitmap decodeFileBitmap(final String pathName) {
		Bitmap bitmap = null;
		try {
			bitmap = BitmapFactory.decodeStream(new FileInputStream(pathName));
		} catch (final FileNotFoundException e) {
		}
		return bitmap;
	}

}
