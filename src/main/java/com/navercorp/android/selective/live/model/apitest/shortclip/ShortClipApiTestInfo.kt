/*
 * Tracks one short-clip API test run: which test cases are still pending, and which cases and API
 * paths succeeded or failed. The pending list is filled at construction from apiTestType, and its
 * head is the current case. The caller finishes that case with onSuccessTestCase or
 * onFailTestCase, or drops its whole type with skipCurrentTestType, while loggingApiCall records
 * each API path. getTestResultMessage then formats both outcomes into one string resource. The
 * title, video, description and product inputs are mutable and are checked by
 * getInputRequiredDialogMessage.
 */
package com.navercorp.android.selective.live.model.apitest.shortclip

import android.os.Parcelable
import com.navercorp.android.selective.common.BuildHelper
import com.navercorp.android.selective.common.tools.extension.joinToString
import com.navercorp.android.selective.common.tools.utils.ResourceUtils
import com.navercorp.android.selective.live.R
import com.navercorp.android.selective.live.model.live.shoppingproduct.LiveShoppingProductResult
import com.navercorp.android.selective.live.tools.LiveConfigManager
import com.navercorp.android.selective.live.ui.live.shortclip.ShortClipVideoInfo
import kotlinx.parcelize.Parcelize

/**
 * Parcelize writes only the primary-constructor properties, so the progress lists are not carried
 * over; init rebuilds testCaseList from apiTestType.
 */
@Parcelize
data class ShortClipApiTestInfo(
    var videoInfo: ShortClipVideoInfo? = null,
    var productList: ArrayList<LiveShoppingProductResult> = arrayListOf(),
    var description: String = "",
    var title: String = "",
    val apiTestType: ShortClipApiTestType = ShortClipApiTestType.ALL
) : Parcelable {
    /**
     * Resolved on first access; the update dialog shows these fixed strings instead of the entered
     * title and description.
     */
    val modifiedTitle by lazy { ResourceUtils.getString(R.string.short_clip_api_test_modified_title) }
    val modifiedDescription by lazy { ResourceUtils.getString(R.string.short_clip_api_test_modified_description) }
    /**
     * Kept in enum declaration order; index 0 is the current case.
     */
    private val testCaseList = arrayListOf<ShortClipApiTestCase>()
    private val successTestCaseList = arrayListOf<ShortClipApiTestCase>()
    private val failTestCaseList = arrayListOf<ShortClipApiTestCase>()
    private val successApiList = arrayListOf<String>()
    private val failApiList = arrayListOf<String>()
    /**
     * This order sets the order of the field names in the input-required message.
     */
    private val inputFieldTypeList by lazy {
        arrayListOf<ShortClipApiTestInputFieldType>().apply {
            add(ShortClipApiTestInputFieldType.TITLE)
            add(ShortClipApiTestInputFieldType.VIDEO)
            add(ShortClipApiTestInputFieldType.DESCRIPTION)
            add(ShortClipApiTestInputFieldType.PRODUCT)
        }
    }

    /**
     * Must stay below the list declarations, because initializers run in textual order and
     * setTestCase fills testCaseList.
     */
    init {
        setTestCase()
    }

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
     * Cases with a null explanationRes add nothing, and every line ends with a newline, so an
     * empty list gives "".
     */
    private fun getTestResultMessage(list: ArrayList<ShortClipApiTestCase>): String {
        var message = ""
        list.forEach {
            it.explanationRes?.run { message += ResourceUtils.getString(this) + "\n" }
        }
        return message
    }

    /**
     * distinct keeps the first occurrence, so ["a", "b", "a"] gives "a\nb\n".
     */
    private fun getApiResultMessage(list: ArrayList<String>): String {
        var message = ""
        list.distinct().forEach {
            message += it + "\n"
        }
        return message
    }

    private fun isNotValidInput(fieldType: ShortClipApiTestInputFieldType): Boolean {
        return when (fieldType) {
            ShortClipApiTestInputFieldType.TITLE -> title.isEmpty()
            ShortClipApiTestInputFieldType.VIDEO -> videoInfo == null
            ShortClipApiTestInputFieldType.DESCRIPTION -> description.isEmpty()
            ShortClipApiTestInputFieldType.PRODUCT -> productList.size < 1
        }
    }

    /**
     * ALL adds every case; any other type adds only the cases whose liveApiTestType matches.
     */
    private fun setTestCase() {
        when (apiTestType) {
            ShortClipApiTestType.ALL ->
                ShortClipApiTestCase.values().forEach { testCaseList.add(it) }

            else -> ShortClipApiTestCase.values().filter {
                it.liveApiTestType == apiTestType
            }.forEach { testCaseList.add(it) }
        }
    }

    fun getBroadcasterInfoMessage(): String {
        return ResourceUtils.getString(
            R.string.live_api_test_broadcaster_info,
            BuildHelper.getFlavor().name,
            LiveConfigManager.liveServiceId,
            LiveConfigManager.broadcasterOwnerId,
            LiveConfigManager.broadcasterId
        )
    }

    /**
     * Null once every case has been moved to the success or fail list.
     */
    fun getCurrentTestCase(): ShortClipApiTestCase? = testCaseList.getOrNull(0)

    /**
     * Returns "" when every input is filled; otherwise the labels of the missing fields, wrapped
     * in parentheses.
     */
    fun getInputRequiredDialogMessage(): String {
        var message = ""
        // NOTE: 입력이 필요한 항목의 이름을 모음
        val inputRequiredField = arrayListOf<String>()
        inputFieldTypeList.filter { isNotValidInput(it) }
            .forEach {
                inputRequiredField.add(
                    if (it == ShortClipApiTestInputFieldType.PRODUCT) {
                        ResourceUtils.getString(R.string.short_clip_api_test_input_required_product)
                    } else {
                        ResourceUtils.getString(it.resId)
                    }
                )
            }
        if (inputRequiredField.isNotEmpty()) {
            message += inputRequiredField.joinToString(prefix = "(", postfix = ")")
        }
        return message
    }

    fun isFinish(): Boolean {
        // Also true while the last declared case is still pending as the head.
        return getCurrentTestCase() == null || getCurrentTestCase() == ShortClipApiTestCase.values().last()
    }

    /**
     * Repeated paths are kept here and collapsed only when the result message is built.
     */
    fun loggingApiCall(isSuccess: Boolean, apiPath: String) {
        if (isSuccess) {
            successApiList.add(apiPath)
        } else {
            failApiList.add(apiPath)
        }
    }

    fun onFailTestCase() {
        val testCase = getCurrentTestCase()
        testCase?.run {
            // remove drops the first equal element, which is the head.
            testCaseList.remove(this)
        }
        // Does nothing when no cases are left.
        testCase?.let { failTestCaseList.add(it) }
    }

    fun onSuccessTestCase() {
        val testCase = getCurrentTestCase()
        testCase?.run {
            testCaseList.remove(this)
        }
        testCase?.let { successTestCaseList.add(it) }
    }

    fun setShortClipCreateInfoMessage() {
        // Leading newline puts each product name on its own line below its label.
        var productInfo = "\n"
        productList.forEach {
            productInfo += "${it.productName}\n"
        }
        getCurrentTestCase()?.setAdditionalDialogMessage(
            "\n타이틀: $title\n설명: $description\n상품: $productInfo"
        )
    }

    fun setShortClipUpdateInfoMessage() {
        // The product list is left out of the update message.
        getCurrentTestCase()?.setAdditionalDialogMessage(
            "\n타이틀: $modifiedTitle\n설명: $modifiedDescription\n"
        )
    }

    /**
     * Moves every pending case with the current case's type, including the current case, to the
     * fail list.
     */
    fun skipCurrentTestType() {
        val type = getCurrentTestCase()?.liveApiTestType
        // The iterator allows removal during the loop without a ConcurrentModificationException.
        val iterator = testCaseList.iterator()
        while (iterator.hasNext()) {
            val item = iterator.next()
            if (item.liveApiTestType == type) {
                iterator.remove()
                failTestCaseList.add(item)
            }
        }
    }
}
