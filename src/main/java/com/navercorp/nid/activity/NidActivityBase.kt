/*
 * Gives the SDK's activities one reusable progress dialog plus ok/cancel popups. The progress
 * dialog is created on first show and reused on later shows with a new message and cancel
 * listener. It is dismissed in onDestroy so it does not outlive the window. The dialog and
 * message-popup methods return early once the activity is finishing.
 */
package com.navercorp.nid.activity

import android.app.ProgressDialog
import android.content.DialogInterface
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import com.navercorp.nid.login.R
import com.navercorp.nid.login.api.model.LoginErrorCode

/**
 * The SDK's activities: a progress dialog and message popups.
 */
open class NidActivityBase : AppCompatActivity() {

    private var progressDialog: ProgressDialog? = null
    /**
     * Remembered so that a dialog created later by showProgress gets the same cancelable setting.
     */
    private var cancelableProgress = true

    fun setCancelableProgress(cancelable: Boolean) {
        cancelableProgress = cancelable
        progressDialog?.setCancelable(cancelable)
    }

    /**
     * Shows the progress dialog with the message (one at a time); onCancel runs when the user
     * cancels it.
     */
    @Suppress("DEPRECATION")
    fun showProgress(message: String, onCancel: (() -> Unit)?) {
        if (isFinishing) return
        // Created lazily and kept, so later calls reuse this one instance.
        val dialog = progressDialog ?: ProgressDialog(this).also { progressDialog = it }
        dialog.setMessage(message)
        dialog.setCancelable(cancelableProgress)
        // Replaced on each call, so only the latest onCancel runs.
        dialog.setOnCancelListener { onCancel?.invoke() }
        // A second call while the dialog is showing only updates its message and listener; it
        // opens no second dialog.
        if (!dialog.isShowing) dialog.show()
    }

    fun showProgress(messageId: Int, onCancel: (() -> Unit)? = null) {
        showProgress(getString(messageId), onCancel)
    }

    fun hideProgress() {
        progressDialog?.takeIf { it.isShowing }?.dismiss()
    }

    fun isProgressShowing(): Boolean = progressDialog?.isShowing == true

    fun showPopup(
        messageId: Int,
        positiveListener: DialogInterface.OnClickListener? = null,
        dismissListener: DialogInterface.OnClickListener? = null,
    ) {
        if (isFinishing) return
        AlertDialog.Builder(this)
            .setMessage(messageId)
            .setPositiveButton(android.R.string.ok, positiveListener)
            .apply { if (dismissListener != null) setNegativeButton(android.R.string.cancel, dismissListener) }
            .show()
    }

    fun showPopup(
        title: String?,
        messageId: Int,
        positiveListener: DialogInterface.OnClickListener?,
        neutralTextId: Int,
        neutralListener: DialogInterface.OnClickListener?,
    ) {
        if (isFinishing) return
        AlertDialog.Builder(this)
            .setTitle(title)
            .setMessage(messageId)
            .setPositiveButton(android.R.string.ok, positiveListener)
            .setNeutralButton(neutralTextId, neutralListener)
            .setNegativeButton(android.R.string.cancel, null)
            .show()
    }

    fun showErrorMessage(title: String?, message: String?) {
        // Nothing is shown when both title and message are null or empty.
        if (isFinishing || (title.isNullOrEmpty() && message.isNullOrEmpty())) return
        AlertDialog.Builder(this)
            .setTitle(title)
            .setMessage(message)
            .setPositiveButton(android.R.string.ok, null)
            .show()
    }

    fun showErrorMessage(messageId: Int) {
        showErrorMessage(null, getString(messageId))
    }

    fun showErrorMessage(errorCode: LoginErrorCode) {
        // An empty text for the code falls back to the generic unknown-error string.
        showErrorMessage(null, errorCode.getValue(this).ifEmpty { getString(R.string.nid_error_unknown) })
    }

    override fun onDestroy() {
        // Dismissed before super.onDestroy so the dialog does not stay attached to the destroyed
        // window.
        hideProgress()
        super.onDestroy()
    }
}
