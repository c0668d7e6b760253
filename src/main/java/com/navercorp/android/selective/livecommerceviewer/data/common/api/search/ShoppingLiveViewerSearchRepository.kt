/*
 * Gives search screens one entry point for paged search results and for the recent-keyword and
 * standby calls on the sandbox search API. Paged results come back as LiveData built from the
 * paging factory. Each other call is a cold Flow that sends its request only when collected and
 * emits once after the request returns.
 */
package com.navercorp.android.selective.livecommerceviewer.data.common.api.search

import androidx.lifecycle.LiveData
import androidx.paging.PagedList
import androidx.paging.toLiveData
import com.navercorp.android.selective.livecommerceviewer.data.common.api.sandbox.ShoppingLiveViewerSandBoxRetrofit
import com.navercorp.android.selective.livecommerceviewer.data.common.model.search.ShoppingLiveViewerSearchStandbyResult
import com.navercorp.android.selective.livecommerceviewer.ui.common.recyclerview.ShoppingLiveViewerItem
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

class ShoppingLiveViewerSearchRepository {
    fun loadSearchResults(
        info: ShoppingLiveViewerSearchPagingSourceInfo
    ): LiveData<PagedList<ShoppingLiveViewerItem<*>>> {
        // Pages hold 10 items with no placeholders, so the list only grows as loaded items arrive.
        return ShoppingLiveViewerSearchPagingSourceFactory(info).toLiveData(
            PagedList.Config.Builder().setPageSize(10).setEnablePlaceholders(false).build()
        )
    }

    /**
     * If the request throws, the exception reaches the collector and Unit is never emitted.
     */
    suspend fun deleteRecentKeyword(query: String): Flow<Unit> = flow {
        ShoppingLiveViewerSandBoxRetrofit.searchApi.requestRecentKeywordDelete(
            query
        )
        emit(Unit)
    }

    suspend fun deleteAllRecentKeywords(): Flow<Unit> = flow {
        ShoppingLiveViewerSandBoxRetrofit.searchApi.requestAllRecentKeywordDelete()
        emit(Unit)
    }

    suspend fun saveRecentKeyword(query: String): Flow<Unit> = flow {
        ShoppingLiveViewerSandBoxRetrofit.searchApi.requestRecentKeywordSave(
            query
        )
        emit(Unit)
    }

    suspend fun getSearchStandby(): Flow<ShoppingLiveViewerSearchStandbyResult> = flow {
        emit(ShoppingLiveViewerSandBoxRetrofit.searchApi.requestSearchStandby())
    }
}
