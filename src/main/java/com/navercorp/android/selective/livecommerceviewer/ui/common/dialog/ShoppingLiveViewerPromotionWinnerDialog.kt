/*
 * Shows a promotion winner card as a dialog. The winner data arrives as a parcelable in the
 * arguments and is read in onCreate. onViewCreated binds that data to the views, starts an effect
 * animation on imageFirst and starts an enter animation on the root. The close button, the
 * shipment button and the back key all go through the overridden dismiss, which plays an exit
 * animation and calls the framework dismiss only when that animation ends. The companion
 * dismissCallback exposes dismissAllowingStateLoss of the newest instance, which closes the dialog
 * without the exit animation.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.common.dialog

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.AnimationSet
import android.view.animation.AnimationUtils
import android.view.animation.ScaleAnimation
import androidx.core.os.bundleOf
import androidx.core.view.animation.PathInterpolatorCompat
import androidx.fragment.app.DialogFragment
import com.navercorp.android.selective.livecommerceviewer.R
import com.navercorp.android.selective.livecommerceviewer.config.ShoppingLiveViewerSdkUiConfigsManager
import com.navercorp.android.selective.livecommerceviewer.databinding.LayoutLiveViewerPromotionWinnerDialogBinding
import com.navercorp.android.selective.livecommerceviewer.tools.ace.ShoppingLiveViewerNlogClickEvent
import com.navercorp.android.selective.livecommerceviewer.tools.ace.ShoppingLiveViewerNlogClient
import com.navercorp.android.selective.livecommerceviewer.tools.extension.dpIntToPx
import com.navercorp.android.selective.livecommerceviewer.tools.extension.getParcelableCompat
import com.navercorp.android.selective.livecommerceviewer.tools.extension.applyThumbnailType
import com.navercorp.android.selective.livecommerceviewer.tools.extension.setClickWithLocation
import com.navercorp.android.selective.livecommerceviewer.tools.extension.setThrottledClickListener
import com.navercorp.android.selective.livecommerceviewer.tools.extension.setTextOrGone
import com.navercorp.android.selective.livecommerceviewer.tools.glide.ThumbnailType
import com.navercorp.android.selective.livecommerceviewer.tools.glide.loadWithPlaceholder
import com.navercorp.android.selective.livecommerceviewer.tools.utils.formatDateStringWithResId
import com.navercorp.android.selective.livecommerceviewer.ui.common.listener.DefaultAnimationListener
import com.navercorp.android.selective.livecommerceviewer.ui.live.ShoppingLiveViewerPromotionWinnerData

class ShoppingLiveViewerPromotionWinnerDialog : DialogFragment() {

    private var binding: LayoutLiveViewerPromotionWinnerDialogBinding? = null

    private val requireBinding: LayoutLiveViewerPromotionWinnerDialogBinding
        get() = binding!!

    /**
     * Built once per dialog instance on first use and then reused; onViewCreated is the only place
     * that starts it.
     */
    private val promotionWinnerEffectAnim: AnimationSet by lazy {
        createEffectAnimation()
    }

    /**
     * Timeline of the set: the AnimationSet is built with false, so each child keeps its own
     * interpolator. Scale 0→1.1 and the fade-in run from 200 to 500 ms, scale 1.1→1 runs from 500
     * to 2100 ms (500+1600), and the fade-out runs from 1700 to 2100 ms (1700+400), so the last
     * two end together.
     */
    private fun createEffectAnimation() = AnimationSet(false).apply {

        // 1.default
        val scaleAnim = ScaleAnimation(
            0f, 1.1f,
            0f, 1.1f,
            Animation.RELATIVE_TO_SELF,
            0.5f,
            Animation.RELATIVE_TO_SELF,
            0.5f
        ).apply {
            // 1-1.default
            startOffset = 200
            duration = 300
            interpolator = PathInterpolatorCompat.create(0.15f, 0f, 0.12f, 1f)
        }

        // 1.default
        val alphaAnim = AlphaAnimation(0f, 1f).apply {
            // 1-1.default
            startOffset = 200
            fillBefore = true
            duration = 300
            interpolator = PathInterpolatorCompat.create(0.83f, 0f, 0.67f, 1f)
        }

        // 2.scale-out
        val scaleOutAnim = ScaleAnimation(
            1.1f, 1f,
            1.1f, 1f,
            Animation.RELATIVE_TO_SELF,
            0.5f,
            Animation.RELATIVE_TO_SELF,
            0.5f
        ).apply {
            // 2-1.scale-out
            startOffset = 500
            duration = 1600
            interpolator = PathInterpolatorCompat.create(0.42f, 0f, 0f, 1f)
        }

        // 3.fade-out
        val fadeOutAnim = AlphaAnimation(1f, 0f).apply {
            // 3-1.fade-out
            startOffset = 1700
            duration = 400
            interpolator = PathInterpolatorCompat.create(0.83f, 0f, 0.67f, 1f)
        }

        // Holds the end state after 2100 ms, so the fade-out leaves imageFirst transparent instead
        // of snapping it back to visible.
        fillAfter = true
        addAnimation(scaleAnim)
        addAnimation(alphaAnim)
        addAnimation(scaleOutAnim)
        addAnimation(fadeOutAnim)
    }

    private var promotionWinnerData: ShoppingLiveViewerPromotionWinnerData? = null

    /**
     * Kept in a single field so that onDestroy can compare by identity and clear the shared
     * callback only if it still belongs to this instance.
     */
    private val ownDismissCallback: () -> Unit = { dismissAllowingStateLoss() }

    override fun getTheme(): Int {
        return R.style.M4
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Each new dialog replaces the shared callback, so the callback points at the most
        // recently created instance.
        dismissCallback = ownDismissCallback

        // When the arguments hold no winner data, `?: return` leaves onCreate early and
        // promotionWinnerData stays null. onViewCreated then skips the data-bound views but still
        // wires the close button and runs both animations.
        arguments
            ?.getParcelableCompat<ShoppingLiveViewerPromotionWinnerData>(
                ARG_PROMOTION_WINNER_DATA,
                ShoppingLiveViewerPromotionWinnerData::class.java
            )
            .also { promotionWinnerData = it ?: return }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return super.onCreateDialog(savedInstanceState).apply {
            // Routes key events to onDialogKey so that the back key triggers the animated dismiss
            // instead of the dialog's default cancel.
            this.setOnKeyListener { dialogInterface: DialogInterface?, keyCode: Int, keyEvent: KeyEvent ->
                onDialogKey(dialogInterface, keyCode, keyEvent)
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        this.binding = LayoutLiveViewerPromotionWinnerDialogBinding.inflate(inflater, container, false)

        return requireBinding.root
    }

    override fun onDestroy() {
        // A newer dialog may have replaced the callback since onCreate; clearing it only when it
        // is still ours keeps that newer dialog's callback.
        if (dismissCallback === ownDismissCallback) dismissCallback = null
        super.onDestroy()
    }

    override fun onDestroyView() {
        this.binding = null
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val binding = requireBinding

        // The card radius is set in pixels, so the configured dp value is converted first.
        binding.viewCard.radius =
            ShoppingLiveViewerSdkUiConfigsManager.dialogCornerRadiusDp.dpIntToPx().toFloat()

        promotionWinnerData?.let { data ->
            binding.txtWinnerInfo.text = view.context.getString(R.string.c9, data.userData?.validNickName, data.userData?.id)

            binding.viewGift.loadWithPlaceholder(
                url = data.reward?.giveawayImageUrl?.applyThumbnailType(ThumbnailType.SQUARE_MEDIUM),
                placeholderResId = R.drawable.G1
            )

            binding.txtGiftDesc.text = data.reward?.giveawayName

            binding.tvWinnerShipmentInputDeadline.setTextOrGone(
                data.reward?.shipmentInputDeadline.formatDateStringWithResId(R.string.d9)
            )

            binding.tvWinnerResultMessage.setTextOrGone(data.winnerResultMessage)

            binding.btWinnerShipment.setThrottledClickListener(useAreaPosition = true) { position: IntArray ->
                dismiss()
                data.clickAction?.invoke(data.reward?.shipmentInputUrl, position)
            }
        }

        // Logs the close click together with the tapped position, then starts the animated
        // dismiss.
        binding.tvWinnerClose.setClickWithLocation { position ->
            ShoppingLiveViewerNlogClient.sendNlogClickEvent2(
                ShoppingLiveViewerNlogClickEvent.LIVE_EVT_WINNCLZ,
                position
            )
            dismiss()
        }

        binding.imageFirst.startAnimation(promotionWinnerEffectAnim)

        binding.root.startAnimation(
            AnimationUtils.loadAnimation(
                binding.root.context,
                R.anim.J
            )
        )
    }

    private fun onDialogKey(
        dialogInterface: DialogInterface?,
        keyCode: Int,
        event: KeyEvent
    ): Boolean {
        // 뒤로가기 버튼에 대한 이벤트
        if (keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_UP) {
            dismiss()
            return true
        }

        return false
    }

    // dismiss 애니메이션 실행 후 실제로 dismiss 호출
    override fun dismiss() {
        val binding = requireBinding

        val animation = AnimationUtils.loadAnimation(
            binding.root.context, R.anim.K
        )
        animation.setAnimationListener(object : DefaultAnimationListener() {
            override fun onAnimationEnd(animation: Animation?) {
                // Calls DialogFragment.dismiss, which actually removes the dialog, only after the
                // exit animation ends; calling this.dismiss here would start the animation again.
                super@ShoppingLiveViewerPromotionWinnerDialog.dismiss()
            }
        })
        binding.root.startAnimation(animation)
    }

    companion object {
        const val ARG_PROMOTION_WINNER_DATA = "promotionWinnerData"

        /**
         * Shared across all instances, and only this class can assign it. Invoking it closes the
         * current dialog with dismissAllowingStateLoss, which skips the exit animation.
         */
        var dismissCallback: (() -> Unit)? = null
            private set

        fun newInstance(
            promotionWinnerData: ShoppingLiveViewerPromotionWinnerData
        ): ShoppingLiveViewerPromotionWinnerDialog {
            return ShoppingLiveViewerPromotionWinnerDialog().apply {
                arguments = bundleOf(
                    ARG_PROMOTION_WINNER_DATA to promotionWinnerData
                )
            }
        }
    }
}
