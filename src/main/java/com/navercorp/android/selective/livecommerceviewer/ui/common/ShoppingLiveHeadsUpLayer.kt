/*
 * Builds the small heads-up views shown over the live viewer, one subclass of the sealed
 * ShoppingLiveHeadsUpLayer per kind. Each subclass holds that kind's data and turns it into a
 * fresh view in createView(parentView). Most kinds inflate the shared top-layer binding, set an
 * icon drawable and put a word-breaking title in titleText; Notice and OutOfStock inflate their
 * own layouts and load a small square thumbnail. The companion's isPromotion, and the isBlocking
 * and hasLinkUrl members, let callers sort a layer without matching on its subclass. DailyData is
 * the one kind whose createView also writes a preference flag.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.common

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import com.navercorp.android.selective.livecommerceviewer.R
import com.navercorp.android.selective.livecommerceviewer.data.live.model.chat.ShoppingLiveReplyChatSocketResult
import com.navercorp.android.selective.livecommerceviewer.data.live.model.socket.ShoppingLiveSessionIoShareRebateResult
import com.navercorp.android.selective.livecommerceviewer.databinding.LayoutLiveViewerOutOfStockSoonLayerBinding
import com.navercorp.android.selective.livecommerceviewer.databinding.LayoutShoppingLiveViewerNoticeLayerBinding
import com.navercorp.android.selective.livecommerceviewer.databinding.LayoutShoppingLiveViewerTopLayerBinding
import com.navercorp.android.selective.livecommerceviewer.tools.WordBreakTransformationMethod
import com.navercorp.android.selective.livecommerceviewer.tools.extension.applyBoldToFirstMatch
import com.navercorp.android.selective.livecommerceviewer.tools.extension.applyColorResSpan
import com.navercorp.android.selective.livecommerceviewer.tools.extension.applyThumbnailType
import com.navercorp.android.selective.livecommerceviewer.tools.extension.makeBoldTarget
import com.navercorp.android.selective.livecommerceviewer.tools.glide.ThumbnailType
import com.navercorp.android.selective.livecommerceviewer.tools.glide.loadImage
import com.navercorp.android.selective.livecommerceviewer.tools.logger.Logger
import com.navercorp.android.selective.livecommerceviewer.tools.preference.ShoppingLiveViewerPreferenceManager
import com.navercorp.android.selective.livecommerceviewer.tools.utils.ResourceUtils

/**
 * Sealed, so a when over layers can cover every kind. Kinds with no data of their own are objects,
 * so each of them has exactly one instance; kinds that carry data are classes built per event.
 */
sealed class ShoppingLiveHeadsUpLayer {
    companion object {
        /**
         * Built from the simple class name and used as the tag in the subclasses' debug logs;
         * Adult is the only createView that logs nothing.
         */
        private val TAG: String = ShoppingLiveHeadsUpLayer::class.java.simpleName

        const val visibilityRatio = 0.49f

        const val animationDuration = 200L

        const val displayDuration = 4000L

        /**
         * Matches exactly four kinds by type. RebateNotice uses the same P3 icon but is not
         * counted, so isPromotion(PromotionBlind) is true and isPromotion(RebateNotice(result)) is
         * false. A new promotion kind must be added here, or callers will treat it as an ordinary
         * layer.
         */
        fun isPromotion(headsUpLayer: ShoppingLiveHeadsUpLayer): Boolean {
            return headsUpLayer is PromotionZeroParticipants
                    || headsUpLayer is PromotionStart
                    || headsUpLayer is PromotionIsNotWinner
                    || headsUpLayer is PromotionBlind
        }
    }

    /**
     * Defaults to false; in this file only Notice overrides it to return true.
     */
    open val isBlocking: Boolean
        get() = false

    /**
     * True for the layers that hold a link: PromotionStart and PromotionIsNotWinner.
     */
    fun hasLinkUrl(): Boolean {
        // Only the subclass is checked, never the link's content, so PromotionStart("") still
        // returns true. A new kind that carries a link must be added here too.
        return this is PromotionStart || this is PromotionIsNotWinner
    }

    /**
     * Each call inflates a new view and keeps no reference to it, so calling it twice gives two
     * separate views built from the same data.
     */
    abstract fun createView(parentView: ViewGroup): View

    /**
     * Both fields may be null; createView handles each null case itself, so callers can pass
     * server values straight through.
     */
    class Notice(
            val imageUrl: String?,
            val message: String?,
    ) : ShoppingLiveHeadsUpLayer() {
        override fun createView(parentView: ViewGroup): View {
            Logger.debugLog(TAG, "ShoppingLiveHeadsUpLayer.Notice > headsUpLayer.message = $message")

            // attachToParent is false, so parentView only supplies the context and layout params,
            // and the root is returned for the caller to place.
            val binding: LayoutShoppingLiveViewerNoticeLayerBinding =
                    LayoutShoppingLiveViewerNoticeLayerBinding.inflate(
                            LayoutInflater.from(parentView.context),
                            parentView,
                            false,
                    )

            // With a null imageUrl, applyThumbnailType is skipped and null goes to loadImage as
            // the url; R.drawable.oc is given as the placeholder.
            binding.imageView.loadImage(
                    imageUrl = imageUrl?.applyThumbnailType(ThumbnailType.SQUARE_SMALL),
                    placeHolderRes = R.drawable.oc,
            )

            binding.textView.apply {
                transformationMethod = WordBreakTransformationMethod
                // A null message becomes an empty string, so the text never shows the word "null".
                text = message ?: ""
            }

            return binding.root
        }

        /**
         * Overrides the default, which makes Notice the only blocking kind in this file.
         */
        override val isBlocking: Boolean
            get() = true
    }

    /**
     * createView never reads link; it is kept so that callers who check hasLinkUrl can get it from
     * the layer.
     */
    class PromotionStart(
            val link: String,
    ) : ShoppingLiveHeadsUpLayer() {
        override fun createView(parentView: ViewGroup): View {
            Logger.debugLog(TAG, "ShoppingLiveHeadsUpLayer.PromotionStart > headsUpLayer")

            val context: Context = parentView.context
            val binding: LayoutShoppingLiveViewerTopLayerBinding = LayoutShoppingLiveViewerTopLayerBinding.inflateAndAttach(
                    LayoutInflater.from(context),
                    parentView,
                    false,
            )

            // The promotion kinds and RebateNotice all use the P3 icon, so these kinds are told
            // apart only by their titles.
            binding.iconView.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.P3))

            binding.titleText.apply {
                transformationMethod = WordBreakTransformationMethod
                text = ResourceUtils.getStringResource(R.string.j6)
            }

            return binding.root
        }
    }

    /**
     * Built the same way as PromotionStart; the only difference is the title string, i6 instead of
     * j6.
     */
    class PromotionIsNotWinner(
            val link: String,
    ) : ShoppingLiveHeadsUpLayer() {
        override fun createView(parentView: ViewGroup): View {
            Logger.debugLog(TAG, "ShoppingLiveHeadsUpLayer.PromotionIsNotWinner > headsUpLayer")

            val context: Context = parentView.context
            val binding: LayoutShoppingLiveViewerTopLayerBinding = LayoutShoppingLiveViewerTopLayerBinding.inflateAndAttach(
                    LayoutInflater.from(context),
                    parentView,
                    false,
            )

            binding.iconView.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.P3))

            binding.titleText.apply {
                transformationMethod = WordBreakTransformationMethod
                text = ResourceUtils.getStringResource(R.string.i6)
            }

            return binding.root
        }
    }

    /**
     * Unlike the other promotion kinds, the title is the message passed in rather than a string
     * resource.
     */
    class PromotionZeroParticipants(
            val message: String,
    ) : ShoppingLiveHeadsUpLayer() {
        override fun createView(parentView: ViewGroup): View {
            Logger.debugLog(TAG, "ShoppingLiveHeadsUpLayer.PromotionZeroParticipants > headsUpLayer.message = $message")

            val context: Context = parentView.context
            val binding: LayoutShoppingLiveViewerTopLayerBinding = LayoutShoppingLiveViewerTopLayerBinding.inflateAndAttach(
                    LayoutInflater.from(context),
                    parentView,
                    false,
            )

            binding.iconView.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.P3))

            binding.titleText.apply {
                transformationMethod = WordBreakTransformationMethod
                text = message
            }

            return binding.root
        }
    }

    /**
     * Has no state, so the single object is reused every time and only its title differs from the
     * other promotion kinds.
     */
    object PromotionBlind : ShoppingLiveHeadsUpLayer() {
        override fun createView(parentView: ViewGroup): View {
            Logger.debugLog(TAG, "ShoppingLiveHeadsUpLayer.PromotionBlind > headsUpLayer")

            val context: Context = parentView.context
            val binding: LayoutShoppingLiveViewerTopLayerBinding = LayoutShoppingLiveViewerTopLayerBinding.inflateAndAttach(
                    LayoutInflater.from(context),
                    parentView,
                    false,
            )

            binding.iconView.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.P3))

            binding.titleText.apply {
                transformationMethod = WordBreakTransformationMethod
                // makeBoldTarget is handed a literal that is expected to appear inside the h6
                // text. If the resource wording and this literal drift apart, nothing in this code
                // can bold it.
                text = ResourceUtils.getStringResource(R.string.h6).makeBoldTarget("MY>혜택함")
            }

            return binding.root
        }
    }

    /**
     * The log shows message and nickname, but the view shows headsUpMessage, so the log may not
     * match what the user sees.
     */
    class RebateNotice(val rebateResult: ShoppingLiveSessionIoShareRebateResult) : ShoppingLiveHeadsUpLayer() {
        override fun createView(parentView: ViewGroup): View {
            Logger.debugLog(TAG, "ShoppingLiveHeadsUpLayer.RebateNotice > headsUpLayer.message = ${rebateResult.message}, nickname = ${rebateResult.nickname}")

            val context: Context = parentView.context
            val binding: LayoutShoppingLiveViewerTopLayerBinding = LayoutShoppingLiveViewerTopLayerBinding.inflateAndAttach(
                    LayoutInflater.from(context),
                    parentView,
                    false,
            )

            binding.iconView.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.P3))

            binding.titleText.apply {
                transformationMethod = WordBreakTransformationMethod
                text = rebateResult.headsUpMessage
            }

            return binding.root
        }
    }


    /**
     * The title comes from the l6 resource and the icon is U3, the same icon used by
     * MaintenanceNotice, DailyData and Encore.
     */
    object SubtitleAlert : ShoppingLiveHeadsUpLayer() {
        override fun createView(parentView: ViewGroup): View {
            Logger.debugLog(TAG, "ShoppingLiveHeadsUpLayer.SubtitleAlert > headsUpLayer")

            val binding: LayoutShoppingLiveViewerTopLayerBinding = LayoutShoppingLiveViewerTopLayerBinding.inflateAndAttach(
                    LayoutInflater.from(parentView.context),
                    parentView,
                    false,
            )

            binding.iconView.setImageDrawable(ContextCompat.getDrawable(parentView.context, R.drawable.U3))

            binding.titleText.apply {
                // The title is set before transformationMethod here, while most kinds set it
                // after. The order does not matter, because TextView applies the new
                // transformation again to the text it already holds.
                setText(ResourceUtils.getStringResource(R.string.l6))
                transformationMethod = WordBreakTransformationMethod
            }

            return binding.root
        }
    }

    /**
     * Q3 is used as the icon only by this kind in this file.
     */
    class RewardNotice(val message: String) : ShoppingLiveHeadsUpLayer() {
        override fun createView(parentView: ViewGroup): View {
            Logger.debugLog(TAG, "ShoppingLiveHeadsUpLayer.RewardNotice > headsUpLayer.message = $message")

            val context = parentView.context
            val binding: LayoutShoppingLiveViewerTopLayerBinding = LayoutShoppingLiveViewerTopLayerBinding.inflateAndAttach(
                    LayoutInflater.from(context),
                    parentView,
                    false,
            )

            binding.iconView.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.Q3))

            binding.titleText.apply {
                text = message
                transformationMethod = WordBreakTransformationMethod
            }

            return binding.root
        }
    }

    /**
     * As a data class, equals and hashCode come from id and message. Two notices with the same
     * pair compare equal, which lets a caller use them to drop duplicates.
     */
    data class MaintenanceNotice(
            val id: Long?,
            val message: String?,
    ) : ShoppingLiveHeadsUpLayer() {
        override fun createView(parentView: ViewGroup): View {
            Logger.debugLog(TAG, "ShoppingLiveHeadsUpLayer.MaintenanceNotice > headsUpLayer.message = $message")

            val context = parentView.context
            val binding: LayoutShoppingLiveViewerTopLayerBinding = LayoutShoppingLiveViewerTopLayerBinding.inflateAndAttach(
                    LayoutInflater.from(context),
                    parentView,
                    false,
            )

            binding.iconView.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.U3))

            binding.titleText.apply {
                // A null message reaches TextView.setText, which shows it as empty text.
                text = message
                transformationMethod = WordBreakTransformationMethod
            }

            return binding.root
        }
    }

    /**
     * Only commentNickname is read from replyChat, both for the log and for the title.
     */
    class Chat(val replyChat: ShoppingLiveReplyChatSocketResult) : ShoppingLiveHeadsUpLayer() {
        override fun createView(parentView: ViewGroup): View {
            Logger.debugLog(TAG, "ShoppingLiveHeadsUpLayer.Chat > headsUpLayer.message = ${replyChat.commentNickname}")


            val context: Context = parentView.context
            val binding: LayoutShoppingLiveViewerTopLayerBinding = LayoutShoppingLiveViewerTopLayerBinding.inflateAndAttach(
                    LayoutInflater.from(context),
                    parentView,
                    false,
            )

            // With a null nickname, this block is skipped: the icon and title keep whatever the
            // layout defines, and the view is still returned.
            replyChat.commentNickname?.let { nickname ->
                binding.iconView.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.S3))

                binding.titleText.apply {
                    // The nickname is passed into the k6 format and is then bolded where it
                    // appears. For example, nickname "abc" is set in bold inside the formatted
                    // sentence.
                    text = ResourceUtils.getFormattedString(R.string.k6, nickname).makeBoldTarget(nickname)
                    transformationMethod = WordBreakTransformationMethod
                }
            }

            return binding.root
        }
    }

    /**
     * Building this view is what marks the daily data notice as seen, not its display.
     */
    object DailyData : ShoppingLiveHeadsUpLayer() {
        override fun createView(parentView: ViewGroup): View {
            Logger.debugLog(TAG, "ShoppingLiveHeadsUpLayer.DailyData > show")

            // This runs before inflation on every createView call. The flag is therefore set even
            // if the returned view is never attached or is thrown away.
            ShoppingLiveViewerPreferenceManager.setCheckedFlag(true)

            val context = parentView.context
            val binding: LayoutShoppingLiveViewerTopLayerBinding = LayoutShoppingLiveViewerTopLayerBinding.inflateAndAttach(
                    LayoutInflater.from(context),
                    parentView,
                    false,
            )

            binding.iconView.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.U3))

            binding.titleText.apply {
                text = ResourceUtils.getStringResource(R.string.d6)
                transformationMethod = WordBreakTransformationMethod
            }

            return binding.root
        }
    }

    /**
     * The log labels this kind "RewardsStart" rather than its class name, so search the logs by
     * that label.
     */
    class ShortClipRewards(val message: String) : ShoppingLiveHeadsUpLayer() {
        override fun createView(parentView: ViewGroup): View {
            Logger.debugLog(TAG, "ShoppingLiveHeadsUpLayer.RewardsStart > headsUpLayer.message = $message")

            val binding: LayoutShoppingLiveViewerTopLayerBinding = LayoutShoppingLiveViewerTopLayerBinding.inflateAndAttach(
                    LayoutInflater.from(parentView.context),
                    parentView,
                    false,
            )

            binding.iconView.apply {
                // Inside apply, context is the icon view's own context, which comes from
                // parentView's inflater.
                setImageDrawable(ContextCompat.getDrawable(context, R.drawable.T3))
            }

            binding.titleText.apply {
                text = message
                transformationMethod = WordBreakTransformationMethod
            }

            return binding.root
        }
    }

    /**
     * Uses its own out-of-stock layout rather than the shared top-layer binding. Either field may
     * be null.
     */
    class OutOfStock(val productName: String?, val imageUrl: String?) : ShoppingLiveHeadsUpLayer() {
        /**
         * The lint check is suppressed because primaryText is built by joining two strings instead
         * of using one formatted resource.
         */
        @SuppressLint("SetTextI18n")
        override fun createView(parentView: ViewGroup): View {
            Logger.debugLog(TAG, "ShoppingLiveHeadsUpLayer.OutOfStock > headsUpLayer.message = $productName")

            val binding: LayoutLiveViewerOutOfStockSoonLayerBinding = LayoutLiveViewerOutOfStockSoonLayerBinding.inflate(
                    LayoutInflater.from(parentView.context),
                    parentView,
                    false,
            )

            binding.imageView.apply {
                // Unlike Notice, no placeholder is given, and the corner radius is 2. A null
                // imageUrl is passed through as a null uri.
                loadImage(
                        uri = imageUrl?.applyThumbnailType(ThumbnailType.SQUARE_SMALL),
                        cornerRadius = 2,
                )
            }

            // This word is kept in its own variable because its length marks where the color span
            // ends.
            val outOfStockWord: String = ResourceUtils.getStringResource(R.string.f6)

            binding.secondaryText.apply {
                // A null productName shows as empty text.
                text = productName ?: ""
            }

            binding.primaryText.apply {
                // The f6 word comes first, so characters from 0 up to its length get color g7, and
                // then its first match is bolded. For example, a 4-letter word followed by g6
                // colors characters 0 to 4. If applyColorResSpan returns null, the safe call
                // passes null through and the text shows as empty.
                text = (outOfStockWord + ResourceUtils.getStringResource(R.string.g6))
                    .applyColorResSpan(
                        colorRes = R.color.g7,
                        startIndex = 0,
                        endIndex = outOfStockWord.length,
                    )
                    ?.applyBoldToFirstMatch(
                        target = outOfStockWord,
                    )
            }

            return binding.root
        }
    }

    /**
     * Has no state; it shows the fixed e6 title with the U3 icon.
     */
    object Encore : ShoppingLiveHeadsUpLayer() {
        override fun createView(parentView: ViewGroup): View {
            Logger.debugLog(TAG, "ShoppingLiveHeadsUpLayer.Encore")


            val context = parentView.context
            val binding: LayoutShoppingLiveViewerTopLayerBinding = LayoutShoppingLiveViewerTopLayerBinding.inflateAndAttach(
                    LayoutInflater.from(context),
                    parentView,
                    false,
            )

            binding.iconView.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.U3))

            binding.titleText.apply {
                text = ResourceUtils.getStringResource(R.string.e6)
                transformationMethod = WordBreakTransformationMethod
            }

            return binding.root
        }
    }

    /**
     * The only kind that uses the a2 icon; it has a fixed c6 title and writes no debug log.
     */
    object Adult : ShoppingLiveHeadsUpLayer() {
        override fun createView(parentView: ViewGroup): View {
            val context = parentView.context
            val binding: LayoutShoppingLiveViewerTopLayerBinding = LayoutShoppingLiveViewerTopLayerBinding.inflateAndAttach(
                    LayoutInflater.from(context),
                    parentView,
                    false,
            )

            binding.iconView.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.a2))

            binding.titleText.apply {
                text = ResourceUtils.getStringResource(R.string.c6)
                transformationMethod = WordBreakTransformationMethod
            }

            return binding.root
        }
    }
}
