package com.navercorp.android.selective.common.ui.list

/**
 * Paging state of a list: whether another page may be requested and whether one is loading.
 */
interface LoadMoreCallback {
    fun isLoadable(): Boolean

    fun isLoading(): Boolean

    fun setLoadable(isLoadable: Boolean)

    fun setLoading(isLoading: Boolean)
}
