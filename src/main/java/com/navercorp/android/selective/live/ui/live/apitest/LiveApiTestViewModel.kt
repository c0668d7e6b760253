/*
 * Runs a scripted series of live-broadcast API test cases by calling into a LiveViewModel and a
 * LiveReserveCompleteViewModel, while LiveApiTestInfo holds the current case, its results and the
 * test data. Construction dispatches the current case at once. Each case fills forms, sends chat
 * notices, fetches the reserved live list or sets a message on info. A case with a
 * dialogButtonType is also published through showApiTestDialog. The run moves forward when info
 * records a result and startNextTestCase dispatches again, triggered by dialog buttons, by live
 * callbacks such as onStartLive and onFinishLive, or by fixed delays in viewModelScope coroutines.
 */
package com.navercorp.android.selective.live.ui.live.apitest

import android.widget.Toast
import androidx.annotation.StringRes
import androidx.lifecycle.LiveData
import androidx.lifecycle.viewModelScope

import com.navercorp.android.selective.common.BaseViewModel
import com.navercorp.android.selective.common.model.NullableMutableLiveData
import com.navercorp.android.selective.common.tools.extension.addTo
import com.navercorp.android.selective.common.tools.extension.safeLaunch
import com.navercorp.android.selective.common.tools.extension.subscribeBy
import com.navercorp.android.selective.common.ui.enums.RequestType
import com.navercorp.android.selective.live.R
import com.navercorp.android.selective.live.model.apitest.live.LiveApiTestCase
import com.navercorp.android.selective.live.model.apitest.live.LiveApiTestCase.*
import com.navercorp.android.selective.live.model.apitest.live.LiveApiTestInfo
import com.navercorp.android.selective.live.model.live.LiveResolutionType
import com.navercorp.android.selective.live.model.live.LiveResult
import com.navercorp.android.selective.live.model.live.shoppingproduct.BaseLiveListResult
import com.navercorp.android.selective.live.model.live.shoppingproduct.LiveShoppingProductResult
import com.navercorp.android.selective.live.tools.LiveToastUtils
import com.navercorp.android.selective.live.ui.live.LiveViewModel
import com.navercorp.android.selective.live.ui.live.presetting.LiveListRepository
import com.navercorp.android.selective.live.ui.live.reserve.LiveReserveCompleteViewModel

import kotlinx.coroutines.delay

/**
 * info supplies the current case and the form data, viewModel is the live screen being driven, and
 * reserveCompleteViewModel is used only to open the reservation preview.
 */
class LiveApiTestViewModel(
    val info: LiveApiTestInfo,
    val viewModel: LiveViewModel,
    private val reserveCompleteViewModel: LiveReserveCompleteViewModel
) : BaseViewModel() {

    /**
     * All durations are in milliseconds; for example, START_LIVE_DELAY_DURATION 10_000L waits 10 s
     * before the start or reserve button is pressed.
     */
    companion object {
        private const val TAG: String = "LiveApiTestViewModel"
        private const val START_LIVE_DELAY_DURATION = 10_000L
        private const val RESERVE_LIVE_DURATION = 4_000L
        private const val LIVE_DURATION = 20_000L
        private const val DEFAULT_DELAY_DURATION = 2_000L
        private const val RESERVE_INFO_CHECK_DURATION = 15_000L
    }

    /**
     * Used only by requestReservedLiveList to fetch the first page of reserved lives.
     */
    private val repository = LiveListRepository()

    /**
     * Set only when the dispatched case has a non-null dialogButtonType, so cases without one run
     * with no dialog.
     */
    private val _showApiTestDialog: NullableMutableLiveData<LiveApiTestCase> =
        NullableMutableLiveData<LiveApiTestCase>()

    val showApiTestDialog: LiveData<LiveApiTestCase> = _showApiTestDialog

    /**
     * The first case runs during construction, so info must already point at its starting case and
     * viewModel must be ready to receive calls.
     */
    init {
        startNextTestCase()
    }

    /**
     * The failure is recorded before startNextTestCase because dispatch reads the current case
     * from info.
     */
    fun onClickCancelButton() {
        info.onFailTestCase()
        startNextTestCase()
    }

    fun onClickOkButton() {
        info.onSuccessTestCase()
        startNextTestCase()
    }

    /**
     * After a 2 s pause, TEST_1_2, TEST_4_2 and TEST_8_2 count as passed: those cases end the live
     * themselves with closeLive(false), so success is recorded here. Any other case ending the
     * live leads to a back press instead of advancing.
     */
    fun onFinishLive() {
        viewModelScope.safeLaunch(TAG) {
            delay(DEFAULT_DELAY_DURATION)
            if (info.getCurrentTestCase() == TEST_1_2 ||
                info.getCurrentTestCase() == TEST_4_2 ||
                info.getCurrentTestCase() == TEST_8_2
            ) {
                info.onSuccessTestCase()
                startNextTestCase()
            } else {
                viewModel.onBackPressed()
            }
        }
    }

    fun onFinishReserveLive() {
        info.onSuccessTestCase()
        startNextTestCase()
    }

    fun onStartLive() {
        info.onSuccessTestCase()
        startNextTestCase()
    }

    /**
     * Presses close and by default records success, but never dispatches the next case. Advancing
     * is left to later callbacks such as onFinishLive. With false, for example from TEST_1_2, the
     * result is recorded later in onFinishLive.
     */
    private fun closeLive(onSuccessTestCase: Boolean = true) {
        viewModel.onClickClose(true)
        if (onSuccessTestCase) {
            info.onSuccessTestCase()
        }
    }

    /**
     * Reached 15 s after a reservation preview opens, and passes the current case.
     */
    private fun onCheckReserveLiveInfo() {
        info.onSuccessTestCase()
        startNextTestCase()
    }

    /**
     * Requests with RequestType.FIRST. On success the result goes to action; on error
     * skipReservedLiveListTest runs in a coroutine instead. If the repository returns null,
     * nothing is subscribed and no case follows. The subscription is added to disposables.
     */
    private fun requestReservedLiveList(action: (BaseLiveListResult<LiveResult>) -> Unit) {
        repository.requestReservedLiveList(RequestType.FIRST)
            ?.subscribeBy(
                { action(it) },
                { viewModelScope.safeLaunch(TAG) { skipReservedLiveListTest() } }
            )?.addTo(disposables)
    }

    /**
     * The toast is launched separately so it shows at once while this function suspends for 3.5 s.
     * It then skips the whole test type in info and closes the live without recording success.
     */
    suspend fun skipCurrentTestType(@StringRes messageRes: Int) {
        viewModelScope.safeLaunch(TAG) {
            LiveToastUtils.show(messageRes, Toast.LENGTH_LONG)
        }
        delay(3500)
        info.skipCurrentTestType()
        closeLive(false)
    }

    /**
     * Each case maps to one handler. Cases with no handler fall into else and do nothing here, but
     * still reach the dialog check.
     */
    private fun startNextTestCase() {
        info.getCurrentTestCase()?.let { apiTestCase ->
            when (apiTestCase) {
                TEST_1_1 -> startTestCase1And1()
                TEST_1_2 -> startTestCase1And2()
                TEST_1_3 -> startTestCase1And3()
                TEST_1_7 -> startTestCase1And7()
                TEST_1_8 -> startTestCase1And8()
                TEST_1_9 -> startTestCase1And9()
                TEST_1_10 -> startTestCase1And10()
                TEST_1_FINISH -> startTestCase1Finish()
                TEST_2_1 -> startTestCase2And1()
                TEST_2_2 -> startTestCase2And2()
                TEST_2_3 -> startTestCase2And3()
                TEST_2_FINISH -> startTestCase2Finish()
                TEST_3_1 -> startTestCase3And1()
                TEST_3_2 -> startTestCase3And2()
                TEST_3_3 -> startTestCase3And3()
                TEST_3_FINISH -> startTestCase3Finish()
                TEST_4_1 -> startTestCase4And1()
                TEST_4_2 -> startTestCase4And2()
                TEST_4_3 -> startTestCase4And3()
                TEST_4_4 -> startTestCase4And4()
                TEST_5_1 -> startTestCase5And1()
                TEST_5_2 -> startTestCase5And2()
                TEST_5_3 -> startTestCase5And3()
                TEST_6_1 -> startTestCase6And1()
                TEST_6_2 -> startTestCase6And2()
                TEST_6_3 -> startTestCase6And3()
                TEST_7_1 -> startTestCase7And1()
                TEST_7_2 -> startTestCase7And2()
                TEST_7_3 -> startTestCase7And3()
                TEST_7_FINISH -> startTestCase7Finish()
                TEST_8_1 -> startTestCase8And1()
                TEST_8_2 -> startTestCase8And2()
                TEST_8_3 -> startTestCase8And3()
                TEST_8_4 -> startTestCase8And4()
                else -> {}
            }
            // The dialog is published after the handler has run, so message setters such as
            // setBroadcasterInfoMessage have already updated info when observers receive the case.
            if (apiTestCase.dialogButtonType != null) {
                _showApiTestDialog.value = apiTestCase
            }
        }
    }

    /**
     * Fills the tab 1 form with the test image, title, description and products, then presses
     * start 10 s later. Success is not recorded here; it comes from a callback such as
     * onStartLive.
     */
    private fun startTestCase1And1() {
        viewModel.onClickTab(1)
        viewModel.onStandByImageSelected(info.representImagePath)
        viewModel.onTitleChanged(info.title)
        viewModel.onDescriptionChanged(info.description)
        viewModel.productListViewModel.addProduct(info.productList)
        viewModelScope.safeLaunch(TAG) {
            delay(START_LIVE_DELAY_DURATION)
            viewModel.onClickStartButton()
        }
    }

    /**
     * The fixed notice is sent first. Then the notice text is replaced with the chatting notice,
     * pinned and sent again, so each send follows its own updateNotice.
     */
    private fun startTestCase1And7() {
        viewModel.chatViewModel.run {
            updateNotice(info.fixedNotice)
            onClickSendNotice()
            updateNotice(info.chattingNotice)
            onClickPin(true)
            onClickSendNotice()
        }
    }

    private fun startTestCase1And8() {
        viewModel.chatViewModel.onClickDeleteFixedNotice()
    }

    private fun startTestCase1And9() {
        viewModel.requestUpdateTitleForApiTest(info.changedTitle)
    }

    /**
     * The message is set right away, because safeLaunch returns before the delayed steps run. The
     * coroutine opens the product list, deletes the first product after 2 s and taps the screen 2
     * s later. It expects at least one product, added in the earlier form cases, and that product
     * must be a LiveShoppingProductResult.
     */
    private fun startTestCase1And10() {
        viewModelScope.safeLaunch(TAG) {
            viewModel.onClickProductList()
            delay(DEFAULT_DELAY_DURATION)
            viewModel.productListViewModel.onClickDelete(viewModel.productListViewModel.getProducts()[0] as LiveShoppingProductResult)
            delay(DEFAULT_DELAY_DURATION)
            viewModel.onClickScreen()
        }
        info.setModifiedProductListMessage()
    }

    /**
     * Keeps the live on air for 20 s and then closes it without recording a result; onFinishLive
     * later passes this case.
     */
    private fun startTestCase1And2() {
        LiveToastUtils.show(R.string.live_api_test_case_4_2, Toast.LENGTH_LONG)
        viewModelScope.safeLaunch(TAG) {
            delay(LIVE_DURATION)
            closeLive(false)
        }
    }

    /**
     * Works like TEST_1_1 but on tab 2, and presses start after only 2 s.
     */
    private fun startTestCase1And3() {
        viewModel.onClickTab(2)
        viewModel.onStandByImageSelected(info.representImagePath)
        viewModel.onTitleChanged(info.title)
        viewModel.onDescriptionChanged(info.description)
        viewModel.productListViewModel.addProduct(info.productList)
        viewModelScope.safeLaunch(TAG) {
            delay(DEFAULT_DELAY_DURATION)
            viewModel.onClickStartButton()
        }
    }

    /**
     * The fetched reserved list is handed to the response-taking overload inside a coroutine. If
     * the fetch fails, the skip path runs instead.
     */
    private fun startTestCase5And2() {
        requestReservedLiveList { response ->
            viewModelScope.safeLaunch(TAG) {
                startTestCase5And2(response)
            }
        }
    }

    private fun startTestCase6And2() {
        requestReservedLiveList { response ->
            viewModelScope.safeLaunch(TAG) {
                startTestCase6And2(response)
            }
        }
    }

    /**
     * Unlike TEST_1_2, TEST_4_2 and TEST_8_2, this close after 20 s records success directly.
     */
    private fun startTestCase5And3() {
        LiveToastUtils.show(R.string.live_api_test_case_4_2, Toast.LENGTH_LONG)
        viewModelScope.safeLaunch(TAG) {
            delay(LIVE_DURATION)
            closeLive()
        }
    }

    private fun startTestCase6And3() {
        LiveToastUtils.show(R.string.live_api_test_case_4_2, Toast.LENGTH_LONG)
        viewModelScope.safeLaunch(TAG) {
            delay(LIVE_DURATION)
            closeLive()
        }
    }

    /**
     * Only sets the broadcaster info message; the dialog raised by startNextTestCase carries the
     * result.
     */
    private fun startTestCase5And1() {
        info.setBroadcasterInfoMessage()
    }

    private fun startTestCase6And1() {
        info.setBroadcasterInfoMessage()
    }

    /**
     * Fetches the reserved list first and passes it to runTestCase8And1 inside a coroutine.
     */
    private fun startTestCase8And1() {
        requestReservedLiveList { response ->
            viewModelScope.safeLaunch(TAG) {
                runTestCase8And1(response)
            }
        }
    }

    private fun startTestCase8And2() {
        LiveToastUtils.show(R.string.live_api_test_case_4_2, Toast.LENGTH_LONG)
        viewModelScope.safeLaunch(TAG) {
            delay(LIVE_DURATION)
            closeLive(false)
        }
    }

    private fun startTestCase8And3() {
        requestReservedLiveList { response ->
            viewModelScope.safeLaunch(TAG) {
                runTestCase8And3(response)
            }
        }
    }

    private fun startTestCase8And4() {
        LiveToastUtils.show(R.string.live_api_test_case_4_2, Toast.LENGTH_LONG)
        viewModelScope.safeLaunch(TAG) {
            delay(LIVE_DURATION)
            closeLive()
        }
    }

    /**
     * Fills the reservation form on tab 4 with the reserve title, description and time, then
     * presses the reserve-complete button after 10 s. Advancing relies on a callback such as
     * onFinishReserveLive.
     */
    private fun startTestCase2And1() {
        viewModel.onClickTab(4)
        viewModel.onStandByImageSelected(info.representImagePath)
        viewModel.onTitleChanged(info.reserveLiveTitle)
        viewModel.onDescriptionChanged(info.reserveLiveDescription)
        viewModel.onSetReserveTime(info.reserveLiveTime)
        viewModel.productListViewModel.addProduct(info.productList)
        viewModelScope.safeLaunch(TAG) {
            delay(START_LIVE_DELAY_DURATION)
            viewModel.onClickReserveCompleteButton()
        }
    }

    /**
     * Message-only case; the confirmation comes through the dialog buttons.
     */
    private fun startTestCase2And2() {
        info.setReserveLiveInfoMessage()
    }

    private fun startTestCase3And2() {
        info.setModifiedReserveLiveInfoMessage()
    }

    private fun startTestCase7And2() {
        info.setReserveHighQualityLiveInfoMessage()
    }

    /**
     * Opens the preview and shows a toast, then 15 s later marks the case passed and dispatches
     * the next one without user input.
     */
    private fun startTestCase2And3() {
        reserveCompleteViewModel.onClickPreview()
        LiveToastUtils.show(R.string.live_api_test_case_2_2_15_second, Toast.LENGTH_LONG)
        viewModelScope.safeLaunch(TAG) {
            delay(RESERVE_INFO_CHECK_DURATION)
            onCheckReserveLiveInfo()
        }
    }

    /**
     * Same flow as TEST_2_3, but with the high-quality reservation toast.
     */
    private fun startTestCase7And3() {
        reserveCompleteViewModel.onClickPreview()
        LiveToastUtils.show(R.string.live_api_test_case_7_2_15_second, Toast.LENGTH_LONG)
        viewModelScope.safeLaunch(TAG) {
            delay(RESERVE_INFO_CHECK_DURATION)
            onCheckReserveLiveInfo()
        }
    }

    private fun startTestCase3And3() {
        reserveCompleteViewModel.onClickPreview()
        LiveToastUtils.show(R.string.live_api_test_case_2_2_15_second, Toast.LENGTH_LONG)
        viewModelScope.safeLaunch(TAG) {
            delay(RESERVE_INFO_CHECK_DURATION)
            onCheckReserveLiveInfo()
        }
    }

    private fun startTestCase3And1() {
        requestReservedLiveList { response ->
            viewModelScope.safeLaunch(TAG) {
                startTestCase3And1(response)
            }
        }
    }

    /**
     * The finish cases only close the live with success recorded.
     */
    private fun startTestCase1Finish() {
        closeLive()
    }

    private fun startTestCase2Finish() {
        closeLive()
    }

    private fun startTestCase3Finish() {
        closeLive()
    }

    private fun startTestCase4And1() {
        requestReservedLiveList { response ->
            viewModelScope.safeLaunch(TAG) {
                startTestCase4And1(response)
            }
        }
    }

    private fun startTestCase4And2() {
        LiveToastUtils.show(R.string.live_api_test_case_4_2, Toast.LENGTH_LONG)
        viewModelScope.safeLaunch(TAG) {
            delay(LIVE_DURATION)
            closeLive(false)
        }
    }

    private fun startTestCase4And3() {
        requestReservedLiveList { response ->
            viewModelScope.safeLaunch(TAG) {
                startTestCase4And3(response)
            }
        }
    }

    private fun startTestCase4And4() {
        LiveToastUtils.show(R.string.live_api_test_case_4_2, Toast.LENGTH_LONG)
        viewModelScope.safeLaunch(TAG) {
            delay(LIVE_DURATION)
            closeLive()
        }
    }

    /**
     * Same flow as TEST_2_1, but with the high-quality title and description, the modified reserve
     * time and RESOLUTION_1080P chosen before the 10 s wait.
     */
    private fun startTestCase7And1() {
        viewModel.onClickTab(4)
        viewModel.onStandByImageSelected(info.representImagePath)
        viewModel.onTitleChanged(info.reserveHighQualityLiveTitle)
        viewModel.onDescriptionChanged(info.reserveHighQualityLiveDescription)
        viewModel.onSetReserveTime(info.modifiedReserveLiveTime)
        viewModel.productListViewModel.addProduct(info.productList)
        viewModel.onResolutionChanged(LiveResolutionType.RESOLUTION_1080P)
        viewModelScope.safeLaunch(TAG) {
            delay(START_LIVE_DELAY_DURATION)
            viewModel.onClickReserveCompleteButton()
        }
    }

    /**
     * Closes the live and records success for the last reservation group.
     */
    private fun startTestCase7Finish() {
        closeLive()
    }

}
