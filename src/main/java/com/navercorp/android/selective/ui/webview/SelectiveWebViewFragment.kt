/*
 * Adapts CommonWebViewFragment to this app's layout and buttons, handles login, and keeps one
 * process-wide count of live fragment instances. Each instance not created with the skip flag adds
 * one to the shared count in onCreate and removes one in onDestroy. When the count drops back to
 * zero, that fragment's context is used to log out in-app login if needed and to close a running
 * shopping live PiP viewer. A login scheme from the page launches the login activity, and a
 * successful result that carries data reloads the page.
 */
package com.navercorp.android.selective.ui.webview

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import com.navercorp.android.selective.LoginManager
import com.navercorp.android.selective.common.tools.extension.removeTab
import com.navercorp.android.selective.common.ui.webview.CommonWebView
import com.navercorp.android.selective.common.ui.webview.CommonWebViewFragment
import com.navercorp.android.selective.databinding.FragmentSelectiveWebviewBinding
import com.navercorp.android.selective.livecommerceviewer.livesolution.ShoppingLive
import com.navercorp.android.selective.viewer.SelectiveWebViewLoginActivity

/**
 * WebView, 페이지 몇 개 열었는지 구분 및 SelectiveWebView와 로그인 연결
 */
class SelectiveWebViewFragment : CommonWebViewFragment() {

    /**
     * Registered as a property initializer, so registration happens before the fragment is
     * created, as the activity result API requires.
     */
    private val resultLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            // The callback goes through a companion function and passes this instance so it
            // reloads this fragment's webView.
            handleLoginResult(this, it)
        }

    /**
     * Read once on first use in onCreate; if arguments or the key are missing it is false, and the
     * fragment is counted.
     */
    private val skipInAppBrowserCreatedCount by lazy {
        arguments?.getBoolean(
            KEY_SKIP_IN_APP_BROWSER_CREATED_COUNT
        ) ?: false
    }

    override fun inflateViewBinding(inflater: LayoutInflater, container: ViewGroup?) {
        binding = FragmentSelectiveWebviewBinding.inflate(inflater, container, false)
    }

    /**
     * Each view getter re-reads the current binding, so it yields null before inflateViewBinding
     * runs or if binding holds another binding type.
     */
    override val webView: CommonWebView?
        get() = (binding as? FragmentSelectiveWebviewBinding)?.run {
            layoutWebview?.layoutWebview
        }

    override val viewClose: ImageView?
        get() = (binding as? FragmentSelectiveWebviewBinding)?.run {
            layoutController?.viewWebviewClose
        }

    override val viewBtnNextPage: ImageView?
        get() = (binding as? FragmentSelectiveWebviewBinding)?.run {
            layoutController?.viewWebviewNext
        }

    override val viewBtnPrevPage: ImageView?
        get() = (binding as? FragmentSelectiveWebviewBinding)?.run {
            layoutController?.viewWebviewPrev
        }

    override val viewRefresh: ImageView?
        get() = (binding as? FragmentSelectiveWebviewBinding)?.run {
            layoutController?.viewWebviewRefresh
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (!skipInAppBrowserCreatedCount) {
            incrementCreatedCount()
        }
    }

    override fun onResume() {
        super.onResume()
        // Focus is requested on every resume, not only the first.
        webView?.requestFocus()
    }

    override fun onReceiveLoginScheme() {
        // With no context the login request is dropped and nothing is launched.
        context?.let {
            resultLauncher.launch(Intent(it, SelectiveWebViewLoginActivity::class.java))
        }
    }

    override fun onDestroy() {
        // Uses the same flag as onCreate so a decrement only undoes an increment made by this
        // instance.
        if (!skipInAppBrowserCreatedCount) {
            decrementCreatedCount()
            // Checked after the decrement: with two counted fragments open, closing one leaves 1
            // and skips cleanup, and closing the last leaves 0 and runs it.
            if (isFirstLaunch()) {
                context?.let {
                    LoginManager.doLogoutInAppLoginIfNeed(it)
                    if (ShoppingLive.isPipRunning()) {
                        ShoppingLive.finishShoppingLiveViewerPip(it, "")
                    }
                }
            }
        }
        super.onDestroy()
    }

    companion object {

        const val TAG = "SelectiveWebViewFragment"

        private const val KEY_SKIP_IN_APP_BROWSER_CREATED_COUNT = "SKIP_IN_APP_BROWSER_CREATED_COUNT"

        /**
         * Shared by all instances for the life of the process; only fragments without the skip
         * flag change it.
         */
        private var createdCount = 0

        private fun handleLoginResult(
            fragment: SelectiveWebViewFragment,
            result: ActivityResult
        ) {
            // Cancelled results and results without data leave the page as it is.
            if (result.resultCode == Activity.RESULT_OK && result.data != null) {
                fragment.webView?.reload()
            }
        }

        fun newInstance(
            url: String,
            activity: Activity? = null,
            action: CommonWebViewFragmentAction? = null,
            fitSystemWindows: Boolean = false,
            enableRootWebViewPrevButtonWhenReachFirstPage: Boolean = false,
            skipInAppBrowserCreatedCount: Boolean = false
        ): SelectiveWebViewFragment {
            val fragment = SelectiveWebViewFragment()
            // setFragmentAction is only called when an activity is passed; action itself may still
            // be null.
            activity?.let {
                setFragmentAction(it, action)
            }

            val bundle = Bundle()
            // The URL is trimmed and passed through removeTab before storage, so the fragment sees
            // the cleaned value rather than the caller's string.
            bundle.putString("url", url.trim().removeTab())
            bundle.putBoolean("fit_system_windows", fitSystemWindows)
            bundle.putBoolean(
                "enableRootWebViewPrevButtonWhenReachFirstPage", enableRootWebViewPrevButtonWhenReachFirstPage
            )
            bundle.putBoolean(KEY_SKIP_IN_APP_BROWSER_CREATED_COUNT, skipInAppBrowserCreatedCount)

            fragment.arguments = bundle
            return fragment
        }

        fun isFirstLaunch(): Boolean {
            // Zero means no counted fragment is still alive; in onDestroy it means this was the
            // last one.
            return createdCount == 0
        }

        fun decrementCreatedCount() {
            // Clamped so extra decrements cannot go negative: from 0 the count becomes -1 and is
            // reset to 0.
            createdCount--
            if (createdCount < 0) {
                createdCount = 0
            }
        }

        fun incrementCreatedCount() {
            createdCount++
        }
    }
}
