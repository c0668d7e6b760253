/*
 * Color filter results. Default empty bodies make overriding either one optional.
 */
package com.navercorp.android.selective.live.ui.live.live.listener

interface OnColorFilterApplyListener {
    fun onSuccess() {}
    fun onError(t: Throwable) {}
}
