/*
 * Binds one reaction effect cell: it sizes the cell and its image from dimension resources, loads
 * the thumbnail through Glide with rounded corners, and sets the favorite, delete, loading and
 * selection marks from the LiveEffectResult flags. The image is shown at the start of each bind,
 * and the Glide listener then keeps it or swaps it for the empty layout. A click logs an analytics
 * event through LiveCyneMex and then forwards to LiveEffectViewModel, unless edit mode is on. A
 * long click always goes to the view model.
 */
package com.navercorp.android.selective.live.ui.live.filtereffect.effect.reaction

import android.graphics.drawable.Drawable

import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.navercorp.android.selective.common.tools.extension.setHeight
import com.navercorp.android.selective.common.tools.extension.setVisibilityTrueGone
import com.navercorp.android.selective.common.tools.extension.setVisibilityTrueVisible
import com.navercorp.android.selective.common.tools.extension.setWidth
import com.navercorp.android.selective.common.tools.glide.getThumbnailResizerUrl
import com.navercorp.android.selective.common.tools.glide.loadGlideWithRoundedCorner
import com.navercorp.android.selective.common.tools.utils.ResourceUtils
import com.navercorp.android.selective.live.R
import com.navercorp.android.selective.live.databinding.ViewholderLiveEffectBinding
import com.navercorp.android.selective.live.model.ace.LiveAceEvent
import com.navercorp.android.selective.live.model.live.effect.LiveEffectResult
import com.navercorp.android.selective.live.model.live.filtereffect.LiveEffectMenuType
import com.navercorp.android.selective.live.tools.LiveCyneMex
import com.navercorp.android.selective.live.ui.live.base.BaseLiveBindingRecyclerViewHolder
import com.navercorp.android.selective.live.ui.live.filtereffect.effect.LiveEffectViewModel

/**
 * 리액션 사이즈는 정사각형을 가져야 한다.
 */
class LiveReactionItemViewHolder(
    private val binding: ViewholderLiveEffectBinding,
    private val viewModel: LiveEffectViewModel,
    private val type: LiveEffectMenuType
) : BaseLiveBindingRecyclerViewHolder(binding) {

    /**
     * Resolved lazily on first use. Both image sides use this one dimension, which keeps the
     * reaction square.
     */
    private val itemImageSize by lazy {
        ResourceUtils.getDimensionPixelOffset(R.dimen.effect_item_image_size)
    }
    private val itemViewWidthSize by lazy {
        ResourceUtils.getDimensionPixelOffset(R.dimen.effect_item_width_size)
    }
    private val itemViewHeightSize by lazy {
        ResourceUtils.getDimensionPixelOffset(R.dimen.effect_item_height_size)
    }

    /**
     * Each bind rewrites every view state and listener, so a recycled holder carries nothing over
     * from its previous item.
     */
    fun onBindViewHolder(info: LiveEffectResult) {
        binding.apply {
            with(itemView) {
                tvTitle.text = info.shortTitle
                // Reset to shown before loading, so a holder whose last load failed does not keep
                // the empty layout; the listener corrects it afterwards.
                setThumbnailVisibility(true)

                setWidth(itemViewWidthSize)
                setHeight(itemViewHeightSize)

                ivImage.apply {
                    setWidth(itemImageSize)
                    setHeight(itemImageSize)
                }
                // A null thumbnailUrl gives a null url to the loader, which ends in the failure
                // path below.
                ivImage.loadGlideWithRoundedCorner(
                    url = info.thumbnailUrl?.getThumbnailResizerUrl("w320_q90", "w450_q90"),
                    cornerDp = 9,
                    listener = object : RequestListener<Drawable> {
                        override fun onLoadFailed(
                            e: GlideException?,
                            model: Any?,
                            target: Target<Drawable>,
                            isFirstResource: Boolean
                        ): Boolean {
                            // Returning false leaves Glide's default failure handling in place
                            // after the empty layout is shown.
                            setThumbnailVisibility(false)
                            return false
                        }

                        override fun onResourceReady(
                            resource: Drawable,
                            model: Any,
                            target: Target<Drawable>?,
                            dataSource: DataSource,
                            isFirstResource: Boolean
                        ): Boolean {
                            setThumbnailVisibility(true)
                            return false
                        }
                    }
                )
                tvTitle.text = info.shortTitle
                // The favorite mark is hidden while editing, so it does not compete with the
                // delete button.
                ivItemFavorite.setVisibilityTrueVisible(info.isFavorite && !info.isEditMode)

                ivItemDelete.apply {
                    // This depends on the menu type, not on the item's own favorite flag, so
                    // delete only appears in the favorite menu during edit mode.
                    setVisibilityTrueVisible(type.isFavorite && info.isEditMode)
                    setOnClickListener {
                        viewModel.onClickDeleteEffect(info)
                    }
                }

                pbLoading.setVisibilityTrueVisible(info.isDownloading)

                // Applied on every bind, so a recycled cell loses an old selection border.
                setForeground(info.isClicked)

                setOnClickListener {
                    // In edit mode a tap neither logs nor selects; removal goes through
                    // ivItemDelete only.
                    if (info.isEditMode) return@setOnClickListener

                    // Each event object has its action rewritten before the request, as the base
                    // action, then "e", then aceEventString. Both the live and the ready variants
                    // are passed on.
                    LiveCyneMex.requestClickByLiveStatus(
                        liveOnAirEvent = LiveAceEvent.BROADCAST_LIVING_FILTER_ITEM_E.also {
                            it.action = "${LiveAceEvent.BROADCAST_LIVING_FILTER.action}e${info.aceEventString}"
                        },
                        liveReadyEvent = LiveAceEvent.BROADCAST_LIVEREADY_FILTER_ITEM_E.also {
                            it.action = "${LiveAceEvent.BROADCAST_LIVEREADY_FILTER.action}e${info.aceEventString}"
                        }
                    )
                    viewModel.onClickEffect(info)
                }

                // Returning true consumes the long press, so the click listener does not also
                // fire.
                setOnLongClickListener {
                    viewModel.onLongClickEffect(info)
                    true
                }
            }
        }
    }

    /**
     * The background is only set when showing; hiding leaves the last background applied.
     */
    private fun setThumbnailVisibility(visibility: Boolean) {
        binding.ivImage.apply {
            setVisibilityTrueVisible(visibility)
            if (visibility) {
                background = context.getDrawable(R.drawable.shape_rect_effect_backgound)
            }
        }

        binding.layoutEmpty.setVisibilityTrueGone(visibility)
    }

    /**
     * A null foreground clears the selection border.
     */
    private fun setForeground(isClicked: Boolean) {
        binding.ivImage.foreground = if (isClicked) {
            itemView.context.getDrawable(R.drawable.shape_rect_live_effect_select)
        } else {
            null
        }
    }
}
