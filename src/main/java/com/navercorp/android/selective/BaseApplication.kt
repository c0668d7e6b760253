/*
 * Runs the app-wide startup sequence in onCreate, from Firebase through the login, live and
 * shopping-live SDKs to push channels and an RxJava error handler. It also keeps the application
 * context and package version in companion fields that other code reads statically. The order of
 * calls matters: appContext is set before initManagers, because the user-agent step needs it. The
 * activity lifecycle overrides are empty, and memory-pressure callbacks are passed on to Glide so
 * its caches shrink with the system's.
 */
package com.navercorp.android.selective

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.webkit.WebView
import com.bumptech.glide.Glide
import com.google.firebase.FirebaseApp
import com.navercorp.android.selective.common.configs.CommonManager
import com.navercorp.android.selective.common.tools.AndroidVersion
import com.navercorp.android.selective.common.tools.Logger
import com.navercorp.android.selective.common.tools.flipper.FlipperUtil
import com.navercorp.android.selective.live.config.LiveSdkManager
import com.navercorp.android.selective.livecommerceviewer.livesolution.ShoppingLive
import com.navercorp.android.selective.moduleconnection.live.SelectiveLiveConfigs
import com.navercorp.android.selective.npush.NotificationHelper
import com.navercorp.android.selective.tools.configuration.ConfigManager
import com.navercorp.android.selective.viewer.SdkConfigsHolder
import configs.AppCommonConfigs
import dagger.hilt.android.HiltAndroidApp
import io.reactivex.plugins.RxJavaPlugins
import network.Interceptors

@HiltAndroidApp
class BaseApplication : HiltBaseApplication(), Application.ActivityLifecycleCallbacks {
    override fun onCreate() {
        super.onCreate()
        FirebaseApp.initializeApp(this)
        // Must come before initManagers, because initUserAgent skips CommonManager.init while
        // appContext is still null.
        appContext = AppHostInfo.getApplicationContext(this)
        initFlipper()
        loadVersionInfo()
        initManagers()
        initLoginManager()
        initConfig()
        initSdk()
        logDeviceInfo()
        initNpush()
        initShoppingLive()
        setRxJavaErrorHandler()
        enableWebDebugging()
    }

    private fun initUserAgent() {
        // A null appContext leaves CommonManager uninitialized without any error; the WebView is
        // built only to read the device's default user-agent string.
        if (appContext != null) {
            CommonManager.init(this, AppCommonConfigs(WebView(appContext!!).settings.userAgentString))
        }
    }

    private fun initConfig() {
        ConfigManager.refreshLiveSession()
    }

    private fun initFlipper() {
        FlipperUtil.initFlipper(this)
    }

    private fun initLiveSdk() {
        LiveSdkManager.init(this, SelectiveLiveConfigs())
    }

    private fun initShoppingLive() {
        ShoppingLive.init(this, SdkConfigsHolder.sdkConfigs, false)
    }


    private fun initLoginManager() {
        LoginManager.initLoginSdk(AppHostInfo.getApplicationContext(this))
    }

    private fun initManagers() {
        initUserAgent()
        initLiveSdk()
    }

    private fun initNpush() {
        // Notification channels exist only from Android 8.0 (API 26), so older devices skip this
        // step.
        if (AndroidVersion.isOreoOrHigher) {
            NotificationHelper.createChannels(this)
        }
    }

    private fun initSdk() {
        Interceptors.init(this)
    }

    private fun loadVersionInfo() {
        try {
            versionName = packageManager.getPackageInfo(
                packageName, 0
            ).versionName
            val packageInfo = packageManager.getPackageInfo(packageName, 0)
            // From API 28 longVersionCode is read; older devices widen the int code instead, so a
            // versionCode of 42 becomes 42L.
            versionCode = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                packageInfo.longVersionCode
            } else {
                @Suppress("DEPRECATION")
                packageInfo.versionCode.toLong()
            }
        } catch (e: PackageManager.NameNotFoundException) {
            // If the package lookup fails, versionName and versionCode keep their defaults of an
            // empty string and 0.
            Logger.e(
                this::class.java.name,
                "error when getClient version",
                e
            )
        }
    }

    private fun logDeviceInfo() {
        // Skips the whole device dump when the logger is disabled.
        if (!Logger.isEnabled()) {
            return
        }
        Logger.d(
            TAG,
            "device information : manufacturer %s, device %s, brand %s, model %s, product %s, version codename %s, version release %s",
            Build.MANUFACTURER,
            Build.DEVICE,
            Build.BRAND,
            Build.MODEL,
            Build.PRODUCT,
            Build.VERSION.CODENAME,
            Build.VERSION.RELEASE
        )
    }

    private fun enableWebDebugging() {
        // Remote WebView inspection is turned on only when the manifest marks the app debuggable.
        if ((this.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            WebView.setWebContentsDebuggingEnabled(true)
        }
    }

    private fun setRxJavaErrorHandler() {
        // Without a handler, RxJava sends errors it cannot deliver, such as those raised after
        // disposal, to the thread's uncaught handler, which crashes the app; here they are only
        // logged.
        RxJavaPlugins.setErrorHandler { throwable: Throwable? ->
            Logger.eWithNelo(
                TAG, "setRxJavaErrorHandler() ==>", throwable
            )
        }
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
    }

    override fun onActivityStarted(activity: Activity) {
    }

    override fun onActivityResumed(activity: Activity) {
    }

    override fun onActivityPaused(activity: Activity) {
    }

    override fun onActivityStopped(activity: Activity) {
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
    }

    override fun onActivityDestroyed(activity: Activity) {
    }

    override fun onLowMemory() {
        super.onLowMemory()
        Glide.get(this).clearMemory()
    }

    override fun onTrimMemory(level: Int) {
        super.onTrimMemory(level)
        // Passing the level on lets Glide decide how much of its memory cache and bitmap pool to
        // release.
        Glide.get(this).trimMemory(level)
    }

    companion object {
        /**
         * JvmField exposes versionName and versionCode as plain static fields to Java callers;
         * they hold their defaults until loadVersionInfo runs in onCreate.
         */
        @JvmField
        var versionName: String = ""

        @JvmField
        var versionCode: Long = 0

        private const val TAG = "BaseApplication"

        private var appContext: Context? = null

        /**
         * Stays null until onCreate has set appContext.
         */
        @JvmStatic
        val context: Context?
            get() = appContext

        var isEnabled: Boolean = false
    }

}
