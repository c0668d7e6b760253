/*
 * Holds the state of a profile edit screen and turns user actions into use case calls. The
 * nickname, image URL, error message and save-enabled flag live in StateFlows. One-shot UI signals
 * go out through SingleLiveEvent fields. Init seeds the flows from the navigation argument
 * profile. Each nickname edit then runs a validation coroutine, and every result is funneled
 * through updateErrorMessage, which keeps the error text and the save flag in step. Saving sends
 * the current nickname to UpdateMemberInfoUseCase and maps each result to an event, toast or log.
 * Image picks upload in their own coroutine.
 */
package com.navercorp.android.selective.ui.setting.profileedit

import androidx.lifecycle.LiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import com.navercorp.android.selective.R
import com.navercorp.android.selective.common.DisposableViewModel
import com.navercorp.android.selective.common.bind
import com.navercorp.android.selective.common.tools.Logger
import com.navercorp.android.selective.common.tools.extension.safeLaunch
import com.navercorp.android.selective.common.tools.kotlin.SingleLiveEvent
import com.navercorp.android.selective.common.tools.utils.ResourceUtils
import com.navercorp.android.selective.common.tools.utils.ToastUtils
import com.navercorp.android.selective.domain.setting.CheckProfileValidationUseCase
import com.navercorp.android.selective.domain.setting.FetchMemberUpdateUseCase
import com.navercorp.android.selective.domain.setting.ProfileImageResetUseCase
import com.navercorp.android.selective.domain.setting.SaveMyProfileUseCase
import com.navercorp.android.selective.domain.setting.UpdateMemberInfoUseCase
import com.navercorp.android.selective.domain.setting.UploadProfileImageUseCase
import com.navercorp.android.selective.nmodel.my.MemberUpdate
import com.navercorp.android.selective.nmodel.my.MyProfile
import com.navercorp.android.selective.tools.configuration.ConfigManager
import dagger.hilt.android.lifecycle.HiltViewModel
import io.reactivex.disposables.Disposable
import io.reactivex.internal.functions.Functions
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import javax.inject.Inject

/**
 * Implements ProfileEditView so the view's camera, gallery and delete callbacks become events
 * here. Rx subscriptions are bound to the DisposableViewModel base class.
 */
@HiltViewModel
class ProfileEditViewModel @Inject constructor(
    private val initMemberInfoUseCase: SaveMyProfileUseCase,
    private val uploadProfileImageUseCase: UploadProfileImageUseCase,
    private val getMemberUseCase: FetchMemberUpdateUseCase,
    private val updateMemberInfoUseCase: UpdateMemberInfoUseCase,
    private val checkProfileValidationUseCase: CheckProfileValidationUseCase,
    private val deleteProfileImageUseCase: ProfileImageResetUseCase,
    savedStateHandle: SavedStateHandle
) : DisposableViewModel(), ProfileEditView {

    companion object {
        private const val TAG = "ProfileEditViewModel"
    }

    /**
     * The first value is the message text and the second is true when that text is non-empty. It
     * starts as ("", false) and is only written by updateErrorMessage.
     */
    private val _errorMessage = MutableStateFlow(Pair("", false))
    /**
     * Starts false and only becomes true through updateErrorMessage, once the nickname is
     * non-empty and there is no error.
     */
    private val _isSaveEnabled = MutableStateFlow(false)
    private val _profileImageUrl = MutableStateFlow("")
    private val _nickname = MutableStateFlow("")

    val errorMessage: StateFlow<Pair<String, Boolean>> = _errorMessage.asStateFlow()
    val isSaveEnabled: StateFlow<Boolean> = _isSaveEnabled.asStateFlow()
    val profileImageUrl: StateFlow<String> = _profileImageUrl.asStateFlow()
    val nickname: StateFlow<String> = _nickname.asStateFlow()

    private val _requestUpdateLiveEvent = SingleLiveEvent<Unit>()
    val requestUpdateLiveEvent: LiveData<Unit> = _requestUpdateLiveEvent

    private val _memberUpdateLiveEvent = SingleLiveEvent<MemberUpdate>()
    val memberUpdateLiveEvent: LiveData<MemberUpdate> = _memberUpdateLiveEvent

    private val _toastLiveEvent = SingleLiveEvent<String>()
    val toastLiveEvent: LiveData<String> = _toastLiveEvent

    private val _profileUnchangedLiveEvent = SingleLiveEvent<Unit>()
    val profileUnchangedLiveEvent: LiveData<Unit> = _profileUnchangedLiveEvent

    private val _showCameraEvent = SingleLiveEvent<Unit>()
    val showCamera: LiveData<Unit> = _showCameraEvent

    private val _showGalleryEvent = SingleLiveEvent<Unit>()
    val showGallery: LiveData<Unit> = _showGalleryEvent

    private val _deleteImageEvent = SingleLiveEvent<Unit>()
    val deleteImageLiveEvent: LiveData<Unit> = _deleteImageEvent

    private val _confirmChangeEvent = SingleLiveEvent<Unit>()
    val confirmChangeLiveEvent: LiveData<Unit> = _confirmChangeEvent

    /**
     * Holds the latest live configuration subscription, so reportError can tell whether a refresh
     * is still running.
     */
    private var pendingDisposable: Disposable? = null

    init {
        // The argument profile may be null, in which case an empty default MyProfile is applied
        // instead.
        val myProfile = ProfileEditFragmentArgs.fromSavedStateHandle(savedStateHandle).myProfile
        applyProfile(myProfile ?: MyProfile())
    }

    private fun applyProfile(myProfile: MyProfile) {
        // Only the success result seeds the flows. Any other result leaves them empty, so save
        // stays disabled.
        val error = initMemberInfoUseCase.saveMyProfile(
            SaveMyProfileUseCase.Params(myProfile)
        )

        if (error is SaveMyProfileUseCase.SaveMyProfileResult.SaveMyProfileSuccess) {
            _profileImageUrl.value = myProfile.profileUrl
            _nickname.value = myProfile.nickname
            updateErrorMessage()
        }
    }

    /**
     * Passing null gives ("", false), and save is enabled only if the nickname is non-empty.
     * Passing "taken" gives ("taken", true), and save is disabled even with a nickname.
     */
    private fun updateErrorMessage(errorMessage: String? = null) {
        val finalMessage = errorMessage ?: ""
        val isError = finalMessage.isNotEmpty()
        _errorMessage.value = finalMessage to isError
        _isSaveEnabled.value = _nickname.value.isNotEmpty() && !isError
    }

    fun reportError(errorMsg: String) {
        // A previous request is still running
        if (pendingDisposable != null && !pendingDisposable!!.isDisposed) {
            return
        }

        // Logging happens only when the domain is invalid, but the configuration refresh below
        // runs either way.
        if (ConfigManager.isDomainInvalid()) {
            Logger.eWithNelo(TAG, errorMsg)
        }
        // Both consumers are empty, so the result and any error of the refresh are ignored.
        // Supplying an error consumer keeps the failure from reaching Rx's global error handler.
        pendingDisposable = ConfigManager.requestLiveConfiguration()
            .subscribe(
                Functions.emptyConsumer(),
                Functions.emptyConsumer()
            )
        // Hands the subscription to this ViewModel so it is disposed along with it.
        pendingDisposable?.bind(this)
    }

    fun onProfileEditClicked() {
        // Reads the member synchronously. A changed profile asks the user to confirm, while an
        // unchanged one ends the edit flow.
        if (getMemberUseCase.fetchMemberUpdate().member.isProfileChanged()) {
            _confirmChangeEvent.call()
        } else {
            _profileUnchangedLiveEvent.call()
        }
    }

    fun loadMemberUpdate() {
        _memberUpdateLiveEvent.value = getMemberUseCase.fetchMemberUpdate().member
    }

    fun fireRequestUpdateEvent() {
        _requestUpdateLiveEvent.call()
    }

    fun requestProfileUpdate() {
        // The request event fires before the coroutine starts, so the UI reacts even when the
        // update later fails.
        fireRequestUpdateEvent()

        viewModelScope.safeLaunch(TAG) {
            // Only the current nickname is sent, because the image is uploaded separately by
            // updateProfileThumbnailImage.
            val result = updateMemberInfoUseCase.updateMemberInfo(
                UpdateMemberInfoUseCase.UpdateMemberInfoParams(
                    nickname = _nickname.value
                )
            )
            when (result) {
                is UpdateMemberInfoUseCase.UpdateMemberInfoResult.UpdateMemberInfoSuccess -> {
                    // Success and NoNeedUploadError both emit profileUnchanged, so the screen
                    // leaves the same way in either case.
                    _profileUnchangedLiveEvent.call()
                }

                is UpdateMemberInfoUseCase.UpdateMemberInfoResult.NoNeedUploadError -> {
                    _profileUnchangedLiveEvent.call()
                }

                is UpdateMemberInfoUseCase.UpdateMemberInfoResult.PhotoInfraDeliveryDomainInvalidError -> {
                    // This branch shows its toast through ToastUtils directly, while the other
                    // error branches post to toastLiveEvent.
                    ToastUtils.show(R.string.error_app_service_retry)

                    Logger.eWithNelo(
                        TAG,
                        ResourceUtils.getString(R.string.photo_infra_delivery_domain_model_invalid)
                    )
                    Logger.eWithNelo(TAG, "requestProfileUpdate() > ProfileEditRepository.requestProfileUpdate() ==> PhotoInfraDeliveryDomainInValid")
                }

                is UpdateMemberInfoUseCase.UpdateMemberInfoResult.UploadMemberInfoFailError -> {
                    _toastLiveEvent.value = ResourceUtils.getString(R.string.error_app_service_retry)
                    Logger.eWithNelo(TAG, "requestProfileUpdate() > ProfileEditRepository.requestProfileUpdate() ==> UploadMemberInfoFailException")
                }

                is UpdateMemberInfoUseCase.UpdateMemberInfoResult.InvalidNicknameError -> {
                    // The message may be null, in which case no toast is posted.
                    result.message?.let {
                        _toastLiveEvent.value = it
                    }

                    // With an empty nickname the error is cleared, because the empty nickname
                    // alone keeps save disabled. For example, nickname "" gives ("", false) with
                    // save false, while nickname "ab" with message "bad" gives ("bad", true).
                    if(_nickname.value.isEmpty()) {
                        updateErrorMessage()
                    } else {
                        updateErrorMessage(result.message)
                    }

                    Logger.eWithNelo(TAG, "requestProfileUpdate() > ProfileEditRepository.requestProfileUpdate() ==> InvalidNicknameException : ${result.message}")
                }

                is UpdateMemberInfoUseCase.UpdateMemberInfoResult.UpdateMemberInfoError -> {
                    _toastLiveEvent.value = ResourceUtils.getString(R.string.error_app_service_retry)
                    Logger.eWithNelo(TAG, "requestProfileUpdate() > ProfileEditRepository.requestProfileUpdate() ==> Error : ${result.message}")
                }
            }
        }
    }

    fun updateChannelName(nickname: String) {
        if (_nickname.value != nickname) {
            _nickname.value = nickname
        }

        // Every call launches its own check, and nothing here cancels an earlier one that is still
        // running.
        viewModelScope.safeLaunch(TAG) {
            val result = checkProfileValidationUseCase(
                CheckProfileValidationUseCase.Params(
                    nickname = nickname
                )
            )
            when (result) {
                is CheckProfileValidationUseCase.ProfileValidationResult.Success -> {
                    // The code is compared case-insensitively, so "success" passes. For example,
                    // nickname "abc" with code "DUPLICATE" shows the returned message and disables
                    // save. An empty nickname clears the message instead.
                    if(_nickname.value.isNotEmpty() && !result.data.code.equals("SUCCESS", true)){
                        updateErrorMessage(result.data.message)
                    } else {
                        updateErrorMessage()
                    }

                    Logger.iWithNelo(TAG, "updateChannelName() ==> $nickname, ${ConfigManager.getBroadcasterId()}, ${result.data.code}, ${result.data.message}")
                }
                is CheckProfileValidationUseCase.ProfileValidationResult.Error -> {
                    // A null API message passes null through, which clears the error rather than
                    // showing one.
                    updateErrorMessage(result.message)
                    Logger.eWithNelo(TAG, "updateChannelName() ==> API error: ${result.message}")
                }
            }
        }
    }

    fun updateProfileThumbnailImage(profileImagePath: String) {
        // The preview switches to the local path at once and is not reverted if the upload fails.
        _profileImageUrl.value = profileImagePath

        viewModelScope.safeLaunch(TAG) {
            val error = uploadProfileImageUseCase.uploadProfileImage(
                params = UploadProfileImageUseCase.Params(
                    path = profileImagePath
                )
            )
            when (error) {
                is UploadProfileImageUseCase.UploadProfileImageResult.Success -> {
                    Logger.eWithNelo(TAG, "updateProfileThumbnailImage done.")
                }

                is UploadProfileImageUseCase.UploadProfileImageResult.InvalidImageResult -> {
                    ToastUtils.show(R.string.error_app_service_retry)
                    Logger.eWithNelo(TAG, ResourceUtils.getString(R.string.photo_infra_uploader_domain_model_invalid))
                }

                is UploadProfileImageUseCase.UploadProfileImageResult.Error -> {
                    Logger.eWithNelo(TAG, error.message)
                }

                is UploadProfileImageUseCase.UploadProfileImageResult.UploadProfileImageSuccess -> {
                    // This result only logs a warning and changes no state.
                    Logger.wWithNelo(TAG, "로딩중 api 중복 호출")
                }
            }
        }
    }

    override fun showGallery() {
        _showGalleryEvent.call()
    }

    /**
     * Fires the delete event and resets the image through the use case, then clears the URL
     * without checking the outcome of the reset.
     */
    override fun deleteProfile() {
        _deleteImageEvent.call()
        deleteProfileImageUseCase.resetProfileImage()
        _profileImageUrl.value = ""
    }

    override fun showCamera() {
        _showCameraEvent.call()
    }
}
