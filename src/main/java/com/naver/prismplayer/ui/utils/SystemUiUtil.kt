/*
 * Switches a player container view between immersive fullscreen and normal system bars using the
 * legacy systemUiVisibility flags. The public entry points build a flag set with getSystemUiFlags,
 * apply it, set fitsSystemWindows and request fresh insets, then zero the container's padding.
 * Whether a navigation bar exists is probed once by reflection into the window manager service.
 * The result is cached in file-level state, and writes to that state take lock.
 */
package com.naver.prismplayer.ui.utils

import android.os.IBinder
import android.view.View
import com.naver.prismplayer.logger.Logger

private const val TAG = "SystemUiUtil"

@Deprecated("삭제 예정")
fun setPlayerSystemUi(playerContainer: View,
                      controllerFitsSystemWindows: Boolean,
                      playerFullscreen: Boolean) {
    // Fullscreen applies the immersive flag set, while 0 clears every flag and brings the system
    // bars back.
    applySystemUiVisibility(playerContainer,
            if (playerFullscreen) getSystemUiFlags() else 0)
    setControllerFitsSystemWindows(playerContainer, controllerFitsSystemWindows)
    // Padding is zeroed after the fit change whatever its value, so the container never keeps
    // leftover padding.
    playerContainer.setPadding(0, 0, 0, 0)
}

private fun setControllerFitsSystemWindows(playerContainer: View, fit: Boolean) {
    Logger.error(TAG, "controllerAreaFitsSystemWindows() : fit=$fit")
    playerContainer.fitsSystemWindows = fit
    // Makes the view dispatch window insets again, so the new fitsSystemWindows value takes
    // effect.
    playerContainer.requestApplyInsets()
}

private fun getSystemUiFlags(): Int {
    // The navigation hide flags are added only when the probe reports a bar; otherwise only the
    // fullscreen, low-profile and sticky flags are set.
    val navigationFlag = if (checkHasNavigationBar())
        View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION else 0

    return navigationFlag or
            (View.SYSTEM_UI_FLAG_LOW_PROFILE or View.SYSTEM_UI_FLAG_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN) or
            // With sticky immersive mode, a swipe shows the bars for a moment and they hide again
            // without the flags being cleared.
            View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
}


/**
 * Once this is true, later calls return hasNavigationBar without using reflection again.
 */
private var navigationBarChecked: Boolean = false
private var hasNavigationBar: Boolean = false
private var lock: Any = Any()

/**
 * Asks the window manager service via reflection whether a navigation bar exists.
 * The result is cached after the first call.
 */
@Deprecated("삭제 예정. `WindowInsetsController`로 대체.")
fun checkHasNavigationBar(): Boolean {
    if (navigationBarChecked) {
        return hasNavigationBar
    }

    // Gets the "window" binder from ServiceManager, wraps it with IWindowManager.Stub.asInterface,
    // and then calls hasNavigationBar on the result.
    try {
        val serviceManagerClass = Class.forName("android.os.ServiceManager")
        val getServiceMethod = serviceManagerClass.getDeclaredMethod("getService", String::class.java)
        val windowManagerService = getServiceMethod.invoke(null, "window")
        val wsmClass = Class.forName("android.view.IWindowManager\$Stub")
        val asInterfaceMethod = wsmClass.getDeclaredMethod("asInterface", IBinder::class.java)
        val wms = asInterfaceMethod.invoke(null, windowManagerService as IBinder)
        val hasNavigationBarMethod = wms!!.javaClass.getDeclaredMethod("hasNavigationBar")
        synchronized(lock) {
            hasNavigationBar = hasNavigationBarMethod.invoke(wms) as Boolean
        }
    } catch (ex: Exception) {
        // omit
    }

    // Set even when the probe threw, so a failed probe is cached as false and never retried.
    synchronized(lock) {
        navigationBarChecked = true
    }

    return hasNavigationBar
}

private fun applySystemUiVisibility(playerContainer: View, visibility: Int) {
    Logger.error(TAG, "setPlayerAreaSystemUiVisibility() : visibility=$visibility")
    playerContainer.systemUiVisibility = visibility
}

@Deprecated("삭제 예정. `WindowInsetsController`로 대체.")
fun setSystemUiShown(playerContainer: View, controllerVisible: Boolean) {
    Logger.error(TAG, "setSystemUiVisibility() : controllerVisible=$controllerVisible")
    // A visible controller clears all flags, and a hidden one applies immersive mode; both
    // branches turn fit off and zero the padding.
    if (controllerVisible) {
        applySystemUiVisibility(playerContainer, 0)
        setControllerFitsSystemWindows(playerContainer, false)
        playerContainer.setPadding(0, 0, 0, 0)

    } else {
        applySystemUiVisibility(playerContainer, getSystemUiFlags())
        setControllerFitsSystemWindows(playerContainer, false)
        playerContainer.setPadding(0, 0, 0, 0)
    }
}
