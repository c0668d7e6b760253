/*
 * Static helpers for display size and density, app version, cache directory, installed packages
 * and the navigation bar. The shared static fields mScreenSize, mAppScreenSize and mIsTablet are
 * filled from an Activity by update, updateWithoutMessage or getScreenSizeWithoutMessage. Until
 * then getAppScreenWidth and getAppScreenHeight return Integer.MAX_VALUE, and isGalaxyFoldUnFolded
 * would throw NullPointerException on the unset field. update differs from the other two refresh
 * methods only by going through updateScreen, which also dispatches the new app size on the
 * MessageBus. Several getters read the context held by LiveSdkManager.INSTANCE.
 */
package com.navercorp.android.selective.live.ui.live.overlay.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Build;
import android.os.Environment;
import android.os.IBinder;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import android.annotation.SuppressLint;

import com.navercorp.android.selective.live.config.LiveSdkManager;

import java.io.File;
import java.io.IOException;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.reflect.Method;
import java.util.List;
import java.util.Locale;

import kr.seldedor.libs.messagebus.MessageBus;

public class DeviceInfoUtil {

	/**
	 * Density buckets returned by getDensity.
	 */
	public static final int HDPI = 0;
	public static final int XHDPI = 1;
	public static final int OVER_XHDPI = 2;

	@Retention(RetentionPolicy.SOURCE)
	public @interface DisplayDensity {
	}

	class VERSION_CODE_REF {
		private static final int JELLY_BEAN_MR1 = 17;
		private static final int JELLY_BEAN_MR2 = 18;
		private static final int KITKAT = 19;
	}

	/**
	 * Minimum screen diagonal, in inches, for isTablet to report true.
	 */
	private static final double TABLET_MIN_INCH_SIZE = 8.3;
	/**
	 * Guards the writes to the two soft-key flags below.
	 */
	private static final Object mSoftKeyLock = new Object();
	/**
	 * Cached navigation-bar result; it is only meaningful once mCheckedSoftkeyNavigation is true.
	 */
	private static boolean mHasSoftkeyNavigationBar;
	private static boolean mCheckedSoftkeyNavigation;

	/**
	 * Real display size. While it is non-null, getScreenSize returns it without querying the
	 * display.
	 */
	private static Point mScreenSize;
	/**
	 * App-usable size measured by getAppScreenSize; it stays null until an Activity-based refresh
	 * runs.
	 */
	private static Point mAppScreenSize;
	private static boolean mIsTablet;
	public static int getAppScreenHeight() {
		// Integer.MAX_VALUE before the first refresh makes the height exceed any real value.
		return null == mAppScreenSize ? Integer.MAX_VALUE : mAppScreenSize.y;
	}

	@SuppressLint("NewApi")
	private static Point getAppScreenSize(Activity activity) {
		DisplayMetrics physicalDisplayMetrics = new DisplayMetrics();
		DisplayMetrics realDisplayMetrics = new DisplayMetrics();

		WindowManager windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
		windowManager.getDefaultDisplay().getMetrics(physicalDisplayMetrics);
		windowManager.getDefaultDisplay().getRealMetrics(realDisplayMetrics);

		Point point = new Point();
		// isLGV30Nougat returns false, so this test reduces to the two metrics being equal.
		if (!isLGV30Nougat() && physicalDisplayMetrics.widthPixels == realDisplayMetrics.widthPixels && physicalDisplayMetrics.heightPixels == realDisplayMetrics.heightPixels) {
			windowManager.getDefaultDisplay().getRealSize(point);
			return point;
		}

		ViewGroup contentView = activity.findViewById(android.R.id.content);
		Rect contentRect = new Rect();
		contentView.getGlobalVisibleRect(contentRect);

		int width = contentView.getWidth();
		int height = contentView.getHeight();

		// Both zero means the content view has no size yet, so the metrics size is used instead.
		if ((0 == width) && (0 == height)) {
			point.x = physicalDisplayMetrics.widthPixels;
			point.y = physicalDisplayMetrics.heightPixels;
		}
		// Content size matches the real display in the other orientation: swap width and height
		else if (realDisplayMetrics.widthPixels == height || realDisplayMetrics.heightPixels == width) {
			point.x = height;
			point.y = width;
		}
		else {
			point.x = width;
			point.y = height;
		}

		return point;
	}

	public static int getAppScreenWidth() {
		return null == mAppScreenSize ? Integer.MAX_VALUE : mAppScreenSize.x;
	}

	public static int getAppVersionCode() {
		// Stays 0 when the package lookup throws NameNotFoundException.
		int result = 0;

		try {
			LiveSdkManager sdkManager = LiveSdkManager.INSTANCE;
			result = sdkManager.getContext().getPackageManager().getPackageInfo(sdkManager.getContext().getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		return result;
	}

	public static String getAppVersionName() {
		// Stays an empty string when the package lookup fails.
		String result = "";

		try {
			LiveSdkManager sdkManager = LiveSdkManager.INSTANCE;
			result = sdkManager.getContext().getPackageManager().getPackageInfo(sdkManager.getContext().getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		return result;
	}

	public static File getCacheDirectory(final Context context) {
		// Prefers the external cache directory only when storage is mounted and write permission
		// is held. Any other case, including a failed mkdirs, falls back to context.getCacheDir().
		File file;
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)
				&& hasExternalStoragePermission(context)) {
			file = getExternalCacheDir(context);
		} else {
			file = null;
		}

		if (null == file) {
			file = context.getCacheDir();
		}

		if (null == file) {
			file = context.getCacheDir();
		}
		return file;
	}

	public static int getDensity(Context context) {
		DisplayMetrics dm = new DisplayMetrics();
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		wm.getDefaultDisplay().getMetrics(dm);

		// densityDpi up to 240 gives HDPI, which includes lower densities, and up to 320 gives
		// XHDPI; anything above, such as 480, gives OVER_XHDPI.
		if (dm.densityDpi <= 240) {
			// hdpi
			return HDPI;
		} else if (dm.densityDpi <= 320) {
			// xhdpi
			return XHDPI;
		} else {
			return OVER_XHDPI;
		}
	}

	public static float getDeviceHeightDp() {
		Resources resources = LiveSdkManager.INSTANCE.getContext().getResources();
		DisplayMetrics metrics = resources.getDisplayMetrics();

		// Pixels divided by the density factor give dp: 2400 px at density 3.0 gives 800 dp.
		return metrics.heightPixels / metrics.density;
	}

	public static int getDeviceHeightPixel() {
		Resources resources = LiveSdkManager.INSTANCE.getContext().getResources();
		DisplayMetrics metrics = resources.getDisplayMetrics();

		return metrics.heightPixels;
	}

	public static String getDeviceName() {
		String manufacturer = Build.MANUFACTURER.toUpperCase(Locale.US);
		String model = Build.MODEL.toUpperCase(Locale.US);

		// Avoids repeating the maker when the model already starts with it: maker ABC with model
		// ABC-1 gives "ABC-1", but model Z1 gives "ABC Z1".
		if (model.startsWith(manufacturer)) {
			return model;
		}

		return manufacturer + " " + model;
	}

	public static float getDeviceWidthDp() {
		Resources resources = LiveSdkManager.INSTANCE.getContext().getResources();
		DisplayMetrics metrics = resources.getDisplayMetrics();

		// Same conversion as the height: 1080 px at density 3.0 gives 360 dp.
		return metrics.widthPixels / metrics.density;
	}

	public static int getDeviceWidthPixel() {
		Resources resources = LiveSdkManager.INSTANCE.getContext().getResources();
		DisplayMetrics metrics = resources.getDisplayMetrics();

		return metrics.widthPixels;
	}

	@SuppressLint("NewApi")
	public static Point getDisplaySize(final Context context) {
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();

		Point size = new Point();

		// Display.getSize excludes system decoration areas, unlike the getRealSize used by
		// getScreenSize.
		display.getSize(size);

		return size;
	}

	private static File getExternalCacheDir(Context context) {
		// Builds <external storage>/Android/data/<package>/cache by hand.
		File dataDir = new File(new File(Environment.getExternalStorageDirectory(), "Android"), "data");
		File appCacheDir = new File(new File(dataDir, context.getPackageName()), "cache");
		if (!appCacheDir.exists()) {
			// A failed mkdirs returns null so that getCacheDirectory falls back to internal
			// storage.
			if (!appCacheDir.mkdirs()) {
				return null;
			}
			try {
				// The .nomedia marker tells the media scanner to skip this folder; failing to
				// create it is ignored because the directory is still usable.
				new File(appCacheDir, ".nomedia").createNewFile();
			} catch (IOException e) {
			}
		}
		return appCacheDir;
	}

	public static String getOsVersion() {
		return "Android " + Build.VERSION.RELEASE;
	}

	public static String getPrimarySupportedAbi() {
		// The first entry of SUPPORTED_ABIS is the device's most preferred ABI.
		return Build.SUPPORTED_ABIS[0];
	}

	public static int getScreenHeight() {
		return getScreenSize(LiveSdkManager.INSTANCE.getContext()).y;
	}

	@SuppressLint("NewApi")
	public static Point getScreenSize(Context context) {
		// Returns the cached size when present. Otherwise it queries on every call without storing
		// the result; only the refresh methods store it.
		if(null != mScreenSize){
			return mScreenSize;
		}
		Point size = new Point();
		WindowManager w = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

		w.getDefaultDisplay().getRealSize(size);

		return size;
	}


	public static void getScreenSizeWithoutMessage(Activity activity) {
		// Clearing first forces getScreenSize to query the display instead of returning the stale
		// cached value.
		mScreenSize = null;
		mScreenSize = getScreenSize(activity);
		mAppScreenSize = getAppScreenSize(activity);
		mIsTablet = isTablet(activity);
	}

	/*
		Diagonal size of the screen in inches.
	 */
	public static final double getScreenSize_Inch(Activity act) {
		// Divides each pixel dimension by that axis's physical dpi and takes the hypotenuse.
		// Example: 1080x2400 px at 400 dpi gives 2.7 by 6.0 inches, a diagonal of about 6.58.
		Point screenSize = getScreenSize(act);

		DisplayMetrics metrics = act.getResources().getDisplayMetrics();
		float xdpi = metrics.xdpi;
		float ydpi = metrics.ydpi;
		float width = (screenSize.x / xdpi);
		float height = (screenSize.y / ydpi);

		double inches = Math.sqrt((width * width) + (height * height));

		return inches;
	}

	public static boolean hasApplication(@NonNull final Context context, @NonNull final String packageName) {
		List<ApplicationInfo> appList = context.getPackageManager().getInstalledApplications(PackageManager.GET_META_DATA);

		// A linear scan over all installed applications, returning on the first package-name
		// match.
		for (ApplicationInfo info : appList) {
			if (info.packageName.equals(packageName)) {
				return true;
			}
		}

		return false;
	}

	public static boolean[] hasApplications(@NonNull final Context context, @NonNull final String... packageName) {
		List<ApplicationInfo> appList = context.getPackageManager().getInstalledApplications(PackageManager.GET_META_DATA);

		// Each result[i] becomes true once any installed package equals packageName[i]. For names
		// {"a","b"} with only "b" installed, the result is {false, true}; empty varargs give an
		// empty array.
		boolean[] result = new boolean[packageName.length];

		for (ApplicationInfo info : appList) {
			for (int i = 0; i < result.length; i++) {
				result[i] |= info.packageName.equals(packageName[i]);
			}
		}

		return result;
	}

	private static boolean hasExternalStoragePermission(Context context) {
		int perm = context.checkCallingOrSelfPermission("android.permission.WRITE_EXTERNAL_STORAGE");
		return perm == PackageManager.PERMISSION_GRANTED;
	}

	/**
	 * Softkey 식별
	 */
	public static boolean hasSoftkeyNavigationBar() {
		// The lookup runs only once. After that the cached flag is returned, even if the
		// reflective lookup failed and left it false.
		if (mCheckedSoftkeyNavigation) {
			return mHasSoftkeyNavigationBar;
		}

		// Asks the window manager service through reflection whether a navigation bar is shown
		try {
			// Reaches the window manager service through hidden framework classes by reflection;
			// any failure lands in the empty catch.
			Class<?> serviceManagerClass = Class.forName("android.os.ServiceManager");
			Method getServiceMethod = serviceManagerClass.getDeclaredMethod("getService", String.class);
			Object windowManagerService = getServiceMethod.invoke(null, Context.WINDOW_SERVICE);

			Class<?> iWindowManagerStubClass = Class.forName("android.view.IWindowManager$Stub");
			Method asInterfaceMethod = iWindowManagerStubClass.getDeclaredMethod("asInterface", IBinder.class);
			Object iWindowManager = asInterfaceMethod.invoke(null, windowManagerService);

			Method hasNavigationBarMethod = iWindowManager.getClass().getDeclaredMethod("hasNavigationBar");
			boolean t = (boolean) hasNavigationBarMethod.invoke(iWindowManager);

			synchronized (mSoftKeyLock) {
				mHasSoftkeyNavigationBar = t;
			}
		} catch (Exception e) {
		}

		synchronized (mSoftKeyLock) {
			// Marked as checked even after a failure, so the reflective lookup is never retried.
			mCheckedSoftkeyNavigation = true;
		}
		return mHasSoftkeyNavigationBar;
	}

	public static boolean isGalaxyFoldUnFolded(){
		// Dereferences mAppScreenSize without a null check, so one of the refresh methods must
		// have run first. True only for that model prefix at an app size of exactly 840x1764.
		return (Build.MODEL.startsWith("SM-F907N") && mAppScreenSize.x == 840 && mAppScreenSize.y == 1764);
	}

	public static boolean isLGV30Nougat() {
		// The startsWith result is discarded and the method returns false on every device.
		Build.MODEL.startsWith("LGM-V300");
		return false;
	}

	private static final boolean isTablet(Activity activity) {
		boolean result = false;
		try {
			// Any exception while measuring leaves the result false.
			result = (getScreenSize_Inch(activity) >= TABLET_MIN_INCH_SIZE);
		} catch (Exception e) {}

		return result;
	}

	public static void update(final Activity activity) {
		mScreenSize = null;
		// Refreshes the real size first; isTablet then reads this cached value through
		// getScreenSize.
		mScreenSize = getScreenSize(activity);
		updateScreen(activity);
		mIsTablet = isTablet(activity);

	}

	public static void updateScreen(final Activity activity){
		// The first measurement dispatches one message code and later ones a different code; both
		// carry the new app size.
		if(null == mAppScreenSize) {
			mAppScreenSize = getAppScreenSize(activity);
			MessageBus.getInstance().dispatch(2005401808, mAppScreenSize);
		} else {
			mAppScreenSize = getAppScreenSize(activity);
			MessageBus.getInstance().dispatch(2005401809, mAppScreenSize);
		}
	}

	public static void updateWithoutMessage(Activity activity){
		// Same refresh as update but without the MessageBus dispatch from updateScreen.
		mScreenSize = null;
		mScreenSize = getScreenSize(activity);
		mAppScreenSize = getAppScreenSize(activity);
		mIsTablet = isTablet(activity);
	}

	public static boolean useKeyboardBottomHeight(final int visibleHeight) {
		// With isLGV30Nougat returning false, only the fold check decides the result, and it needs
		// mAppScreenSize to be set.
		return ((DeviceInfoUtil.isLGV30Nougat() && 2880 == visibleHeight) ||
				(DeviceInfoUtil.isGalaxyFoldUnFolded()));
	}
}
