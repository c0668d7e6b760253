/*
 * Decides whether a login must start by asking ShoppingLiveViewerSdkConfigsManager about account
 * type and login state. Each check returns false when already satisfied; otherwise it runs the
 * optional action and returns true, even when the action is null.
 */
package com.navercorp.android.selective.livecommerceviewer.tools

import com.navercorp.android.selective.livecommerceviewer.config.ShoppingLiveViewerSdkConfigsManager

/**
 * NAVER 와 EXTERNAL 로그인 처리를 담당하는 클래스
 */
internal object ShoppingLiveViewerLoginManager {
    /**
     * The isNaverAuthAccountType check comes before the external one. If neither type matches, it
     * returns false and never runs the action.
     */
    fun startLoginIfNeeded(startLoginAction: (() -> Unit)? = null): Boolean {
        return if (ShoppingLiveViewerSdkConfigsManager.isNaverAuthAccountType()) {
            startNaverLoginIfNeeded(startLoginAction)
        } else if (ShoppingLiveViewerSdkConfigsManager.isExternalAuthAccountType()) {
            startExternalLoginIfNeeded(startLoginAction)
        } else {
            false
        }
    }

    private fun startExternalLoginIfNeeded(startLoginAction: (() -> Unit)? = null): Boolean {
        if (ShoppingLiveViewerSdkConfigsManager.isExternalLoggedIn()) {
            return false
        }

        startLoginAction?.invoke()
        return true
    }

    fun startNaverLoginIfNeeded(startLoginAction: (() -> Unit)? = null): Boolean {
        if (ShoppingLiveViewerSdkConfigsManager.isNaverLoggedIn()) {
            return false
        }

        startLoginAction?.invoke()
        return true
    }

    /**
     * Unlike startNaverLoginIfNeeded, this checks only hasNaverLoginCookies, not the logged-in
     * flag.
     */
    fun startNaverCookieLoginIfNeeded(startLoginAction: (() -> Unit)? = null): Boolean {
        if (ShoppingLiveViewerSdkConfigsManager.hasNaverLoginCookies()) {
            return false
        }

        startLoginAction?.invoke()
        return true
    }
}
