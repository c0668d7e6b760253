/*
 * Reads the platform's status bar height dimension and pushes a view's content below it, either by
 * adding that height to the top padding alone or by also growing the view's layout height by the
 * same amount.
 */
package com.navercorp.android.selective.livecommerceviewer.tools

import android.content.Context
import android.view.View

object StatusBarLayoutHelper {
    const val INVALID_HEIGHT = -1

    fun getStatusBarHeight(context: Context): Int {
        val resourceId = context.resources.getIdentifier("status_bar_height", "dimen", "android")
        // getIdentifier returns 0 when the resource is missing, so the height falls back to 0 and
        // callers add no offset.
        return if (resourceId > 0) {
            context.resources.getDimensionPixelSize(resourceId)
        } else 0
    }

    fun applyStatusBarPadding(view: View): View {
        val statusBarHeight = getStatusBarHeight(view.context)
        view.setPaddingRelative(
            view.paddingStart,
            view.paddingTop + statusBarHeight,
            view.paddingEnd,
            view.paddingBottom
        )
        return view
    }

    fun applyStatusBarHeight(view: View, addHeight: Boolean): View {
        // Padding is always added first; each call adds the offset again, so calling twice shifts
        // the content twice.
        applyStatusBarPadding(view)
        if (addHeight) {
            val statusBarHeight = getStatusBarHeight(view.context)
            view.layoutParams = view.layoutParams.apply {
                height += statusBarHeight
            }
        }
        return view
    }
}
