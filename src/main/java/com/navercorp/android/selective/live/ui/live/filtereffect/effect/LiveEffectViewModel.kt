/*
 * Runs the reaction-effect tab. Reactions are loaded once, grouped into categories and shown, the
 * user's favorite and recently used marks are kept in a Room table, and a chosen effect is
 * downloaded and applied as a stamp through LiveManager. The init block signs up for LiveManager
 * callbacks and observes the stored favorites forever. Each database change runs the observer
 * again, which copies the stored marks onto the loaded items and rebuilds the favorite list. Click
 * handlers change flags on the shared LiveEffectResult objects, write them back to the database on
 * the IO dispatcher, and tell views which items to redraw through the update LiveData. onCleared
 * removes the observer.
 */
package com.navercorp.android.selective.live.ui.live.filtereffect.effect

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LiveData
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.Observer
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.navercorp.android.selective.common.model.NonNullMutableLiveData
import com.navercorp.android.selective.common.model.NullableMutableLiveData
import com.navercorp.android.selective.common.retrofit.api.error.RetrofitError
import com.navercorp.android.selective.common.tools.extension.safeLaunch
import com.navercorp.android.selective.common.tools.kotlin.UnitMutableLiveData
import com.navercorp.android.selective.live.R
import com.navercorp.android.selective.live.effectfilemanager.downloader.model.EffectData
import com.navercorp.android.selective.live.model.live.effect.LiveEffectCategoryType
import com.navercorp.android.selective.live.model.live.effect.LiveEffectListResult
import com.navercorp.android.selective.live.model.live.effect.LiveEffectResult
import com.navercorp.android.selective.live.model.live.effect.LiveFilterEffectType
import com.navercorp.android.selective.live.model.live.filtereffect.LiveEffectMenuType
import com.navercorp.android.selective.live.model.live.filtereffect.LiveReactionCategoryType
import com.navercorp.android.selective.live.model.live.filtereffect.room.LiveFavoriteEffectEntity
import com.navercorp.android.selective.live.model.live.filtereffect.room.LiveFavoriteEffectRoomDb
import com.navercorp.android.selective.live.tools.LiveLogger
import com.navercorp.android.selective.live.tools.LiveToastUtils
import com.navercorp.android.selective.live.ui.live.filtereffect.manager.LiveEffectRequestHelper
import com.navercorp.android.selective.live.ui.live.live.LiveManager
import com.navercorp.android.selective.live.ui.live.live.listener.OnEffectStatusListener
import com.navercorp.android.selective.live.ui.live.live.listener.OnLiveCallbackListener
import kotlinx.coroutines.Dispatchers

/**
 * The effect tab: reactions by category (from the REACTION effect list), the favorite list (the
 * reactions marked favorite or applied once, as the Room store orders them), and the stamp applied
 * to the broadcast through LiveManager.
 */
class LiveEffectViewModel(
    private val liveManager: LiveManager,
) : ViewModel(), OnLiveCallbackListener, LifecycleObserver {

    companion object {
        private const val TAG = "LiveEffectViewModel"
    }

    /**
     * Empty until a reaction response arrives. requestReactionListIfNeed treats an empty map as
     * "not loaded", and a failed request also leaves it empty, so the next showing of the tab asks
     * again.
     */
    private val reactionList = HashMap<LiveReactionCategoryType, ArrayList<LiveEffectResult>>()

    /**
     * The latest snapshot from the Room observer. It is the only source of the favorite and
     * selected-once flags, and of the favorite list's order.
     */
    private var savedFavoriteEffectList: List<LiveFavoriteEffectEntity> = emptyList()

    private val _currentMenu = NonNullMutableLiveData(LiveEffectMenuType.REACTION)
    val currentMenu: LiveData<LiveEffectMenuType> = _currentMenu

    private val _currentReactionCategory = NonNullMutableLiveData(LiveReactionCategoryType.GREET)
    val currentReactionCategory: LiveData<LiveReactionCategoryType> = _currentReactionCategory

    /**
     * Set only by category clicks, while currentReactionCategory also follows page swipes through
     * onReactionPageChanged. This one therefore tells the pager to move without a swipe echoing
     * back as a command.
     */
    private val _changeReactionPage = NullableMutableLiveData<LiveReactionCategoryType>()
    val changeReactionPage: LiveData<LiveReactionCategoryType> = _changeReactionPage

    private val _favoriteEffectList = NonNullMutableLiveData(arrayListOf<LiveEffectResult>())
    val favoriteEffectList: LiveData<ArrayList<LiveEffectResult>> = _favoriteEffectList

    private val _favoriteEffectListEditMode = NonNullMutableLiveData(false)
    val favoriteEffectListEditMode: LiveData<Boolean> = _favoriteEffectListEditMode

    /**
     * A (category, index) pair for one item to redraw. notifyItemChanged posts one pair for each
     * category list that holds the item.
     */
    private val _updateReactionList = NullableMutableLiveData<Pair<LiveReactionCategoryType, Int>>()
    val updateReactionList: LiveData<Pair<LiveReactionCategoryType, Int>> = _updateReactionList

    private val _deleteAllEffectList = UnitMutableLiveData()
    val deleteAllEffectList: LiveData<Unit> = _deleteAllEffectList

    private val _updateAllReactionList = UnitMutableLiveData()
    val updateAllReactionList: LiveData<Unit> = _updateAllReactionList

    private val _effectVisibility = NonNullMutableLiveData(false)
    val effectVisibility: LiveData<Boolean> = _effectVisibility

    private val _hideShowingMenu = UnitMutableLiveData()
    val hideShowingMenu: LiveData<Unit> = _hideShowingMenu

    /**
     * Lazy, so the database opens when first used. The init block forces that through
     * savedFavoriteEffectLiveData.
     */
    private val favoriteEffectDao by lazy { LiveFavoriteEffectRoomDb.getDatabase().dao }

    /**
     * Runs for every change to the stored favorites, including this class's own inserts and
     * deletes. Before the reactions are loaded, allReactionList is empty, so the favorite list
     * comes out empty until onReceiveReactionList builds it again.
     */
    private val savedFavoriteEffectObserver = Observer<List<LiveFavoriteEffectEntity>> {
        savedFavoriteEffectList = it ?: emptyList()
        restoreStatusValue()
        makeFavoriteEffectList()
    }

    private val savedFavoriteEffectLiveData by lazy { favoriteEffectDao.getFavoriteEffectList() }

    /**
     * Success hands over the response. Failure is passed on as null, which empties the reaction
     * map.
     */
    private val effectRequestHelper = LiveEffectRequestHelper(
        { onReceiveReactionList(it) },
        { onReceiveReactionList(null) }
    )

    /**
     * observeForever has no lifecycle owner, so the observer stays registered until onCleared
     * removes it.
     */
    init {
        liveManager.addLiveCallbackListener(this)
        savedFavoriteEffectLiveData.observeForever(savedFavoriteEffectObserver)
    }

    /**
     * Rebuilt on each read by joining the categories in enum order. An item listed under two
     * categories appears twice.
     */
    private val allReactionList: List<LiveEffectResult>
        get() = LiveReactionCategoryType.values().flatMap { getReactionList(it) }

    fun getReactionList(type: LiveReactionCategoryType): List<LiveEffectResult> {
        return reactionList[type] ?: emptyList()
    }

    private fun requestReactionListIfNeed() {
        if (reactionList.isEmpty()) {
            LiveLogger.iWithNelo(TAG, "reaction 목록 요청 함")
            effectRequestHelper.request(LiveEffectCategoryType.REACTION)
        }
    }

    /**
     * Each category keeps the order of its itemList; items of the response that no category names
     * are dropped.
     */
    private fun onReceiveReactionList(result: LiveEffectListResult?) {
        reactionList.clear()
        // A null result or group returns here after the clear, which leaves the map empty. A group
        // whose filteredItems is null adds no items.
        val items = result?.group?.flatMap { it.filteredItems ?: emptyList() } ?: return
        LiveReactionCategoryType.values().forEach { type ->
            reactionList[type] = type.itemList.mapNotNullTo(ArrayList()) { itemId ->
                items.firstOrNull { it.itemId == itemId }
            }
        }
        restoreStatusValue()
        makeFavoriteEffectList()
        _updateAllReactionList.call()
    }

    private fun restoreStatusValue() {
        // Items with no stored row have both flags reset. A row deleted from the table therefore
        // clears the item's marks on the next observer pass.
        allReactionList.forEach { info ->
            val saved = savedFavoriteEffectList.firstOrNull { it.itemId == info.itemId }
            if (saved != null) {
                info.restoreStatusValue(saved)
            } else {
                info.isFavorite = false
                info.isSelectedOnce = false
            }
        }
    }

    /**
     * Follows the stored order (favorites first, then the most recently selected).
     */
    private fun makeFavoriteEffectList() {
        val reactions = allReactionList
        // Rows whose item is not loaded are dropped. If one item appears under two categories,
        // firstOrNull picks the first copy.
        val favoriteList = savedFavoriteEffectList
            .filter { it.isFavorite || it.isSelectedOnce }
            .mapNotNullTo(ArrayList()) { saved -> reactions.firstOrNull { it.itemId == saved.itemId } }
        // Rebuilt items take the current edit mode, so a rebuild during editing keeps them in edit
        // mode.
        favoriteList.forEach { it.isEditMode = _favoriteEffectListEditMode.value }
        _favoriteEffectList.value = favoriteList
    }

    private fun saveFavoriteEffectEntity(info: LiveEffectResult) {
        // An item without an itemId cannot be keyed, so it is never stored.
        val itemId = info.itemId ?: return
        viewModelScope.safeLaunch(
            TAG,
            Dispatchers.IO,
        ) {
            // The flags are read when the coroutine runs on IO, not when this method is called.
            favoriteEffectDao.insert(
                LiveFavoriteEffectEntity(
                    itemId = itemId,
                    isFavorite = info.isFavorite,
                    isSelectedOnce = info.isSelectedOnce,
                )
            )
        }
    }

    private fun notifyItemChanged(info: LiveEffectResult) {
        // Items are found by indexOf, that is by equals, in every category list. An item in two
        // categories posts two updates.
        LiveReactionCategoryType.values().forEach { type ->
            val index = getReactionList(type).indexOf(info)
            if (index >= 0) {
                _updateReactionList.value = type to index
            }
        }
    }

    private fun clearClickedStatus() {
        allReactionList.forEach { it.isClicked = false }
    }

    private fun applyEffect(info: LiveEffectResult, data: EffectData) {
        info.isDownloading = false
        info.savedResourceUrlLocalPath = data.filaPath
        // Both outcomes clear isClicked and redraw the item. On error the helper's deleteEffect
        // receives the item and a retry toast is shown.
        liveManager.applyStamp(data, object : OnEffectStatusListener {
            override fun onError() {
                LiveLogger.eWithNelo(TAG, "effect 적용 실패 info = $info")
                effectRequestHelper.deleteEffect(info)
                info.isClicked = false
                notifyItemChanged(info)
                LiveToastUtils.show(R.string.error_app_service_retry)
            }

            override fun onFinished() {
                info.isClicked = false
                notifyItemChanged(info)
            }
        })
        // Redraws at once, so the item stops showing as downloading while the stamp is applied.
        notifyItemChanged(info)
    }

    /**
     * 외부 이벤트 처리
     */
    fun onChangedFilterEffectVisibility(visible: Boolean) {
        if (visible) {
            // Showing the panel loads reactions only while the effect tab is the selected one.
            // Hiding it always leaves edit mode.
            if (_effectVisibility.value) requestReactionListIfNeed()
        } else {
            onClickEdit(false)
        }
    }

    fun onChangedTab(type: LiveFilterEffectType) {
        // The effect tab's visibility flag is set before the request, which
        // onChangedFilterEffectVisibility checks later.
        _effectVisibility.value = type.isEffect()
        if (type.isEffect()) {
            requestReactionListIfNeed()
        } else {
            onClickEdit(false)
        }
    }

    fun onClickMenu(type: LiveEffectMenuType) {
        if (type.isReaction) onClickEdit(false)
        _currentMenu.value = type
    }

    fun onClickReactionCategory(type: LiveReactionCategoryType) {
        _currentReactionCategory.value = type
        _changeReactionPage.value = type
    }

    fun onReactionPageChanged(position: Int) {
        _currentReactionCategory.value = LiveReactionCategoryType.find(position)
    }

    fun onClickEdit(isEditMode: Boolean) {
        // Does nothing when the mode is unchanged, so observers see no repeated values.
        if (_favoriteEffectListEditMode.value == isEditMode) return
        // The item flags are set before the mode is published, so observers of the mode see items
        // that already match.
        _favoriteEffectList.value.forEach { it.isEditMode = isEditMode }
        _favoriteEffectListEditMode.value = isEditMode
    }

    /**
     * A click on the screen ends the favorite editing first; otherwise it closes the menu.
     */
    fun onClickScreen() {
        if (_favoriteEffectListEditMode.value) {
            onClickEdit(false)
        } else {
            _hideShowingMenu.call()
        }
    }

    fun onClickEffect(info: LiveEffectResult) {
        // Downloading one already: the click is ignored.
        if (info.isDownloading) return
        // Only one item is clicked at a time, because every flag is cleared first.
        clearClickedStatus()
        info.isClicked = true
        info.isSelectedOnce = true
        // Marking the item as selected once and storing it makes the database observer add it to
        // the favorite list.
        saveFavoriteEffectEntity(info)
        _updateAllReactionList.call()
        // The listener's callbacks move the item through downloading, then a failure that resets
        // its flags, or a finish that hands the file to applyEffect.
        effectRequestHelper.downloadEffect(
            info,
            object : LiveEffectRequestHelper.OnEffectDownloadListener {
                override fun onStartDownload() {
                    info.isDownloading = true
                    notifyItemChanged(info)
                }

                override fun onErrorDownload(error: RetrofitError) {
                    LiveLogger.eWithNelo(TAG, "effect resource url 로드 실패\ninfo = $info", error.throwable)
                    info.isDownloading = false
                    info.isClicked = false
                    notifyItemChanged(info)
                    LiveToastUtils.show(R.string.error_app_service_retry)
                }

                override fun onFinishDownload(data: EffectData) {
                    LiveLogger.iWithNelo(TAG, "effect resource url 로드 성공\ninfo = $info, EffectData = $data")
                    applyEffect(info, data)
                }
            }
        )
    }

    /**
     * A long press marks or unmarks the effect as favorite.
     */
    fun onLongClickEffect(info: LiveEffectResult) {
        // Only the favorite mark flips. The stored row keeps isSelectedOnce as it was, so an
        // unmarked item that was used stays in the favorite list.
        info.isFavorite = !info.isFavorite
        saveFavoriteEffectEntity(info)
        notifyItemChanged(info)
    }

    /**
     * Removes the effect from the favorite list (its favorite mark and its recent use).
     */
    fun onClickDeleteEffect(info: LiveEffectResult) {
        // Items with no stored row are not in the favorite list, so there is nothing to delete.
        // The flags are reset in memory at once, and the row's deletion then makes the observer
        // rebuild the list.
        val saved = savedFavoriteEffectList.firstOrNull { it.itemId == info.itemId } ?: return
        info.isFavorite = false
        info.isSelectedOnce = false
        viewModelScope.safeLaunch(
            TAG,
            Dispatchers.IO,
        ) {
            favoriteEffectDao.delete(saved)
        }
        notifyItemChanged(info)
    }

    fun onClickDeleteAllFavoriteEffect() {
        // Flags are cleared in memory before the IO delete finishes. The observer later receives
        // an empty list and makes the same result.
        allReactionList.forEach {
            it.isFavorite = false
            it.isSelectedOnce = false
        }
        viewModelScope.safeLaunch(
            TAG,
            Dispatchers.IO,
        ) {
            favoriteEffectDao.deleteAll()
        }
        onClickEdit(false)
        _deleteAllEffectList.call()
    }

    fun onClickStopEffect() {
        // The stamp is reset on LiveManager first, then the click flags are cleared so no item
        // stays highlighted.
        liveManager.resetStamp()
        clearClickedStatus()
        _updateAllReactionList.call()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    fun onPause() {
        // Stops any download and clears every downloading flag; otherwise onClickEffect would
        // ignore those items after a resume.
        effectRequestHelper.stopDownload()
        allReactionList.forEach { it.isDownloading = false }
    }

    override fun onCleared() {
        // Without this, the forever observer would keep this ViewModel reachable after it is
        // cleared.
        savedFavoriteEffectLiveData.removeObserver(savedFavoriteEffectObserver)
        effectRequestHelper.clear()
    }
}
