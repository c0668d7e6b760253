/*
 * Shows a viewer badge, either a static image or a Lottie animation, beside a viewer-count text.
 * The layout is inflated lazily, on first access to any child view. setShoppingLiveViewerBadge
 * picks the badge form and shows the whole view. setViewerCount fills the count in either
 * shortened form or as the full number.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.common.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import com.navercorp.android.selective.livecommerceviewer.R
import com.navercorp.android.selective.livecommerceviewer.databinding.LayoutShoppingLiveViewerBadgeBinding
import com.navercorp.android.selective.livecommerceviewer.tools.ShoppingLiveViewerType
import com.navercorp.android.selective.livecommerceviewer.tools.extension.applyTextSizeToTarget
import com.navercorp.android.selective.livecommerceviewer.tools.extension.dpIntToPx
import com.navercorp.android.selective.livecommerceviewer.tools.extension.formatCountWithUnitsDetailed
import com.navercorp.android.selective.livecommerceviewer.tools.extension.getDimensionPixelSize2
import com.navercorp.android.selective.livecommerceviewer.tools.extension.getStringOrEmpty
import com.navercorp.android.selective.livecommerceviewer.tools.extension.hide
import com.navercorp.android.selective.livecommerceviewer.tools.extension.setMargins
import com.navercorp.android.selective.livecommerceviewer.tools.extension.show
import com.navercorp.android.selective.livecommerceviewer.tools.utils.ResourceUtils
import com.navercorp.android.selective.livecommerceviewer.ui.common.ShoppingLiveViewerBadge

internal class ShoppingLiveViewerBadgeView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * Inflated into this layout with attachToRoot true the first time any child view is accessed.
     */
    private val binding by lazy {
        LayoutShoppingLiveViewerBadgeBinding.inflate(
            LayoutInflater.from(context),
            this,
            true
        )
    }

    private val ivBadge by lazy { binding.imageView }

    private val lottieBadge by lazy { binding.animationView }

    private val tvViewCount by lazy { binding.textView }


    /**
     * Chooses between the shortened and full formats; only the full format also sets
     * contentDescription.
     */
    fun setViewerCount(
        viewerCount: Long?,
        shortenedNumberEnabled: Boolean,
        shoppingLiveViewerType: ShoppingLiveViewerType?,
        parentViewWidthDp: Int?
    ) {
        if (shortenedNumberEnabled) {
            val shortenedCount = viewerCount.formatCountWithUnitsDetailed(tvViewCount.context)
            // For short clips, a count of zero is hidden rather than shown. The count is also
            // hidden when the parent is no wider than the threshold from
            // shopping_live_viewer_show_minimum_width_dp.
            if (shoppingLiveViewerType == ShoppingLiveViewerType.SHORT_CLIP) {
                when {
                    shortenedCount == "0" -> {
                        tvViewCount.hide()
                        // Returning early leaves the previous text in place while the view is
                        // hidden.
                        return
                    }
                    parentViewWidthDp != null &&
                        parentViewWidthDp <= tvViewCount.getDimensionPixelSize2(R.dimen.shopping_live_viewer_show_minimum_width_dp) -> {
                        tvViewCount.hide()
                        return
                    }
                }
            }
            // The shortened string goes into the viewer count holder, and show() undoes any hide
            // from an earlier call.
            tvViewCount.text = ResourceUtils.getFormattedString(
                R.string.shopping_live_player_viewer_count_holder,
                shortenedCount
            )
            tvViewCount.show()
        } else {
            // A null count is shown as 0, and the same value feeds the accessibility description
            // below.
            tvViewCount.text =
                tvViewCount.context.getString(R.string.shopping_live_play_viewer_count_holder, viewerCount ?: 0L)
                    .applyTextSizeToTarget(1, " ")
            tvViewCount.contentDescription =
                tvViewCount.context.getString(R.string.shopping_live_play_accessibility_viewer_count_holder, viewerCount ?: 0L)
            tvViewCount.show()
        }
    }

    /**
     * A null badge hides the whole view. Any other value shows it and runs the also block.
     */
    fun setShoppingLiveViewerBadge(badge: ShoppingLiveViewerBadge?) {
        when {
            badge == null -> hide()
            else -> when {
                // NO_BADGE_TYPE hides both badge forms but still shows the view, so the count
                // stays visible.
                badge == ShoppingLiveViewerBadge.NO_BADGE_TYPE -> {
                    lottieBadge.hide()
                    ivBadge.hide()
                }
                // Without a file name, the badge is the drawable at resId; otherwise fileName
                // names a Lottie animation that plays once it is set.
                badge.fileName == null -> {
                    lottieBadge.hide()

                    ivBadge.show()
                    ivBadge.setImageResource(badge.resId)
                    badge.contentDescription?.let { contentDescription ->
                        ivBadge.contentDescription = ivBadge.getStringOrEmpty(contentDescription)
                    }
                }
                else -> {
                    // Each branch hides the other form, so the image and the animation are never
                    // shown together.
                    ivBadge.hide()

                    lottieBadge.show()
                    lottieBadge.setAnimation(badge.fileName)
                    lottieBadge.playAnimation()
                    badge.contentDescription?.let { contentDescription ->
                        lottieBadge.contentDescription = lottieBadge.getStringOrEmpty(contentDescription)
                    }
                }
            }.also {
                this.show()
                // Gives the count a 4 dp end margin and a 5 dp bottom margin on every non-null
                // badge path, including NO_BADGE_TYPE.
                tvViewCount.setMargins(marginEnd = 4.dpIntToPx(), marginBottom = 5.dpIntToPx())
            }
        }
    }
}
