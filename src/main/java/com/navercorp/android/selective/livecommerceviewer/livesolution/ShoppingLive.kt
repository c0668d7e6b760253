/*
 * Exposes a stateless entry object whose methods pass their arguments straight to
 * ShoppingLiveViewerSdkManager, ShoppingLiveViewerPipManager or the card-viewer fragment factory.
 * The only logic it runs itself is URL checking in isShoppingLiveContent and mapping a login flag
 * to one of two manager calls. Its one field is a log tag. Callers set up the SDK with init, then
 * open viewers, bind product modules into their own view groups and forward page, login and PiP
 * events through the other methods.
 */
package com.navercorp.android.selective.livecommerceviewer.livesolution

import android.app.Application
import android.content.Context
import android.view.ViewGroup
import com.navercorp.android.selective.livecommerceviewer.config.ShoppingLiveViewerNaverUiConfigs
import com.navercorp.android.selective.livecommerceviewer.config.ShoppingLiveViewerSdkConfigs
import com.navercorp.android.selective.livecommerceviewer.config.ShoppingLiveViewerSdkConfigsManager
import com.navercorp.android.selective.livecommerceviewer.config.ShoppingLiveViewerSdkManager
import com.navercorp.android.selective.livecommerceviewer.config.ShoppingLiveViewerSdkUiConfigs
import com.navercorp.android.selective.livecommerceviewer.prismplayer.pip.ShoppingLiveViewerPipManager
import com.navercorp.android.selective.livecommerceviewer.tools.logger.ShoppingLiveViewerLogger
import com.navercorp.android.selective.livecommerceviewer.ui.common.ShoppingLiveViewerCardViewerRootFragment

object ShoppingLive {
    private val TAG = ShoppingLive::class.java.simpleName

    /**
     * Forwards setup to the manager with the arguments in a different order: configs moves from
     * second to third place, after isInstallPrism. Keep that mapping in mind when adding
     * parameters.
     */
    fun init(
        application: Application,
        configs: ShoppingLiveViewerSdkConfigs,
        isInstallPrism: Boolean,
        prismServiceId: Int? = null,
        uiConfigs: ShoppingLiveViewerSdkUiConfigs? = null
    ) {
        ShoppingLiveViewerSdkManager.init(
            application,
            isInstallPrism,
            configs,
            prismServiceId,
            uiConfigs
        )
    }

    /**
     * Opens the full viewer for broadcastUrl. Every optional argument, null included, is passed
     * through unchanged, so any defaulting happens in the manager.
     */
    fun start(
        context: Context,
        broadcastUrl: String,
        configs: ShoppingLiveViewerSdkConfigs? = null,
        uiConfigs: ShoppingLiveViewerSdkUiConfigs? = null,
        application: Application? = null
    ) {
        ShoppingLiveViewerSdkManager.startFullTypeViewer(
            context,
            broadcastUrl,
            configs,
            uiConfigs,
            application,
        )
    }

    /**
     * Returns a new card-viewer fragment without touching the manager, so the caller must host it
     * in its own fragment container.
     */
    fun createCardViewer(
        viewerUrl: String,
        coverImageUrl: String,
        isPreviewEnabled: Boolean,
    ): ShoppingLiveViewerCardViewerRootFragment {
        return ShoppingLiveViewerCardViewerRootFragment.newInstance(
            viewerUrl,
            coverImageUrl,
            isPreviewEnabled
        )
    }

    /**
     * Binds a product module into parentView. This is the only method here that fills in a missing
     * value itself: a null uiConfigs becomes a fresh ShoppingLiveViewerNaverUiConfigs. The manager
     * gets parentView after uiConfigs rather than in the caller's order, and each callback may be
     * null.
     */
    fun bindProduct(
        endUrl: String,
        shoppingLiveProperty: String,
        application: Application,
        parentView: ViewGroup,
        configs: ShoppingLiveViewerSdkConfigs,
        uiConfigs: ShoppingLiveViewerSdkUiConfigs? = null,
        errorCallback: ((String) -> Unit)? = null,
        productBannerClick: ((String) -> Unit)? = null,
        productMoreClick: ((String) -> Unit)? = null,
        productOnDrawComplete: (() -> Unit)? = null,
    ) {
        ShoppingLiveViewerSdkManager.bindProduct(
            endUrl,
            shoppingLiveProperty,
            application,
            configs,
            uiConfigs ?: ShoppingLiveViewerNaverUiConfigs(),
            parentView,
            errorCallback,
            productBannerClick,
            productMoreClick,
            productOnDrawComplete
        )
    }

    /**
     * Always passes the fixed string "byUser" as the third argument, so callers cannot supply any
     * other value through this method.
     */
    fun unbindProduct(
        endUrl: String,
        parentView: ViewGroup,
    ) {
        ShoppingLiveViewerSdkManager.unbindProduct(
            endUrl,
            parentView,
            "byUser"
        )
    }

    /**
     * Forwards page-selection state for the module identified by endUrl and parentView;
     * productOnPageNotSelected below is its counterpart.
     */
    fun productOnPageSelected(endUrl: String, parentView: ViewGroup) {
        ShoppingLiveViewerSdkManager.onPageSelectedProductModule(endUrl, parentView)
    }

    fun productOnPageNotSelected(endUrl: String, parentView: ViewGroup) {
        ShoppingLiveViewerSdkManager.onPageNotSelectedProductModule(endUrl, parentView)
    }

    /**
     * Turns one flag into two separate manager calls: true calls onLogin, false calls onLogout.
     */
    fun dispatchLoginEvent(isLogin: Boolean) {
        if (isLogin) {
            ShoppingLiveViewerSdkManager.onLogin()
        } else {
            ShoppingLiveViewerSdkManager.onLogout()
        }
    }

    fun pausePip() {
        ShoppingLiveViewerSdkManager.pausePip()
    }

    fun sendShoppingLiveCommand(strCommandJson: String) {
        ShoppingLiveViewerSdkManager.sendShoppingLiveCommand(strCommandJson)
    }

    fun finishShoppingLiveViewerPip(context: Context, requestServiceForLog: String) {
        ShoppingLiveViewerSdkManager.finishShoppingLiveViewerPip(context, requestServiceForLog)
    }

    /**
     * Blank input, including an empty or whitespace-only string, returns false before either regex
     * runs.
     */
    fun isShoppingLiveContent(url: String): Boolean {
        if (url.isBlank()) {
            return false
        }
        // 정규표현식 패턴
        val shoppingLiveDomainPattern =
            Regex("^(https?://)?([a-zA-Z0-9-]+\\.)*shoppinglive\\.naver\\.com(?=[/?#:]|$)(/[a-zA-Z0-9-._~:/?#\\[\\]@!$&'()*+,;=]*)?")
        // Not anchored: it looks for lives, replays or shortclips as a path segment followed by at
        // least one digit. A path with that segment but no digit after the slash fails.
        val shoppingLiveContentPattern =
            Regex("/(lives|replays|shortclips)/\\d")

        return if (shoppingLiveDomainPattern.containsMatchIn(url)
            && shoppingLiveContentPattern.containsMatchIn(url)
        ) {
            // Both branches log the service app name and the URL, so a debug report shows why a
            // URL was or was not treated as content.
            ShoppingLiveViewerLogger.reportDebug(
                TAG,
                "serviceAppName=${ShoppingLiveViewerSdkConfigsManager.getServiceAppName()}, url=$url, isShoppingLiveContent()=true"
            )
            true
        } else {
            ShoppingLiveViewerLogger.reportDebug(
                TAG,
                "serviceAppName=${ShoppingLiveViewerSdkConfigsManager.getServiceAppName()}, url=$url, isShoppingLiveContent()=false"
            )
            false
        }
    }

    fun isPipRunning(): Boolean {
        return ShoppingLiveViewerPipManager.isPIPServiceAlive()
    }

    /**
     * Always passes false as the second argument, so this method cannot request the other mode of
     * that flag.
     */
    fun showShoppingLiveFullViewer(context: Context) {
        ShoppingLiveViewerSdkManager.showShoppingLiveFullViewer(
            context,
            false,
        )
    }
}
