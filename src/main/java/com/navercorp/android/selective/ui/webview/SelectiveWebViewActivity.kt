/*
 * Hosts one SelectiveWebViewFragment in an activity and carries its settings through the intent.
 * start() packs the URL and two boolean flags into the intent. onCreate reads the URL and the
 * back-button flag back out to build the fragment, and onDestroy reads the third flag to reopen
 * the full shopping live viewer as the activity goes away.
 */
package com.navercorp.android.selective.ui.webview

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.navercorp.android.selective.R
import com.navercorp.android.selective.databinding.ActivityWebviewBinding
import com.navercorp.android.selective.livecommerceviewer.livesolution.ShoppingLive
import com.navercorp.android.selective.ui.base.AppLifecycleActivity

class SelectiveWebViewActivity : AppLifecycleActivity() {

    companion object {
        const val KEY_URL_EXTRA = "KEY_URL"
        private const val KEY_SHOW_SHOPPING_LIVE_VIEWER = "KEY_IS_SHOW_SHOPPING_LIVE_VIEWER"
        private const val TAG = "SelectiveWebViewActivity"

        /**
         * When flag is given it replaces all intent flags rather than adding to them; when it is
         * null the intent keeps its defaults.
         */
        fun start(
            context: Context,
            url: String,
            enableRootWebViewPrevButtonWhenReachFirstPage: Boolean = false,
            isShowShoppingLiveViewer: Boolean = false,
            flag: Int? = null
        ) {
            val intent = Intent(context, SelectiveWebViewActivity::class.java)
            intent.putExtra(
                KEY_URL_EXTRA,
                url
            )
            // This literal key must match the one read in onCreate, because no constant ties the
            // two together.
            intent.putExtra(
                "enableRootWebViewPrevButtonWhenReachFirstPage",
                enableRootWebViewPrevButtonWhenReachFirstPage
            )
            intent.putExtra(
                KEY_SHOW_SHOPPING_LIVE_VIEWER,
                isShowShoppingLiveViewer
            )
            if (flag != null) {
                intent.flags = flag
            }
            context.startActivity(intent)
        }
    }

    /**
     * Stays null until onCreate inflates the layout.
     */
    private var binding: ActivityWebviewBinding? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityWebviewBinding.inflate(layoutInflater)
        setContentView(binding?.root)

        // onCreate 시점에 새롭게 생성되는 WebviewFragment가 beginTransaction에 의해 동일 태그로 대체되게 한다.
        val fragment = SelectiveWebViewFragment.newInstance(
            url = intent.getStringExtra(KEY_URL_EXTRA).orEmpty(),
            enableRootWebViewPrevButtonWhenReachFirstPage = intent.getBooleanExtra(
                "enableRootWebViewPrevButtonWhenReachFirstPage",
                false
            )
        )
        supportFragmentManager.beginTransaction().apply {
            // As primary navigation fragment, the fragment's child fragment manager is consulted
            // first for back-stack handling.
            setPrimaryNavigationFragment(fragment)
            replace(R.id.fragment_layout, fragment, TAG)
        }.commit()
    }

    override fun onDestroy() {
        super.onDestroy()
        // A missing extra reads as false, so an activity started without this flag never reopens
        // the viewer.
        if (intent.getBooleanExtra(KEY_SHOW_SHOPPING_LIVE_VIEWER, false)) {
            ShoppingLive.showShoppingLiveFullViewer(this)
        }
    }
}
