/*
 * Runs a scripted sequence of short-clip API test steps, using `info` as the source of the current
 * step and the place where each step's outcome is recorded. `startNextTestCase` reads the current
 * case and sends it to one step method. Each step either posts a one-shot UI event (dialog, clip
 * list, web view, finish) or drives `ShortClipDetailViewModel` through create or edit actions,
 * sometimes after a coroutine delay. The UI then reports back through the public callbacks. Each
 * callback records success or failure on `info`, then either starts the next case or skips the
 * current test type.
 */
package com.navercorp.android.selective.live.ui.live.apitest

import androidx.lifecycle.LiveData
import androidx.lifecycle.viewModelScope

import com.navercorp.android.selective.common.BaseViewModel
import com.navercorp.android.selective.common.tools.extension.safeLaunch
import com.navercorp.android.selective.common.tools.kotlin.SingleLiveEvent
import com.navercorp.android.selective.common.tools.utils.ResourceUtils
import com.navercorp.android.selective.live.model.apitest.shortclip.ShortClipApiTestCase
import com.navercorp.android.selective.live.model.apitest.shortclip.ShortClipApiTestInfo
import com.navercorp.android.selective.live.model.apitest.shortclip.ShortClipApiTestTitle
import com.navercorp.android.selective.live.ui.live.shortclip.ShortClipDetailViewModel

import java.util.Date

import kotlinx.coroutines.delay

internal class ShortClipApiTestViewModel(
    private val info: ShortClipApiTestInfo,
    private val viewModel: ShortClipDetailViewModel,
) : BaseViewModel() {

    private val _showApiTestDialog: SingleLiveEvent<ShortClipApiTestCase> = SingleLiveEvent()
    val showApiTestDialog: LiveData<ShortClipApiTestCase> get() = _showApiTestDialog

    private val _showShortClipList = SingleLiveEvent<Unit>()
    val showShortClipList: LiveData<Unit> get() = _showShortClipList

    private val _finishActivity = SingleLiveEvent<Unit>()
    val finishActivity: LiveData<Unit> get() = _finishActivity

    private val _showShortClipWebView = SingleLiveEvent<ShortClipApiTestTitle>()
    val showShortClipWebView: LiveData<ShortClipApiTestTitle> get() = _showShortClipWebView

    private val _skipTestCase = SingleLiveEvent<String>()
    val skipTestCase: LiveData<String> get() = _skipTestCase

    /**
     * Not cached: each read asks `info`, so the value follows whatever `info`'s success, failure
     * and skip calls have changed.
     */
    private val currentTestCase: ShortClipApiTestCase?
        get() = info.getCurrentTestCase()

    private val repository = ShortClipApiTestRepository()

    init {
        // The first case is sent during construction, so its UI event may be posted before any
        // observer is attached.
        startNextTestCase()
    }

    /**
     * 현재 테스트 유형을 건너뛰는 함수.
     * 다음 테스트 항목을 다시 시작하지 않음.
     */
    private fun skipCurrentTestType() {
        // If there is no current case, or it has no `failMessageRes`, no message is posted and
        // `info` is not told to skip.
        currentTestCase?.failMessageRes?.let {
            _skipTestCase.value = ResourceUtils.getString(it)
            info.skipCurrentTestType()
        }
    }

    /**
     * 다음 테스트 케이스를 시작하는 함수.
     */
    private fun startNextTestCase() {
        // A null current case returns without sending anything, which ends the sequence.
        when (currentTestCase ?: return) {
            ShortClipApiTestCase.TEST_1 -> startTestCase1()
            ShortClipApiTestCase.TEST_1_1 -> startTestCase1And1()
            ShortClipApiTestCase.TEST_1_2 -> startTestCase1And2()
            ShortClipApiTestCase.TEST_1_3 -> startTestCase1And3()
            ShortClipApiTestCase.TEST_1_4 -> startTestCase1And4()
            ShortClipApiTestCase.TEST_1_5 -> startTestCase1And5()
            ShortClipApiTestCase.TEST_1_6 -> startTestCase1And6()
            ShortClipApiTestCase.TEST_1_7 -> startTestCase1And7()
            ShortClipApiTestCase.TEST_1_FINISH -> startTestCase1Finish()
            ShortClipApiTestCase.TEST_2 -> startTestCase2()
            ShortClipApiTestCase.TEST_2_1 -> startTestCase2And1()
            ShortClipApiTestCase.TEST_2_2 -> startTestCase2And2()
            ShortClipApiTestCase.TEST_2_3 -> startTestCase2And3()
            ShortClipApiTestCase.TEST_2_4 -> startTestCase2And4()
            ShortClipApiTestCase.TEST_2_5 -> startTestCase2And5()
            ShortClipApiTestCase.TEST_2_6 -> startTestCase2And6()
            ShortClipApiTestCase.TEST_2_7 -> startTestCase2And7()
            ShortClipApiTestCase.TEST_2_8 -> startTestCase2And8()
            ShortClipApiTestCase.TEST_2_9 -> startTestCase2And9()
            ShortClipApiTestCase.TEST_2_FINISH -> startTestCase2Finish()
        }
    }

    private fun startTestCase1() {
        _showApiTestDialog.value = currentTestCase
    }

    private fun startTestCase1And1() {
        // ShortClipDetail 정보 초기화
        viewModel.onSelectShortClipVideo(info.videoInfo!!)
        viewModel.updateProductList(info.productList)
        viewModel.setTitle(info.title)
        viewModel.setDescription(info.description)
        viewModel.changeTimeNoticeCheckStatus()
        // The scheduled time is now plus 60 * 1000 ms, which is one minute ahead.
        viewModel.setTime(Date(System.currentTimeMillis() + 60 * 1000))

        // Preview runs 2000 ms after launch and save runs 2000 ms after that, about 4 s in total.
        // This step never advances the sequence itself; it waits for a public callback.
        viewModelScope.safeLaunch(TAG) {
            delay(DEFAULT_DELAY_DURATION)

            viewModel.onClickPreview()

            delay(DEFAULT_DELAY_DURATION)

            viewModel.saveShortClip()
        }
    }

    private fun startTestCase1And2() {
        _showApiTestDialog.value = currentTestCase
    }

    private fun startTestCase1And3() {
        _showShortClipList.call()
    }

    private fun startTestCase1And4() {
        viewModelScope.safeLaunch(TAG) {
            // `currentTestCase` is read after the 5000 ms wait, so the dialog shows whatever case
            // `info` holds at that moment.
            delay(5000)
            _showApiTestDialog.value = currentTestCase
        }
    }

    private fun startTestCase1And5() {
        // `info` is updated before the dialog event, so the dialog for this case sees the
        // create-info message.
        info.setShortClipCreateInfoMessage()
        _showApiTestDialog.value = currentTestCase
    }

    private fun startTestCase1And6() {
        _showShortClipWebView.value = ShortClipApiTestTitle(
            value = info.title
        )
    }

    private fun startTestCase1And7() {
        viewModelScope.safeLaunch(TAG) {
            // Same pattern as the 5000 ms step, but the wait is 15000 ms.
            delay(15000)
            _showApiTestDialog.value = currentTestCase
        }
    }

    private fun startTestCase1Finish() {
        // The finish event is posted before success is recorded, and no next case is started
        // afterwards.
        _finishActivity.call()
        info.onSuccessTestCase()
    }

    private fun startTestCase2() {
        _showApiTestDialog.value = currentTestCase
    }

    private fun startTestCase2And1() {
        viewModelScope.safeLaunch(TAG) {
            // Skips the test type when the response is null, when the list is empty, or when no
            // clip's title equals `info.title`. A matching clip with a null id is loaded as id 0.
            repository.requestShortClipList()
                ?.takeIf { it.list.isNotEmpty() }
                ?.list
                ?.find { it.title == info.title }
                ?.let {
                    viewModel.initShortClipInfo(it.id ?: 0)
                }
                ?: skipCurrentTestType()
        }
    }

    private fun startTestCase2And2() {
        _showApiTestDialog.value = currentTestCase
    }

    private fun startTestCase2And3() {
        viewModelScope.safeLaunch(TAG) {
            // The modified title and description are applied at once. Preview then follows after
            // 2000 ms and save after another 2000 ms, as in the create step.
            viewModel.setTitle(info.modifiedTitle)
            viewModel.setDescription(info.modifiedDescription)

            delay(DEFAULT_DELAY_DURATION)

            viewModel.onClickPreview()

            delay(DEFAULT_DELAY_DURATION)

            viewModel.saveShortClip()
        }
    }

    private fun startTestCase2And4() {
        _showApiTestDialog.value = currentTestCase
    }

    private fun startTestCase2And5() {
        _showShortClipList.call()
    }

    private fun startTestCase2And6() {
        viewModelScope.safeLaunch(TAG) {
            delay(5000)
            _showApiTestDialog.value = currentTestCase
        }
    }

    private fun startTestCase2And7() {
        // Update-flow counterpart of the create-info message step.
        info.setShortClipUpdateInfoMessage()
        _showApiTestDialog.value = currentTestCase
    }

    private fun startTestCase2And8() {
        // Uses `modifiedTitle` here, whereas the create flow's web-view step uses the original
        // title.
        _showShortClipWebView.value = ShortClipApiTestTitle(
            value = info.modifiedTitle
        )
    }

    private fun startTestCase2And9() {
        viewModelScope.safeLaunch(TAG) {
            delay(15000)
            _showApiTestDialog.value = currentTestCase
        }
    }

    private fun startTestCase2Finish() {
        _finishActivity.call()
        info.onSuccessTestCase()
    }

    /**
     * API 테스트 다이얼로그 취소를 눌렀을 때 호출되는 함수.
     */
    fun onClickDialogCancelButton() {
        // 취소하고 다음 테스트 케이스 진행.
        if (currentTestCase != ShortClipApiTestCase.TEST_1_4 &&
            currentTestCase != ShortClipApiTestCase.TEST_2_6
        ) {
            // Failure is recorded first, and then the next case is started from the current case
            // as read from `info` afterwards.
            info.onFailTestCase()
            startNextTestCase()
        } else {
            // TEST_1_4, TEST_2_6 은 현재 테스트 유형을 건너뜀.
            skipCurrentTestType()
        }
    }

    /**
     * API 테스트 다이얼로그 예외상황없이 성공을 눌렀을 때 호출되는 함수.
     */
    fun onClickDialogOkButton() {
        // Records success, then sends whatever case `info` now reports as current.
        info.onSuccessTestCase()
        startNextTestCase()
    }

    /**
     * API 테스트 다이얼로그 예외상황시 스킵을 선택할 때 호출되는 함수.
     */
    fun onClickSkipDialogOkButton() {
        // Only closes the screen; nothing is recorded on `info`.
        _finishActivity.call()
    }

    fun onCreatedShortClip() {
        // Success callbacks like this one all follow the same order: record success, then start
        // the next case.
        info.onSuccessTestCase()
        startNextTestCase()
    }

    fun onFailCreatedShortClip() {
        // Unlike a dialog cancel, failures reported here skip the remaining test type and start no
        // next case.
        info.onFailTestCase()
        skipCurrentTestType()
    }

    fun onFailLoadShortClip() {
        // Same handling as a failed create: record failure, skip the test type, and do not
        // advance.
        info.onFailTestCase()
        skipCurrentTestType()
    }

    fun onShowShortClipList() {
        // Called by the UI once the clip list has been shown.
        info.onSuccessTestCase()
        startNextTestCase()
    }

    fun onShowShortClipWebView() {
        // Called by the UI once the web view has been shown.
        info.onSuccessTestCase()
        startNextTestCase()
    }

    fun onSuccessLoadShortClip() {
        // Called after the clip found in the list has loaded into the detail screen.
        info.onSuccessTestCase()
        startNextTestCase()
    }

    companion object {
        private const val TAG = "ShortClipApiTestViewModel"
        /**
         * Milliseconds between the detail screen's preview and save actions in both the create and
         * edit flows.
         */
        private const val DEFAULT_DELAY_DURATION = 2000L
    }
}
