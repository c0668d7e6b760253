/*
 * Builds the NavDirections for the navigation actions that leave the login screen. Three of the
 * targets wrap only an action id in ActionOnlyNavDirections. The webview action uses a private
 * data class that packs its url and needDestroyEvent flag into a fresh Bundle whenever its
 * arguments are read.
 */
package com.navercorp.android.selective.ui.splash

import android.os.Bundle
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.navercorp.android.selective.R

/**
 * The private constructor means the class is never instantiated, so callers use only the companion
 * factories.
 */
class LoginFragmentDirections private constructor() {
    companion object {
        /**
         * needDestroyEvent defaults to false, so actionToWebviewFragment("x") yields a Bundle with
         * url "x" and needDestroyEvent false.
         */
        fun actionToWebviewFragment(
            url: String,
            needDestroyEvent: Boolean = false
        ): NavDirections = ActionLoginFragmentToWebviewFragment(url, needDestroyEvent)

        fun actionToNoPermissionFragment(): NavDirections =
            ActionOnlyNavDirections(R.id.action_loginFragment_to_noPermissionFragment)

        fun actionToBridgeFragment(): NavDirections =
            ActionOnlyNavDirections(R.id.action_loginFragment_to_bridgeFragment)

        fun actionToChannelNameSettingFragment(): NavDirections =
            ActionOnlyNavDirections(R.id.action_loginFragment_to_channelNameSettingFragment)
    }

    /**
     * As a data class, two instances with the same url and flag compare equal.
     */
    private data class ActionLoginFragmentToWebviewFragment(
        val url: String,
        val needDestroyEvent: Boolean = false
    ) : NavDirections {
        override val actionId = R.id.action_loginFragment_to_webviewFragment

        /**
         * Each read builds a new Bundle. Code that reads these arguments has to use the same "url"
         * and "needDestroyEvent" key literals.
         */
        override val arguments: Bundle
            get() {
                val result = Bundle()
                result.putString("url", this.url)
                result.putBoolean("needDestroyEvent", this.needDestroyEvent)
                return result
            }
    }
}
