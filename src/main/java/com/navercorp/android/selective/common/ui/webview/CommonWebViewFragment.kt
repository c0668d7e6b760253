/*
 * Hosts a CommonWebView inside a fragment: it loads the URL passed in its arguments, wires the
 * footer's previous, next, refresh and close buttons, and relays the web view's callbacks.
 * onCreateView runs these steps in a fixed order: binding inflation, status bar setup, web view
 * setup, click listeners, then footer reset. Host callbacks live in a CommonWebViewFragmentAction
 * held by an activity-scoped CommonWebViewViewModel, so newInstance or setFragmentAction can
 * attach one before the fragment exists. Closing sets isClickClose and triggers the activity's
 * back press, so onBackPressed then lets the screen go instead of stepping back through web
 * history.
 */
package com.navercorp.android.selective.common.ui.webview

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.SslErrorHandler
import android.widget.ImageView
import androidx.annotation.ColorInt
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.viewbinding.ViewBinding
import com.navercorp.android.selective.common.R
import com.navercorp.android.selective.common.databinding.LayoutFragmentWebviewBinding
import com.navercorp.android.selective.common.tools.extension.addPaddingTopAsStatusBarHeight
import com.navercorp.android.selective.common.tools.extension.executeIfValid
import com.navercorp.android.selective.common.tools.extension.safeLaunch
import com.navercorp.android.selective.common.tools.extension.setBackStackData
import com.navercorp.android.selective.common.tools.utils.showNetworkErrorToastIfOffline
import com.navercorp.android.selective.common.ui.base.BaseFragment
import com.navercorp.android.selective.common.ui.dialog.TwoButtonsDialog
import kotlinx.coroutines.flow.first
import org.apache.commons.lang3.StringUtils

/**
 * The class is open and its binding and view getters can be overridden; if binding is not a
 * LayoutFragmentWebviewBinding, every view getter returns null and the steps that use them do
 * nothing.
 */
open class CommonWebViewFragment : BaseFragment() {

    companion object {
        const val TAG = "CommonWebViewFragment"
        const val URL = "url"
        const val ENABLE_ROOT_WEBVIEW_PREV_BUTTON_WHEN_REACH_FIRST_PAGE =
            "enableRootWebViewPrevButtonWhenReachFirstPage"
        const val KEY_NEED_DESTROY_EVENT = "needDestroyEvent"
        const val FIT_SYSTEM_WINDOWS = "fit_system_windows"

        /**
         * onActivityResult matches on this code to route the picked image back to the web view.
         */
        private const val REQUEST_CODE_GALLERY = 0x01

        /**
         * @param fitSystemWindows : true - 앱 상단 Status Bar 영역이 확보됨, false - 앱 상단 Status Bar 영역이 확보되지 않아 WebView 가 상단 전체 영역을 차지함
         */
        fun newInstance(
            url: String,
            fitSystemWindows: Boolean = true
        ) = CommonWebViewFragment().apply {
            arguments = Bundle().apply {
                // This overload stores the URL trimmed, while the overload that takes an action
                // stores it as given.
                putString(URL, url.trim())
                putBoolean(FIT_SYSTEM_WINDOWS, fitSystemWindows)
            }
        }

        /**
         * @param fitSystemWindows : true - 앱 상단 Status Bar 영역이 확보됨, false - 앱 상단 Status Bar 영역이 확보되지 않아 WebView 가 상단 전체 영역을 차지함
         */
        fun newInstance(
            url: String,
            fragmentAction: CommonWebViewFragmentAction?,
            fitSystemWindows: Boolean = true,
            activity: Activity
        ) = CommonWebViewFragment().apply {
            // The action is stored on the activity's view model before the fragment is attached,
            // which works because the fragment later reads that same activity-scoped instance.
            setFragmentAction(activity, fragmentAction)
            arguments = Bundle().apply {
                putString(URL, url)
                putBoolean(FIT_SYSTEM_WINDOWS, fitSystemWindows)
            }
        }

        fun setFragmentAction(activity: Activity, fragmentAction: CommonWebViewFragmentAction?) {
            // The cast throws if the activity is not a ViewModelStoreOwner, which any
            // ComponentActivity is.
            ViewModelProvider(activity as ViewModelStoreOwner)[CommonWebViewViewModel::class.java].fragmentAction =
                fragmentAction
        }
    }

    /**
     * WebView Action 에 대한 콜백.
     */
    interface CommonWebViewFragmentAction {
        /**
         * WebView 화면이 생성될 때(onCreateView) 호출
         */
        fun doOnCreateView() {
        }

        /**
         * Fragment onDestroy 시 호출됨
         */
        fun doOnClose() {
        }

        /**
         * 화면 종료 시 호출
         */
        fun onClickClose(): Boolean {
            // With the default false, onCloseClick goes on to close the screen; an override
            // returning true consumes the close.
            return false
        }

        /**
         * WebView 가 최초 생성된 시점에 호출됨
         */
        fun onCreateWebView(webView: BaseWebView) {
        }
    }

    open var binding: ViewBinding? = null

    /**
     * Set only by onCloseClick, so the back press it triggers skips web history and closes the
     * screen.
     */
    private var isClickClose = false

    @ColorInt
    override var statusBarColor: Int = Color.WHITE
    override var isBlackStatusBarText: Boolean = true

    /**
     * Falls back to true when there are no arguments or the key is absent.
     */
    override val isFitSystemWindows: Boolean get() = arguments?.getBoolean(FIT_SYSTEM_WINDOWS) ?: true

    open val webView: CommonWebView?
        get() = (this@CommonWebViewFragment.binding as? LayoutFragmentWebviewBinding)?.layoutWebview?.layoutWebview

    open val viewBtnPrevPage: ImageView?
        get() = (this@CommonWebViewFragment.binding as? LayoutFragmentWebviewBinding)?.layoutController?.viewWebviewPrev

    open val viewBtnNextPage: ImageView?
        get() = (this@CommonWebViewFragment.binding as? LayoutFragmentWebviewBinding)?.layoutController?.viewWebviewNext

    open val viewRefresh: ImageView?
        get() = (this@CommonWebViewFragment.binding as? LayoutFragmentWebviewBinding)?.layoutController?.viewWebviewRefresh

    open val viewClose: ImageView?
        get() = (this@CommonWebViewFragment.binding as? LayoutFragmentWebviewBinding)?.layoutController?.viewWebviewClose

    private val viewModel by activityViewModels<CommonWebViewViewModel>()

    //--- [ oo Fragment ] -------------------------------------------------------------------------

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // This must run first, since every view getter reads binding.
        inflateViewBinding(inflater, container)

        initView()
        inflateWebView()
        initClickListeners()
        initFooter()

        // Called after the web view and footer are set up, so the host sees a ready screen.
        viewModel.fragmentAction?.doOnCreateView()

        return binding?.root
    }

    open fun inflateViewBinding(inflater: LayoutInflater, container: ViewGroup?) {
        binding = LayoutFragmentWebviewBinding.inflate(inflater, container, false)
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            REQUEST_CODE_GALLERY -> {
                // On cancel, or when no URI comes back, null is passed on instead of an array.
                val uris = if (resultCode == Activity.RESULT_OK && data?.data != null) {
                    arrayOf(data.data!!)
                } else {
                    null
                }
                webView?.onReceiveImage(uris)
            }
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onDestroy() {
        // Binding is cleared in onDestroy rather than onDestroyView, so the view getters keep
        // returning views until then.
        binding = null
        // On rotation the action and view model survive, so doOnClose and clearing run only when
        // the activity is really leaving.
        if (activity?.isChangingConfigurations != true) {
            viewModel.fragmentAction?.doOnClose()
            viewModel.clearFragmentAction()
        }
        super.onDestroy()
    }

    //--- [ oo private ] --------------------------------------------------------------------------

    private fun closeWebView() {
        onCloseClick()
    }

    @SuppressLint("SetJavaScriptEnabled")
    private fun inflateWebView() {
        // A missing argument becomes an empty string, which counts as blank below.
        val url = arguments?.getString(URL).orEmpty()
        if (StringUtils.isBlank(url)) {
            setDestroyEventIfNeed()
            // A blank URL never loads; the screen closes at once through a back press.
            activity?.onBackPressed()
            return
        }
        initWebView(url)
    }

    private fun initClickListeners() {
        viewBtnPrevPage?.setOnClickListener { webView?.goBack() }
        viewBtnNextPage?.setOnClickListener { webView?.goForward() }
        viewRefresh?.setOnClickListener { webView?.reload() }
        viewClose?.setOnClickListener { onCloseClick() }
    }

    private fun initFooter() {
        setBtnPrevPageEnabled(false)
        setBtnNextPageEnabled(false)
    }

    private fun initView() {
        // For example, newInstance(url, false) makes both checks true, so the web view gets top
        // padding equal to the status bar height and the status bar turns transparent.
        if (arguments?.getBoolean(FIT_SYSTEM_WINDOWS) == false || !isFitSystemWindows) {
            webView?.addPaddingTopAsStatusBarHeight()
            statusBarColor = Color.TRANSPARENT
            isBlackStatusBarText = true
        }
    }

    private fun initWebView(url: String) {
        // Only shows a toast; loading still goes ahead while offline.
        showNetworkErrorToastIfOffline()
        webView?.init(
            object : CommonWebView.CommonWebViewAction {
                override fun finish() {
                    setDestroyEventIfNeed()
                    closeWebView()
                }

                override fun onCreateWebView(view: BaseWebView) {
                    viewModel.fragmentAction?.onCreateWebView(view)
                }

                override fun onPageFinished(url: String) {
                }

                override fun onReceiveLoginScheme() {
                    this@CommonWebViewFragment.onReceiveLoginScheme()
                }

                override fun onReceivedSslErrorIdMismatch(
                    url: String,
                    handler: SslErrorHandler
                ) {
                    showSslUntrustedDialog(url, handler)
                }

                override fun setNextPageEnabled(enabled: Boolean) {
                    setBtnNextPageEnabled(enabled)
                }

                override fun setPrevPageEnabled(enabled: Boolean) {
                    setBtnPrevPageEnabled(enabled)
                }

                override fun showGallery() {
                    this@CommonWebViewFragment.showGallery()
                }
            },
            arguments?.getBoolean(ENABLE_ROOT_WEBVIEW_PREV_BUTTON_WHEN_REACH_FIRST_PAGE) ?: false,
        )
        webView?.loadUrl(url)
    }

    open fun onReceiveLoginScheme() {
    }

    /**
     * needDestroyEvent 인자가 true 인 경우 이전 화면의 back stack 에 종료 이벤트를 전달함
     */
    private fun setDestroyEventIfNeed() {
        // findNavController is reached only when the flag is true, and it throws if the fragment
        // is not inside a NavHost.
        arguments
            ?.takeIf { it.getBoolean(KEY_NEED_DESTROY_EVENT) }
            ?.let { findNavController().setBackStackData(KEY_NEED_DESTROY_EVENT, true) }
    }

    private fun setBtnNextPageEnabled(enabled: Boolean) {
        viewBtnNextPage?.isEnabled = enabled
    }

    private fun setBtnPrevPageEnabled(enabled: Boolean) {
        viewBtnPrevPage?.isEnabled = enabled
    }

    /**
     * Has an effect only once the view exists, because webView is null before onCreateView.
     */
    fun setClosable(closable: Boolean) {
        webView?.isClosable = closable
    }

    //--- [ oo WebViewAction ] --------------------------------------------------------------------

    private fun showGallery() {
        activity?.executeIfValid { val activity = this
            // The coroutine runs in the activity's lifecycle scope, so it is cancelled when the
            // activity is destroyed.
            activity.lifecycleScope.safeLaunch(TAG) {
                // first() suspends until the permission check emits its first result.
                val isGranted = permissionCheckUtils.checkPermission(
                    activity,
                    permissionCheckUtils.readExternalStoragePermission,
                    R.string.permission_denied_message_profile_edit
                ).first()

                if (isGranted) {
                    val intent = Intent(Intent.ACTION_GET_CONTENT).apply {
                        addCategory(Intent.CATEGORY_OPENABLE)
                        type = "image/*"
                    }
                    // The chosen image comes back through onActivityResult under
                    // REQUEST_CODE_GALLERY.
                    this@CommonWebViewFragment.startActivityForResult(intent, REQUEST_CODE_GALLERY)
                }
            }
        }
    }

    override fun onBackPressed(): Boolean {
        // The order matters: an explicit close wins, then the web view's own history, and only
        // then does the screen pass the back press on after posting the destroy event.
        return if (isClickClose) {
            false
        } else if (webView?.onBackPressed() == true) {
            true
        } else {
            setDestroyEventIfNeed()
            false
        }
    }

    open fun onCloseClick() {
        // A host action can veto the close here, leaving isClickClose false.
        if (viewModel.fragmentAction?.onClickClose() == true) {
            return
        }
        isClickClose = true
        activity?.onBackPressed()
    }

    private fun showSslUntrustedDialog(
        url: String,
        handler: SslErrorHandler
    ) {
        val title = R.string.ssl_cert_invalid_title

        // The URL and the content string are joined with no separator, so any spacing must come
        // from the resource.
        val message = String.format("%s%s", url, getString(R.string.ssl_cert_invalid_content))
        val positive = R.string.common_continue
        val negative = R.string.common_cancel

        // Continue lets the page load despite the certificate error, while Cancel stops it and
        // then runs the normal close path.
        val dialog = TwoButtonsDialog(
            title,
            messageStr = message,
            okBtnRes = positive,
            cancelBtnRes = negative,
            onOkBtnClicked = {
                handler.proceed()
            },
            onCancelBtnClicked = {
                handler.cancel()
                onCloseClick()
            }
        )
        dialog.show(this)
    }
}
