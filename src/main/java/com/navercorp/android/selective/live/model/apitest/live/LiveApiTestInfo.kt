/*
 * Tracks the progress of a live-broadcast API test run and builds the text shown in its dialogs.
 * On construction, `setTestCase` fills a queue of `LiveApiTestCase` values, and the head of that
 * queue is always the current case. Callers report each outcome through `onSuccessTestCase`,
 * `onFailTestCase` or `skipCurrentTestType`, which move cases from the queue into success or fail
 * lists, and they record each API path through `loggingApiCall`. `getTestResultMessage` then
 * formats both sets of lists, and the `set...Message` methods attach formatted input data to the
 * current case.
 */
package com.navercorp.android.selective.live.model.apitest.live

import android.os.Parcelable
import com.navercorp.android.selective.common.BuildHelper
import com.navercorp.android.selective.common.tools.extension.joinToString
import com.navercorp.android.selective.common.tools.utils.DateUtil
import com.navercorp.android.selective.common.tools.utils.ResourceUtils
import com.navercorp.android.selective.live.R
import com.navercorp.android.selective.live.model.live.LiveInputFieldType
import com.navercorp.android.selective.live.model.live.shoppingproduct.LiveShoppingProductResult
import com.navercorp.android.selective.live.tools.LiveConfigManager
import kotlinx.parcelize.Parcelize
import java.util.Calendar
import java.util.Date

/**
 * Parcelize writes only the primary-constructor properties, so the queue, the result lists and the
 * lazy values are rebuilt from scratch (with `init` run again) when the object is recreated from a
 * parcel.
 */
@Parcelize
data class LiveApiTestInfo(
    var representImagePath: String = "",
    var productList: ArrayList<LiveShoppingProductResult> = arrayListOf(),
    var description: String = "",
    var title: String = "",
    val apiTestType: LiveApiTestType = LiveApiTestType.ALL,
) : Parcelable {
    /**
     * Pending cases in run order; index 0 is the current case, and cases are removed from the
     * front as they finish.
     */
    private val testCaseList: ArrayList<LiveApiTestCase> = arrayListOf()
    /**
     * Finished cases, in completion order, each in exactly one of these two lists once it leaves
     * the queue.
     */
    private val successTestCaseList: ArrayList<LiveApiTestCase> = arrayListOf()
    private val failTestCaseList: ArrayList<LiveApiTestCase> = arrayListOf()
    /**
     * API paths may repeat here; duplicates are dropped only when the result message is built.
     */
    private val successApiList: ArrayList<String> = arrayListOf()
    private val failApiList: ArrayList<String> = arrayListOf()

    init {
        setTestCase()
    }

    /**
     * Returns null once every queued case has been moved out, which callers treat as the end of
     * the run.
     */
    fun getCurrentTestCase(): LiveApiTestCase? {
        return testCaseList.getOrNull(0)
    }

    /**
     * Also reports finished while the last enum constant is still current, so that case is never
     * advanced past by this check.
     */
    fun isFinish(): Boolean {
        return getCurrentTestCase() == null || getCurrentTestCase() == LiveApiTestCase.values().last()
    }

    /**
     * Fills the four format arguments in order: succeeded cases, succeeded APIs, failed cases,
     * failed APIs.
     */
    fun getTestResultMessage(): String {
        return ResourceUtils.getString(
            R.string.live_api_test_result,
            getTestResultMessage(successTestCaseList),
            getApiResultMessage(successApiList),
            getTestResultMessage(failTestCaseList),
            getApiResultMessage(failApiList),
        )
    }

    /**
     * Collects the inputs that fail `isNotValidInput`, in the order TITLE, STAND_BY_IMAGE,
     * DESCRIPTION, PRODUCT, and returns an empty string when none is missing.
     */
    fun getInputRequiredDialogMessage(): String {
        val missingInputFieldList = inputFieldTypeList
            .filter(::isNotValidInput)

        return missingInputFieldList.map { liveInputFieldType ->
            if (liveInputFieldType == LiveInputFieldType.PRODUCT) {
                ResourceUtils.getString(R.string.live_api_test_input_required_product)
            } else {
                ResourceUtils.getString(liveInputFieldType.resId)
            }
        }.takeIf { it.isNotEmpty() }?.let {
            it.joinToString(prefix = "(", postfix = ")")
        } ?: ""
    }

    fun getBroadcasterInfoMessage(): String {
        return ResourceUtils.getString(
            R.string.live_api_test_broadcaster_info,
            BuildHelper.getFlavor().name,
            LiveConfigManager.liveServiceId,
            LiveConfigManager.broadcasterOwnerId,
            LiveConfigManager.broadcasterId,
        )
    }

    /**
     * Moves the head case to the success list; on an empty queue nothing changes, because the
     * elvis returns before `add`.
     */
    fun onSuccessTestCase() {
        val currentTestCase = getCurrentTestCase()
        // `remove` drops the first equal element, which is the head taken just above.
        currentTestCase?.let(testCaseList::remove)
        successTestCaseList.add(currentTestCase ?: return)
    }

    fun onFailTestCase() {
        val currentTestCase = getCurrentTestCase()
        currentTestCase?.let(testCaseList::remove)
        failTestCaseList.add(currentTestCase ?: return)
    }

    /**
     * Moves every queued case that shares the current case's test type to the fail list, keeping
     * their order. For example, with a queue of [A1, A2, B1] where A1 and A2 share a type, the
     * queue becomes [B1].
     */
    fun skipCurrentTestType() {
        val currentTestType = getCurrentTestCase()?.liveApiTestType

        val removeIterator = testCaseList.iterator()
        while (removeIterator.hasNext()) {
            val testCase = removeIterator.next()
            if (testCase.liveApiTestType == currentTestType) {
                removeIterator.remove()
                failTestCaseList.add(testCase)
            }
        }
    }

    /**
     * Records every call, so the same path may be logged as both a success and a failure.
     */
    fun loggingApiCall(isSuccess: Boolean, apiPath: String) {
        if (isSuccess) {
            successApiList.add(apiPath)
        } else {
            failApiList.add(apiPath)
        }
    }

    /**
     * Each setter writes into the current case only; with an empty queue they do nothing.
     */
    fun setBroadcasterInfoMessage() {
        getCurrentTestCase()?.additionalDialogMessage = getBroadcasterInfoMessage()
    }

    fun setReserveLiveInfoMessage() {
        getCurrentTestCase()?.additionalDialogMessage = getReserveLiveInfoMessage()
    }

    fun setReserveHighQualityLiveInfoMessage() {
        getCurrentTestCase()?.additionalDialogMessage = getReserveHighQualityLiveInfoMessage()
    }

    fun setModifiedReserveLiveInfoMessage() {
        getCurrentTestCase()?.additionalDialogMessage = getModifiedReserveLiveInfoMessage()
    }

    fun setModifiedProductListMessage() {
        getCurrentTestCase()?.additionalDialogMessage = getModifiedProductListMessage()
    }

    /**
     * Cases without an `explanationRes` add nothing; each other case adds one line ending in a
     * newline.
     */
    private fun getTestResultMessage(testCases: List<LiveApiTestCase>): String {
        val resultMessageBuilder = StringBuilder()
        testCases.forEach { liveApiTestCase ->
            liveApiTestCase.explanationRes?.run {
                resultMessageBuilder.append(ResourceUtils.getString(this))
                resultMessageBuilder.append("\n")
            }
        }
        return resultMessageBuilder.toString()
    }

    /**
     * `distinct` keeps the first occurrence of each path in order, e.g. ["/a", "/b", "/a"] gives
     * "/a\n/b\n".
     */
    private fun getApiResultMessage(apis: List<String>): String {
        val resultMessageBuilder = StringBuilder()
        apis.distinct()
            .forEach { apiPath ->
                resultMessageBuilder.append(apiPath)
                resultMessageBuilder.append("\n")
            }
        return resultMessageBuilder.toString()
    }

    private fun isNotValidInput(liveInputFieldType: LiveInputFieldType): Boolean {
        return when (liveInputFieldType) {
            LiveInputFieldType.TITLE -> title.isEmpty()
            LiveInputFieldType.STAND_BY_IMAGE -> representImagePath.isEmpty()
            LiveInputFieldType.DESCRIPTION -> description.isEmpty()
            // Demands at least two products, matching `getModifiedProductListMessage`, which reads
            // indexes 0 and 1.
            LiveInputFieldType.PRODUCT -> productList.size < 2
            else -> false
        }
    }

    /**
     * ALL queues every constant in declaration order; any other type keeps only the matching
     * constants, also in declaration order.
     */
    private fun setTestCase() {
        when (apiTestType) {
            LiveApiTestType.ALL -> LiveApiTestCase.values().forEach(testCaseList::add)
            else -> LiveApiTestCase.values()
                .filter {
                    it.liveApiTestType == apiTestType
                }
                .forEach(testCaseList::add)
        }
    }

    /**
     * Requires `productList` to hold at least two entries; a null name becomes an empty string.
     */
    private fun getModifiedProductListMessage(): String {
        return ResourceUtils.getString(
            R.string.live_api_test_product_changed,
            productList[0].productName ?: "",
            productList[1].productName ?: "",
        )
    }

    private fun getModifiedReserveLiveInfoMessage(): String {
        return ResourceUtils.getString(
            R.string.live_api_test_reserve_live_info,
            modifiedReserveLiveTitle,
            modifiedReserveLiveDescription,
            DateUtil.getyyyyMMddTHHmmss(modifiedReserveLiveTime),
            modifiedReserveLiveProductList.getProductsName(),
        )
    }

    private fun getReserveHighQualityLiveInfoMessage(): String {
        return ResourceUtils.getString(
            R.string.live_api_test_reserve_live_info,
            reserveHighQualityLiveTitle,
            reserveHighQualityLiveDescription,
            DateUtil.getyyyyMMddTHHmmss(reserveLiveTime),
            productList.getProductsName(),
        )
    }

    private fun getReserveLiveInfoMessage(): String {
        return ResourceUtils.getString(
            R.string.live_api_test_reserve_live_info,
            reserveLiveTitle,
            reserveLiveDescription,
            DateUtil.getyyyyMMddTHHmmss(reserveLiveTime),
            productList.getProductsName(),
        )
    }

    /**
     * Appends each name followed by a newline, e.g. names "A" and "B" give "A\nB\n"; an empty list
     * gives "".
     */
    private fun ArrayList<LiveShoppingProductResult>.getProductsName(): String {
        return fold("") { productNameString, product ->
            productNameString + product.productName + "\n"
        }
    }

    /**
     * The fixed order here sets the order of names in the input-required message.
     */
    private val inputFieldTypeList by lazy {
        arrayListOf<LiveInputFieldType>().apply {
            add(LiveInputFieldType.TITLE)
            add(LiveInputFieldType.STAND_BY_IMAGE)
            add(LiveInputFieldType.DESCRIPTION)
            add(LiveInputFieldType.PRODUCT)
        }
    }

    /**
     * Fixed literal texts exposed to the test flow, each created once on first access.
     */
    val fixedNotice: String by lazy { "고정공지\nfixedNotice" }
    val chattingNotice: String by lazy { "채팅 주목공지\nchattingNotice" }
    val changedTitle: String by lazy { ResourceUtils.getString(R.string.live_api_test_changed_title) }
    val reserveLiveTitle: String by lazy { "예약 방송 테스트 제목" }
    val reserveLiveDescription: String by lazy { "예약 방송 테스트 소개" }
    /**
     * Computed on first access and then frozen at one minute after that moment, so reading it
     * later gives the same date.
     */
    val reserveLiveTime: Date by lazy {
        val currentDate = Date()
        val calendar = Calendar.getInstance()
        calendar.time = currentDate
        calendar.add(Calendar.MINUTE, 1)
        calendar.time
    }
    val modifiedReserveLiveTitle by lazy { "예약 방송 수정된 테스트 제목" }
    /**
     * Copies only the first product at first access, or a default `LiveShoppingProductResult` when
     * the list is empty; later edits to `productList` do not change it.
     */
    val modifiedReserveLiveProductList by lazy {
        arrayListOf<LiveShoppingProductResult>().also {
            it.add(productList.getOrNull(0) ?: LiveShoppingProductResult())
        }
    }
    val modifiedReserveLiveDescription by lazy { "예약 방송 수정된 테스트 소개" }

    // Recomputed on each access: two minutes from now
    val modifiedReserveLiveTime: Date
        get() {
            val currentDate = Date()
            val calendar = Calendar.getInstance()
            calendar.time = currentDate
            calendar.add(Calendar.MINUTE, 2)
            return calendar.time
        }
    val reserveHighQualityLiveTitle: String by lazy { "고화질 제목" }
    val reserveHighQualityLiveDescription: String by lazy { "고화질 설명" }
}
