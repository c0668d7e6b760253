/*
 * Lets each fragment choose its status bar color and text color, and puts back what it found when
 * it stops. onCreate records the window's current color and light-status-bar flag. onResume pushes
 * the fragment's own values to a host BaseActivity and requests insets again. onStop writes the
 * recorded values back where they differ from the fragment's own. Subclasses can switch off either
 * half through adjustStatusBarEnable and restoreStatusBarWhenOnStop.
 */
package com.navercorp.android.selective.common.ui.base

import android.app.AlertDialog
import android.content.DialogInterface
import android.graphics.Color
import android.os.Bundle
import android.view.View
import androidx.annotation.ColorInt
import androidx.core.view.ViewCompat
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import com.navercorp.android.selective.common.tools.utils.permission.PermissionCheckUtils

abstract class BaseFragment : Fragment() {

    @ColorInt
    private var prevStatusBarColor: Int? = null
    private var isPrevStatusBarTextColorBlack: Boolean? = null
    var permissionCheckUtils = PermissionCheckUtils()

    open fun adjustStatusBarEnable(): Boolean = true

    private fun adjustStatusBar() {
        // The status bar is left unchanged when the host is not a BaseActivity, but the insets
        // request still runs.
        getBaseActivityIfNeed()?.let { activity ->
            activity.setStatusBarBg(statusBarColor)
            activity.setSimpleStatusBar(false)
            activity.setBlackStatusBarText(isBlackStatusBarText)
        }

        view?.run {
            ViewCompat.requestApplyInsets(this)
        }
    }

    open val statusBarColor: Int
        get() = Color.WHITE

    /**
     * True only while the fragment has an activity and a context, is added, and is neither being
     * removed nor detached.
     */
    protected val isAvailableFragment: Boolean
        get() = activity != null
                && context != null
                && isAdded
                && (isRemoving.not())
                && (isDetached.not())


    open val isBlackStatusBarText: Boolean
        get() = true

    open val isFitSystemWindows: Boolean
        get() = true

    /**
     * requireActivity throws when the fragment is detached, and the cast yields null for any other
     * activity type.
     */
    private fun getBaseActivityIfNeed(): BaseActivity? = requireActivity() as? BaseActivity

    open fun onBackPressed(): Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initPrevStatusBarState()
    }

    override fun onResume() {
        super.onResume()
        if (adjustStatusBarEnable()) {
            adjustStatusBar()
        }
    }

    override fun onStop() {
        super.onStop()

        if (restoreStatusBarWhenOnStop()) {
            restoreStatusBar()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        (activity?.supportFragmentManager?.findFragmentByTag("CustomAlertDialog") as? DialogFragment)?.dismiss()
    }

    private fun initPrevStatusBarState() {
        if (restoreStatusBarWhenOnStop()) {
            // Records values only while one is still unset, so the first snapshot is kept.
            if (prevStatusBarColor == null || isPrevStatusBarTextColorBlack == null) {
                requireActivity().window.run {
                    prevStatusBarColor = this.statusBarColor
                    isPrevStatusBarTextColorBlack = ((decorView.systemUiVisibility and android.view.View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR) != 0)
                }
            }
        }
    }

    private fun restoreStatusBar() {
        // Compares against the fragment's own color, not the live window. For example, a recorded
        // black against WHITE sets black, while a recorded WHITE is skipped.
        prevStatusBarColor?.let { statusBarColor ->
            if (this.statusBarColor != statusBarColor) {
                (requireActivity() as? BaseActivity)?.setStatusBarBg(statusBarColor)
            }
        }

        isPrevStatusBarTextColorBlack?.let { isTextColorBlack ->
            if (isBlackStatusBarText != isTextColorBlack) {
                (requireActivity() as? BaseActivity)?.setBlackStatusBarText(isTextColorBlack)
            }
        }
    }

    open fun restoreStatusBarWhenOnStop(): Boolean = true

    fun showItemsDialog(items: Array<String>?, listener: DialogInterface.OnClickListener?) {
        AlertDialog.Builder(context).setItems(items, listener)
            .setCancelable(true)
            .create()
            .show()
    }
}
