/*
 * Holds the modal screen's result callback, a flag for whether the modal was already shown, and
 * the data from the latest expired-token event. Each event method forwards to the callback if one
 * has been set and does nothing otherwise.
 */
package com.navercorp.nid.login.ui.viewmodel

import androidx.annotation.Keep
import androidx.lifecycle.ViewModel
import com.navercorp.nid.login.domain.vo.NidModalViewType
import com.navercorp.nid.login.ui.modal.NidModalViewCallback

@Keep
internal class NidModalViewActivityViewModel : ViewModel() {
    companion object {
        const val TAG = "NidModalViewActivityViewModel"
    }

    private var callback: NidModalViewCallback? = null

    private var isAlreadyShowModalView = false

    private var passedId: String? = null
    private var message: String? = null
    private var isAuthOnly: Boolean = false

    fun isAlreadyShowModalView() = isAlreadyShowModalView

    fun setAlreadyShowModalView(isAlreadyShowModalView: Boolean) {
        this.isAlreadyShowModalView = isAlreadyShowModalView
    }

    fun setCallback(callback: NidModalViewCallback) {
        this.callback = callback
    }

    fun onSuccess() {
        callback?.onSuccess()
    }

    fun onTransaction(type: NidModalViewType) {
        callback?.onTransaction(type)
    }

    /**
     * The values are stored before forwarding, so they can be read later through
     * fetchDataWhenExpiredCase.
     */
    fun onExpiredToken(id: String?, message: String?, isAuthOnly: Boolean) {
        passedId = id
        this.message = message
        this.isAuthOnly = isAuthOnly
        callback?.onExpiredToken(id, message, isAuthOnly)
    }

    fun onCancel() {
        callback?.onCancel()
    }

    /**
     * Returns the stored values and clears them, so the data is read only once. A second call
     * without a new expired-token event returns (null, null, false).
     */
    fun fetchDataWhenExpiredCase(): Triple<String?, String?, Boolean> {
        val ret = Triple<String?, String?, Boolean>(passedId, message, isAuthOnly)
        passedId = null
        message = null
        isAuthOnly = false
        return ret
    }

}
