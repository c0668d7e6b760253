/*
 * ViewGroup predicate that is true only for PrismPlayerView instances, including subclasses, and
 * false for other groups.
 */
package com.naver.prismplayer.ui.component.multiview

import android.view.ViewGroup
import com.naver.prismplayer.ui.PrismPlayerView

internal object IsPrismPlayerView : (ViewGroup) -> Boolean {
    override fun invoke(view: ViewGroup) = view is PrismPlayerView
}
