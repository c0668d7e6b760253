/*
 * Handles URLs with app schemes before a page loads them. `checkInAppScheme` classifies the URL
 * with `CommonSchemeType` and returns true when it has consumed the URL, and false only for
 * unrecognised schemes. Intent URLs are launched as activities, or sent to the market page for
 * their package. The NAVERAPP and CLOSE cases are reported as handled without further action here.
 * For an unsupported version, an update dialog is shown first.
 */
package com.navercorp.android.selective.common.tools

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.core.content.ContextCompat
import com.navercorp.android.selective.common.R
import com.navercorp.android.selective.common.tools.extension.showOneButtonDialog

object CommonSchemeHelper {

    //MARk - APP Scheme implements start
    private fun executeIntentScheme(context: Context, url: String): Boolean {
        // A URL that cannot be parsed as an intent still returns true, so it is dropped rather
        // than loaded.
        val intent = try {
            Intent.parseUri(url, Intent.URI_INTENT_SCHEME)
        } catch (e: Exception) {
            return true
        }
        // Only activities that accept the BROWSABLE category can match. Clearing the component and
        // selector also stops the URL from naming a target directly, so the intent is resolved
        // through intent filters.
        intent.addCategory(Intent.CATEGORY_BROWSABLE)
        intent.component = null
        intent.selector = null
        val pkg = intent.getPackage()
        val pm = context.packageManager

        // The market details page is opened only when the intent names a package and no activity
        // takes the intent; otherwise the intent is started. Both branches return true.
        try {
            if (pkg != null && pm?.let { intent.resolveActivity(it) } == null) {
                val marketLaunch = Intent(Intent.ACTION_VIEW)
                marketLaunch.data = Uri.parse("market://details?id=$pkg")
                ContextCompat.startActivity(context, marketLaunch, null)
            } else {
                ContextCompat.startActivity(context, intent, null)
            }
        } catch (e: ActivityNotFoundException) {
        }
        return true
    }

    private fun showUnSupportedSchemeDialog(context: Context) {
        // The dialog is shown only when the context is an Activity; otherwise nothing appears.
        val activity = context as? Activity
        activity?.showOneButtonDialog(R.string.unsupported_scheme_msg_for_update)
    }
    //MARk - APP Scheme implements end

    fun checkInAppScheme(context: Context, url: String): Boolean {
        return when (CommonSchemeType.find(url)) {
            CommonSchemeType.INTENT -> {
                executeIntentScheme(context, url)
            }
            CommonSchemeType.NAVERAPP, CommonSchemeType.CLOSE -> {
                true
            }
            CommonSchemeType.UNSUPPORTED -> {
                showUnSupportedSchemeDialog(context)
                true
            }
            else -> {
                false
            }
        }
    }
}
