/*
 * Holds paging state for a list screen. requestList decides whether a page request runs, and
 * SelectiveListSubscriber updates next and hasNext from each response and clears loading through
 * finish.
 */
package com.navercorp.android.selective.common.retrofit.subscriber

import com.navercorp.android.selective.common.ui.enums.RequestType

abstract class SelectiveListRepository {
    var loading: Boolean = false
    var hasNext: Boolean = false
    var next: String? = null
    var requestType: RequestType = RequestType.FIRST
    var pageSize: Long = 20L

    private fun initVariable() {
        hasNext = true
        loading = false
        next = null
    }

    /**
     * String.toInt throws NumberFormatException when next holds non-numeric text.
     */
    val nextInt: Int?
        get() = this.next?.toInt()

    val nextString: String?
        get() = this.next

    private fun isEndOfList() = requestType == RequestType.UPDATE && !hasNext

    fun finish() {
        loading = false
    }

    /**
     * The action is skipped while loading is true. A FIRST request always runs, because
     * initVariable sets hasNext back to true. An UPDATE with hasNext false returns without calling
     * the action. This method never sets loading to true itself.
     */
    fun requestList(requestType: RequestType, action: () -> Unit) {
        if (loading) return
        this.requestType = requestType
        if (requestType == RequestType.FIRST) initVariable()
        if (isEndOfList()) {
            loading = false
            return
        }
        action()
    }
}
