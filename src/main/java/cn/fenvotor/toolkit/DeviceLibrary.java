/*
 * Reports device facts: total internal storage on the data partition, memory sizes captured once
 * by init, and whether the screen counts as large. The memory getters return the snapshot taken in
 * init, and each stays at 1024 MB when init was never called or failed.
 */
package cn.fenvotor.toolkit;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Environment;
import android.os.StatFs;
import android.util.Log;

public class DeviceLibrary {
	public static final int MEMTOTAL				= 1001;
	public static final int MEMFREE					= 1002;
	
	private static long mTotalMemoryMB = 1024;
	private static long mFreeMemoryMB = 1024;
	
    private static Activity mActivity		= null;

    /**
     * Multiplies block size by block count for the data directory, giving bytes; any exception
     * yields 0.
     */
    public static long getInternalToatalSpace(){
        try {
            StatFs statFs = new StatFs(Environment.getDataDirectory().getPath());
            long blockSize = statFs.getBlockSize();
            long blockCount = statFs.getBlockCount();
            return blockSize * blockCount;
        } catch (Exception ex) {
            return 0;
        }
    }

    public static long getMemoryFree() {
		Log.e("Hello", "FreeMemoryMB = "+mFreeMemoryMB);
		return mFreeMemoryMB;
	}

	public static long getTotalMemory() {
		return mTotalMemoryMB;
	}
	
	/**
	 * Must run before isTablet, which reads the stored activity. Bytes are divided by 1048576, so
	 * a totalMem of 4294967296 becomes 4096 MB, and integer division drops any remainder.
	 */
	public static void init(Activity activity) {
		mActivity = activity;

		try {
			ActivityManager activityManager = (ActivityManager) mActivity
					.getSystemService(Context.ACTIVITY_SERVICE);
			ActivityManager.MemoryInfo outInfo = new ActivityManager.MemoryInfo();
			activityManager.getMemoryInfo(outInfo);
			mTotalMemoryMB = outInfo.totalMem / (1024 * 1024);
			mFreeMemoryMB = outInfo.availMem / (1024 * 1024);
		} catch (NoSuchMethodError e) {
			e.printStackTrace();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	/**
	 * Masks out the screen size class and compares it with LARGE, so both large and xlarge layouts
	 * return true.
	 */
	public static boolean isTablet() {
		boolean isTablet = (mActivity.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
		Log.e("Hello Tablet", "Tablet = "+isTablet);
		return isTablet;
	}

}
