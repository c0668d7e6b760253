package com.navercorp.android.selective.ui.initchannelname

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.navercorp.android.selective.common.DisposableViewModel
import com.navercorp.android.selective.common.bind
import com.navercorp.android.selective.common.retrofit.api.error.RetrofitErrorUtils
import com.navercorp.android.selective.common.tools.Logger
import com.navercorp.android.selective.common.tools.extension.request
import com.navercorp.android.selective.common.tools.kotlin.UnitMutableLiveData
import com.navercorp.android.selective.live.model.LiveConfigRequestType
import com.navercorp.android.selective.tools.configuration.ConfigManager
import dagger.hilt.android.lifecycle.HiltViewModel
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import java.util.concurrent.TimeUnit
import javax.inject.Inject

@HiltViewModel
class ChannelNameSettingViewModel @Inject constructor(
    private val repository: ChannelNameRepository
) : DisposableViewModel() {

    companion object {
        private const val TAG: String = "ChannelNameSettingViewModel"
        /** 채널명 체크 딜레이(ms). 마지막 입력 후 이 시간 뒤에 API 호출 */
        private const val CHECK_DELAY_MILLIS: Long = 500L
    }

    /** 채널 이름 */
    private var channelName: String = ""

    /** 별명 */
    private val nicknameState: MutableStateFlow<String> = MutableStateFlow("")
    val nicknameFlow: StateFlow<String> = nicknameState.asStateFlow()

    /** 채널 프로필 URL */
    private var profileUrl: String = ""

    /** 채널명 검증 에러 메시지와 에러 여부 (메시지, 에러 여부) */
    private val nameErrorState = MutableStateFlow("" to false)

    /** 에러 메시지 상태 플로우 */
    val nameErrorFlow: StateFlow<Pair<String, Boolean>> = nameErrorState.asStateFlow()

    /**
     * 에러 메시지 상태로부터 계산되는 상태 플로우
     * (메시지가 있고 두 번째 값이 true일 때 true)
     */
    val nameErrorVisible: StateFlow<Boolean> = nameErrorState.map {
        it.first.isNotEmpty() && it.second
    }.stateIn(viewModelScope, SharingStarted.WhileSubscribed(), false)

    /** 에러 다이얼로그 메시지 */
    private val errorDialogLiveData = MutableLiveData<String?>()
    val showErrorDialog: LiveData<String?> = errorDialogLiveData

    /** 진행 상태 플로우 */
    private val loadingState: MutableStateFlow<Boolean> = MutableStateFlow(false)
    val loadingFlow: StateFlow<Boolean> = loadingState.asStateFlow()

    /** 화면 종료 이벤트 */
    private val finishTrigger = UnitMutableLiveData()
    val finishEvent: LiveData<Unit> = finishTrigger

    /** 라이브 환경 설정 구독 디스포저블 */
    private var configDisposable: Disposable? = null

    /** 채널명 유효성 확인 디스포저블 */
    private lateinit var channelNameCheckDisposable: Disposable

    init {
        // Loading is true from construction until the channel info request finishes.
        requestNickName()
    }

    /**
     * 채널명 유효성 검증
     * 
     * 진행 중인 검증은 취소하고, 지연 시간 후 검증 요청
     * 
     * @param channelName 검증할 채널명
     */
    private fun checkNickNameValidation(channelName: String) {
        // Only the latest input is validated, so a check still waiting or running is cancelled
        // first. Typing "a", "ab", "abc" quickly sends a single request, for "abc".
        if (isCheckInProgress()) {
            channelNameCheckDisposable.dispose()
        }

        // The 500 ms timer is emitted once and turned into a Single. The request fires only if no
        // newer input disposes it before then.
        val validationCheckObservable = Observable.timer(
            CHECK_DELAY_MILLIS, TimeUnit.MILLISECONDS
        ).firstOrError().flatMap {
            // profileUrl is read when the delay ends, not when the check is scheduled. It stays
            // empty until requestChannelInfo succeeds.
            repository.validateProfile(profileUrl, channelName)
        }

        channelNameCheckDisposable = validationCheckObservable.request().subscribe({
            // The result code is compared without regard to case. Any code other than SUCCESS
            // shows the server message as the inline error.
            if (it.code.equals("SUCCESS", true)) {
                setErrorMessage()
            } else {
                setErrorMessage(it.message)
            }
        }, {
            showValidationError(it)
        })

        channelNameCheckDisposable.bind(this)
    }

    /**
     * 채널명 검증 에러 표시
     * 
     * @param error 발생한 오류
     */
    private fun showValidationError(error: Throwable) {
        Logger.eWithNelo(TAG, "checkChannelNameValidation error: ${error.message}", error)

        // Validation failures appear as the inline error message, not the error dialog.
        val errorMessage = RetrofitErrorUtils.handleErrorForUser(error).message
        setErrorMessage(errorMessage)
    }

    /**
     * 채널명 검증 진행 상태 확인
     * 
     * @return 진행 중이면 true, 아니면 false
     */
    private fun isCheckInProgress(): Boolean {
        // A lateinit property throws if read before it is set, so the first call must check
        // isInitialized.
        return ::channelNameCheckDisposable.isInitialized && !channelNameCheckDisposable.isDisposed
    }

    /**
     * 라이브 환경 설정 요청/반영
     * 
     * 덮어쓰기 후 환경 설정을 갱신하고 성공 시 화면 종료 이벤트 발생
     * 실패 시 에러 처리
     */
    private fun requestConfiguration() {
        // 설정은 업데이트가 되지 않고 있는 상태
        if (configDisposable?.isDisposed != false) {
            // A new request starts only when none is pending, meaning the disposable is null or
            // already disposed. Otherwise the running request completes the flow.
            val configRequest = ConfigManager.requestLiveConfiguration(LiveConfigRequestType.REFRESH)
            this.configDisposable = configRequest.subscribe({
                setLoading(false)
                emitFinish()
            }, {
                errorDialogLiveData.value = RetrofitErrorUtils.handleError(it).message
                setLoading(false)
                Logger.eWithNelo(TAG, "requestConfiguration onError after edit profile")
            })

            configDisposable?.bind(this)
        }
    }

    /**
     * 화면 종료 이벤트 전송
     */
    private fun emitFinish() {
        finishTrigger.call()
    }

    /**
     * 사용자 닉네임 정보 조회 및 상태 업데이트
     */
    private fun requestNickName() {
        setLoading(true)

        repository.requestChannelInfo().subscribe({
            nicknameState.value = it.nickname
            profileUrl = it.profileUrl
            setErrorMessage()

            setLoading(false)
        }, {
            setLoading(false)
            // The screen cannot work without the channel info, so a failed lookup closes it.
            emitFinish()
            Logger.eWithNelo(TAG, "requestNickName error: ${it.message}", it)
        }).bind(this)
    }

    /**
     * 로딩 상태 설정
     * 
     * @param loading 로딩 상태(true:로딩중, false:완료)
     */
    private fun setLoading(loading: Boolean) {
        loadingState.value = loading
    }

    /**
     * 닉네임 에러 메시지 설정
     * 
     * 에러 메시지가 있으면 에러 상태를 true로, 없으면 false로 설정
     * 
     * @param message 표시할 에러 메시지(null일 경우 에러 상태 해제)
     */
    private fun setErrorMessage(message: String? = null) {
        // Both null and "" clear the error, giving ("", false). Any non-empty message gives
        // (message, true).
        nameErrorState.value =
            Pair(message ?: "", !message.isNullOrEmpty())
    }

    /**
     * 내 프로필 저장(덮어쓰기) 요청
     * 
     * 성공 시 환경 설정 요청 수행, 실패 시 에러 처리
     */
    private fun updateProfile() {
        setLoading(true)

        repository.updateChannelName(channelName).subscribe({
            // Loading stays true until requestConfiguration succeeds or fails.
            requestConfiguration()
        }, {
            errorDialogLiveData.value = RetrofitErrorUtils.handleError(it).message
            setLoading(false)
            Logger.eWithNelo(TAG, "update profile failed: ${it.message}", it)
        }).bind(this)
    }

    /**
     * 저장 버튼 클릭 처리
     * 
     * 프로필 저장 요청
     */
    fun onClickSave() {
        updateProfile()
    }

    /**
     * 채널명 변경 처리
     * 
     * 입력값 저장 후, 비어 있으면 에러 메시지 해제, 아니면 채널명 유효성 검증 요청
     * 
     * @param name 변경된 채널명
     */
    fun onNameChanged(name: String) {
        // The name is stored even when empty or not yet validated. onClickSave sends whatever was
        // typed last.
        this.channelName = name

        // An empty name clears the error and skips validation.
        if (name.isEmpty()) {
            if (isCheckInProgress()) {
                channelNameCheckDisposable.dispose()
            }
            setErrorMessage()
            return
        }

        checkNickNameValidation(name)
    }
}
