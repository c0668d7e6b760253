/*
 * Keeps a per-user list of recent product search keywords. The list runs newest first, is capped
 * at ten entries, is loaded from a Room DAO when the ViewModel is built and is written back after
 * each change. A plain keyword is added to the history and sent out on onSearch at once. Text that
 * looks like a URL is first given an https prefix if needed and checked through LiveRepository;
 * only a passing check sends it out and records it. Each history edit goes through the StateFlow's
 * update, then saveProductSearchHistory stores a snapshot of the current value on the IO
 * dispatcher.
 */
package com.navercorp.android.selective.live.ui.addproduct.searchhistory

import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.text.input.TextFieldValue
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.google.gson.JsonObject
import com.navercorp.android.selective.common.Url
import com.navercorp.android.selective.common.data.source.Result
import com.navercorp.android.selective.common.tools.extension.isUrl
import com.navercorp.android.selective.common.tools.extension.safeLaunch
import com.navercorp.android.selective.common.tools.kotlin.SingleLiveEvent
import com.navercorp.android.selective.live.R
import com.navercorp.android.selective.live.config.LiveSdkManager
import com.navercorp.android.selective.live.model.editor.room.ProductSearchHistoryEntity
import com.navercorp.android.selective.live.tools.LiveToastUtils
import com.navercorp.android.selective.live.ui.addproduct.room.ProductRoomDb
import com.navercorp.android.selective.live.ui.addproduct.room.search.ProductSearchHistoryDao
import com.navercorp.android.selective.live.ui.live.LiveRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ProductSearchHistoryViewModel(
    val isShortClipMode: Boolean,
) : ViewModel() {

    internal val searchHistoryDao: ProductSearchHistoryDao by lazy {
        ProductRoomDb.getDatabase().getProductSearchHistoryDao()
    }
    private val liveRepository = LiveRepository()

    private val _productSearchHistory = MutableStateFlow<List<String>>(emptyList())
    val productSearchHistory = _productSearchHistory.asStateFlow()
    private val _copiedUrl = MutableStateFlow("")
    val copiedUrl = _copiedUrl.asStateFlow()

    private val _onSearch = SingleLiveEvent<String>()
    val onSearch: LiveData<String> = _onSearch

    val searchText = mutableStateOf(TextFieldValue(""))

    init {
        requestProductSearchHistory()
    }

    /**
     * Moves a keyword that is already present to the front instead of adding it twice. A new
     * keyword on a full list drops the last, oldest entry first. Example: with ten entries and a
     * new "shoes", index 9 is removed and "shoes" becomes index 0, so the size stays ten.
     */
    private fun findAndAdd(list: MutableList<String>, keyword: String) {
        val searched = list.contains(keyword)
        if (searched) {
            list.remove(keyword)
        } else if (list.size == HISTORY_MAX_SIZE) {
            list.removeAt(HISTORY_MAX_SIZE - 1)
        }
        list.add(0, keyword) // 검색 클릭한 키워드가 가장 최신 아이템이 되도록
    }

    /**
     * Positions outside the list are ignored, so a stale index from the UI leaves the list as it
     * was.
     */
    private fun remove(list: MutableList<String>, position: Int) {
        if (position in 0 until list.size) {
            list.removeAt(position)
        }
    }

    private fun removeProductSearchHistory(position: Int) {
        _productSearchHistory.update { history ->
            val list = history.toMutableList()
            remove(list, position)
            list
        }
        // Saving still runs when nothing was removed, storing the unchanged list.
        saveProductSearchHistory()
    }

    /**
     * The response is read as a JsonObject, and the value of its first entry decides the outcome.
     * A null value, a zero value or an Error result shows the not-a-store toast. Any other value
     * sends the https URL out on onSearch and adds it to the history.
     */
    private fun requestCheckSmartStoreUrl(url: String) {
        val httpsUrl = Url.addHttpsProtocolIfNeed(url)
        viewModelScope.safeLaunch(TAG) {
            val result = liveRepository.requestCheckSmartStoreUrl(httpsUrl)
            if (result is Result.Error) {
                LiveToastUtils.show(R.string.live_is_not_smart_store_url)
            } else if (result is Result.Success) {
                val jsonObject = result.data as JsonObject
                val jsonObjectKey = jsonObject.entrySet().iterator().next().key
                val jsonElement = jsonObject.get(jsonObjectKey)
                if (jsonElement.isJsonNull || jsonElement.asInt == 0) {
                    LiveToastUtils.show(R.string.live_is_not_smart_store_url)
                } else {
                    _onSearch.value = httpsUrl
                    addProductSearchHistory(httpsUrl)
                }
            }
        }
    }

    private fun requestProductSearchHistory() {
        viewModelScope.safeLaunch(TAG) {
            val historyEntity = withContext(Dispatchers.IO) {
                // Falls back to an empty entity when the DAO has nothing for the current user, so
                // the flow ends up holding an empty list.
                searchHistoryDao.getProductSearchHistory(LiveSdkManager.configs.userId)
                    ?: ProductSearchHistoryEntity(LiveSdkManager.configs.userId, ArrayList())
            }
            _productSearchHistory.update { historyEntity.history }
        }
    }

    private fun saveProductSearchHistory() {
        // Runs on IO and reads the flow value when it starts, so it stores whatever list is
        // current at that moment.
        viewModelScope.safeLaunch(TAG, Dispatchers.IO) {
            val productSearchHistory = _productSearchHistory.value.toMutableList() as ArrayList<String>
            searchHistoryDao.insert(ProductSearchHistoryEntity(LiveSdkManager.configs.userId, productSearchHistory))
        }
    }

    fun addProductSearchHistory(keyword: String) {
        viewModelScope.launch {
            // The delay comes before the history changes, so callers that set onSearch right after
            // this call send their event first. The save runs after the update in the same
            // coroutine, so it stores the new order.
            delay(200L)
            _productSearchHistory.update { history ->
                val list = history.toMutableList()
                findAndAdd(list, keyword)
                list
            }
            saveProductSearchHistory()
        }
    }

    fun clearSearchKeyword() {
        updateSearchText(TextFieldValue(""))
    }

    override fun onCleared() {
        super.onCleared()
        liveRepository.clear()
    }

    fun onClickCopiedUrl(url: String) {
        requestCheckSmartStoreUrl(url)
    }

    fun onClickDelete(position: Int) {
        removeProductSearchHistory(position)
    }

    /**
     * A history item that is a URL gets the same store check as a search. Any other item is moved
     * to the front, put in the text field and sent out.
     */
    fun onClickHistoryItem(text: String) {
        if (text.isUrl()) {
            requestCheckSmartStoreUrl(text)
        } else {
            addProductSearchHistory(text) // contain check and order change
            updateSearchText(TextFieldValue(text))
            _onSearch.value = text
        }
    }

    fun onClickSearch(keyword: String) {
        // Trimming happens before the URL test and before storing, so "  bag " is saved as "bag".
        val text = keyword.trim()
        if (text.isUrl()) {
            requestCheckSmartStoreUrl(text)
        } else {
            addProductSearchHistory(text)
            _onSearch.value = text
        }
    }

    fun setCopiedUrl(copiedUrl: String?) {
        // A null value is ignored, so the last copied URL is kept.
        copiedUrl?.let {
            _copiedUrl.value = it
        }
    }

    fun updateSearchText(text: TextFieldValue) {
        searchText.value = text
    }

    companion object {
        private const val HISTORY_MAX_SIZE = 10
        private const val TAG = "ProductSearchHistoryViewModel"
    }
}
