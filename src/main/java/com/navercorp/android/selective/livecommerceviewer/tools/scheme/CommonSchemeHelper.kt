/*
 * Routes a URL opened inside the viewer to a handler. executeScheme tries the viewer's own scheme
 * manager first, then an SDK-config hook, then the common scheme type. That type decides between
 * an external activity, an Android intent, the unsupported-scheme dialog or a no-op. Each step
 * returns true once it has taken the URL, so later steps only see URLs the earlier ones declined.
 * False means nothing handled it.
 */
package com.navercorp.android.selective.livecommerceviewer.tools.scheme

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import com.navercorp.android.selective.livecommerceviewer.R
import com.navercorp.android.selective.livecommerceviewer.config.ShoppingLiveViewerSdkConfigsManager
import com.navercorp.android.selective.livecommerceviewer.tools.extension.isHttpsUrl
import com.navercorp.android.selective.livecommerceviewer.tools.logger.Logger
import com.navercorp.android.selective.livecommerceviewer.tools.logger.ShoppingLiveViewerLogger
import com.navercorp.android.selective.livecommerceviewer.ui.common.dialog.common.ShoppingLiveCommonDialog

@Suppress("unused")
internal object CommonSchemeHelper {

    private val TAG = CommonSchemeHelper::class.java.simpleName


    /**
     * Ordinary https pages return false without launching, so the caller can open them itself; a
     * launch that throws is reported and also gives false.
     */
    private fun executeInAppScheme(context: Context, url: String): Boolean {
        // Only Play Store links and non-https urls are handed to an external activity
        if (url.startsWith("https://play.google.com/store/apps/details") || !url.isHttpsUrl()) {
            ShoppingLiveViewerLogger.info(TAG, "$TAG > executeInAppScheme() > url : $url")
            return try {
                ContextCompat.startActivity(context, Intent(Intent.ACTION_VIEW, Uri.parse(url)), null)
                true
            } catch(e: Exception){
                ShoppingLiveViewerLogger.reportError(TAG, "$TAG > executeInAppScheme() > exception url:$url", e)
                false
            }
        } else {
            return false
        }
    }

    /**
     * An unparsable intent URL still returns true, so callers treat it as consumed rather than
     * passing it on.
     */
    private fun executeIntentScheme(context: Context, url: String): Boolean {
        ShoppingLiveViewerLogger.info(TAG, "$TAG > executeIntentScheme() > url : $url")
        val intent = try {
            Intent.parseUri(url, Intent.URI_INTENT_SCHEME)
        } catch (e: Exception) {
            ShoppingLiveViewerLogger.reportError(TAG, "$TAG > executeIntentScheme() > exception url:$url", e)
            return true
        }
        // Marking the intent browsable and clearing component and selector means it resolves only
        // by action and data among browsable activities, not to a component named in the URL.
        intent.addCategory(Intent.CATEGORY_BROWSABLE)
        intent.component = null
        intent.selector = null
        val packageName = intent.getPackage()
        if (packageName != null && context.packageManager?.let { intent.resolveActivity(it) } == null) {
            return executeInAppScheme(context, "market://details?id=$packageName")
        }
        try {
            ContextCompat.startActivity(context, intent, null)
        } catch (e: ActivityNotFoundException) {
            ShoppingLiveViewerLogger.reportError(TAG, "$TAG > executeIntentScheme() > exception url:$url", e)
        }
        // A missing activity is reported, but the URL still counts as handled.
        return true
    }

    /**
     * Does nothing unless the context is a FragmentActivity, because the dialog needs its fragment
     * manager.
     */
    fun showUnsupportedDialog(context: Context) {
        (context as? FragmentActivity)?.supportFragmentManager?.let {
            ShoppingLiveCommonDialog.Builder()
                    .withBody(R.string.unsupported_scheme_message)
                    .withButtonType(ShoppingLiveCommonDialog.Builder.ButtonType.SINGLE)
                    .withPositiveButton()
                    .build()
                    .show(it)
        }
    }

    fun executeScheme(context: Context, url: String): Boolean {
        // Blank or empty URLs are rejected before any handler sees them.
        if (url.isBlank())
            return false

        val result = ShoppingLiveViewerSchemeManager.executeScheme(context, url)
        if (result) {
            return true
        }

        if (ShoppingLiveViewerSdkConfigsManager.executeInAppScheme(context, url)) {
            return true
        }

        // NAVERAPP and CLOSE are consumed here without any action.
        return when (CommonSchemeType.fromUrl(url)) {
            CommonSchemeType.NONE -> executeInAppScheme(context, url)
            CommonSchemeType.UNSUPPORTED -> showUnsupportedDialog(context).let { true }
            CommonSchemeType.INTENT -> executeIntentScheme(context, url)
            CommonSchemeType.NAVERAPP -> { true }
            CommonSchemeType.CLOSE -> {  true }
        }
    }

    /**
     * Compares the parsed scheme by exact, case-sensitive equality; a blank URL or any throwable
     * gives false.
     */
    fun isValidScheme(url: String, scheme: String): Boolean {
        Logger.debugLog(TAG, "isValidScheme, url=$url")
        return try {
            !url.isBlank() && Uri.parse(url).scheme == scheme
        } catch(e: Throwable) {
            ShoppingLiveViewerLogger.reportError(CommonSchemeHelper::class.java.simpleName, "isValidScheme, url=$url", e)
            false
        }
    }
}
