/*
 * Keeps a live broadcast's shopping products in memory: the full list, the represent subset and a
 * deep-copied snapshot of the last known server state. Server calls run on the injected
 * dispatcher. The live-info fetch compares the server list with the snapshot by key and represent
 * flag and patches allProducts in place. Callers take the snapshot with initHistory before
 * isNotNeedUpdate or synchronization can compare against it. The attachment type set through
 * setAttachmentType decides which partition, main or sub, the limits, counts, ordering and
 * saveOrder act on.
 */
package com.navercorp.android.selective.live.data.source

import com.navercorp.android.selective.common.data.source.Result
import com.navercorp.android.selective.common.data.source.suspendRunCatching
import com.navercorp.android.selective.common.retrofit.api.error.RetrofitErrorUtils
import com.navercorp.android.selective.common.tools.extension.equalsGivenCondition
import com.navercorp.android.selective.common.tools.extension.minusGivenCondition
import com.navercorp.android.selective.common.tools.extension.request
import com.navercorp.android.selective.common.tools.extension.safeConvertToLongThen
import com.navercorp.android.selective.common.tools.extension.safeGetItem
import com.navercorp.android.selective.live.model.live.LiveResult
import com.navercorp.android.selective.live.model.live.LiveUpdateResult
import com.navercorp.android.selective.live.model.live.shoppingproduct.LiveProductAttachmentType
import com.navercorp.android.selective.live.model.live.shoppingproduct.LiveShoppingProductDiscountResult
import com.navercorp.android.selective.live.model.live.shoppingproduct.LiveShoppingProductResult
import com.navercorp.android.selective.live.retrofit.live.LiveRetrofit
import com.navercorp.android.selective.live.tools.extension.requestWithLoggingApiCall
import com.navercorp.android.selective.live.ui.live.ArrayListWithMaxSize
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.rx2.await
import kotlinx.coroutines.withContext

class LiveProductListRepository(
  private val ioDispatcher: CoroutineDispatcher,
  internal val dataSource: LiveProductListDataSource,
) {

  companion object {
    /**
     * Caps the main and the sub partitions separately, and also sets the size of each extras
     * request segment.
     */
    const val MAX_PRODUCT_COUNT = 100
    private const val MAX_REPRESENT_PRODUCT_COUNT = 10
    private const val MIN_MODIFY_PRODUCT_ORDER_COUNT = 2
  }

  private var attachmentType: LiveProductAttachmentType = LiveProductAttachmentType.MAIN
  var liveDiscountProductAppKey: String? = null

  /**
   * Baseline for synchronizeWithServerProductList, isNotNeedUpdate and
   * getIsProductNotAddedInServer; only initHistory fills it.
   */
  private val prevProductList = ArrayList<LiveShoppingProductResult>()
  /**
   * Its order is the order that sortByRepresent puts at the head of allProducts, and
   * updateRepresentValues derives every represent flag from its membership.
   */
  private val representProducts = ArrayListWithMaxSize<LiveShoppingProductResult>(MAX_REPRESENT_PRODUCT_COUNT)

  internal val allProducts = ArrayList<LiveShoppingProductResult>()

  /**
   * Collects each added item whose key also appears in deletedList, then removes the matched
   * entries from both input lists. Example: added [A(represent=true), C] and deleted [A(false), B]
   * give [A(true)], leaving added [C] and deleted [B].
   */
  private fun makeRepresentChangedList(
    addedList: ArrayList<LiveShoppingProductResult>,
    deletedList: ArrayList<LiveShoppingProductResult>
  ): ArrayList<LiveShoppingProductResult> =
    ArrayList<LiveShoppingProductResult>().apply {
      fun hasChangedRepresent(item: LiveShoppingProductResult) =
        deletedList.find {
          it.key == item.key
        }

      addedList.forEach { item ->
        val foundItem = hasChangedRepresent(item)
        if (foundItem != null) {
          add(item)
          deletedList.remove(foundItem)
        }
      }
    }.also { changedList ->
      changedList.forEach {
        addedList.remove(it)
      }
    }

  /**
   * Compares the head of allProducts with representProducts position by position. Example:
   * represent [B] and all [A, B] differ at index 0, so a sort is needed.
   */
  private fun needSortProductList(): Boolean {
    for (i in 0 until representProducts.size) {
      if (allProducts.safeGetItem(i) != representProducts.safeGetItem(i)) {
        return true
      }
    }
    return false
  }

  private suspend fun requestLiveInfo(id: Int): Result<LiveResult> =
    withContext(ioDispatcher) {
      suspendRunCatching {
        dataSource.requestLiveInfo(id).await()
      }
    }

  /**
   * sortBy is stable and false orders before true, so main products come first and each group
   * keeps its relative order.
   */
  private fun sortByProductType() {
    if (allProducts.size > 1) {
      allProducts.sortBy {
        it.isSubProduct()
      }
    }
  }

  /**
   * Removes represent items wherever they sit, then reinserts them at index 0 in representProducts
   * order.
   */
  private fun sortByRepresent() {
    if (!needSortProductList()) return

    allProducts.iterator().let {
      while (it.hasNext()) {
        if (representProducts.contains(it.next())) {
          it.remove()
        }
      }
    }

    allProducts.addAll(0, representProducts)
  }

  /**
   * Represent-only changes are copied onto the matching local items, and the remaining additions
   * and deletions are applied by key. The server list is returned unchanged, and prevProductList
   * is not touched here.
   */
  private fun synchronizeWithServerProductList(latestList: ArrayList<LiveShoppingProductResult>): ArrayList<LiveShoppingProductResult> {
    val addedList = ArrayList(latestList.minusGivenCondition(prevProductList) { w, i -> w.key == i.key && w.represent == i.represent })
    val deletedList = ArrayList(prevProductList.minusGivenCondition(latestList) { w, i -> w.key == i.key && w.represent == i.represent })

    val changedList = makeRepresentChangedList(addedList, deletedList)
    changedList.forEach { item ->
      allProducts.find { it.key == item.key }?.run {
        represent = item.represent
      }
    }

    addedList.forEach {
      // Skips keys already present locally, so a product added on both sides is not duplicated.
      if (allProducts.none { server -> it.key == server.key }) {
        allProducts.add(it)
      }
    }
    deletedList.forEach { deletedItem ->
      allProducts.find { it.key == deletedItem.key }?.run {
        allProducts.remove(this)
      }
    }
    return latestList
  }

  fun clearProductList() {
    allProducts.clear()
    representProducts.clear()
  }

  /**
   * The represent flag is cleared only when the item was in representProducts; other items keep
   * their flag.
   */
  fun deleteProduct(item: LiveShoppingProductResult) {
    allProducts.remove(item)

    if (representProducts.contains(item)) {
      item.represent = false
      representProducts.remove(item)
    }
  }

  /**
   * The first value is the live allProducts list, not a copy. An empty or null server list skips
   * synchronization and pairs it with an empty list.
   */
  suspend fun fetchLiveInfoAndGetShoppingProducts(id: Int): Pair<ArrayList<LiveShoppingProductResult>, ArrayList<LiveShoppingProductResult>> =
    when (val result = requestLiveInfo(id)) {
      is Result.Success -> {
        if (result.data.shoppingProducts.isNullOrEmpty()) {
          Pair(allProducts, ArrayList())
        } else {
          val list = requireNotNull(result.data.shoppingProducts)
          Pair(allProducts, synchronizeWithServerProductList(list))
        }
      }
      is Result.Error -> {
        // The failure is rethrown with the message that RetrofitErrorUtils extracts.
        throw GetFailLiveInfoException(RetrofitErrorUtils.handleError(result.exception).message)
      }
    }

  /**
   * Place products are skipped, as are keys for which safeConvertToLongThen supplies no number. If
   * no numbers remain, EmptyProductNoListException is thrown inside suspendRunCatching.
   */
  suspend fun fetchLiveShoppingProductExtrasList(
    addItems: ArrayList<LiveShoppingProductResult>,
    includeAppKey: Boolean
  ): Result<Map<String, LiveShoppingProductResult>> =
    withContext(ioDispatcher) {
      suspendRunCatching {
        val productNoList = ArrayList<Long>()
        addItems.filter { !it.isPlaceProduct() }.forEach { item ->
          item.key.safeConvertToLongThen { productNoList.add(it) }
        }

        if (productNoList.isEmpty()) throw EmptyProductNoListException()

        // Requests are split into segments of at most 100 product numbers each
        val numOfSegment = (productNoList.size / MAX_PRODUCT_COUNT) + if (productNoList.size % MAX_PRODUCT_COUNT == 0) 0 else 1
        if (numOfSegment == 0) {
          LiveRetrofit.getLiveApi().requestLiveShoppingProductExtrasList(productNoList.toTypedArray(), if (includeAppKey) liveDiscountProductAppKey else null)
            .requestWithLoggingApiCall("GET v2/shopping-product/extras")
            .request()
            .await()
        } else {
          val singles = arrayListOf<Single<Map<String, LiveShoppingProductResult>>>()
          repeat(numOfSegment) {
            val toIndex = (it + 1) * MAX_PRODUCT_COUNT
            // The last segment's end is clamped to the list size, so 250 numbers split as [0,100),
            // [100,200) and [200,250).
            val subList = productNoList.subList(it * MAX_PRODUCT_COUNT, if (toIndex > productNoList.size) productNoList.size else toIndex)
            // Each segment becomes its own Single on the io scheduler; none runs until zip
            // subscribes to them.
            LiveRetrofit.getLiveApi().requestLiveShoppingProductExtrasList(subList.toTypedArray(), if (includeAppKey) liveDiscountProductAppKey else null)
              .subscribeOn(Schedulers.io())
              .observeOn(AndroidSchedulers.mainThread())
              .also { singles.add(it) }
          }
          // Under RxJava zip semantics, one failing segment fails the whole result. The segment
          // maps are merged into one, and a later segment overwrites an earlier entry with the
          // same key.
          Single.zip(singles) {
            mutableMapOf<String, LiveShoppingProductResult>().apply {
              it.forEach { items ->
                @Suppress("UNCHECKED_CAST")
                (items as? Map<String, LiveShoppingProductResult>)?.forEach { item ->
                  put(item.key, item.value)
                }
              }
            }
          }
            .await()
        }
      }
    }

  /**
   * Unlike the other fetches, this runs on the caller's context and wraps the call in
   * kotlin.Result instead of the common Result type.
   */
  suspend fun fetchShoppingProductDiscountInfo(productNo: Long): kotlin.Result<LiveShoppingProductDiscountResult> =
    runCatching {
      LiveRetrofit.getLiveApi().requestShoppingProductDiscountInfo(productNo)
    }

  suspend fun fetchUpdateLiveInfo(id: Int, broadcasterId: String?, serviceId: String?) =
    withContext(ioDispatcher) {
      suspendRunCatching {
        LiveUpdateResult.newInstance(broadcasterId, serviceId)
          .also {
            // The live allProducts list itself is attached, so its current order and flags are
            // what gets sent.
            it.shoppingProducts = allProducts
          }
          .let {
            dataSource.requestUpdateLiveInfo(id, it).await()
          }
      }
    }

  val addProductEnabled: Boolean
    get() =
      when (attachmentType) {
        // Any type other than MAIN counts against the sub partition.
        LiveProductAttachmentType.MAIN -> mainProducts.size < MAX_PRODUCT_COUNT
        else -> subProducts.size < MAX_PRODUCT_COUNT
      }

  val channelProductNo: Long?
    get() =
      when {
        // Falls back to the first main product, and yields null when neither exists.
        representProducts.isNotEmpty() -> representProducts.first().productNo
        else -> allProducts.firstOrNull { !it.isSubProduct() }?.productNo
      }

  /**
   * Drops entries whose key is already in allProducts; a null input gives null.
   */
  fun getDeDuplicatedList(addItems: ArrayList<LiveShoppingProductResult>?) = addItems?.minusGivenCondition(allProducts) { w, i -> w.key == i.key }

  val healthFoodOverSeasShippingProductInfo: Pair<LiveProductAttachmentType, Int>?
    get() {
      val filtered = allProducts.filter { it.isHealthFoodOverSeasShippingProduct() }
      if (filtered.isEmpty()) return null

      // Reports MAIN if any matching product is attached as main. The count covers both
      // partitions.
      val typeOfAttachment = if (filtered.any { it.attachmentType == LiveProductAttachmentType.MAIN }) LiveProductAttachmentType.MAIN else LiveProductAttachmentType.SUB
      return Pair(typeOfAttachment, filtered.size)
    }

  fun getIsProductNotAddedInServer(key: String?): Boolean =
    prevProductList.all {
      it.key != key
    }

  val limitSelectedProductCount: Int
    get() =
      (MAX_PRODUCT_COUNT - when (attachmentType) {
        LiveProductAttachmentType.MAIN -> mainProducts.size
        else -> subProducts.size
      }).let {
        // Floors at zero. Example: 103 main products give 100 - 103 = -3, which becomes 0.
        if (it < 0) 0 else it
      }

  val modifyProductOrderEnabled: Boolean
    get() =
      when (attachmentType) {
        LiveProductAttachmentType.MAIN -> {
          // Ordering is disabled only when both the represent items and the other main items
          // number fewer than two. Example: 1 represent with 1 other gives false, while 2
          // represent with 0 others gives true.
          if (representProducts.size < MIN_MODIFY_PRODUCT_ORDER_COUNT && mainProducts.size - representProducts.size < MIN_MODIFY_PRODUCT_ORDER_COUNT) {
            false
          } else {
            true
          }
        }

        else -> subProducts.size >= MIN_MODIFY_PRODUCT_ORDER_COUNT
      }

  /**
   * Recomputed by filtering on every access, so it always reflects allProducts.
   */
  private val mainProducts: List<LiveShoppingProductResult>
    get() = allProducts.filter { !it.isSubProduct() }

  private val subProducts: List<LiveShoppingProductResult>
    get() = allProducts.filter { it.isSubProduct() }

  /**
   * A null type falls back to the current attachmentType.
   */
  fun getProductByAttachmentType(type: LiveProductAttachmentType? = null): List<LiveShoppingProductResult> =
    if ((type ?: attachmentType).isMain()) mainProducts else subProducts

  /**
   * Returns the backing lists themselves, so callers' edits change repository state.
   */
  fun getProducts(isRepresent: Boolean = false): ArrayList<LiveShoppingProductResult> =
    if (isRepresent) {
      representProducts
    } else {
      allProducts
    }

  fun initHistory() {
    prevProductList.clear()
    // Deep copies keep later in-place flag edits on allProducts from altering the baseline.
    prevProductList.addAll(allProducts.map { it.deepCopy() })
  }

  fun isNotNeedUpdate(): Boolean {
    // Without a snapshot, any local product means an update is needed.
    if (prevProductList.isEmpty() && allProducts.isNotEmpty()) return false

    return prevProductList.equalsGivenCondition(allProducts) { w, i ->
      w.key == i.key &&
        w.represent == i.represent &&
        w.attachmentType == i.attachmentType &&
        w.introducing == i.introducing
    }
  }

  fun saveOrder(newProductList: List<LiveShoppingProductResult>) {
    // The current partition is replaced by newProductList appended at the end, so it lands after
    // the other partition's items.
    allProducts.removeIf { it.attachmentType == attachmentType }
    allProducts.addAll(newProductList)
  }

  fun setAttachmentType(type: LiveProductAttachmentType) {
    attachmentType = type
  }

  fun sortProductList() {
    // Represent items must be moved first; the stable type sort that follows then keeps them at
    // the front of the main group.
    sortByRepresent()
    sortByProductType()
  }

  fun updateAttachmentType(needUpdateList: ArrayList<LiveShoppingProductResult>) {
    needUpdateList.forEach { needUpdateItem ->
      allProducts.find { it.key == needUpdateItem.key }?.run {
        this.attachmentType = needUpdateItem.attachmentType

        if (this.attachmentType?.isSub() == true) {
          this.introducing = false
          if (this.represent == true) { // 부 상품으로 변경하려는 상품이 대표 상품에 포함되어 있다면 대표 상품 제외
            // updateRepresentValues resets every item's flag from the list. The assignment after
            // it still clears this item's flag when it was not in representProducts and the call
            // returned false.
            updateRepresentValues(this, true)
            this.represent = false
          }
        }
      }
    }
  }

  fun updateExtrasValues(result: ArrayList<LiveShoppingProductResult>, shoppingProductExtrasResult: Map<String, LiveShoppingProductResult>? = null) {
    result.forEach {
      it.extras = shoppingProductExtrasResult?.get(it.key)
      // New items take the current attachment type. extras becomes null when the map is absent or
      // lacks the key.
      it.attachmentType = attachmentType
    }
    // Items are appended without a key check.
    allProducts.addAll(result)
  }

  fun updateProductList(list: ArrayList<LiveShoppingProductResult>) {
    allProducts.clear()
    allProducts.addAll(list)

    // Rebuilt from the represent flags, in allProducts order.
    representProducts.clear()
    allProducts.forEach {
      if (it.represent == true) representProducts.add(it)
    }
  }

  fun updateRepresentValues(product: LiveShoppingProductResult, isSelected: Boolean): Boolean {
    // isSelected means the product is currently selected, so the call deselects it and fails when
    // the product is not in the list. Otherwise the product is added without a duplicate check.
    if (isSelected) {
      if (!representProducts.contains(product)) {
        return false
      }
      representProducts.remove(product)
    } else {
      representProducts.add(product)
    }

    allProducts.forEach {
      // Example: representProducts [B] with allProducts [A, B, C] leaves only B's flag true.
      it.represent = representProducts.contains(it)
    }
    return true
  }

  class EmptyProductNoListException : RuntimeException()

  /**
   * Overrides message so that the text passed in becomes the exception's message.
   */
  class GetFailLiveInfoException(override val message: String? = null) : RuntimeException()
}
