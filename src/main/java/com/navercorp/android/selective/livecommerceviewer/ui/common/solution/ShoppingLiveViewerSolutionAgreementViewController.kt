/*
 * Wires the agreement sheet's views once, from its init block. It loads the policy URL into a
 * WebView with JavaScript and an in-app user agent, and sizes footerLayout to half the screen
 * height. It also turns tvOk and tvCancel into accessible buttons. tvOk dismisses the sheet and
 * then runs the request's agreement callback. tvCancel only dismisses. The controller keeps no
 * state beyond its constructor references.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.common.solution

import android.annotation.SuppressLint
import android.content.res.Resources
import android.webkit.WebView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.navercorp.android.selective.livecommerceviewer.R
import com.navercorp.android.selective.livecommerceviewer.data.common.model.solution.ShoppingLiveViewerSolutionAgreementRequestInfo
import com.navercorp.android.selective.livecommerceviewer.databinding.LayoutShoppingLiveViewerSolutionAgreementBinding
import com.navercorp.android.selective.livecommerceviewer.tools.useragentfinder.UserAgentFinder
import com.navercorp.android.selective.livecommerceviewer.tools.utils.AccessibilityDelegateTypes
import com.navercorp.android.selective.livecommerceviewer.tools.utils.ResourceUtils
import com.navercorp.android.selective.livecommerceviewer.tools.utils.setAccessibilityDelegate
import kotlin.math.ceil

class ShoppingLiveViewerSolutionAgreementViewController(
    private val fragment: ShoppingLiveViewerSolutionAgreementBottomSheetFragment,
    private val binding: LayoutShoppingLiveViewerSolutionAgreementBinding,
    private val requestInfo: ShoppingLiveViewerSolutionAgreementRequestInfo
) {

    /**
     * Each view is resolved from the binding on first use, which happens inside init.
     */
    private val webView: WebView by lazy { binding.webView }
    private val layoutRoot: ConstraintLayout by lazy { binding.footerLayout }
    private val tvOk: AppCompatTextView by lazy { binding.noticeText }
    private val tvCancel: AppCompatTextView by lazy { binding.titleText }

    init {
        setupWebView()
        setupClickListeners()
        setupAccessibility()
    }

    private fun setupAccessibility() {
        // The content description and the button delegate both use the same string, so the text is
        // read as an OK button.
        tvOk.let { target ->
            target.contentDescription = ResourceUtils.getString(R.string.livecommerce_ok)
            target.setAccessibilityDelegate(
                AccessibilityDelegateTypes.BUTTON,
                R.string.livecommerce_ok
            )
        }
        tvCancel.let { target ->
            target.contentDescription = ResourceUtils.getString(R.string.livecommerce_cancel)
            target.setAccessibilityDelegate(
                AccessibilityDelegateTypes.BUTTON,
                R.string.livecommerce_cancel
            )
        }
    }

    private fun setupClickListeners() {
        // 화면 높이의 50% 계산
        val layoutParams = layoutRoot.layoutParams
        // The height comes from the whole display's pixel height: 1920 gives 960, and 2341 gives
        // 1170.5, rounded up to 1171.
        layoutParams.height =
            ceil(Resources.getSystem().displayMetrics.heightPixels * 0.5f).toInt()
        layoutRoot.layoutParams = layoutParams

        tvOk.setOnClickListener {
            // The sheet is dismissed before the callback runs. The state-loss variant does not
            // throw if state was already saved. A null callback means the click only dismisses.
            fragment.dismissAllowingStateLoss()
            requestInfo.actionRequestAgreementApi?.invoke()
        }
        tvCancel.setOnClickListener { fragment.dismissAllowingStateLoss() }
    }

    @SuppressLint("SetJavaScriptEnabled")
    private fun setupWebView() {
        webView.isNestedScrollingEnabled = true
        val settings = webView.settings
        settings.javaScriptEnabled = true
        // The in-app marker is appended to the WebView's default agent string rather than
        // replacing it.
        settings.userAgentString = UserAgentFinder.appendInAppUserAgent(settings.userAgentString)
        webView.loadUrl(requestInfo.policyLinkUrl)
    }
}
