/*
 * Shows, in one web view fragment, the URL carried by the launch intent. The activity is opened
 * through launch, whose task flags depend on whether picture-in-picture is starting. onCreate
 * first subscribes to the event bus so that a FinishWebView event closes the activity, then adds
 * the fragment. A later launch that brings this activity forward hands its URL to the same
 * fragment through onNewIntent. The status bar is restyled on every resume.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.common.webview

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.navercorp.android.selective.livecommerceviewer.R
import com.navercorp.android.selective.livecommerceviewer.tools.eventbus.EventBus
import com.navercorp.android.selective.livecommerceviewer.tools.eventbus.Events
import com.navercorp.android.selective.livecommerceviewer.tools.extension.replaceFragment
import com.navercorp.android.selective.livecommerceviewer.tools.extension.setStatusBarAppearance
import com.navercorp.android.selective.livecommerceviewer.tools.extension.setStatusBarColor
import com.navercorp.android.selective.livecommerceviewer.tools.logger.ShoppingLiveViewerLogger
import io.reactivex.disposables.CompositeDisposable

internal class ShoppingLiveViewerCommonWebViewActivity : AppCompatActivity() {

    companion object {
        private val TAG = ShoppingLiveViewerCommonWebViewActivity::class.java.simpleName

        fun launch(context: Context, url: String, isStartPip: Boolean) {
            // Without picture-in-picture, NO_USER_ACTION is added so the launch does not count as
            // the user leaving the current screen. REORDER_TO_FRONT brings an existing instance
            // forward instead of stacking a new one.
            val launchFlag = if (isStartPip) {
                Intent.FLAG_ACTIVITY_NEW_TASK or
                        Intent.FLAG_ACTIVITY_REORDER_TO_FRONT
            } else {
                Intent.FLAG_ACTIVITY_NEW_TASK or
                        Intent.FLAG_ACTIVITY_NO_USER_ACTION or
                        Intent.FLAG_ACTIVITY_REORDER_TO_FRONT
            }
            val intent = Intent(context, ShoppingLiveViewerCommonWebViewActivity::class.java).also {
                it.putExtra("com.navercorp.android.selective.live.url", url)
                it.flags = launchFlag
            }
            context.startActivity(intent)
        }
    }

    private val disposables = CompositeDisposable()
    private var webViewFragment: ShoppingLiveViewerCommonWebViewFragment? = null

    private fun subscribeEvents() {
        // Clearing first means a repeated call leaves only one FinishWebView subscription.
        disposables.clear()
        disposables.add(
            EventBus.observe()
                .filter { event ->
                    event is Events.FinishWebView
                }
                .subscribe {
                    ShoppingLiveViewerLogger.reportDebug(
                        TAG,
                        "CommonWebViewActivity > init(): event is Events.FinishWebView"
                    )
                    finish()
                }
        )
    }

    private fun applyStatusBarStyle() {
        setStatusBarAppearance(true)
        setStatusBarColor(Color.WHITE)
    }


    private fun addWebViewFragment() {
        val url: String? = intent.getStringExtra("com.navercorp.android.selective.live.url")
        // A null or empty URL finishes the activity at once, so no fragment is added and the field
        // stays null.
        if (url.isNullOrEmpty()) {
            finish()
            return
        }
        // The field is kept so that onNewIntent can load later URLs into this same fragment.
        webViewFragment = ShoppingLiveViewerCommonWebViewFragment.newInstanceWithBottomNavigation(url)
        if (webViewFragment != null) {
            replaceFragment(
                webViewFragment!!,
                R.id.o8
            )
        } else {
            ShoppingLiveViewerLogger.reportRetrofitError(
                TAG,
                "addWebViewFragment ==> ",
                NullPointerException("currentFragment is Null")
            )
        }
    }

    override fun onBackPressed() {
        // While a fragment with this tag exists, the back press is handed only to canGoBack and
        // super is never called, so the activity does not close here.
        val activeFragment = (supportFragmentManager.findFragmentByTag(ShoppingLiveViewerCommonWebViewFragment.getTag()) as? ShoppingLiveViewerCommonWebViewFragment)
        if (activeFragment != null) {
            activeFragment.canGoBack()
        } else {
            super.onBackPressed()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.C)
        // Subscribing before adding the fragment creates the disposable even when
        // addWebViewFragment finishes early, and onDestroy clears it in either case.
        subscribeEvents()
        addWebViewFragment()
    }

    override fun onDestroy() {
        // Clearing disposes the bus subscription, so finish is no longer called after destruction.
        disposables.clear()
        super.onDestroy()
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        val url: String? = intent?.getStringExtra("com.navercorp.android.selective.live.url")
        // Unlike onCreate, only a null URL is rejected and an empty one passes through. A missing
        // fragment is also rejected, as happens after an early finish.
        if (url == null || webViewFragment == null) {
            ShoppingLiveViewerLogger.reportRetrofitError(
                TAG,
                "onNewIntent ==> ",
                NullPointerException("onNewIntent url is blank")
            )
            return
        }
        webViewFragment?.loadUrl(url)
    }

    override fun onResume() {
        super.onResume()
        // Reapplied on every resume so the white status bar is restored whenever the activity
        // returns to the foreground.
        applyStatusBarStyle()
    }

}
