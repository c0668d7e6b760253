/*
 * Wraps a view as a nullable-Boolean callback, so each call hands its value to applyVisibleIfSet
 * on that view.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.shortclip.view

import android.view.View
import com.navercorp.android.selective.livecommerceviewer.tools.extension.applyVisibleIfSet

internal class ApplyVisibilityReference(
    private val view: View,
) : (Boolean?) -> Unit {
    override fun invoke(isVisible: Boolean?) {
        applyVisibility(isVisible)
    }

    /**
     * invoke delegates here, so both forms behave the same.
     */
    fun applyVisibility(isVisible: Boolean?) {
        view.applyVisibleIfSet(isVisible)
    }
}
