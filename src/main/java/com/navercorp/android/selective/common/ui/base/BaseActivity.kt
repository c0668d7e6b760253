/*
 * Keeps the status bar state in three flags and rebuilds the decor view's system UI visibility
 * from them, so showStatusBar and hideStatusBar each rewrite the whole flag set. A
 * visibility-change listener and onResume apply the current choice again, which restores it after
 * something else changes it. The setters apply changes only while the bar is visible; a hidden bar
 * keeps its state until it is shown again.
 */
package com.navercorp.android.selective.common.ui.base

import android.annotation.SuppressLint
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.view.View
import androidx.annotation.CallSuper
import androidx.appcompat.app.AppCompatActivity

@SuppressLint("Registered")
open class BaseActivity : AppCompatActivity() {

    private var statusBarSimple = false
    protected var statusBarVisible = true
    private var statusBarBlackText = true

    /**
     * Fires on every system UI visibility change and writes the flags again, so a bar the system
     * reveals returns to the chosen state.
     */
    private val systemUiVisibilityChangeListener = View.OnSystemUiVisibilityChangeListener {
        if (statusBarVisible) {
            showStatusBar()
        } else {
            hideStatusBar()
        }
    }

    fun hideStatusBar() {
        statusBarVisible = false
        window.decorView.systemUiVisibility = (
                View.SYSTEM_UI_FLAG_FULLSCREEN
                        or View.SYSTEM_UI_FLAG_IMMERSIVE
                        or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.decorView.setOnSystemUiVisibilityChangeListener(systemUiVisibilityChangeListener)
        // Any exception from locking to portrait is swallowed, and the activity keeps its current
        // orientation.
        try {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        } catch (ignored: Exception) {
        }
    }

    @CallSuper
    override fun onResume() {
        if (statusBarVisible) {
            showStatusBar()
        } else {
            hideStatusBar()
        }
        super.onResume()
    }

    fun setBlackStatusBarText(blackStatusBarText: Boolean) {
        if (statusBarBlackText != blackStatusBarText) {
            statusBarBlackText = blackStatusBarText
            if (statusBarVisible) {
                showStatusBar()
            }
        }
    }

    fun setSimpleStatusBar(simple: Boolean) {
        if (statusBarSimple) {
            statusBarSimple = false
            if (statusBarVisible) {
                showStatusBar()
            }
        }
    }

    fun setStatusBarBg(color: Int?) {
        val statusBarColor = window.statusBarColor
        // A null color leaves the window color untouched.
        if (color == null || statusBarColor != color) {
            color?.let { safeColor ->
                window.statusBarColor = safeColor
            }
        }
    }

    fun showStatusBar() {
        statusBarVisible = true
        // Content is laid out behind the bar in both states; only the text flag and the extra flag
        // vary here.
        window.decorView.systemUiVisibility = (
                (if (statusBarBlackText) FLAG_BLACK_TEXT else 0)
                        or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        or (if (statusBarSimple) FLAG_SIMPLE else 0)
                )
    }

    companion object {
        private const val FLAG_BLACK_TEXT = 8192
        private const val FLAG_SIMPLE = 1
    }
}
