/*
 * Hosts a web page inside a parent modal and relays its navigation state, title and result code to
 * that parent. newInstance stores the trimmed URL in the arguments. onCreate reads it into
 * initialUrl. onViewCreated starts the web view, then links the view model's LiveData to the
 * parent. Web view callbacks update the parent's header, close and title controls. An SSL error
 * opens a confirm dialog, and closing opens the full viewer and finishes the activity. The binding
 * and the delayed coroutines live only between onCreateView and onDestroyView.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.common.modalwebview

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.SslErrorHandler
import android.webkit.WebView
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import com.navercorp.android.selective.livecommerceviewer.R
import com.navercorp.android.selective.livecommerceviewer.config.ShoppingLiveViewerSdkConfigsManager
import com.navercorp.android.selective.livecommerceviewer.config.ShoppingLiveViewerSdkManager
import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLiveViewerSnackBarInfo
import com.navercorp.android.selective.livecommerceviewer.databinding.FragmentLiveViewerModalWebviewBinding
import com.navercorp.android.selective.livecommerceviewer.tools.extension.urlArgument
import com.navercorp.android.selective.livecommerceviewer.tools.extension.observeNonNull
import com.navercorp.android.selective.livecommerceviewer.tools.extension.setInvisible
import com.navercorp.android.selective.livecommerceviewer.tools.extension.setLightStatusBar
import com.navercorp.android.selective.livecommerceviewer.tools.extension.show
import com.navercorp.android.selective.livecommerceviewer.tools.logger.ShoppingLiveViewerLogger
import com.navercorp.android.selective.livecommerceviewer.tools.webplugin.ShoppingLiveViewerWebModalTitleType
import com.navercorp.android.selective.livecommerceviewer.ui.common.dialog.common.ShoppingLiveCommonDialog
import com.navercorp.android.selective.livecommerceviewer.ui.common.webview.ShoppingLiveViewerCommonWebViewAction
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

internal class ShoppingLiveViewerModalWebViewFragment :
    Fragment(), IShoppingLiveViewerModalChildFragment {

    /**
     * Holds the inflated layout; it is non-null only between onCreateView and onDestroyView.
     */
    private var _binding: FragmentLiveViewerModalWebviewBinding? = null

    /**
     * Throws if used outside the view lifecycle, so delayed work that touches views runs in
     * viewLifecycleOwner's scope.
     */
    private val binding get() = _binding!!

    private val rootView: View
        get() = binding.root

    private val modalWebView: ShoppingLiveViewerModalWebView
        get() = binding.webView

    private val baseWebView: WebView
        get() = binding.baseWebView

    /**
     * Filled in onCreate from the url argument; if it is null or blank, initWebView sets nothing
     * up.
     */
    private var initialUrl: String? = null

    /**
     * Every call to the parent uses a safe call, so when no parent is set those updates are
     * skipped.
     */
    private var modalParentFragment: IShoppingLiveViewerModalFragment? = null

    private val viewModel: ShoppingLiveViewerModalWebViewViewModel by viewModels()

    /**
     * Returns true only when the modal web view consumed the back press itself.
     */
    override fun canHandleBackPress(): Boolean {
            if (modalWebView.handleBackPress()) {
                return true
            }
            return false
        }

    /**
     * Exposes baseWebView as the content view, not modalWebView.
     */
    override fun getContentView(): View = baseWebView

    /**
     * URLs from the view model go to the parent modal to load; this fragment does not load them
     * itself.
     */
    private fun loadUrl(url: String) {
        modalParentFragment?.loadUrl(url = url)
    }

    private fun showErrorMessage(message: String) {
        ShoppingLiveViewerSnackBarInfo
            .showSnackBar(
                info = ShoppingLiveViewerSnackBarInfo(
                    message = message
                ),
                parentView = view
            )
    }

    /**
     * Two-button dialog. The positive button proceeds despite the SSL error. The negative button
     * cancels the request and then leaves for the full viewer.
     */
    private fun showSslUntrustedDialog(
        url: String,
        handler: SslErrorHandler
    ) {
        val dialog = ShoppingLiveCommonDialog.Builder()
            .withHeaderTitle(titleRes = R.string.wc)
            .withBody(bodyText = String.format("%s%s", url, getString(R.string.vc)))
            .withButtonType(type = ShoppingLiveCommonDialog.Builder.ButtonType.DOUBLE)
            .withPositiveButton(textResId = R.string.W) { _, _, _ ->
                handler.proceed()
            }
            .withNegativeButton(textResId = R.string.U) { _, _, _ ->
                handler.cancel()
                openFullViewerAndFinish()
            }
            .build()
        // Shown through childFragmentManager, so the dialog is tied to this fragment.
        dialog.show(childFragmentManager)
    }

    private fun initWebView() {
        val url = initialUrl
        // The rest of initWebView is skipped here, but onViewCreated still registers the view
        // model and its observers.
        if (url.isNullOrBlank()) {
            return
        }
        rootView.let {
            ShoppingLiveViewerSnackBarInfo.showNetworkErrorSnackBar(parentView = it)
        }
        modalWebView.setWebViewAction(
            object : ShoppingLiveViewerCommonWebViewAction {
                override fun onWebViewCreated(webView: WebView) {
                    super.onWebViewCreated(webView)
                }

                override fun onPageFinished(webView: WebView?, url: String) {
                }

                // Both enable callbacks refresh the parent's header from the current web view
                // first. Forward state drives the close button and back state drives the title.
                override fun onNextEnabledChanged(forwardEnabled: Boolean) {
                    modalParentFragment?.setHeaderView(modalWebView.currentWebView)
                    modalParentFragment?.setCloseButtonEnabled(forwardEnabled)
                }

                override fun onPrevEnabledChanged(backEnabled: Boolean) {
                    modalParentFragment?.setHeaderView(modalWebView.currentWebView)
                    modalParentFragment?.setTitleEnabled(backEnabled)
                }

                override fun onClose() {
                    openFullViewerAndFinish()
                }

                override fun onSslError(url: String, handler: SslErrorHandler) {
                    showSslUntrustedDialog(
                        url = url,
                        handler = handler
                    )
                }
            }
        )
        modalWebView.setModalParentFragment(modalParentFragment = modalParentFragment)
        modalWebView.setBackgroundColor(Color.WHITE)
        // The view is hidden, the page starts loading, and the view is shown 200 ms later; the
        // coroutine is cancelled if the view is destroyed first.
        modalWebView.setInvisible()
        modalWebView.loadUrl(url)
        // Reveal the web view after a short delay
        viewLifecycleOwner.lifecycleScope.launch {
            delay(200)
            modalWebView.show()
        }
        tunePadding()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Read in onCreate so the URL is ready before onViewCreated calls initWebView.
        initialUrl = urlArgument
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentLiveViewerModalWebviewBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        // Cleared so the binding does not outlive the view; any later access to binding throws.
        _binding = null
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The web view action and URL load are set before setViewModel and the observers.
        initWebView()
        modalWebView.setViewModel(viewModel = viewModel)
        viewModel.errorMessage.observeNonNull(
            viewLifecycleOwner,
            ::showErrorMessage
        )
        viewModel.titleType.observeNonNull(
            viewLifecycleOwner,
            ::onChangeWebTitleType
        )
        viewModel.urlLiveData.observeNonNull(
            viewLifecycleOwner,
        ) {
            loadUrl(url = it)
        }
        // Passes each non-null result code straight to the parent's modal state.
        viewModel.resultCode.observeNonNull(viewLifecycleOwner) { resultCode ->
            modalParentFragment?.setModalState(resultCode)
        }
    }

    private fun openFullViewerAndFinish() {
        // Does nothing if the fragment is no longer attached to an activity.
        activity?.let { activity ->
            activity.setLightStatusBar()
            // The status bar is set light first, then the full viewer is opened, then the current
            // activity is finished.
            ShoppingLiveViewerSdkManager.showShoppingLiveFullViewer(
                activity,
                true
            )
            activity.finish()
        }
    }

    private fun tunePadding() {
        // After TUNE_PADDING_DELAY (100 ms) it zeroes top and bottom padding and keeps left and
        // right. For example, padding (8, 24, 8, 16) becomes (8, 0, 8, 0).
        viewLifecycleOwner.lifecycleScope.launch {
            delay(TUNE_PADDING_DELAY)
            rootView.setPadding(
                rootView.paddingLeft,
                0,
                rootView.paddingRight,
                0
            )
            rootView.invalidate()
        }
    }

    private fun onChangeWebTitleType(urlInfo: ShoppingLiveViewerWebModalTitleType) {
        modalParentFragment?.setTitleInfo(titleInfo = urlInfo)
    }

    override fun getChildFragment(): Fragment = this

    override fun setModalParentFragment(modalParentFragment: IShoppingLiveViewerModalFragment?) {
        this.modalParentFragment = modalParentFragment
    }

    override fun updateHeaderStyle(modalStyle: ShoppingLiveViewerModalWebViewHeaderType) {
        // modalStyle is not used. The cart URL is loaded, then the title is updated with
        // canGoBack, which falls back to true when there is no current web view.
        val cartUrl = ShoppingLiveViewerSdkConfigsManager.getCartUrl()
        ShoppingLiveViewerLogger.reportDebug(
            tag = TAG,
            message = "ShoppingLiveViewerModalWebViewFragment > onClickRightSubMenu : cartUrl=$cartUrl"
        )
        modalWebView.loadUrl(cartUrl)
        val canGoBack = modalWebView.currentWebView?.canGoBack() ?: true
        viewModel.updateTitleType(null, cartUrl, canGoBack)
    }

    override fun resetHeaderStyle(modalStyle: ShoppingLiveViewerModalWebViewHeaderType) {
        // For NaviBar and Default header types this moves the web view forward; any other type
        // does nothing.
        when (modalStyle) {
            is ShoppingLiveViewerModalWebViewHeaderType.NaviBarHeaderType,
            is ShoppingLiveViewerModalWebViewHeaderType.DefaultHeaderType,
            -> {
                modalWebView.goForward()
            }

            else -> Unit
        }
    }

    override fun setHeaderStyle(modalStyle: ShoppingLiveViewerModalWebViewHeaderType) {
        // The counterpart of resetHeaderStyle: for the same two types it goes back, or closes when
        // there is no history; other types do nothing.
        when (modalStyle) {
            is ShoppingLiveViewerModalWebViewHeaderType.NaviBarHeaderType,
            is ShoppingLiveViewerModalWebViewHeaderType.DefaultHeaderType,
            -> {
                modalWebView.goBackOrClose()
            }

            else -> Unit
        }
    }

    companion object {
        private val TAG: String = ShoppingLiveViewerModalWebViewFragment::class.java.simpleName
        fun getFragmentTag(): String = TAG

        internal fun newInstance(
            url: String,
            modalParentFragment: IShoppingLiveViewerModalFragment?
        ): ShoppingLiveViewerModalWebViewFragment =
            ShoppingLiveViewerModalWebViewFragment().apply {
                // The URL is trimmed before it is stored, so a whitespace-only URL becomes blank
                // and initWebView returns early.
                arguments = bundleOf(ARG_URL to url.trim())
                setModalParentFragment(modalParentFragment = modalParentFragment)
            }

        /**
         * Bundle key under which newInstance stores the URL.
         */
        const val ARG_URL = "url"
        const val TUNE_PADDING_DELAY = 100L
    }
}
