/*
 * Builds the web view delegate for NidWebView. It uses the creator set by inject if there is one,
 * otherwise a DefaultWebView. The creator is held globally on this object, so inject must run
 * before a NidWebView is built for that view to use it, and a later inject affects only views
 * built afterwards.
 */
package com.navercorp.nid.webkit

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import com.navercorp.nid.log.NidLog
import webview.DefaultWebView
import webview.WebViewBridge

internal object WebViewFactory {

    const val TAG = "NidWebViewFactory"

    private val DEFAULT_CREATOR = object : WebViewCreator {
        override fun create(context: Context): WebViewBridge = DefaultWebView(context)
    }

    private var creator: WebViewCreator? = null

    internal fun create(context: Context): WebViewBridge {
        // Activity is checked first because it is itself a ContextWrapper. Any other
        // ContextWrapper is unwrapped one level to its base context, and other contexts pass
        // through unchanged.
        val targetContext: Context = when {
            context is Activity -> context
            context is ContextWrapper -> context.baseContext
            else -> context
        }
        return creator?.let {
            NidLog.d(TAG, "create xwhale webview")
            // This return leaves create at once with the creator's result, so the default creator
            // is reached only when no creator is set.
            return it.create(targetContext)
        } ?: DEFAULT_CREATOR.create(targetContext)
    }

    internal fun inject(creator: WebViewCreator) {
        NidLog.d(TAG, "called inject(creator)")
        this.creator = creator
    }
}
