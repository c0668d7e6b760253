/*
 * Holds the state of a short-clip create or edit screen in a single StateFlow of ShortClipInfo and
 * runs the network, upload and local backup work behind it. Callers merge partial edits through
 * updateMetaInfo, which keeps non-null fields, re-derives the represent product flag and sets
 * hasChanged and needBackup. Product edits go through updateProductInfo, which orders the list
 * with sortProductList and may look up a category name first. The first emitted state with an id
 * becomes originalInfo, and later states are compared against it. Backups are stored per user in a
 * Room table and are only restored within 24 hours.
 */
package com.navercorp.android.selective.live.data.source

import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.reflect.TypeToken
import com.navercorp.android.selective.common.data.source.Result
import com.navercorp.android.selective.common.data.source.isSucceeded
import com.navercorp.android.selective.common.data.source.suspendRunCatching
import com.navercorp.android.selective.common.tools.extension.request
import com.navercorp.android.selective.common.tools.utils.FileUtils
import com.navercorp.android.selective.common.tools.utils.ResourceUtils
import com.navercorp.android.selective.live.R
import com.navercorp.android.selective.live.config.LiveSdkManager
import com.navercorp.android.selective.live.model.BooleanResult
import com.navercorp.android.selective.live.model.bridge.ShortFormEditorAuthResult
import com.navercorp.android.selective.live.model.live.LiveCategoryInfoResult
import com.navercorp.android.selective.live.model.live.room.shortclip.ShortClipDetailDb
import com.navercorp.android.selective.live.model.live.room.shortclip.ShortClipDetailEntity
import com.navercorp.android.selective.live.model.live.shoppingproduct.LiveProductAttachmentType
import com.navercorp.android.selective.live.model.live.shoppingproduct.LiveShoppingProductResult
import com.navercorp.android.selective.live.model.live.shortclip.RepresentProductImageResult
import com.navercorp.android.selective.live.model.live.shortclip.ShortClipCreateRequest
import com.navercorp.android.selective.live.model.live.shortclip.ShortClipUpdateRequest
import com.navercorp.android.selective.live.model.live.shortclip.ShortClipWithVideoResult
import com.navercorp.android.selective.live.retrofit.live.LiveRetrofit
import com.navercorp.android.selective.live.tools.LiveLogger
import com.navercorp.android.selective.live.tools.extension.requestWithLoggingApiCall
import com.navercorp.android.selective.live.ui.live.shortclip.ShortClipInfo
import com.navercorp.android.selective.live.ui.live.shortclip.ShortClipVideoInfo
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.io.FileNotFoundException
import java.util.Calendar
import java.util.Date
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.rx2.await
import com.navercorp.android.selective.live.data.source.loadShortClipInfo as requestShortClipInfo
import com.navercorp.android.selective.live.tools.media.VideoUploader
import kotlinx.coroutines.withContext

/**
 * Suspend methods switch to ioDispatcher themselves, so callers may invoke them from the main
 * thread.
 */
class ShortClipDetailRepository(
    internal val dataSource: ShortClipDataSource,
    private val ioDispatcher: CoroutineDispatcher,
) {
    
    /**
     * Its isMain() value is passed to sortProductList as isBottom, so it must be set before
     * updateProductInfo is called.
     */
    var attachmentType: LiveProductAttachmentType = LiveProductAttachmentType.MAIN
    /**
     * Holds the single current editor state; every write replaces the whole value.
     */
    internal val shortClipInfoFlow = MutableStateFlow(ShortClipInfo())
    
    /**
     * Baseline for needBackup and isChangedRepresentProductImageValue; stays null until
     * shortClipInfoStream is collected and emits a state with an id.
     */
    private var originalInfo: ShortClipInfo? = null
    private var cachedAuth: ShortFormEditorAuthResult? = null
    /**
     * Product number whose category was last requested; 0 means none, which forces the next lookup
     * to go out.
     */
    private var currentCategoryProductNo: Long = 0L
    
    private val dao = ShortClipDetailDb.getDatabase().getShortClipDetailDao()
    private val gson = Gson()
    
    
    /**
     * The top-level loader is imported under an alias; a plain call to loadShortClipInfo here
     * would resolve to this member and recurse.
     */
    suspend fun loadShortClipInfo(id: Long): Result<ShortClipInfo> {
        return withContext(ioDispatcher) {
            suspendRunCatching {
                requestShortClipInfo(id)
            }
        }
    }
    
    /**
     * Not wrapped in a Result, so failures from the data source reach the caller as exceptions.
     */
    suspend fun create(shortClipCreateRequest: ShortClipCreateRequest) {
        withContext(ioDispatcher) {
            dataSource.create(shortClipCreateRequest)
        }
    }
    
    suspend fun update(shortClipId: Long, shortClipUpdateRequest: ShortClipUpdateRequest) {
        withContext(ioDispatcher) {
            dataSource.update(shortClipId, shortClipUpdateRequest)
        }
    }
    
    suspend fun uploadVideo(videoPath: String): Result<Pair<String, String>> {
        return withContext(ioDispatcher) {
            suspendRunCatching {
                VideoUploader.upload(videoPath).await()
            }
        }
    }
    
    /**
     * Orders the products, resolves the category, and then merges both into the state through
     * updateMetaInfo.
     */
    suspend fun updateProductInfo(list: List<LiveShoppingProductResult>?) {
        withContext(ioDispatcher) {
            val productList = sortProductList(list, attachmentType.isMain())
            val categories = requestCategory(productList)
            // When the represent image checkbox is on and the first product is replaced, the
            // checkbox is cleared, because the represent image belonged to the old first product.
            if (productList.isNotEmpty()
                && !shortClipInfoFlow.value.products.isNullOrEmpty()
                && shortClipInfoFlow.value.checkedRepresentProductImage == true
                && shortClipInfoFlow.value.products?.firstOrNull()?.productNo != productList[0].productNo
            ) {
                // A null categoryName, returned when the category product did not change, leaves
                // the stored name untouched in updateMetaInfo.
                val newMeta = ShortClipInfo(
                    products = productList,
                    checkedRepresentProductImage = false,
                    categoryName = categories?.let { getCategoryName(it) },
                )
                updateMetaInfo(newMeta)
            } else {
                val newMeta = ShortClipInfo(
                    products = productList,
                    categoryName = categories?.let { getCategoryName(it) },
                )
                updateMetaInfo(newMeta)
            }
        }
    }
    
    // Returns null when the category product has not changed since the last request.
    private suspend fun requestCategory(productArray: List<LiveShoppingProductResult>): List<String>? {
        // Returns null to skip the lookup, an empty list when no product qualifies, or the fetched
        // names otherwise. Example: calling twice with the same represent product 5 fetches once,
        // then returns null.
        val productNo = getCategoryProductNo(productArray)
        return if (productNo != null) {
            if (currentCategoryProductNo == productNo) {
                null
            } else {
                currentCategoryProductNo = productNo
                requestCategory(productNo)
            }
        } else {
            listOf()
        }
    }
    
    /**
     * Fetches categories for one product and keeps the names whose id starts with "dc". Any
     * failure is logged and gives an empty list, which getCategoryName turns into the default
     * name.
     */
    private suspend fun requestCategory(productNo: Long): List<String> {
        val result = suspendRunCatching {
            val response = dataSource.requestCategoryInfoList(productNo).await()
            // The response is a JSON object keyed by the product number as a string; its value is
            // parsed as a list of LiveCategoryInfoResult through a parameterized TypeToken.
            val categoryJson: JsonArray = response[productNo.toString()] as JsonArray
            val type = TypeToken.getParameterized(
                List::class.java,
                LiveCategoryInfoResult::class.java
            ).type
            val liveCategoryInfoList: List<LiveCategoryInfoResult> = gson.fromJson(categoryJson, type)
            liveCategoryInfoList.filter { it.id?.startsWith("dc") == true }.mapNotNull { it.name }
        }
        return if (result.isSucceeded()) {
            (result as Result.Success<List<String>>).data
        } else {
            LiveLogger.wWithNelo(TAG, "[requestCategory] 카테고리 업데이트 실패: $productNo")
            listOf()
        }
    }
    
    // Prefers the represent product, otherwise the first main product.
    private fun getCategoryProductNo(products: List<LiveShoppingProductResult>): Long? {
        val product = products.firstOrNull { it.isRepresent() }
            ?: products.firstOrNull { it.attachmentType == LiveProductAttachmentType.MAIN }
        return product?.productNo
    }
    
    suspend fun requestNotificationAvailable(excludedShortclipId: Long? = null,
                                             expectedNotifyAt: String): Result<BooleanResult> {
        return withContext(ioDispatcher) {
            suspendRunCatching {
                dataSource.requestNotificationAvailable(excludedShortclipId, expectedNotifyAt)
            }
        }
    }
    
    internal fun getDefaultTime(): Date {
        val currentTimeMillis = System.currentTimeMillis()
        return Date(currentTimeMillis)
    }
    
    /**
     * Returns null instead of an empty map on failure, so callers can tell a failed request from
     * an empty result.
     */
    internal suspend fun getExtras(productNoList: ArrayList<Long>): Map<String, LiveShoppingProductResult>? {
        val response = suspendRunCatching { requestLiveShoppingProductExtrasList(productNoList).await() }
        return if (response.isSucceeded()) {
            (response as Result.Success<Map<String, LiveShoppingProductResult>>).data
        } else {
            null
        }
    }
    
    // Requests extras in chunks of 100 product numbers and merges the responses.
    private fun requestLiveShoppingProductExtrasList(
        productNos: List<Long>,
        liveDiscountProductAppKey: String? = null,
    ): Single<Map<String, LiveShoppingProductResult>> {
        // Ceiling of size / 100. Example: 250 numbers give 2 + 1 = 3 pages, slices [0,100),
        // [100,200) and [200,250). An empty list gives 0 pages and falls into the single-request
        // branch.
        val pageCount = productNos.size / 100 + if (productNos.size % 100 == 0) 0 else 1
        if (pageCount == 0) {
            return LiveRetrofit.getLiveApi()
                .requestLiveShoppingProductExtrasList(productNos.toTypedArray(), liveDiscountProductAppKey)
                .requestWithLoggingApiCall("GET v2/shopping-product/extras")
        }
        val requests = ArrayList<Single<Map<String, LiveShoppingProductResult>>>()
        for (page in 0 until pageCount) {
            var end = (page + 1) * 100
            if (end > productNos.size) {
                end = productNos.size
            }
            // subList is a view of productNos, and toTypedArray copies it before the request.
            val pageProductNos = productNos.subList(page * 100, end)
            requests.add(
                LiveRetrofit.getLiveApi()
                    .requestLiveShoppingProductExtrasList(pageProductNos.toTypedArray(), liveDiscountProductAppKey)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
            )
        }
        // Single.zip fails as a whole if any page fails. Pages are merged in order, so a key
        // returned by two pages keeps the later page's value.
        return Single.zip<Map<String, LiveShoppingProductResult>, Map<String, LiveShoppingProductResult>>(requests) { results ->
            val merged = HashMap<String, LiveShoppingProductResult>()
            for (result in results) {
                @Suppress("UNCHECKED_CAST")
                merged.putAll(result as Map<String, LiveShoppingProductResult>)
            }
            merged
        }
    }
    
    /**
     * Marks only the first item as represent, and only when default is true and a video exists;
     * every other item is cleared. Example: three items with a video give [true, false, false],
     * and with no video all three are false.
     */
    internal fun setRepresentProductImageValue(
        items: List<LiveShoppingProductResult>,
        uploadInfo: ShortClipVideoInfo?,
        default: Boolean = true,
    ): List<LiveShoppingProductResult> {
        return items.mapIndexed { index, liveShoppingProductResult ->
            when {
                default && index == 0 && uploadInfo != null ->
                    liveShoppingProductResult.copy(represent = true)
                
                else -> liveShoppingProductResult.copy(represent = false)
            }
        }
    }
    
    /**
     * Rebuilds the product list in one of four cases, depending on whether newList is empty and on
     * isBottom. Results keep represent items ahead of the others.
     */
    private fun sortProductList(
        newList: List<LiveShoppingProductResult>?,
        isBottom: Boolean = true
    ): List<LiveShoppingProductResult> {
        // Empty input when isBottom is false: the current MAIN products are reordered with
        // represent first, and SUB products are dropped.
        val list = if (newList.isNullOrEmpty() && !isBottom) {
            val currentList =
                shortClipInfoFlow.value.products?.filter { it.attachmentType == LiveProductAttachmentType.MAIN }
                    ?: listOf()
            val representList = currentList.filter { it.isRepresent() }.toMutableList()
            val commonList = currentList.filterNot { it.isRepresent() }.toMutableList()
            representList + commonList
        } else if (!newList.isNullOrEmpty() && !isBottom) {
            val originList =
                (shortClipInfoFlow.value.products?.filter { it.attachmentType == LiveProductAttachmentType.MAIN }
                    ?: emptyList()).toMutableList()
            for (value in newList) {
                val originValue = originList.firstOrNull { it.key == value.key }
                if (originValue != null) {
                    originList.remove(originValue)
                }
            }
            originList.filter { it.isRepresent() } + originList.filter { !it.isRepresent() } + newList
        } else if (!newList.isNullOrEmpty() && isBottom) {
            val representList = newList.filter { it.isRepresent() }
            val commonList =
                newList.filter { !it.isRepresent() && it.attachmentType == LiveProductAttachmentType.MAIN }
            var subList =
                (shortClipInfoFlow.value.products?.filter { it.attachmentType == LiveProductAttachmentType.SUB }
                    ?: listOf()).toMutableList()
            for (item in newList) {
                val product = subList.firstOrNull { item.key == it.key }
                if (product != null) {
                    subList.remove(product)
                }
            }
            representList + commonList + subList
        } else {
            val currentList =
                shortClipInfoFlow.value.products?.filter { it.attachmentType == LiveProductAttachmentType.MAIN }
                    ?: emptyList()
            val myProducts = currentList.toMutableList()
            val fixedProducts =
                shortClipInfoFlow.value.products?.filter { it.attachmentType == LiveProductAttachmentType.SUB }
                    ?: emptyList()
            val subList = fixedProducts.toMutableList()
            val repProducts = myProducts.filter { it.isRepresent() }
            val commonProducts = myProducts.filterNot { it.isRepresent() }
            repProducts + commonProducts + subList
        }
        
        return list
    }
    
    /**
     * An empty list resets currentCategoryProductNo so the next updateProductInfo fetches again.
     * Otherwise at most two names are joined. Example: ["a", "b", "c"] gives "a • b", and ["a"]
     * gives "a".
     */
    internal fun getCategoryName(categories: List<String>): String {
        return if (categories.isEmpty()) {
            currentCategoryProductNo = 0L
            ResourceUtils.getString(R.string.short_clip_detail_category_default)
        } else {
            val firstCategory = categories.first()
            val secondCategory = categories.getOrNull(1) ?: return firstCategory
            "$firstCategory$CATEGORY_SEPERATOR$secondCategory"
        }
    }
    
    
    
    ////////////////////////////////////////////////////////// Modify //////////////////////////////////////////////////////////
    internal suspend fun requestCategoryWhenModify(shortClipId: Long): List<String> {
        // Manual categories win whenever they are non-empty, otherwise auto categories are used.
        // Ids are filtered by the same prefix as in requestCategory, and failure yields an empty
        // list.
        val result = suspendRunCatching {
            val response = dataSource.requestDisplayCategoryWhenModify(shortClipId)
            val products = if (response.manualCategoryList.isNullOrEmpty()) {
                response.autoCategoryList
            } else {
                response.manualCategoryList
            }
            products?.filter {
                it.id?.startsWith("dc") == true
            }?.mapNotNull {
                it.name
            } ?: emptyList()
        }
        return if (result.isSucceeded()) {
            (result as Result.Success<List<String>>).data
        } else {
            emptyList()
        }
    }
    
    
    
    ////////////////////////////////////////////////////////// Backup //////////////////////////////////////////////////////////
    suspend fun syncRepresentProductImage(): Result<RepresentProductImageResult> {
        return withContext(ioDispatcher) {
            suspendRunCatching {
                // Uses the first product's number, which is null when there are no products.
                dataSource.syncRepresentProductImage(channelProductNo = shortClipInfoFlow.value.products?.firstOrNull()?.productNo)
            }
        }
    }
    
    /**
     * Only FileNotFoundException maps to false; any other exception from FileUtils propagates.
     */
    private fun checkLocalVideoValidation(videoPath: String): Boolean {
        return try {
            FileUtils.checkFileExist(videoPath)
            true
        } catch (e: FileNotFoundException) {
            false
        }
    }
    
    /**
     * Merges only non-null fields of info into the current state. Fields left null mean "keep the
     * current value", so a field cannot be cleared through this method.
     */
    fun updateMetaInfo(info: ShortClipInfo) {
        var updated = shortClipInfoFlow.value.copy()
        var isChanged = false
        
        if (info.title != null) {
            updated = updated.copy(title = info.title)
            isChanged = true
        }
        if (info.description != null) {
            updated = updated.copy(description = info.description)
            isChanged = true
        }
        // Handled before products so that a new video in the same call is seen when represent
        // flags are derived. A video change alone also re-derives the flags on the existing
        // products.
        if (info.videoInfo != null) {
            updated = updated.copy(videoInfo = info.videoInfo)
            if (updated.products != null) {
                updated = updated.copy(products = setRepresentProductImageValue(updated.products!!, updated.videoInfo))
            }
            isChanged = true
        }
        if (info.products != null) {
            updated = updated.copy(products = setRepresentProductImageValue(info.products, updated.videoInfo))
            isChanged = true
        }
        if (info.openType != null) {
            updated = updated.copy(openType = info.openType)
            isChanged = true
        }
        // settingTime, exposeTimeType, sendNotification, notificationAvailable and
        // checkedRepresentProductImage are stored without setting isChanged.
        if (info.settingTime != null) {
            updated = updated.copy(settingTime = info.settingTime)
        }
        if (info.exposeTimeType != null) {
            updated = updated.copy(exposeTimeType = info.exposeTimeType)
        }
        val liveInfo = info.liveInfo
        if (liveInfo != null) {
            // A liveInfo without broadcastId clears the stored liveInfo and sets
            // disableBroadcastId.
            updated = if (liveInfo.broadcastId == null) {
                updated.copy(liveInfo = null, disableBroadcastId = true)
            } else {
                updated.copy(liveInfo = liveInfo, disableBroadcastId = false)
            }
            isChanged = true
        }
        if (info.categoryName != null) {
            updated = updated.copy(categoryName = info.categoryName)
            isChanged = true
        }
        if (info.sendNotification != null) {
            updated = updated.copy(sendNotification = info.sendNotification)
        }
        if (info.notificationAvailable != null) {
            updated = updated.copy(notificationAvailable = info.notificationAvailable)
        }
        if (info.checkedTimeNotice != null) {
            updated = updated.copy(checkedTimeNotice = info.checkedTimeNotice)
            isChanged = true
        }
        if (info.checkedRepresentProductImage != null) {
            updated = updated.copy(checkedRepresentProductImage = info.checkedRepresentProductImage)
        }
        
        val previewUpdated = updated.run {
            !checkPreviewContentsTheSame(originalInfo)
        }
        
        // hasChanged reflects this call only. A call that touches only untracked fields stores
        // false, even after earlier tracked edits.
        val result = updated.copy(
            needBackup = previewUpdated,
            hasChanged = isChanged
        )
        
        shortClipInfoFlow.value = result
    }
    
    /**
     * Captures originalInfo as a side effect of collection, so the baseline exists only once
     * something collects this stream.
     */
    val shortClipInfoStream: Flow<ShortClipInfo>
        get() = shortClipInfoFlow.onEach { info ->
            if (originalInfo == null && info.id != null) {
                originalInfo = info
            }
        }
    
    var shortClipInfoValue: ShortClipInfo
        get() = shortClipInfoFlow.value
        set(info) {
            shortClipInfoFlow.value = info
        }
    
    /**
     * Compares with originalInfo, treating null as false on both sides.
     */
    fun isChangedRepresentProductImageValue(): Boolean {
        return (shortClipInfoFlow.value.checkedRepresentProductImage ?: false) != (originalInfo?.checkedRepresentProductImage
            ?: false)
    }
    
    /**
     * Fetch results are logged, then passed in order through ShortClipLiveInfoLoader and
     * ShortClipVideoInfoLoader. A failure is logged and still propagates down the chain.
     */
    internal fun load(id: Long): Single<ShortClipWithVideoResult> {
        return LiveRetrofit.shortClipApi.requestShortClipSingle(id)
            .doOnSuccess {
                LiveLogger.wWithNelo(TAG, "[load] success")
            }
            .doOnError {
                LiveLogger.wWithNelo(TAG, "[load] failed: ${it.message}")
            }
            .flatMap {
                ShortClipLiveInfoLoader(it)
            }
            .flatMap {
                ShortClipVideoInfoLoader(it)
            }.request()
    }
    
    
    /**
     * Calls the DAO directly on the caller's thread, with no switch to ioDispatcher.
     */
    fun saveBackUpData() {
        val backupEntity = shortClipInfoFlow.value.makeShortClipDetailEntity()
        dao.insert(data = backupEntity)
    }
    
    /**
     * Valid while less than 1000 * 60 * 60 * 24 = 86,400,000 ms (24 hours) old, measured from
     * createdAt.
     */
    private fun ShortClipDetailEntity.isValid() =
        Calendar.getInstance().timeInMillis - createdAt < 1000 * 60 * 60 * 24
    
    fun requestBackUpData(): ShortClipDetailEntity? {
        // Backups are keyed by the configured user id, so each user has at most the one entry read
        // here.
        val entity = dao.getShortClipDetailData(id = LiveSdkManager.configs.userId)
        val result = if (entity != null && entity.isValid()) {
            entity
        } else {
            null
        }
        return result
    }
    
    fun restoreBackUpData() {
        val backupData = requestBackUpData()
        if (backupData != null) {
            LiveLogger.wWithNelo(TAG, "Restore ShortClip BackupData.")
            // Goes through updateMetaInfo, so null backup fields keep current values. settingTime
            // and exposeTimeType are not restored.
            updateMetaInfo(
                ShortClipInfo(
                    title = backupData.title,
                    description = backupData.description,
                    videoInfo = backupData.videoInfo
                        ?.takeIf { checkLocalVideoValidation(it.path) },
                    products = backupData.productList,
                    openType = backupData.openType,
                    liveInfo = backupData.liveInfo,
                    sendNotification = if (shortClipInfoFlow.value.notificationAvailable == true) backupData.sendNotification else false,
                    checkedTimeNotice = backupData.checkedTimeNotice,
                    checkedRepresentProductImage = backupData.representProductImage,
                    categoryName = backupData.categoryName,
                )
            )
        }
    }
    
    
    /**
     * Removes the entry for the current user id, the same key used by requestBackUpData.
     */
    fun deleteBackUpData() {
        dao.delete(id = LiveSdkManager.configs.userId)
    }
    
    
    companion object {
        const val MAX_TITLE_LENGTH = 24
        private const val CATEGORY_SEPERATOR = " • "
        private const val TAG = "ShortClipDetailRepository"
    }
}
