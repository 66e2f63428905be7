/*
 * Static bridge from a cocos2d-x game to Android services: toasts, store and web links, rating,
 * support email, vibration, image copy and share, plus version, locale, time zone and network
 * queries. initData stores the AppActivity that most methods need. While it is null those methods
 * return quietly; once it is set they hand their work to its UI thread, so callers need not be on
 * that thread. Most failures are caught and logged or ignored, so the caller gets a false result
 * or no action instead of an exception.
 */
package cn.fenvotor.toolkit;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.media.MediaScannerConnection;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Vibrator;
import android.util.Log;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.cocos2dx.cpp.AppActivity;
import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxHelper;

public class FunctionLibrary {
	/**
	 * Set by initData and null until then, which makes most methods here do nothing.
	 */
	static private AppActivity m_targetView = null;
	/**
	 * Stored by initData and only returned by getIsADMOBScreenOut; nothing else in this class
	 * reads it.
	 */
	static private boolean mIsAdmobScreenOut = false;

	/**
	 * 返回Android操作系统的版本号
	 */
	public static String GetReleaseVersion() {
		try {
			return Build.VERSION.RELEASE;
		} catch (Exception ex) {
			return "0";
		}
	}

	public static void addNoticfy(int sec) {
	}

	static AppActivity getTargetView() {
		return m_targetView;
	}

	/**
	 * Shows a short toast; when no target view is stored, the message is dropped.
	 */
	public static void alert(final String message) {
		if (m_targetView != null) {
			m_targetView.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(getTargetView(), message, Toast.LENGTH_SHORT).show();
				}
			});
		}
	}

	/**
	 * Copies source into DCIM/Screenshots on external storage, registers the copy with the media
	 * scanner, then deletes source. Returns false when storage is not mounted, the source is
	 * missing or any step throws. The file is read with one read call into a buffer sized by
	 * available(), so an empty source makes read return -1, the write throw, and the result false.
	 */
	public static boolean copyToPhoto(String source, String destName) {
		String fileDir = null;
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			String external = Environment.getExternalStorageDirectory().getAbsolutePath();
			if (external == null) return false;
			fileDir = external + "/DCIM/Screenshots/";
		} else {
			fileDir = null;
		}

		if (fileDir == null) return false;
		File dir = new File(fileDir);
		// If mkdirs fails, opening the output stream below throws and the catch returns false.
		if (!dir.exists()) {
			dir.mkdirs();
		}

		try {
			File src = new File(source);
			if (!src.exists()) return false;

			try (FileInputStream input = new FileInputStream(source);
				 FileOutputStream output = new FileOutputStream(fileDir + destName)) {
				byte[] buffer = new byte[input.available()];
				int size = input.read(buffer);
				output.write(buffer, 0, size);
			}
			// Scanning after the streams have closed lets gallery apps index the finished file.
			MediaScannerConnection.scanFile(m_targetView,new String[]{fileDir + destName},null,null);
			// The source is deleted only after a successful copy, so a failure leaves it in place.
			src.delete();
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * Launches the named app when a scan of the installed package list finds it; otherwise opens
	 * its store page through the market scheme.
	 */
	static public void doOpenStoreUrl(final String packageName) {
		if (m_targetView == null) return;

		m_targetView.runOnUiThread(new Runnable(){
			@Override
			public void run() {
				PackageManager manager = getTargetView().getPackageManager();
				List<PackageInfo> pkgs = manager.getInstalledPackages(0);
				for (int i=0; i<pkgs.size(); ++i) {
					PackageInfo pi = pkgs.get(i);
					if (pi == null) continue;
					if (pi.packageName.equals(packageName)) {
						try {
							Intent intent = getTargetView().getPackageManager().getLaunchIntentForPackage(packageName);
							getTargetView().startActivity(intent);
						} catch (Exception ex) {
							ex.printStackTrace();
						}
						// Returns after a match even when the launch failed, so the store page is
						// never opened for an installed app.
						return;
					}
				}
				try {
					String url = "market://details?id=" + packageName;
					Intent it = new Intent(Intent.ACTION_VIEW);
					it.setData(Uri.parse(url));
					getTargetView().startActivity(it);
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		});
	}

	/**
	 * Opens this app's store page through the market scheme. When no activity can handle that, it
	 * retries with the web store page; any other exception is ignored.
	 */
	static public void doRate() {
		if (m_targetView == null) return;

		m_targetView.runOnUiThread(new Runnable(){
			@Override
			public void run() {
				try {
					String url = "market://details?id=" + getTargetView().getPackageName();
					Intent it = new Intent(Intent.ACTION_VIEW);
					it.setData(Uri.parse(url));
					getTargetView().startActivity(it);
				} catch (ActivityNotFoundException anfe) {
					String url = "https://play.google.com/store/apps/details?id=" + getTargetView().getPackageName();
					Intent it = new Intent(Intent.ACTION_VIEW);
					it.setData(Uri.parse(url));
					getTargetView().startActivity(it);
				}
				catch (Exception ex) {
				}
			}
		});
	}

	/**
	 * Opens an email composer addressed to the social_email resource. The subject joins
	 * app_version_info, app_name_small, "v" plus the installed version name, value in brackets,
	 * and serverUid: value 3 and uid "u1" with version 1.2 give a subject ending in "v1.2 [3] u1".
	 * The body records the device model and OS release.
	 */
	public static void doSendEmail(final int value, final String serverUid) {
		if (m_targetView == null) return;

		m_targetView.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					String versionName = "";
					// A failed version lookup leaves versionName empty, so the subject still
					// builds, with a bare "v".
					try {
						String pkName = getTargetView().getPackageName();
						versionName = getTargetView().getPackageManager().getPackageInfo(pkName, 0).versionName;
					} catch (Exception e) {
						e.printStackTrace();
					}
					String subject = getTargetView().getString(R.string.app_version_info)+" "+ getTargetView().getResources().getString(R.string.app_name_small) + "  v" + versionName + " [" + value +"] " + serverUid;
					String body = "\r\n\r\n(Product Model:" + android.os.Build.MODEL
							+ ",SDK:" + android.os.Build.VERSION.RELEASE + ")";
					Intent intent = new Intent(Intent.ACTION_SENDTO);

					// Subject and body go both into the mailto query and into the intent extras,
					// so a mail client that reads either form sees them.
					intent.setData(Uri.parse("mailto:"+getTargetView().getString(R.string.social_email)+"?subject=" + subject
							+ "&body=" + body));

					intent.putExtra(Intent.EXTRA_SUBJECT, subject);
					intent.putExtra(Intent.EXTRA_EMAIL, new String[] { getTargetView().getString(R.string.social_email) });
					intent.putExtra(Intent.EXTRA_TEXT, body);
					getTargetView().startActivity(intent);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Vibrates for value milliseconds.
	 */
	public static void doShake(final int value) {
		if (m_targetView == null) return;

		m_targetView.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Vibrator mVibrator = (Vibrator) getTargetView().getSystemService(Context.VIBRATOR_SERVICE);
				mVibrator.vibrate(value);
			}
		});
	}

	/**
	 * Shares an image through a chooser. A src containing "/" is treated as a path and copied into
	 * share.png in the external cache directory; any other src is taken as a file name under
	 * DCIM/Screenshots on mounted external storage. When neither case applies, nothing is shared.
	 */
	public static void doShareImage(final String src, final String shareText, final String txtSubject) {
		if (m_targetView == null) return;

		m_targetView.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				String fileDir = null;

				if (src != null && src.contains("/")) {
					File localFile = Cocos2dxActivity.getContext().getExternalCacheDir();
					File f = new File(localFile, "share.png");
					Log.d("share file type is", f.getAbsolutePath());
					try{
						InputStream is = new FileInputStream(src);
						OutputStream os = new FileOutputStream(f);
						// Copies in 1024-byte chunks until read returns -1.
						byte[] buffer = new byte[1024];
						int length = is.read(buffer, 0, 1024);
						while(length != -1) {
							os.write(buffer, 0, length);
							length = is.read(buffer, 0, 1024);
						}
						os.flush();
						is.close();
						os.close();
					}catch (Exception ex) {
						Log.e("ERROR", String.valueOf(ex.getMessage()));
					}
					fileDir = f.getPath();
				} else if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
					String external = Environment.getExternalStorageDirectory().getAbsolutePath();
					if (external.isEmpty()) return;
					fileDir = external + "/DCIM/Screenshots/" + src;
				} else {
					fileDir = null;
				}

				if (fileDir == null || fileDir.isEmpty()) return;

				try {
					Intent intent = new Intent(Intent.ACTION_SEND);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(fileDir)))
							.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
					intent.putExtra(Intent.EXTRA_TEXT, shareText);
					intent.putExtra(Intent.EXTRA_SUBJECT, txtSubject);
					intent.setType("image/*");
					getTargetView().startActivity(Intent.createChooser(intent, "Share"));
				} catch (Exception e) {
					Log.e("ERROR", String.valueOf(e.getMessage()));
				}
			}
		});
	}

	/**
	 * Falls back to "1.0" when the helper throws.
	 */
	public static String getCurVersionName() {
		String ret = "1.0";
		try {
			ret = Cocos2dxHelper.getVersion();
		} catch (Exception ex) {
		}
		return ret;
	}

	public static String getCurrentCountry() {
		return Cocos2dxHelper.getCurrentCountry();
	}

	/**
	 * Returns the current UTC offset in seconds, daylight saving included: a zone at UTC+8 gives
	 * 28800000 ms, which divided by 1000 is 28800.
	 */
	public static int getGmtTimeZone() {
		TimeZone tz = TimeZone.getDefault();
		int offset = tz.getOffset(System.currentTimeMillis())/(1000);
		return offset;
	}

	public static boolean getIsADMOBScreenOut() {
		return mIsAdmobScreenOut;
	}

	/**
	 * Must run before the methods that use the stored activity.
	 */
	public static void initData(final AppActivity appActivity, boolean isAdmobScreenOut) {
		m_targetView = appActivity;

		mIsAdmobScreenOut = isAdmobScreenOut;
	}

	/**
	 * True only when the default locale's country is one of the 27 two-letter codes listed; any
	 * other code, or an exception, gives false.
	 */
	public static boolean isGDPRCountry() {
		try {
			String mCountry = Locale.getDefault().getCountry();
			if (mCountry == null) return false;
			Log.e("mCountry", mCountry);
			if (mCountry.equals("FR")) {
				return true;
			}
			if (mCountry.equals("DE")) {
				return true;
			}
			if (mCountry.equals("IT")) {
				return true;
			}
			if (mCountry.equals("NL")) {
				return true;
			}
			if (mCountry.equals("LU")) {
				return true;
			}
			if (mCountry.equals("BE")) {
				return true;
			}
			if (mCountry.equals("DK")) {
				return true;
			}
			if (mCountry.equals("IE")) {
				return true;
			}
			if (mCountry.equals("GR")) {
				return true;
			}
			if (mCountry.equals("PT")) {
				return true;
			}
			if (mCountry.equals("ES")) {
				return true;
			}
			if (mCountry.equals("AT")) {
				return true;
			}
			if (mCountry.equals("SE")) {
				return true;
			}
			if (mCountry.equals("FI")) {
				return true;
			}
			if (mCountry.equals("MT")) {
				return true;
			}
			if (mCountry.equals("CY")) {
				return true;
			}
			if (mCountry.equals("PL")) {
				return true;
			}
			if (mCountry.equals("HU")) {
				return true;
			}
			if (mCountry.equals("SK")) {
				return true;
			}
			if (mCountry.equals("CZ")) {
				return true;
			}
			if (mCountry.equals("SI")) {
				return true;
			}
			if (mCountry.equals("EE")) {
				return true;
			}
			if (mCountry.equals("LV")) {
				return true;
			}
			if (mCountry.equals("LT")) {
				return true;
			}
			if (mCountry.equals("RO")) {
				return true;
			}
			if (mCountry.equals("BG")) {
				return true;
			}
			if (mCountry.equals("HR")) {
				return true;
			}
		} catch (Exception ex) {
		}
		return false;
	}

	/**
	 * True only when an activity is stored and the active network reports itself available; no
	 * activity, no active network or an exception gives false.
	 */
	public static boolean isNetworkConnected() {
		if (m_targetView != null) {
			try {
				ConnectivityManager cm = (ConnectivityManager) m_targetView.getSystemService(Context.CONNECTIVITY_SERVICE);
				NetworkInfo info = cm.getActiveNetworkInfo();
				if (info != null) {
					return info.isAvailable();
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		return false;
	}

	/**
	 * Hands url to whichever app handles ACTION_VIEW for it; a parse or launch failure is only
	 * logged.
	 */
	public static void openWebUrl(final String url) {
		if (m_targetView == null) return;

		m_targetView.runOnUiThread(new Runnable(){
			@Override
			public void run() {
				try {
					Uri uri = Uri.parse(url);
					Intent it = new Intent(Intent.ACTION_VIEW, uri);
					getTargetView().startActivity(it);
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		});
	}
}
