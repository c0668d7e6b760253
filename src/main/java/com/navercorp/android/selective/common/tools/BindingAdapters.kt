/*
 * Data-binding adapters that let layout XML attributes drive Glide circle images, a Lottie loading
 * indicator, status-bar header padding, and click handling combined with event logging. Each
 * adapter acts directly on the view it is given.
 */
package com.navercorp.android.selective.common.tools

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.databinding.BindingAdapter
import com.airbnb.lottie.LottieAnimationView
import com.navercorp.android.selective.common.model.ace.BaseAceEvent
import com.navercorp.android.selective.common.tools.ace.CyneMex
import com.navercorp.android.selective.common.tools.glide.getThumbnailResizerUrl
import com.navercorp.android.selective.common.tools.glide.loadGlideWithCircleCrop

@BindingAdapter("circleImage")
fun loadCircleImage(view: ImageView, url: String?) {
    // A null url passes null to the Glide loader.
    view.loadGlideWithCircleCrop(
        url?.getThumbnailResizerUrl(
            "f180_180_q90",
            "f300_300_q90",
        ),
    )
}

@BindingAdapter("loadingViewVisibility")
fun loadingViewVisibility(view: LottieAnimationView, visible: Boolean?) {
    // A null binding value leaves the view's visibility and animation as they are.
    if (visible == null) {
        return
    }

    if (visible) {
        view.visibility = View.VISIBLE
        view.playAnimation()
    } else {
        // The animation is cancelled before hiding the view, so it does not keep playing while
        // gone.
        view.cancelAnimation()
        view.visibility = View.GONE
    }
}

@BindingAdapter("setHeaderPadding")
fun setHeaderPadding(viewGroup: ViewGroup, setHeaderPadding: Float?) {
    if (setHeaderPadding == null) {
        return
    }

    // The system's status bar height dimension is looked up by name; a result of 0 means it was
    // not found.
    val resourceId = viewGroup.resources.getIdentifier("status_bar_height", "dimen", "android")
    val statusBarHeight = if (0 < resourceId) {
        viewGroup.resources.getDimensionPixelSize(resourceId)
    } else {
        // Fallback: the bound value is truncated to whole pixels, so 24.7f gives a top padding of
        // 24.
        setHeaderPadding.toInt()
    }

    // Left, right and bottom padding are reset to 0, replacing any padding set in XML.
    viewGroup.setPadding(0, statusBarHeight, 0, 0)
}

/**
 * ace log 처리
 */
@Suppress("HasPlatformType")
@BindingAdapter(
    value = [
        "android:onClick",
        "aceEvent",
    ],
)
/**
 * Both attributes must be bound for this adapter to apply.
 */
fun setOnClickListenerAndAceEvent(view: View, clickListener: View.OnClickListener, aceEvent: BaseAceEvent) {
    view.setOnClickListener {
        // `CyneMex.requestClick` runs before the bound listener, so the event is logged even if
        // the listener throws.
        CyneMex.requestClick(aceEvent)
        clickListener.onClick(view)
    }
}
