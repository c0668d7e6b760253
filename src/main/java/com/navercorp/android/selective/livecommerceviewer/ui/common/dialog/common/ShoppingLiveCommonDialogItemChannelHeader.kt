/*
 * Renders a dialog header with a channel profile image and name that the user can tap. Letter
 * spacing, arrow visibility and whether the tap does anything are all read from
 * ShoppingLiveViewerSdkUiConfigsManager at bind or click time. On a tap it runs the caller's
 * callback and then, if requested, dismisses the dialog.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.common.dialog.common

import android.view.LayoutInflater
import android.view.View

import com.navercorp.android.selective.livecommerceviewer.R
import com.navercorp.android.selective.livecommerceviewer.config.ShoppingLiveViewerSdkUiConfigsManager
import com.navercorp.android.selective.livecommerceviewer.databinding.LayoutDialogCommonHeaderChannelShoppingLiveViewerBinding
import com.navercorp.android.selective.livecommerceviewer.tools.extension.applyThumbnailType
import com.navercorp.android.selective.livecommerceviewer.tools.extension.setThrottledClickListener
import com.navercorp.android.selective.livecommerceviewer.tools.glide.ThumbnailType
import com.navercorp.android.selective.livecommerceviewer.tools.glide.loadImage
import com.navercorp.android.selective.livecommerceviewer.tools.utils.AccessibilityDelegateTypes
import com.navercorp.android.selective.livecommerceviewer.tools.utils.setAccessibilityDelegate

class ShoppingLiveCommonDialogItemChannelHeader(
    private val dialog: ShoppingLiveCommonDialog,
    private val imageUrl: String = "",
    private val title: String = "",
    private val onClickChannelHeader: (dialog: ShoppingLiveCommonDialog) -> Unit = {},
    private val isDismissDialog: Boolean = false,
    private val isRightArrowVisible: Boolean = true
) : IShoppingLiveCommonDialogItemHeader {

    override fun getLayoutId() = R.layout.layout_dialog_common_header_channel_shopping_live_viewer

    override fun bindView(rootView: View, inflater: LayoutInflater) {
        val binding = LayoutDialogCommonHeaderChannelShoppingLiveViewerBinding.bind(rootView)
        // 프로필 이미지
        if(imageUrl.isNotBlank()) {
            binding.headerIcon.loadImage(
                url = imageUrl.applyThumbnailType(ThumbnailType.SQUARE_SMALL)
            )
        }

        // 채널 이름
        binding.headerTitle.apply {
            this.text = title
            this.letterSpacing =
                ShoppingLiveViewerSdkUiConfigsManager.dialogHeaderLetterSpacing
            // 채널 프로필 링크를 쓰지 않거나 화살표를 숨길 때는 drawable 제거
            if (!ShoppingLiveViewerSdkUiConfigsManager.isChannelProfileLinkShow() || !isRightArrowVisible) {
                this.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, null)
            }
        }

        // 클릭 이벤트
        binding.root.setThrottledClickListener {
            // The listener is always installed, but when the profile link is off the tap does
            // nothing: the callback is not run and the dialog stays open.
            if(ShoppingLiveViewerSdkUiConfigsManager.isChannelProfileLinkShow().not()) {
                return@setThrottledClickListener
            }
            onClickChannelHeader(dialog)

            // Dismissal happens only after the callback has run, and only when isDismissDialog was
            // passed as true.
            if(isDismissDialog) {
                dialog.dismissAllowingStateLoss()
            }
        }
        
        applyButtonAccessibility(rootView)
    }
    
    private fun applyButtonAccessibility(rootView: View) {
        // The whole root view is announced as a button with the channel header description string,
        // rather than as the title and image separately.
        rootView.setAccessibilityDelegate(AccessibilityDelegateTypes.BUTTON, R.string.channel_header_accessibility_description)
    }
}
