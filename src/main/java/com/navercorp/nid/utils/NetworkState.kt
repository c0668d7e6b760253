package com.navercorp.nid.utils

import android.app.AlertDialog
import android.content.Context
import com.navercorp.nid.login.R

object NetworkState {
    /**
     * True when connected. Otherwise false; with showDialog a dialog says so, and its retry button
     * checks again and passes the outcome to onRetry.
     */
    @JvmStatic
    fun checkConnectivity(context: Context, showDialog: Boolean, onRetry: ((Boolean) -> Unit)?): Boolean {
        NetworkUtil.init(context)
        if (NetworkUtil.isConnected()) return true
        if (showDialog) {
            AlertDialog.Builder(context)
                .setMessage(R.string.nid_network_not_available)
                .setPositiveButton(R.string.nid_retry) { _, _ ->
                    onRetry?.invoke(checkConnectivity(context, false, null))
                }
                .setNegativeButton(android.R.string.cancel, null)
                .show()
        }
        return false
    }
}
