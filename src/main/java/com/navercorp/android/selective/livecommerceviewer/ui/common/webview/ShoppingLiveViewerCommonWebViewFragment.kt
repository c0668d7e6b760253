/*
 * Hosts a web view in a fragment. The URL argument is read in onCreate, and the view binding is
 * inflated in onCreateView. Once the view exists, the fragment loads the URL, wires the bottom bar
 * buttons to web view navigation and sets up the bar from the arguments. Web view callbacks toggle
 * the back and forward arrows, close the screen and route SSL errors to a dialog. Every exit path
 * restores the light status bar, shows the full viewer and finishes the activity.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.common.webview

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.SslErrorHandler
import android.webkit.WebView
import android.widget.ImageView
import androidx.fragment.app.Fragment
import com.navercorp.android.selective.livecommerceviewer.R
import com.navercorp.android.selective.livecommerceviewer.config.ShoppingLiveViewerSdkManager
import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLiveViewerSnackBarInfo
import com.navercorp.android.selective.livecommerceviewer.databinding.FragmentShoppingLiveViewerWebviewBinding
import com.navercorp.android.selective.livecommerceviewer.tools.extension.urlArgument
import com.navercorp.android.selective.livecommerceviewer.tools.extension.hide
import com.navercorp.android.selective.livecommerceviewer.tools.extension.setLightStatusBar
import com.navercorp.android.selective.livecommerceviewer.tools.extension.show
import com.navercorp.android.selective.livecommerceviewer.ui.common.dialog.common.ShoppingLiveCommonDialog

class ShoppingLiveViewerCommonWebViewFragment : Fragment() {

    private var initialUrl: String? = null

    private var _binding: FragmentShoppingLiveViewerWebviewBinding? = null
    /**
     * Non-null accessor that throws when used outside the span between onCreateView and
     * onDestroyView.
     */
    private val binding get() = _binding!!
    /**
     * Each view is resolved from the binding on first access, so the first access must come after
     * onCreateView.
     */
    private val webView: ShoppingLiveViewerCommonWebView by lazy { binding.commonWebviewBinding.webView }
    private val layoutBottomNavigation: View by lazy { binding.bottomLayout }
    private val viewBtnPrevPage: ImageView by lazy { binding.previousButton }
    private val viewBtnNextPage: ImageView by lazy { binding.forwardButton }
    private val viewRefresh: ImageView by lazy { binding.reloadButton }
    private val viewClose: ImageView by lazy { binding.closeButton }

    private fun setNextEnabled(enabled: Boolean) = run { viewBtnNextPage.isEnabled = enabled }
    private fun setPrevEnabled(enabled: Boolean) = run { viewBtnPrevPage.isEnabled = enabled }

    /**
     * Both callbacks default to empty bodies, so an implementer overrides only the events it
     * needs.
     */
    interface CommonWebViewFragmentAction {
        fun onViewReady() {}
        fun onViewDestroyed() {}
    }

    fun setFragmentAction(fragmentAction: CommonWebViewFragmentAction?) {
        this.fragmentAction = fragmentAction
    }

    /**
     * Held only on this instance; newInstance sets it directly instead of putting it in the
     * arguments bundle.
     */
    private var fragmentAction: CommonWebViewFragmentAction? = null

    fun getFragmentAction(): CommonWebViewFragmentAction? {
        return fragmentAction
    }

    /**
     * The result comes straight from the web view's handleBackPress, so callers get whatever back
     * handling that method performs.
     */
    fun canGoBack(): Boolean {
        return webView.handleBackPress()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The URL is cached once here, and loadInitialUrl later reads this captured value rather
        // than the arguments.
        initialUrl = urlArgument
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val binding = FragmentShoppingLiveViewerWebviewBinding.inflate(inflater, container, false)
        _binding = binding
        // The listener is notified as soon as the binding is assigned, before onViewCreated loads
        // any URL.
        fragmentAction?.onViewReady()
        return binding.root
    }

    override fun onDestroy() {
        fragmentAction?.onViewDestroyed()
        super.onDestroy()
    }

    override fun onDestroyView() {
        _binding = null
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        loadInitialUrl()
        bindClickListeners()
        setupBottomNavigation()
    }

    private fun loadInitialUrl() {
        val initialUrl = initialUrl
        // A null, empty or whitespace-only URL skips both the listener attachment and the load.
        if (initialUrl.isNullOrBlank()) {
            return
        }

        ShoppingLiveViewerSnackBarInfo.showNetworkErrorSnackBar(binding.root)

        // The listener is attached before the load so that navigation state from the very first
        // page reaches the arrow buttons.
        webView.attachListener(object : ShoppingLiveViewerCommonWebViewAction {
            override fun onPageFinished(view: WebView?, url: String) = Unit

            override fun onNextEnabledChanged(enabled: Boolean) {
                setNextEnabled(enabled)
            }

            override fun onPrevEnabledChanged(enabled: Boolean) {
                setPrevEnabled(enabled)
            }

            // A close request from the web view leaves the screen the same way the close button
            // does.
            override fun onClose() = returnToFullViewer()

            override fun onSslError(url: String, handler: SslErrorHandler) {
                showSslUntrustedDialog(url, handler)
            }
        })

        webView.loadUrl2(initialUrl)
    }

    private fun bindClickListeners() {
        // The back arrow uses goBackOrClose, and refresh goes through reloadWithNetworkCheck
        // instead of a plain reload.
        viewBtnPrevPage.setOnClickListener { webView.goBackOrClose() }
        viewBtnNextPage.setOnClickListener { webView.goForward() }
        viewRefresh.setOnClickListener { webView.reloadWithNetworkCheck() }
        viewClose.setOnClickListener { returnToFullViewer() }
    }

    /**
     * The body is the URL followed directly by the localized message. The positive button lets the
     * page continue, and the negative button cancels it and leaves the viewer. The dialog is shown
     * on childFragmentManager, so it belongs to this fragment.
     */
    private fun showSslUntrustedDialog(url: String, handler: SslErrorHandler) {
        ShoppingLiveCommonDialog.Builder()
            .withHeaderTitle(R.string.ssl_untrusted_dialog_title)
            .withBody("${url}${getString(R.string.ssl_untrusted_dialog_message)}")
            .withButtonType(ShoppingLiveCommonDialog.Builder.ButtonType.DOUBLE)
            .withPositiveButton(R.string.ssl_untrusted_dialog_proceed) { _, _, _ ->
                handler.proceed()
            }
            .withNegativeButton(R.string.ssl_untrusted_dialog_cancel) { _, _, _ ->
                handler.cancel()
                returnToFullViewer()
            }
            .build()
            .show(childFragmentManager)
    }

    private fun returnToFullViewer() {
        // Does nothing when the fragment has no activity.
        activity?.let {
            it.setLightStatusBar()
            // The full viewer is requested before this activity finishes, so it launches from a
            // live context.
            ShoppingLiveViewerSdkManager.showShoppingLiveFullViewer(it, true)
            it.finish()
        }
    }

    private fun setupBottomNavigation() {
        val isBottomNavigationHide = arguments?.getBoolean(KEY_BOTTOM_NAVIGATION_HIDE) == false
        if (isBottomNavigationHide) {
            layoutBottomNavigation.hide()
        } else {
            layoutBottomNavigation.show()
            // While the bar is visible, both arrows start disabled until the web view reports
            // history through the listener callbacks.
            setPrevEnabled(false)
            setNextEnabled(false)
        }
    }

    /**
     * Loads a later URL into the existing web view, so it needs the view to be created first.
     */
    fun loadUrl(url: String) = webView.loadUrl2(url)

    companion object {
        private val TAG: String = ShoppingLiveViewerCommonWebViewFragment::class.java.simpleName
        fun getTag(): String {
            return TAG
        }

        const val KEY_URL = "url"
        const val KEY_BOTTOM_NAVIGATION_HIDE = "isBottomNavigationHide"

        fun newInstance(
            url: String,
            fragmentAction: CommonWebViewFragmentAction?
        ): ShoppingLiveViewerCommonWebViewFragment {
            // The URL is stored unchanged under KEY_URL, and no bottom navigation flag is written.
            return ShoppingLiveViewerCommonWebViewFragment().apply {
                setFragmentAction(fragmentAction)
                arguments = Bundle().apply { putString(KEY_URL, url) }
            }
        }

        fun newInstanceWithBottomNavigation(
            url: String,
            isBottomNavigationShow: Boolean = true,
        ): ShoppingLiveViewerCommonWebViewFragment {
            return ShoppingLiveViewerCommonWebViewFragment().apply {
                arguments = Bundle().apply {
                    // Trimming here strips leading and trailing spaces, so they never reach
                    // loadUrl2.
                    putString(KEY_URL, url.trim())
                    putBoolean(KEY_BOTTOM_NAVIGATION_HIDE, isBottomNavigationShow)
                }
            }
        }
    }
}
