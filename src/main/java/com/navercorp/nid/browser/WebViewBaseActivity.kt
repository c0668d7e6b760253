/*
 * Hosts a login web view whose URLs and load states are passed to small acceptor and filter
 * objects that call back into this activity. onCreate must create the LoginPlugin and find the web
 * view before it registers those objects, because they read loginPlugin, webView and the shared
 * flags when they are invoked. A listener updates currentUrl on page start, and logoutCallback
 * shows progress during logout and then reloads the page. Back presses step through web history
 * first, and a quick second press then closes the screen with resultCode.
 */
package com.navercorp.nid.browser

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.Window
import android.widget.LinearLayout
import androidx.activity.OnBackPressedCallback
import com.navercorp.nid.activity.NidActivityBase
import com.navercorp.nid.log.NidLog
import com.navercorp.nid.login.LoginResources
import com.navercorp.nid.login.api.LoginType
import com.navercorp.nid.login.callback.LogoutEventCallback
import com.navercorp.nid.webkit.NidWebView
import com.navercorp.nid.webkit.WebLoadingState
import com.navercorp.nid.webkit.WebRequest
import java.util.StringTokenizer
import plugin.LoginPlugin

/**
 * 로그인 또는 연동 처리를 담당하는 internal 성 WebView Activity
 *
 */
open class WebViewBaseActivity : NidActivityBase() {
    /**
     * Created in onCreate; any handler that reads it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var loginPlugin: LoginPlugin
    init {
        val defaultLoginType = LoginType.NONE
    }
    private lateinit var wholeView: LinearLayout
    lateinit var webView: NidWebView
    /**
     * Result code reported when a double back press finishes the activity; it stays 0, which
     * equals RESULT_CANCELED, unless other code changes it.
     */
    var resultCode: Int = 0
    /**
     * Set from the LINK_URL_STRING extra in onCreate, then overwritten at each PageStarted and by
     * setCurrentUrlFromIntent.
     */
    var currentUrl: String? = null
    /**
     * Read and set by LogoutFlowHandler; once it is true, that handler consumes status 2 URLs with
     * only the login-required toast.
     */
    var isLoginRequired = false

    /**
     * Time of the last back press that did not finish the activity; starting at 0 means the first
     * press only arms the timer.
     */
    private var lastBackPressTime = 0L
    private val onBackPressedCallback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            // The two-press rule applies only when the web view has no history left to go back
            // through.
            if (webView.canGoBack()) {
                webView.goBack()
            } else {
                // Finishes only when back is pressed again within 2 seconds
                val now = System.currentTimeMillis()
                when {
                    // For example, a press at 10000 ms arms the timer; a next press at 11500 ms
                    // (not above 12000) finishes, while one at 12500 ms arms the timer again
                    // instead.
                    now > lastBackPressTime + 2000 -> lastBackPressTime = now
                    now <= lastBackPressTime + 2000 -> {
                        setResult(resultCode)
                        finish()
                    }
                }
            }
        }
    }

    /**
     * Given to the plugin's logout handling for status 3; the page is reloaded whether or not
     * logout succeeded.
     */
    val logoutCallback: LogoutEventCallback = object : LogoutEventCallback {
        override fun onLogoutStart() {
            showProgress(LoginResources.LoginStringIds.logoutProgressMessage, null)
        }

        override fun onLogoutResult(isSuccess: Boolean) {
            hideProgress()
            webView.reload()
        }
    }

    fun addJsInterface(jsInterface: Any) {
        webView.addJavascriptInterface(jsInterface)
    }

    /**
     * Always switches to the UI thread, so callers on any thread may use it; the script's result
     * is discarded.
     */
    fun evaluateScript(script: String) {
        runOnUiThread {
            webView.evaluateJavascript(script, null)
        }
    }

    fun loadUrl(url: String?) {
        NidLog.d(TAG, "called loadUrl(url) : $url")
        // Null or empty URLs are dropped before anything is posted to the UI thread.
        if (url.isNullOrEmpty()) return
        runOnUiThread {
            NidLog.d(TAG, "loadUrl(url) : $url")
            webView.loadUrl(url)
        }
    }

    fun loadUrlWithPostData(url: String?, postData: String?) {
        NidLog.d(TAG, "called loadUrl(url, postData)")
        NidLog.d(TAG, "loadUrl(url, postData) | url : $url")
        NidLog.d(TAG, "loadUrl(url, postData) | postData : $postData")
        if (url.isNullOrEmpty()) return
        runOnUiThread {
            // A null postData falls back to a plain load; otherwise the body is sent as UTF-8
            // bytes.
            postData?.let { webView.postUrl(url, it.toByteArray()) } ?: run { webView.loadUrl(url) }
        }
    }

    fun loadUrlWithHeaders(url: String?, headers: Map<String, String>?) {
        NidLog.d(TAG, "called loadUrl(url, header)")
        NidLog.d(TAG, "loadUrl(url, header) | url : $url")
        NidLog.d(TAG, "loadUrl(url, header) | header : $headers")
        if (url.isNullOrEmpty()) return
        // Unlike the post variant, a null header map cancels the load entirely instead of loading
        // without headers.
        headers ?: return
        runOnUiThread {
            webView.loadUrl(url, headers)
        }
    }

    /**
     * Runs the action later through the web view's message queue, so webView must already be
     * initialized.
     */
    fun postAction(action: () -> Unit) {
        webView.post { action() }
    }

    fun setCurrentUrlFromIntent(url: String?) {
        this.currentUrl = url
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(LoginResources.layout.webViewBaseActivity)
        // Registered with this activity as lifecycle owner, so the callback is active only while
        // the activity is started.
        onBackPressedDispatcher.addCallback(this, onBackPressedCallback)

        NidLog.d(TAG, "called init()")
        // Must come before the registrations below, which reach loginPlugin through this activity
        // when URLs arrive.
        loginPlugin = LoginPlugin(this)
        wholeView = findViewById(LoginResources.id.wholeView)
        webView = findViewById(LoginResources.id.webView)
        webView.setLayerType(View.LAYER_TYPE_HARDWARE, null)
        NidLog.d(TAG, "called initUrlFilter()")
        // Each call below gives the web view an acceptor together with a filter built on this
        // activity; the filters shown here finish the activity, clear history or run logout
        // handling.
        webView.handleRequest(WebRequest("intent"), SetResultAndFinishUrlHandler(this))
        webView.loadContent(CloseUrlMatcher(this), CloseActivityUrlHandler(this))
        webView.loadContent(IdpUpdateSuccessUrlMatcher(this), UpdateSuccessUrlHandler(this))
        webView.loadContent(JoinSuccessUrlMatcher(this), JoinSuccessLoginHandler(this))
        webView.loadContent(IdpJoinSuccessUrlMatcher(this), IdpJoinSuccessHandler(this))
        webView.loadContent(LoginPluginNativeHandler(this), LoginPluginNativeExitHandler(this))
        webView.loadContent(LoginPluginIdpHandler(this), FinishOkHandler(this))
        webView.loadContent(PluginLoginCheckHandler(this), LogoutFlowHandler(this))
        // These registrations also give a loading state, PageFinished or PageStarted, alongside
        // the acceptor and filter.
        webView.loadWithState(
            WebLoadingState.PageFinished,
            PluginUrlDecisionHandler(this),
            ClearHistoryUrlHandler(this)
        )
        webView.loadWithState(
            WebLoadingState.PageFinished,
            LoginPluginUrlChecker(this),
            NoOpUrlHandler2()
        )
        webView.loadWithState(
            WebLoadingState.PageStarted,
            LoginPluginFlagUrlHandler(this),
            FinishLoginActivityUrlHandler(this)
        )
        webView.loadWithState(
            WebLoadingState.PageStarted,
            LoginPluginCountUrlHandler(this),
            LogoutUrlHandler(this)
        )

        NidLog.d(TAG, "called initWebStateListener()")
        webView.setLoadingStateListener(
            PageStartedStateListener(
                this
            )
        )

        // Runs last, so currentUrl holds the launch extra until the first PageStarted overwrites
        // it; a missing extra leaves it null.
        initDefaultData()
    }

    private fun initDefaultData() {
        NidLog.d(TAG, "called initDefaultData()")
        currentUrl = intent.getStringExtra("LINK_URL_STRING")
        NidLog.d(TAG, "initDefaultData() | url : $currentUrl")
    }

    override fun onDestroy() {
        // Stops loading, detaches the web view from the root layout, clears its cache and destroys
        // it, all before super.onDestroy runs.
        with(webView) {
            stopLoading()
            wholeView.removeView(this.view)
            removeAllViews()
            clearCache(true)
            destroy()
        }

        super.onDestroy()
    }

    /**
     * Progress is hidden on pause and again on stop, so a progress shown by logoutCallback does
     * not stay up once the screen is left.
     */
    override fun onPause() {
        super.onPause()
        webView.onPause()
        hideProgress()
    }

    override fun onResume() {
        super.onResume()
        webView.onResume()
    }

    override fun onStop() {
        super.onStop()
        hideProgress()
    }

    companion object {
        const val TAG = "XwhaleWebViewBase"

        /**
         * Returns an Intent that carries the URL's S.-prefixed extras as string extras.
         */
        fun parseIntent(activity: WebViewBaseActivity, url: String): Intent {
            return parseIntentExtras(url)
        }

        // Builds an Intent from the "S.key=value" string extras after "#Intent"
        private fun parseIntentExtras(intentUrl: String): Intent {
            // Starts just past the 7 characters of "#Intent"; for example, "x#Intent;S.id=a=b;end"
            // yields the tokens "S.id=a=b" and "end".
            val intentExtras = intentUrl.substring(intentUrl.indexOf("#Intent") + 7, intentUrl.length)
            val intent = Intent()
            val st = StringTokenizer(intentExtras, ";")
            while (st.hasMoreElements()) {
                val token = st.nextToken()
                var i = token.indexOf('=')
                // Tokens without the S. prefix or an '=' are skipped; the key runs from after "S."
                // to the first '=', and the value keeps the rest, so "S.id=a=b" gives id -> "a=b".
                if (token.startsWith("S.") && (i != -1)) {
                    val key = token.substring(2, i)
                    val value = token.substring(i + 1)
                    NidLog.d("NidWebViewClient", "key: $key, value : $value")
                    intent.putExtra(key, value)
                }
            }

            return intent
        }
    }
}
