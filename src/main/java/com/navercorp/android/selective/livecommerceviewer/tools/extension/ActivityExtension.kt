/*
 * Window and fragment helpers for activities. enableFullScreen and enableEdgeToEdge use the insets
 * controller on Android R and later and legacy systemUiVisibility flags before R. Both hide the
 * status bar only in landscape and then set bar colours. Edge-to-edge also installs an insets
 * listener that turns system-bar insets into bottom and right margins on the content view and
 * passes the insets to the keyboard helper. enableFullScreen resets those margins to zero.
 */
package com.navercorp.android.selective.livecommerceviewer.tools.extension

import android.app.Activity
import android.content.pm.ActivityInfo
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.view.WindowInsets
import android.view.WindowManager
import androidx.annotation.ColorInt
import androidx.annotation.IdRes
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import android.annotation.SuppressLint
import com.navercorp.android.selective.livecommerceviewer.tools.AndroidVersion
import com.navercorp.android.selective.livecommerceviewer.tools.ShoppingLiveViewerKeyboardHelper

/**
 * Scans the fragments currently in supportFragmentManager in order and returns the first that is a
 * T, or null if none is. The reified type lets the is-check run at runtime.
 */
internal inline fun <reified T : Fragment> FragmentActivity.findFirstFragment() : T? {
    return supportFragmentManager.fragments.firstOrNull { it is T } as? T
}

/**
 * Because the receiver is nullable, a null activity yields null instead of throwing.
 */
internal fun FragmentActivity?.findFragmentById(@IdRes id : Int) : Fragment? {
    return this?.supportFragmentManager?.findFragmentById(id)
}

internal inline fun <reified T : Fragment> FragmentActivity?.findFragmentByIdOf(@IdRes id : Int) : T? {
    // The as? cast means a fragment of another type also yields null.
    return this?.supportFragmentManager?.findFragmentById(id) as? T
}

@SuppressLint("WrongConstant")
public fun Activity.enableFullScreen() {
    val newUiOptions: Int
    // On R and later the decor fits system windows, so content stays inside the bars. Only the
    // status bar's visibility changes with orientation.
    if (AndroidVersion.isAtLeastR()) {
        WindowCompat.setDecorFitsSystemWindows(window, true)
        val controller: WindowInsetsControllerCompat? = ViewCompat.getWindowInsetsController(window.decorView)
        val insetTypeId = WindowInsets.Type.statusBars()
        if (controller != null) {
            // In landscape the status bar is hidden and reappears briefly on a swipe. In portrait
            // it is shown again, undoing an earlier landscape call.
            if (this.isLandscape()) {
                controller.systemBarsBehavior = WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
                controller.hide(insetTypeId)
            } else {
                controller.show(insetTypeId)
            }
        }
    } else {
        // Before R, landscape uses sticky immersive full screen, and portrait clears every
        // visibility flag with 0.
        newUiOptions = if (this.isLandscape()) {
            View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY or View.SYSTEM_UI_FLAG_FULLSCREEN
        } else {
            0
        }
        window.decorView.systemUiVisibility = newUiOptions
        // enableEdgeToEdge clears this flag again on pre-R devices.
        window.addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN)
    }

    // The margins that applyWindowInsetMargins set in edge-to-edge mode are zeroed here. The cast
    // throws if the content view's params are not MarginLayoutParams.
    val linearLayout = window.decorView.findViewById<View>(android.R.id.content)
    val layoutParams = linearLayout.layoutParams as ViewGroup.MarginLayoutParams
    layoutParams.bottomMargin = 0
    layoutParams.rightMargin = 0
    linearLayout.layoutParams = layoutParams
    // false requests light status-bar icons, which suit the black bars set next.
    setStatusBarAppearance(false)
    setStatusBarColor(Color.BLACK)
    setNavigationBarColor(Color.BLACK)
}

/**
 * Lays content behind the system bars. The listener below adds back only the bottom and right
 * insets as margins, so content still draws under the top status bar, which is made transparent.
 */
@SuppressLint("WrongConstant")
public fun Activity.enableEdgeToEdge() {
    val newUiOptions: Int
    if (AndroidVersion.isAtLeastR()) {
        WindowCompat.setDecorFitsSystemWindows(window, false)
        val controller: WindowInsetsControllerCompat? = ViewCompat.getWindowInsetsController(window.decorView)
        val insetTypeId = WindowInsets.Type.statusBars()
        if (controller != null) {
            if (this.isLandscape()) {
                controller.systemBarsBehavior = WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
                controller.hide(insetTypeId)
            } else {
                controller.show(insetTypeId)
            }
        }
    } else {
        // Before R, the layout flags let content extend under both bars. Landscape also adds
        // sticky immersive mode and hides the status bar.
        newUiOptions = if (this.isLandscape()) {
            View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
                View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                View.SYSTEM_UI_FLAG_FULLSCREEN
        } else {
            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        }

        window.decorView.systemUiVisibility = newUiOptions
        // The flag is cleared only when it is set, for example by an earlier enableFullScreen.
        if ((window.attributes.flags and WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN)
            == WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN
        ) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN)
        }
    }

    val surfaceView = window.decorView.findViewById<View>(android.R.id.content)
    // This replaces any earlier insets listener on the content view, and the margins are reapplied
    // on every insets dispatch.
    ViewCompat.setOnApplyWindowInsetsListener(surfaceView, ::applyWindowInsetMargins)

    setStatusBarAppearance(false)
    setStatusBarColor(Color.TRANSPARENT)
    setNavigationBarColor(Color.BLACK)
}

/**
 * Example: a 48px navigation bar at the bottom gives bottomMargin 48 and rightMargin 0. With the
 * bar on the right in landscape, rightMargin takes its width instead. Top and left insets are
 * ignored.
 */
private fun applyWindowInsetMargins(view: View, windowInsets: WindowInsetsCompat): WindowInsetsCompat {
    val insets = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars())
    val layoutParams = view.layoutParams as ViewGroup.MarginLayoutParams
    layoutParams.bottomMargin = insets.bottom
    layoutParams.rightMargin = insets.right
    view.layoutParams = layoutParams

    // The full insets, including the keyboard's, go to the helper before they are consumed.
    ShoppingLiveViewerKeyboardHelper.checkKeyboardVisibility(windowInsets)
    // Returning CONSUMED stops child views from receiving these insets, so they do not pad again
    // for the same bars.
    return WindowInsetsCompat.CONSUMED
}

public fun Activity.setScreenOrientation(isLandscape : Boolean) {
    // false locks portrait and true locks landscape, so rotation no longer follows the sensor.
    requestedOrientation = if(isLandscape.not()) ActivityInfo.SCREEN_ORIENTATION_PORTRAIT else ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
}

public fun Activity.setStatusBarAppearance(isBlack : Boolean) {
    // true sets a light status bar, which switches its icons to dark.
    WindowInsetsControllerCompat(window, window.decorView).isAppearanceLightStatusBars = isBlack
}

public fun Activity.setStatusBarColor(@ColorInt color : Int) {
    window.statusBarColor = color
}

public fun Activity.setNavigationBarColor(@ColorInt color: Int) {
    window.navigationBarColor = color
}

/**
 * Uses the pre-R flag: a white bar with dark icons. OR-ing keeps the visibility flags already set.
 */
public fun Activity.setLightStatusBar() {
    window?.let {
        it.statusBarColor = Color.WHITE
        it.decorView.systemUiVisibility = it.decorView.systemUiVisibility or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
    }
}
