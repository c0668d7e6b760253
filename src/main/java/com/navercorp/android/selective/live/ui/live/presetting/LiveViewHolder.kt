/*
 * Binds one reserved live broadcast to its list row by wiring the delete, copy-URL, modify,
 * rehearsal and start-live taps and by styling the start button, date, title and standby image
 * from the LiveResult. Every tap except a blocked modify goes through checkActionValid, which
 * reads countdown and on-air state from LiveViewModel and either forwards to
 * LiveReserveListViewModel or closes the reserve list. Modify, rehearsal and start also pass
 * through checkLiveAuthority, called only after the state check passes. The plain click listeners
 * are replaced on each bind, so a recycled holder acts on the result it was last bound to.
 */
package com.navercorp.android.selective.live.ui.live.presetting

import android.graphics.drawable.Drawable
import android.widget.ImageView

import androidx.core.content.ContextCompat

import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.navercorp.android.selective.common.tools.WordBreakTransformationMethod
import com.navercorp.android.selective.common.tools.extension.getResizeUrl
import com.navercorp.android.selective.common.tools.extension.setOnClickListenerWithDebounce
import com.navercorp.android.selective.common.tools.glide.loadGlideWithoutTransition
import com.navercorp.android.selective.common.tools.glide.ThumbnailType
import com.navercorp.android.selective.common.tools.utils.ResourceUtils
import com.navercorp.android.selective.live.R
import com.navercorp.android.selective.live.databinding.ViewholderLiveBinding
import com.navercorp.android.selective.live.model.ace.LiveAceEvent
import com.navercorp.android.selective.live.model.live.LiveResult
import com.navercorp.android.selective.live.tools.LiveCyneMex
import com.navercorp.android.selective.live.ui.live.LiveViewModel
import com.navercorp.android.selective.live.ui.live.base.BaseLiveBindingRecyclerViewHolder

internal class LiveViewHolder(
    private val binding: ViewholderLiveBinding,
    private val viewModel: LiveViewModel,
    private val reserveListViewModel: LiveReserveListViewModel,
) : BaseLiveBindingRecyclerViewHolder(binding) {

    // Runs the action only while no countdown or live broadcast is in progress; otherwise closes the reserve list.
    private fun checkActionValid(action: () -> Unit) {
        if (viewModel.isCountDownStarted() || viewModel.isLiveOnAir()) {
            reserveListViewModel.hideReserveList()
        } else {
            action()
        }
    }

    /**
     * Receiver form lets the lambda hand this LiveResult straight to onClickLiveStartButton.
     */
    private fun LiveResult.startLive() {
        checkActionValid { viewModel.checkLiveAuthority { reserveListViewModel.onClickLiveStartButton(this) } }
    }

    /**
     * Must be called for every bind, because all listeners and colours are set here from the given
     * result rather than cached.
     */
    fun onBindViewHolder(result: LiveResult) {
        binding.ivDelete.setOnClickListener {
            checkActionValid { reserveListViewModel.onClickDeleteLive(result) }
        }

        binding.tvCopyUrl.setOnClickListener {
            checkActionValid { reserveListViewModel.onClickUrlCopy(result) }
        }

        with(binding.tvModify) {
            // A planning live with a banner link cannot be modified, so its label is dimmed to
            // grayscale_600 and the same check below swaps the action for a dialog.
            val color = if (result.isPlanningLiveAndContainsBannerLink()) {
                R.color.grayscale_600
            } else {
                R.color.grayscale_800
            }
            setTextColor(ResourceUtils.getColor(color))
            setOnClickListener {
                // The click event is logged before the branch, so a blocked modify tap is still
                // recorded.
                LiveCyneMex.requestClick(LiveAceEvent.BROADCAST_LIVEREADY_RES_MODI)
                if (result.isPlanningLiveAndContainsBannerLink()) {
                    reserveListViewModel.showInvalidModifyDialog()
                } else {
                    // The state check wraps the authority check, so during a countdown or on-air
                    // broadcast the list closes without asking for authority.
                    checkActionValid { viewModel.checkLiveAuthority { reserveListViewModel.onClickModify(result) } }
                }
            }
        }

        binding.tvStartRehearsal.setOnClickListener {
            LiveCyneMex.requestClick(LiveAceEvent.BROADCAST_LIVEREADY_REH_START)
            checkActionValid { viewModel.checkLiveAuthority { reserveListViewModel.onClickRehearsalStartButton(result) } }
        }

        with(binding.tvStartLive) {
            // Uses the debounced listener, unlike the other buttons.
            setOnClickListenerWithDebounce { result.startLive() }
            // Branch order matters: a reserve that both failed deliberation and is outdated gets
            // grayscale_600, not grayscale_1000.
            setTextColor(
                ResourceUtils.getColor(
                    when {
                        result.isDeliberationStatusFail() -> R.color.grayscale_600
                        result.isOutdatedReserve() -> R.color.grayscale_1000
                        else -> R.color.red_100
                    }
                )
            )
            // Uses the same precedence as the text colour, so the background shape always matches
            // the text state.
            background = ContextCompat.getDrawable(
                context,
                when {
                    result.isDeliberationStatusFail() -> R.drawable.shape_rect_reserve_live_start_menu_disable
                    result.isOutdatedReserve() -> R.drawable.shape_rect_reserve_live_start_menu_normal
                    else -> R.drawable.shape_rect_reserve_live_start_menu
                }
            )
        }

        with(binding.tvDate) {
            text = result.getFormattedExpectedStartDate("M\uc6d4 d\uc77c \u30fb a K:mm")
            // The date stays red_100 for upcoming reserves and turns grayscale_800 once the
            // reserve is outdated.
            setTextColor(context.getColor(if (result.isOutdatedReserve()) R.color.grayscale_800 else R.color.red_100))
        }

        with(binding.tvTitle) {
            text = result.title
            // Applied on each bind so recycled rows keep the word-break behaviour for new titles.
            transformationMethod = WordBreakTransformationMethod
        }

        with(binding.ivImage) {
            // Without a standby image the URL becomes empty, so Glide shows the placeholder icon
            // instead of loading.
            loadGlideWithoutTransition(
                result.standByImage?.getResizeUrl(ThumbnailType.F240_360_Q90).orEmpty(),
                placeHolderResId = R.drawable.icon_live_image_empty,
                listener = object : RequestListener<Drawable> {
                    override fun onResourceReady(
                        resource: Drawable,
                        model: Any,
                        target: Target<Drawable>?,
                        dataSource: DataSource,
                        isFirstResource: Boolean
                    ): Boolean {
                        // A loaded image is cropped to fill the view, while the failure path below
                        // centres the fallback drawable unscaled; the scale type is reset on every
                        // load because rows are recycled.
                        binding.ivImage.scaleType = ImageView.ScaleType.CENTER_CROP
                        // Returning false lets Glide still put the drawable into the target
                        // itself.
                        return false
                    }

                    override fun onLoadFailed(
                        e: GlideException?,
                        model: Any?,
                        target: Target<Drawable>,
                        isFirstResource: Boolean
                    ): Boolean {
                        binding.ivImage.scaleType = ImageView.ScaleType.CENTER
                        // Returning false leaves Glide's normal failure handling in place.
                        return false
                    }
                }
            )
        }
    }
}
