/*
 * Top-level helpers that check device connectivity and turn network failures into a toast. The
 * RetrofitError overload matches the error code against ServiceError and shows the shared
 * network_error toast only for NOT_CONNECTED_NETWORK, then runs whichever optional callback fits.
 * The Throwable overload first converts the throwable through RetrofitErrorUtils and then
 * delegates. isOnline and isOffline query ConnectivityManager and default to the context held by
 * CommonManager. showNetworkErrorToastIfOffline reuses that check together with the same toast.
 */
package com.navercorp.android.selective.common.tools.utils

import android.content.Context
import android.net.ConnectivityManager
import android.telephony.TelephonyManager
import com.navercorp.android.selective.common.R
import com.navercorp.android.selective.common.configs.CommonManager
import com.navercorp.android.selective.common.retrofit.api.error.RetrofitError
import com.navercorp.android.selective.common.retrofit.api.error.RetrofitErrorUtils
import com.navercorp.android.selective.common.retrofit.api.error.ServiceError

fun showNetworkErrorToastIfNeeded(
        error: RetrofitError,
        onNetworkError: (() -> Unit)? = null,
        onAnotherError: (() -> Unit)? = null,
) {
    // The toast is shown before onNetworkError runs, and any other error code only triggers
    // onAnotherError with no toast.
    if (ServiceError.find(error.errorCode) == ServiceError.NOT_CONNECTED_NETWORK) {
        showNetworkErrorToast()
        onNetworkError?.invoke()
    } else {
        onAnotherError?.invoke()
    }
}

fun showNetworkErrorToastIfNeeded(
        t: Throwable?,
        onNetworkError: (() -> Unit)? = null,
        onAnotherError: (() -> Unit)? = null,
) {
    showNetworkErrorToastIfNeeded(RetrofitErrorUtils.handleError(t), onNetworkError, onAnotherError)
}

/**
 * Yields the telephony networkOperator value, or an empty string when no TelephonyManager is
 * returned.
 */
fun getCurrentNetworkCountry(context: Context = CommonManager.context): String {
    return (context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager?)
            ?.networkOperator ?: ""
}

fun isOffline(context: Context? = CommonManager.context): Boolean {
    return !isOnline(context)
}

fun isOnline(context: Context? = CommonManager.context): Boolean {
    // A null context counts as offline, so isOffline returns true in that case.
    context ?: return false
    val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    cm.activeNetworkInfo?.let {
        return it.isConnectedOrConnecting
    }
    return false
}

fun isWifiConnected(context: Context): Boolean {
    val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    // Only the type of the active network is checked, not whether it is connected; with no active
    // network the result is false.
    cm.activeNetworkInfo?.let {
        if (it.type == ConnectivityManager.TYPE_WIFI) {
            return true
        }
    }
    return false
}

private fun showNetworkErrorToast() {
    ToastUtils.show(R.string.network_error)
}

/**
 * Returns true after showing the toast and running onOffline; when online it returns false and
 * does nothing else.
 */
fun showNetworkErrorToastIfOffline(onOffline: (() -> Unit)? = null): Boolean {
    if (isOffline()) {
        showNetworkErrorToast()
        onOffline?.invoke()
        return true
    }
    return false
}
