/*
 * Adds the system status bar height to a view's top padding and, if asked, to its layout height,
 * so content sits below the status bar.
 */
package com.navercorp.android.selective.common.ui.statusbar

import android.content.Context
import android.graphics.Color
import android.view.View
import com.navercorp.android.selective.common.configs.CommonManager

object StatusBarLayoutHelper {

    const val DEFAULT_COLOR = Color.WHITE

    fun setStatusBarPaddingTopIfNeeded(view: View): View {
        view.setPaddingRelative(
            view.paddingStart,
            view.paddingTop + getStatusBarHeight(view.context),
            view.paddingEnd, view.paddingBottom
        )
        return view
    }

    fun setStatusBarPaddingTopIfNeeded(view: View, addHeight: Boolean): View {
        // Each call adds on top of the current padding and height, so calling twice adds the
        // height twice.
        setStatusBarPaddingTopIfNeeded(view)
        if (addHeight) {
            val statusBarHeight =
                getStatusBarHeight(view.context)
            val layoutParams = view.layoutParams
            layoutParams.height = view.layoutParams.height + statusBarHeight
            view.layoutParams = layoutParams
        }
        return view
    }

    fun getStatusBarHeight(context: Context): Int {
        var result = 0
        val resourceId: Int =
            context.resources.getIdentifier("status_bar_height", "dimen", "android")
        if (resourceId > 0) {
            // The id is looked up through the given context but the size is read through
            // CommonManager.context; if that is null, or the id is not found, the height is 0.
            result = CommonManager.context?.resources?.getDimensionPixelSize(resourceId) ?: 0
        }
        return result
    }
}
