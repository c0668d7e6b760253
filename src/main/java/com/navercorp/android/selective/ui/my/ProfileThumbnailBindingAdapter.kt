/*
 * Shows the default thumbnail only when both profile URL and vid are null or blank, otherwise
 * removes it with GONE. With requireAll false, an unset attribute arrives as null, so url "" with
 * no vid shows it.
 */
package com.navercorp.android.selective.ui.my

import android.view.View
import android.widget.ImageView

import androidx.databinding.BindingAdapter

object ProfileThumbnailBindingAdapter {
    @JvmStatic
    @BindingAdapter(
        value = ["profileUrlOnDefaultThumbnail", "profileVidOnDefaultThumbnail"],
        requireAll = false
    )
    fun bindDefaultThumbnailVisibility(
        view: ImageView, profileUrl: String?, profileVid: String?
    ) {
        view.visibility = if (profileUrl.isNullOrBlank() && profileVid.isNullOrBlank()) {
            View.VISIBLE
        } else {
            View.GONE
        }
    }
}
