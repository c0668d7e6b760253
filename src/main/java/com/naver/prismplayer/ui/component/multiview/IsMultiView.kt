/*
 * Predicate that is true only for views that are MultiView instances, including subclasses.
 */
package com.naver.prismplayer.ui.component.multiview

import android.view.View
import com.naver.prismplayer.video.MultiView

internal object IsMultiView : (View) -> Boolean {
    override fun invoke(view: View): Boolean = view is MultiView
}
