/*
 * Runs the screen for creating or editing a short clip. A flow of ShortClipInfo from
 * ObserveShortClipInfoUseCase is the one source of screen state: the setters here send partial
 * ShortClipInfo values through UpdateMetaInfoUseCase, and the result comes back through that flow.
 * The UI learns about dialogs, toasts, bottom sheets and navigation only through the LiveData
 * pairs below, each a private mutable field behind a read-only view. The expected order is
 * construction, whose init block loads with a null id, then initForCreate, which stores the entry
 * flags and either loads an existing clip by id or starts a new one and checks for a backup. A
 * local backup is saved as the info changes and deleted on finish, and the BGM warning waits for
 * both the scheme step and the backup step to finish.
 */
package com.navercorp.android.selective.live.ui.live.shortclip

import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.asLiveData
import androidx.lifecycle.distinctUntilChanged
import androidx.lifecycle.map
import androidx.lifecycle.viewModelScope

import com.naver.prismplayer.utils.toLowerCaseUs
import com.navercorp.android.selective.common.BaseViewModel
import com.navercorp.android.selective.common.model.NullableMutableLiveData
import com.navercorp.android.selective.common.tools.VideoUtils
import com.navercorp.android.selective.common.tools.extension.addTo
import com.navercorp.android.selective.common.tools.extension.removeRange
import com.navercorp.android.selective.common.tools.extension.safeLaunch
import com.navercorp.android.selective.common.tools.kotlin.SingleLiveEvent
import com.navercorp.android.selective.common.tools.utils.DateUtil
import com.navercorp.android.selective.common.tools.utils.FileUtils
import com.navercorp.android.selective.common.tools.utils.ResourceUtils
import com.navercorp.android.selective.live.R
import com.navercorp.android.selective.live.domain.shortclip.BackupDatabaseActionUseCase
import com.navercorp.android.selective.live.domain.shortclip.GetAttachmentTypeUseCase
import com.navercorp.android.selective.live.domain.shortclip.InitShortClipInfoUseCase
import com.navercorp.android.selective.live.domain.shortclip.NavigateToAddProductUseCase
import com.navercorp.android.selective.live.domain.shortclip.ObserveShortClipInfoUseCase
import com.navercorp.android.selective.live.domain.shortclip.RequestNotificationAvailableUseCase
import com.navercorp.android.selective.live.domain.shortclip.SaveShortClipInfoUseCase
import com.navercorp.android.selective.live.domain.shortclip.SyncRepresentProductImageUseCase
import com.navercorp.android.selective.live.domain.shortclip.UpdateMetaInfoUseCase
import com.navercorp.android.selective.live.domain.shortclip.ValidatePreviewAccessUseCase
import com.navercorp.android.selective.live.model.live.authority.LiveContentType
import com.navercorp.android.selective.live.model.live.mediapicker.media.MediaItem
import com.navercorp.android.selective.live.model.live.mylivelist.RelatedLiveResult
import com.navercorp.android.selective.live.model.live.shoppingproduct.LiveProductAttachmentType
import com.navercorp.android.selective.live.model.live.shoppingproduct.LiveShoppingProductResult
import com.navercorp.android.selective.live.tools.InAppReviewHelper
import com.navercorp.android.selective.live.tools.LiveConfigManager
import com.navercorp.android.selective.live.tools.LiveLogger
import com.navercorp.android.selective.live.tools.LiveToastUtils
import com.navercorp.android.selective.live.ui.addproduct.AddProductFragment

import io.reactivex.disposables.Disposable

import java.util.Date

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.withContext

/**
 * Used as the log tag and as the tag passed to each safeLaunch call in this class.
 */
private const val TAG = "ShortClipDetailViewModel"

/**
 * isApiTestMode affects three things: whether ShortClipInfo.checkNeedBackup asks for a backup,
 * whether create and load results go to apiTestResult, and whether the restore-backup dialog can
 * appear.
 */
class ShortClipDetailViewModel(
    private val isApiTestMode: Boolean,
    observeShortClipInfoUseCase: ObserveShortClipInfoUseCase,
    private val initShortClipInfoUseCase: InitShortClipInfoUseCase,
    internal val updateMetaInfoUseCase: UpdateMetaInfoUseCase,
    private val navigateToAddProductUseCase: NavigateToAddProductUseCase,
    private val getAttachmentTypeUseCase: GetAttachmentTypeUseCase,
    private val validatePreviewAccessUseCase: ValidatePreviewAccessUseCase,
    internal val saveShortClipInfoUseCase: SaveShortClipInfoUseCase,
    internal val backupDatabaseActionUseCase: BackupDatabaseActionUseCase,
    private val syncRepresentProductImageUseCase: SyncRepresentProductImageUseCase,
    private val requestNotificationAvailableUseCase: RequestNotificationAvailableUseCase
) : BaseViewModel(), LifecycleObserver {

    /**
     * Set only by initForCreate. When true, requestBackUpData skips the restore dialog even if a
     * valid backup exists.
     */
    private var isFromAppScheme = false
    /**
     * Set only by initForCreate. It chooses between the ShortClipList and Finish navigations in
     * onFinishSave, and canDeleteLiveToken returns its negation.
     */
    private var isFromShortClipList = false

    var descriptionLineCount = 0

    /**
     * Holds the authority check that is running, so that checkShortClipAuthority can drop repeat
     * calls until this disposable is disposed.
     */
    private var checkShortClipAuthorityDisposable: Disposable? = null

    // Every change of the short clip info is backed up when needed
    val shortClipInfo = observeShortClipInfoUseCase.flow
        .onEach { shortClipInfo ->
            if (shortClipInfo.checkNeedBackup(isApiTestMode)) {
                // This runs inside the collection of the flow. asLiveData collects only while the
                // LiveData has an active observer, so backups are saved only while the screen
                // observes shortClipInfo.
                saveBackUpData()
            }
        }
        .asLiveData()

    /**
     * distinctUntilChanged compares with equals, so observers get a new value only when videoInfo
     * changes, not on every other edit of the info.
     */
    val videoInfo = shortClipInfo.map { info -> info.videoInfo }
        .distinctUntilChanged()

    /**
     * The pair is (has a video, has an id). A new clip with a chosen video gives (true, false) and
     * an existing clip being edited gives (true, true). Observers are told only when one of the
     * two flags flips.
     */
    val isDarkTheme = shortClipInfo.map { info -> Pair(info.videoInfo != null, info.id != null) }
        .distinctUntilChanged()

    /**
     * Starts at false, so isUploadingShortClip can use !! on its value. saveShortClip shows the
     * dialog, and callCreateApiTestResult and onBackPressed hide it.
     */
    private val _showLoadingDialog = MutableLiveData(false)
    val showLoadingDialog = _showLoadingDialog as LiveData<Boolean>

    internal val _showOneBtnDialog = SingleLiveEvent<DialogInfo>()
    val showOneBtnDialog = _showOneBtnDialog as LiveData<DialogInfo>

    internal val _showTwoBtnDialog = SingleLiveEvent<DialogInfo>()
    val showTwoBtnDialog = _showTwoBtnDialog as LiveData<DialogInfo>

    internal val _showToast = SingleLiveEvent<Int>()
    val showToast = _showToast as LiveData<Int>

    private val _nextMotions = SingleLiveEvent<ShortClipNavigation>()
    val nextMotions = _nextMotions as LiveData<ShortClipNavigation>

    private val _bottomSheetAction =
        MutableLiveData<ShortClipBottomSheetAction>()
    val bottomSheetAction = _bottomSheetAction as LiveData<ShortClipBottomSheetAction>

    private val _showCancelDialog = SingleLiveEvent<Unit>()
    val showCancelDialog = _showCancelDialog as LiveData<Unit>

    private val _changePinState = SingleLiveEvent<LiveShoppingProductResult>()
    val changePinState = _changePinState as LiveData<LiveShoppingProductResult>

    private val _removeProductItem = SingleLiveEvent<LiveShoppingProductResult>()
    val removeProductItem = _removeProductItem as LiveData<LiveShoppingProductResult>

    private val _showRepresentProductImageTooltip = SingleLiveEvent<Unit>()
    val showRepresentProductImageTooltip = _showRepresentProductImageTooltip as LiveData<Unit>

    private val _showTimePicker = SingleLiveEvent<Unit>()
    val showTimePicker = _showTimePicker as LiveData<Unit>

    private val _apiTestResult = SingleLiveEvent<ShortClipApiTestResult>()
    val apiTestResult = _apiTestResult as LiveData<ShortClipApiTestResult>
    /**
     * The loading dialog is hidden in every case. Outside API test mode the method returns false
     * and publishes nothing. In test mode it publishes CREATE_FAIL or CREATE_SUCCESS and returns
     * true.
     */
    internal fun callCreateApiTestResult(isFailed: Boolean): Boolean {
        showLoadingDialog(false)
        if (!isApiTestMode) {
            return false
        }

        _apiTestResult.value = if (isFailed) {
            ShortClipApiTestResult.CREATE_FAIL
        } else {
            ShortClipApiTestResult.CREATE_SUCCESS
        }

        return true
    }

    /**
     * init = true suppresses the result. initShortClipInfo passes it for a successful load with a
     * null id, which is the empty load started by the init block, so only loads by a real id
     * report LOAD_SUCCESS.
     */
    private fun callLoadApiTestResult(isFailed: Boolean, init: Boolean = false) {
        if (!isApiTestMode || init) {
            return
        }

        _apiTestResult.value = if (isFailed) {
            ShortClipApiTestResult.LOAD_FAIL
        } else {
            ShortClipApiTestResult.LOAD_SUCCESS
        }
    }

    private val _showSelectVideoBottomSheet = SingleLiveEvent<Boolean>()
    val showSelectVideoBottomSheet = _showSelectVideoBottomSheet as LiveData<Boolean>

    /**
     * Holds the products picked in AddProductFragment. A value of null and an empty list both make
     * showProductListFragment(true) return early.
     */
    private val _candidateProductList = NullableMutableLiveData<List<LiveShoppingProductResult>?>()
    val candidateProductList = _candidateProductList as LiveData<List<LiveShoppingProductResult>?>

    /**
     * Both flags start false and only ever change to true. completeSchemeProcess and
     * completeBackUpProcess set them, and showBgmWarningDialog combines them.
     */
    internal val _isFinishSchemeProcess = MutableLiveData(false)
    internal val _isFinishBackUpProcess = MutableLiveData(false)

    // Emits once both the scheme process and the backup process have finished
    val showBgmWarningDialog = MediatorLiveData<Boolean>().apply {
        // Each source recomputes the value from both flags. After the scheme finishes the value is
        // false, and it becomes true only when the backup step also finishes, in either order.
        // Since the flags never go back to false, later emissions stay true.
        addSource(_isFinishSchemeProcess) { isFinished ->
            value = isFinished == true && _isFinishBackUpProcess.value == true
        }
        addSource(_isFinishBackUpProcess) { isFinished ->
            value = isFinished == true && _isFinishSchemeProcess.value == true
        }
    }

    private val _loadVideoByScheme = MutableLiveData<String>()
    val loadVideoByScheme = _loadVideoByScheme as LiveData<String>

    /**
     * Defaults of 0 for duration and fileSize mean a caller that omits them passes the size check
     * but always fails the duration range.
     */
    fun onLoadShortClipVideoByScheme(path: String?, duration: Long = 0L, fileSize: Long = 0L) {
        checkSchemeVideoValidation(path, duration, fileSize) { videoPath, videoDuration ->
            LiveLogger.wWithNelo(TAG, "[ShortClip] 비타앱에서 숏클립 영상 공유함")
            // The local path serves as both path and thumbnailPath, and videoId stays null. The
            // video reaches the screen through onSelectShortClipVideo and UpdateMetaInfoUseCase,
            // like a video picked in the media picker.
            onSelectShortClipVideo(
                videoInfo = ShortClipVideoInfo(
                    videoId = null,
                    duration = videoDuration,
                    thumbnailPath = videoPath,
                    path = videoPath,
                    isLocalData = true
                )
            )
        }
    }

    /**
     * The checks run in a fixed order and only the first failure is reported. For example, an
     * unsupported extension on a horizontal video reports only the format message.
     */
    private fun checkSchemeVideoValidation(path: String?, duration: Long = 0L, fileSize: Long = 0L, successCallback: (path: String, duration: Long) -> Unit) {
        // Message of the first failed check, or null when the video can be used
        val invalidStringId: Int? = if (path == null) {
            // A null path fails here before any file is inspected, so the later branches can treat
            // path as non-null.
            R.string.short_clip_detail_video_not_found
        } else {
            // The extension from FileUtils, after toLowerCaseUs, must equal one entry of
            // SHORT_CLIP_SUPPORTED_VIDEO_FORMAT. A path with no extension gives null, matches
            // nothing, and fails the format check.
            val supportedFormat = MediaItem.SHORT_CLIP_SUPPORTED_VIDEO_FORMAT.firstOrNull { format ->
                format == FileUtils.getFileExtensionFromPath(path)?.let { it.toLowerCaseUs() }
            }
            when {
                supportedFormat.isNullOrEmpty() -> R.string.live_mediapicker_message_short_clip_video_format_invalid
                // Both bounds are exclusive at the top because of until: 5001 passes and 5000
                // fails, 119999 passes and 120000 fails. A caller that omits duration sends the
                // default 0, which always gets the duration message. Videos of 30 minutes or more
                // get the max-duration message instead.
                duration >= 1800000L -> R.string.live_mediapicker_message_short_clip_video_max_duration_invalid
                duration !in 5001L until 120000L -> R.string.live_mediapicker_message_short_clip_video_duration_invalid
                // This check is reached only after the format and duration checks pass, so
                // VideoUtils reads only files with a supported extension.
                VideoUtils.isHorizontalAspectRatio(path) -> R.string.live_mediapicker_message_short_clip_video_resolution_invalid
                // A fileSize equal to the limit still passes because the comparison is strict.
                fileSize > 18253611008L -> R.string.live_mediapicker_message_short_clip_video_size_invalid
                else -> null
            }
        }

        // On failure the scheme step is completed only when the user confirms the dialog, so
        // showBgmWarningDialog stays false while the error is on screen.
        invalidStringId?.let { stringId ->
            _showOneBtnDialog.value = DialogInfo(
                messageStringId = stringId,
                positiveAction = { completeSchemeProcess() }
            )
            LiveLogger.wWithNelo(
                TAG, "숏클립 스킴 에러 : ${ResourceUtils.getString(stringId)}"
            )
        } ?: path?.let {
            // When no message id was chosen, path is non-null because a null path always yields a
            // message, so this branch runs exactly on success. The callback runs before the scheme
            // step is marked finished.
            successCallback(it, duration)
            completeSchemeProcess()
        }
    }

    private val _showProductListWithoutCandidate = SingleLiveEvent<List<LiveShoppingProductResult>>()
    val showProductListWithoutCandidate = _showProductListWithoutCandidate as LiveData<List<LiveShoppingProductResult>>

    init {
        // Runs at construction with a null id. initForCreate later loads an existing clip by id
        // when it is modifying.
        initShortClipInfo()
    }

    /* Util */

    private fun getDefaultTime() =
        Date(System.currentTimeMillis())

    fun onSetWebViewUrl(url: String) {
        // Posting a navigation is the only effect; the UI observing nextMotions opens the page.
        _nextMotions.value = ShortClipNavigation.ShowWebView(url)
    }

    internal fun isModifying(): Boolean {
        // An id in the current info marks an existing clip being edited. Before the flow has
        // delivered any info this returns false.
        return shortClipInfo.value?.id != null
    }

    /**
     * Only the message depends on whether the attachment type is main or sub. The dialog has no
     * positive action.
     */
    private fun showUnableModifyProductListDialog(
        attachmentType: LiveProductAttachmentType
    ) {
        _showOneBtnDialog.value = DialogInfo(
            messageStringId = if (attachmentType.isMain()) {
                R.string.short_clip_main_product_invalid_modify_dialog
            } else {
                R.string.short_clip_sub_product_invalid_modify_dialog
            }
        )
    }

    fun completeSchemeProcess() {
        _isFinishSchemeProcess.value = true
    }

    internal fun completeBackUpProcess() {
        _isFinishBackUpProcess.value = true
    }

    /**
     * Unlike the other updates, this sends a full copy of the current info with only
     * notificationAvailable changed, and passes false as the second parameter. An answer that
     * comes before the screen observes any info sends notificationAvailable alone.
     */
    private fun updateNotificationLayout(available: Boolean) {
        // The snapshot is taken before the coroutine starts, so the copy reflects the info at the
        // time of the call, not when the launch runs.
        val currentShortClip = shortClipInfo.value ?: ShortClipInfo()

        viewModelScope.safeLaunch(TAG) {
            currentShortClip
                .copy(notificationAvailable = available)
                .also { updateMetaInfoUseCase(UpdateMetaInfoUseCase.Params(it, false)) }
        }
    }

    /**
     * Notification availability and the send flag are both turned off before the dialog appears.
     * Confirming the dialog closes the preview.
     */
    internal fun onNotificationSendError() {
        updateNotificationLayout(false)
        setSendNotification(false)

        _showOneBtnDialog.value = DialogInfo(
            messageStringId = R.string.short_clip_live_invalid_in_notification,
            positiveAction = {
                finishPreviewFragment()
            }
        )
    }

    private fun requestNotificationAvailable(
        expectedNotifyAt: Date = getDefaultTime(),
        onSuccess: ((isAvailable: Boolean) -> Unit)? = null
    ) {
        // The date keeps only its day, formatted by DateUtil, so two times on the same day produce
        // the same request.
        val reservationDate = DateUtil.getYyyyMMddWithDash(expectedNotifyAt)

        viewModelScope.safeLaunch(TAG) {
            // On Error the result is only logged, and onSuccess is not called. On Success the
            // availability layout is always updated, but sendNotification changes only when the
            // result says to update it, and then it takes the availability value.
            when (val result = requestNotificationAvailableUseCase(RequestNotificationAvailableUseCase.Params(reservationDate))) {
                is RequestNotificationAvailableUseCase.UseCaseResult.Error -> {
                    LiveLogger.eWithNelo(TAG, "[onError > requestNotificationPossible] ${result.message}")
                }
                is RequestNotificationAvailableUseCase.UseCaseResult.Success -> {
                    val notificationResult = result.notificationResult
                    updateNotificationLayout(notificationResult.isAvailable)
                    if (notificationResult.updateSendNotification) {
                        setSendNotification(notificationResult.isAvailable)
                    }
                    onSuccess?.invoke(notificationResult.isAvailable)
                }
                else -> {}
            }
        }
    }

    /**
     * Success and a confirmed AlreadyRegisterd result both end in
     * changeRepresentProductImageCheckStatus, which flips the stored checkbox. Invalid and Error
     * show different messages and leave the checkbox alone.
     */
    private fun requestRepresentProductImage() {
        LiveLogger.wWithNelo(TAG, "[onComplete > requestRepresentProductImage]")
        viewModelScope.safeLaunch(TAG) {
            when (syncRepresentProductImageUseCase()) {
                is SyncRepresentProductImageUseCase.UseCaseResult.AlreadyRegisterdProduct -> {
                    _showTwoBtnDialog.value = DialogInfo(
                        messageStringId = R.string.short_clip_already_registerd_product_dialog_message,
                        negativeStringId = R.string.common_close,
                        positiveStringId = R.string.common_ok,
                        negativeAction = {},
                        positiveAction = {
                            changeRepresentProductImageCheckStatus()
                        }
                    )
                }
                is SyncRepresentProductImageUseCase.UseCaseResult.Invalid -> {
                    _showOneBtnDialog.value = DialogInfo(messageStringId = R.string.short_clip_represent_image_setting_invalid)
                }
                is SyncRepresentProductImageUseCase.UseCaseResult.Error -> {
                    _showOneBtnDialog.value = DialogInfo(messageStringId = R.string.short_clip_represent_image_setting_invalid_etc)
                }
                is SyncRepresentProductImageUseCase.UseCaseResult.Success -> {
                    changeRepresentProductImageCheckStatus()
                }
                else -> {}
            }
        }
    }

    /* Background */

    private fun saveBackUpData() {
        // Runs on Dispatchers.IO. It is called from the onEach of shortClipInfo each time
        // checkNeedBackup returns true.
        viewModelScope.safeLaunch(TAG, Dispatchers.IO) {
            LiveLogger.wWithNelo(TAG, "Save ShortClip BackupData.")
            backupDatabaseActionUseCase(BackupDatabaseActionUseCase.Params.SAVE)
        }
    }

    /**
     * VALIDATE runs on IO, and the result is handled back in the launch context, where the
     * LiveData values are set. A null isValid counts as invalid.
     */
    private fun requestBackUpData() {
        viewModelScope.safeLaunch(TAG) {
            withContext(Dispatchers.IO) {
                backupDatabaseActionUseCase(BackupDatabaseActionUseCase.Params.VALIDATE)
            }.let { result ->
                // Offer to load the backed up data only when it was opened normally
                if (result.isValid == true && !isApiTestMode && !isFromAppScheme) {
                    // With the dialog, the backup step finishes only after the user restores or
                    // deletes. Every other path finishes it at once. Either way
                    // completeBackUpProcess is always reached, which lets showBgmWarningDialog
                    // become true.
                    _showTwoBtnDialog.value = DialogInfo(
                        messageStringId = R.string.short_clip_load_temp_data_dialog,
                        positiveAction = {
                            restoreBackUpData()
                            completeBackUpProcess()
                        },
                        negativeAction = {
                            deleteBackUpData()
                            completeBackUpProcess()
                        }
                    )
                } else {
                    completeBackUpProcess()
                }
            }
        }
    }

    /**
     * Also called by finishActivity and onFinishSave, so both leaving and saving remove the local
     * backup.
     */
    fun deleteBackUpData() {
        viewModelScope.safeLaunch(TAG, Dispatchers.IO) {
            LiveLogger.wWithNelo(TAG, "Delete ShortClip BackupData.")
            backupDatabaseActionUseCase(BackupDatabaseActionUseCase.Params.DELETE)
        }
    }

    internal fun restoreBackUpData() {
        viewModelScope.safeLaunch(TAG, Dispatchers.IO) {
            LiveLogger.wWithNelo(TAG, "Restore ShortClip BackupData.")
            backupDatabaseActionUseCase(BackupDatabaseActionUseCase.Params.RESTORE)
        }
    }

    /**********************************************
     Bottom Sheet
     **********************************************/
    fun setExposeTimeTypeDialogVisibility(visibility: Boolean) {
        // The request is ignored, hiding included, when there is no info, when the clip fails
        // validationCheckForModify(false), or when the expose time type is NONE.
        val currentShortCilp = shortClipInfo.value ?: return

        if (currentShortCilp.validationCheckForModify(false) && currentShortCilp.exposeTimeType != ShortClipExposeTimeType.NONE) {
            _bottomSheetAction.value = ShortClipBottomSheetAction.ExposeTimeType(visibility)
        }
    }

    fun setNotificationDialogVisibility(visibility: Boolean) {
        // Unlike the expose time sheet, the notification and open type sheets are shown or hidden
        // with no checks. onClickNotificationDialog gates the notification sheet before calling
        // here.
        _bottomSheetAction.value = ShortClipBottomSheetAction.Notification(visibility)
    }

    fun setOpenTypeDialogVisibility(visibility: Boolean) {
        _bottomSheetAction.value = ShortClipBottomSheetAction.OpenType(visibility)
    }

    /**********************************************
     ShortClip Detail View
     **********************************************/
    fun onBackPressed() {
        // One back press closes at most one open sheet. Only when nothing was open does it ask to
        // cancel and hide the loading dialog.
        if (dismissBottomSheetDialog()) {
            return
        }
        _showCancelDialog.call()
        showLoadingDialog(false)
    }

    /**
     * Returns true only when it closed something. The video sheet is checked first.
     * _bottomSheetAction keeps its last value, so the sheet it names is open exactly when that
     * value has visibility true.
     */
    private fun dismissBottomSheetDialog(): Boolean {
        if (_showSelectVideoBottomSheet.value == true) {
            _showSelectVideoBottomSheet.value = false
            return true
        }

        return when (val action = _bottomSheetAction.value) {
            is ShortClipBottomSheetAction.ExposeTimeType -> {
                if (action.visibility) {
                    _bottomSheetAction.value = ShortClipBottomSheetAction.ExposeTimeType(false)
                    return true
                }
                false
            }
            is ShortClipBottomSheetAction.Notification -> {
                if (action.visibility) {
                    _bottomSheetAction.value = ShortClipBottomSheetAction.Notification(false)
                    return true
                }
                false
            }
            is ShortClipBottomSheetAction.OpenType -> {
                if (action.visibility) {
                    _bottomSheetAction.value = ShortClipBottomSheetAction.OpenType(false)
                    return true
                }
                false
            }
            else -> {
                false
            }
        }
    }

    fun showLoadingDialog(visibility: Boolean) {
        _showLoadingDialog.value = visibility
    }

    /**
     * The backup is deleted before the Finish navigation is posted, whether or not anything was
     * saved. Finish carries whether the clip is being modified.
     */
    fun finishActivity(
        visibilityInAppReview: Boolean = false
    ) {
        deleteBackUpData()
        _nextMotions.value = ShortClipNavigation.Finish(isModifying(), visibilityInAppReview)
    }

    internal fun onFinishSave(visibilityInAppReview: Boolean) {
        deleteBackUpData()
        // Only a new clip whose screen was not opened from the short clip list goes to the list.
        // Edits, and new clips opened from the list, finish the activity instead.
        if (!isModifying() && !isFromShortClipList) {
            _nextMotions.value = ShortClipNavigation.ShortClipList(visibilityInAppReview)
        } else {
            finishActivity(visibilityInAppReview)
        }
    }

    fun finishEditProductList() {
        _nextMotions.value = ShortClipNavigation.FinishProductList
    }

    fun finishPreviewFragment() {
        _nextMotions.value = ShortClipNavigation.FinishPreview
    }

    /* Navigate */

    fun isUploadingShortClip(): Boolean {
        // Reads the loading dialog flag as the upload state. It is safe to read because the flag
        // is set to false when created.
        return showLoadingDialog.value!!
    }

    fun initForCreate(isFromShortClipList: Boolean, schemeVideoInfo: String?, isModify: Boolean, shortClipId: Long) {
        this.isFromShortClipList = isFromShortClipList

        // A scheme payload is handed to loadVideoByScheme, and the scheme step stays open until
        // checkSchemeVideoValidation ends it. Without a payload the step is completed here at
        // once.
        schemeVideoInfo?.let {
            isFromAppScheme = true
            _loadVideoByScheme.value = it
        } ?: run {
            isFromAppScheme = false
            completeSchemeProcess()
        }

        // A modify loads the clip by id and skips the backup check. A new clip is first set to
        // immediate exposure at the current time, then checks for a backup to restore.
        if (isModify) {
            initShortClipInfo(shortClipId)
        } else {
            onClickExposeTimeType(ShortClipExposeTimeType.IMMEDIATE)
            requestBackUpData()
        }
    }

    /******************************************
     ShortClip
     *******************************************/

    fun initShortClipInfo(
        id: Long? = null
    ) {
        // Only the plain Success with a null id, which is the init block's load, is kept out of
        // the API test results. Every other handled result reports to callLoadApiTestResult.
        // Result types not listed here do nothing.
        viewModelScope.safeLaunch(TAG) {
            val result = initShortClipInfoUseCase(InitShortClipInfoUseCase.Params(id))

            if (result is InitShortClipInfoUseCase.UseCaseResult.Error) {
                callLoadApiTestResult(true, false)
            } else if (result is InitShortClipInfoUseCase.UseCaseResult.Success) {
                callLoadApiTestResult(false, (id == null))
            } else if (result is InitShortClipInfoUseCase.UseCaseResult.EncodingNotCompleted) {
                _showToast.value = R.string.short_clip_encoding_not_complete
                callLoadApiTestResult(false, false)
            } else if (result is InitShortClipInfoUseCase.UseCaseResult.ShowNotiForProduct) {
                // Confirming opens the product list with false, so it opens even when no
                // candidates are stored.
                _showOneBtnDialog.value = DialogInfo(messageStringId = R.string.live_health_food_over_seas_shipping_product_dialog_message, positiveAction = { showProductListFragment(false) })
                callLoadApiTestResult(false, false)
            } else if (result is InitShortClipInfoUseCase.UseCaseResult.SuccessWithTooltip) {
                _showRepresentProductImageTooltip.call()
                callLoadApiTestResult(false, false)
            }
        }
    }

    /**
     * The update is awaited before the availability request starts, so the request uses the new
     * date. For example, a date set in the time picker both stores SCHEDULED and checks
     * notifications for that day.
     */
    fun setTime(date: Date, exposeTimeType: ShortClipExposeTimeType = ShortClipExposeTimeType.SCHEDULED) {
        viewModelScope.safeLaunch(TAG) {
            updateMetaInfoUseCase(
                UpdateMetaInfoUseCase.Params(ShortClipInfo(settingTime = date, exposeTimeType = exposeTimeType))
            )

            requestNotificationAvailable(date)
        }
    }

    internal fun getVisibilityInAppReview(apiStartTime: Long): Boolean {

        // Both conditions must hold. For example, a start of 1000000 ms and a current time of
        // 1020000 ms give 20000, which is within 25000, so the result then depends on
        // InAppReviewHelper.
        return System.currentTimeMillis() - apiStartTime <= 25000L && InAppReviewHelper.isGoodToReview()
    }

    val canDeleteLiveToken: Boolean
        get() = !isFromShortClipList

    /********************************************
     User Interaction
     ********************************************/

    fun onClickNotificationDialog(): Boolean {
        // Returns false only when there is no info yet. Otherwise it returns true at once, and the
        // sheet opens later, only after a successful availability response, whether or not
        // notifications are available.
        val currentShortClip = this.shortClipInfo.value ?: return false
        requestNotificationAvailable(
            expectedNotifyAt = currentShortClip.settingTime ?: getDefaultTime(),
            onSuccess = { isAvailable ->
                setNotificationDialogVisibility(true)
            }
        )
        return true
    }

    /**
     * Checking the representative image needs immediate exposure on an editable clip. For a
     * scheduled new clip the user is asked to switch to immediate, and the image is then requested.
     * Unchecking only toggles. checkedRepresentProductImage must not be null.
     */
    fun onClickRepresentProductImageCheckBtn() {
        val currentShortClip = this.shortClipInfo.value ?: return
        // Checking the box can still end in a dialog and no change, for example when an edited
        // clip is scheduled.
        val currentCheckedState = currentShortClip.checkedRepresentProductImage!!

        if (!currentCheckedState) {
            if (currentShortClip.validationCheckForModify(false)) {
                if (currentShortClip.exposeTimeType == ShortClipExposeTimeType.SCHEDULED) {
                    if (isModifying()) {
                        // A clip being modified cannot change its expose time here, so it gets
                        // only an explanation.
                        _showOneBtnDialog.value = DialogInfo(
                            messageStringId = R.string.short_clip_invalid_change_represent_product_image_modify_mode
                        )
                    } else {
                        _showTwoBtnDialog.value = DialogInfo(
                            messageStringId = R.string.short_clip_change_immediate_exposure_dialog_message,
                            negativeStringId = R.string.common_close,
                            positiveStringId = R.string.common_ok,
                            positiveAction = {
                                onClickExposeTimeType(ShortClipExposeTimeType.IMMEDIATE)
                                requestRepresentProductImage()
                            }
                        )
                    }
                } else {
                    requestRepresentProductImage()
                }
            } else {
                // A clip that fails validationCheckForModify(false) skips the expose time rule and
                // requests the image directly.
                requestRepresentProductImage()
            }
        } else {
            changeRepresentProductImageCheckStatus()
        }
    }

    internal fun changeRepresentProductImageCheckStatus() {
        // Flips the value read here, before the launch. The !! requires
        // checkedRepresentProductImage to be non-null in the observed info.
        val currentShortClip = this.shortClipInfo.value ?: return

        viewModelScope.safeLaunch(TAG) {
            updateMetaInfoUseCase(
                UpdateMetaInfoUseCase.Params(ShortClipInfo(checkedRepresentProductImage = !currentShortClip.checkedRepresentProductImage!!))
            )
        }
    }

    fun changeTimeNoticeCheckStatus() {
        // Same pattern as the representative image toggle: it negates the current
        // checkedTimeNotice, which must be non-null.
        val currentShortClip = this.shortClipInfo.value ?: return

        viewModelScope.safeLaunch(TAG) {
            updateMetaInfoUseCase(
                UpdateMetaInfoUseCase.Params(ShortClipInfo(checkedTimeNotice = !currentShortClip.checkedTimeNotice!!))
            )
        }
    }

    fun onClickBottomSheetBackground() {
        // Only closes the video sheet. The other bottom sheets are not touched.
        _showSelectVideoBottomSheet.value = false
    }

    fun onClickPreview() {
        // The check is synchronous. Only Ready navigates, and each failure shows its own message
        // without navigating.
        when (validatePreviewAccessUseCase()) {
            ValidatePreviewAccessUseCase.UseCaseResult.Ready -> {
                _nextMotions.value = ShortClipNavigation.Preview
            }
            ValidatePreviewAccessUseCase.UseCaseResult.InValidProduct -> {
                _showOneBtnDialog.value = DialogInfo(
                    messageStringId = R.string.live_health_food_over_seas_shipping_product_dialog_message
                )
            }
            ValidatePreviewAccessUseCase.UseCaseResult.InValidTime -> {
                _showOneBtnDialog.value = DialogInfo(messageStringId = R.string.short_clip_time_check_dialog)
            }
            ValidatePreviewAccessUseCase.UseCaseResult.InValidEtc -> {
                _showOneBtnDialog.value = DialogInfo(messageStringId = R.string.short_clip_check_dialog)
            }
        }
    }

    // Runs the action only after the short clip authority check succeeds; a running check is not repeated
    private fun checkShortClipAuthority(action: () -> Unit) {
        // A check that is still running makes the call a no-op, so a second tap during the check
        // does not queue a second action.
        checkShortClipAuthorityDisposable?.let {
            if (!it.isDisposed) {
                return
            }
        }

        checkShortClipAuthorityDisposable = LiveConfigManager.requestCheckAuthority(LiveContentType.SHORTCLIP)
            .subscribe(CheckShortClipAuthorityHandler(action, this)::invoke, IgnoreAuthorityError::invoke)
        // Adding to disposables ties the subscription to the lifetime of the view model.
        checkShortClipAuthorityDisposable?.addTo(disposables)
    }

    fun saveShortClip() {
        checkShortClipAuthority {
            // The start time is taken before the loading dialog is shown and the coroutine starts.
            // It is passed on to the saveShortClip overload that takes it.
            val uiThreadStartTime = System.currentTimeMillis()
            showLoadingDialog(true)

            viewModelScope.safeLaunch(TAG) {
                saveShortClip(uiThreadStartTime)
            }
        }
    }

    fun showProductListFragment(isFromAddProductFragment: Boolean) {
        val currentShortClip = this.shortClipInfo.value ?: return

        // Returning from AddProductFragment without candidates does not open the list. Other
        // callers pass false and always open it, as long as info exists.
        if (isFromAddProductFragment && _candidateProductList.value.isNullOrEmpty()) {
            return
        }

        _nextMotions.value = ShortClipNavigation.ProductList(
            isModifyPossible = currentShortClip.validationCheckForModify(false)
        )
    }

    fun updateProductList(list: List<LiveShoppingProductResult>?) {
        viewModelScope.safeLaunch(TAG) {
            // Unlike the other field updates this passes true as the second parameter. The product
            // list closes only after the update call returns.
            updateMetaInfoUseCase(
                UpdateMetaInfoUseCase.Params(ShortClipInfo(products = list), true)
            )
            _nextMotions.value = ShortClipNavigation.FinishProductList
        }
    }

    fun limitDescriptionMaxLinesAndBlank(oldText: String): String {
        // Double newlines collapse first. For example, "a\n\nb" becomes "a\nb", which then counts
        // as two lines.
        val temp = if (oldText.contains("\n\n")) "\n\n".toRegex().replace(oldText, "\n") else oldText
        val splitText = temp.lines().toMutableList()

        // Once the line count is over MAX_DESCRIPTION_LINE_COUNT, a toast is shown and the list is
        // trimmed with the removeRange extension before the lines are joined again with "\n".
        if (splitText.size > MAX_DESCRIPTION_LINE_COUNT) {
            LiveToastUtils.show(R.string.short_clip_detail_description_over_max_lines)
            splitText.removeRange(MAX_DESCRIPTION_LINE_COUNT, splitText.lastIndex)
        }
        return splitText.joinToString("\n")
    }

    /**********************************************
     Product
     **********************************************/

    fun getAttachmentType() = getAttachmentTypeUseCase().attachmentType

    fun addProductList(addingProductList: List<LiveShoppingProductResult>) {
        navigateToAddProduct(addingProductList = addingProductList)
    }

    fun addProductListFromDetailView(attachmentType: LiveProductAttachmentType) {
        navigateToAddProduct(attachmentType = attachmentType)
    }

    private fun navigateToAddProduct(
        attachmentType: LiveProductAttachmentType? = null,
        addingProductList: List<LiveShoppingProductResult>? = null
    ) {
        // The use case decides the route. A direct product list is stored in
        // showProductListWithoutCandidate before the list opens, and a refused add shows the main
        // or sub message for the returned attachment type.
        when (val result = navigateToAddProductUseCase(NavigateToAddProductUseCase.Params(attachmentType, addingProductList))) {
            is NavigateToAddProductUseCase.UseCaseResult.GoAddProduct -> {
                _nextMotions.value = ShortClipNavigation.AddProduct(result.info)
            }
            is NavigateToAddProductUseCase.UseCaseResult.GoProductList -> {
                _showProductListWithoutCandidate.value = result.list
                showProductListFragment(false)
            }
            is NavigateToAddProductUseCase.UseCaseResult.InValidAddProduct -> {
                showUnableModifyProductListDialog(result.attachmentType)
            }
            else -> {}
        }
    }

    fun clearOriginalProductList() {
        // Null stays null and an empty list is not set again, so observers are told only when a
        // non-empty list is cleared.
        _candidateProductList.value?.let {
            if (it.isNotEmpty()) {
                _candidateProductList.value = emptyList()
            }
        }
    }

    fun onSelectProductCandidateList(resultCode: Int, list: ArrayList<LiveShoppingProductResult>) {
        // An unauthorized result finishes the screen, deleting the backup, and the returned list
        // is ignored.
        if (resultCode == AddProductFragment.LIVE_UNAUTHORIZED) {
            finishActivity()
            return
        }

        _candidateProductList.value = list
    }

    fun removeProductItem(
        item: LiveShoppingProductResult
    ) {
        val currentShortClip = this.shortClipInfo.value ?: return
        if (currentShortClip.validationCheckForModify(false)) {
            // Only posts the item. The list change itself is left to whoever observes
            // removeProductItem, and changePinState works the same way.
            _removeProductItem.value = item
        } else {
            showUnableModifyProductListDialog(
                attachmentType = getAttachmentType()
            )
        }
    }

    fun changePinState(
        item: LiveShoppingProductResult
    ) {
        val currentShortClip = this.shortClipInfo.value ?: return
        if (currentShortClip.validationCheckForModify(false)) {
            _changePinState.value = item
        } else {
            showUnableModifyProductListDialog(
                attachmentType = getAttachmentType()
            )
        }
    }

    /**********************************************
     Description
     **********************************************/

    fun setDescription(description: String) {
        // The description is passed as given. limitDescriptionMaxLinesAndBlank is a separate call
        // and is not applied here.
        viewModelScope.safeLaunch(TAG) {
            updateMetaInfoUseCase(
                UpdateMetaInfoUseCase.Params(ShortClipInfo(description = description))
            )
        }
    }

    /**********************************************
     Open Type
     **********************************************/
    fun onClickExposeTimeType(type: ShortClipExposeTimeType) {
        // SCHEDULED only opens the time picker, and the time is stored later through setTime. If
        // the representative image is checked, the user must first agree to uncheck it. Any other
        // type is stored right away with the current time.
        if (type == ShortClipExposeTimeType.SCHEDULED) {
            val currentShortClip = this.shortClipInfo.value ?: return

            if (currentShortClip.checkedRepresentProductImage == true) {
                _showTwoBtnDialog.value = DialogInfo(
                    messageStringId = R.string.short_clip_change_represent_image_check_dialog_message,
                    negativeStringId = R.string.common_close,
                    positiveStringId = R.string.common_ok,
                    positiveAction = {
                        changeRepresentProductImageCheckStatus()
                        _showTimePicker.call()
                    }
                )
            } else {
                _showTimePicker.call()
            }
        } else {
            setTime(getDefaultTime(), type)
        }
    }

    /**********************************************
     Thumbnail / Video
     **********************************************/

    fun onClickThumbnail() {
        val currentShortClip = this.shortClipInfo.value ?: return

        // The media picker opens only while the clip passes validationCheckForModify(false).
        // Otherwise a dialog explains that the video cannot change.
        if (currentShortClip.validationCheckForModify(false)) {
            _nextMotions.value = ShortClipNavigation.MediaPicker
        } else {
            _showOneBtnDialog.value = DialogInfo(messageStringId = R.string.short_clip_video_invalid_modify_dialog)
        }
    }

    fun onSelectShortClipVideo(
        videoInfo: ShortClipVideoInfo
    ) {
        viewModelScope.safeLaunch(TAG) {
            updateMetaInfoUseCase(
                UpdateMetaInfoUseCase.Params(ShortClipInfo(videoInfo = videoInfo))
            )
        }
    }

    /**********************************************
     Open Type / Open Time
     **********************************************/

    fun setOpenType(openType: ShortClipOpenType) {
        val currentShortClip = this.shortClipInfo.value ?: return

        // A BLOCK expose type refuses any open type change and leaves the stored value alone.
        if (currentShortClip.exposeType == ShortClipExposeType.BLOCK) {
            _showOneBtnDialog.value = DialogInfo(messageStringId = R.string.short_disable_change_type_dialog)
            return
        }

        viewModelScope.safeLaunch(TAG) {
            updateMetaInfoUseCase(
                UpdateMetaInfoUseCase.Params(ShortClipInfo(openType = openType))
            )
        }
    }

    /**********************************************
     Notification
     **********************************************/
    fun setSendNotification(send: Boolean) {
        // Also called by requestNotificationAvailable and onNotificationSendError, so availability
        // answers can overwrite the user's choice.
        viewModelScope.safeLaunch(TAG) {
            updateMetaInfoUseCase(
                UpdateMetaInfoUseCase.Params(ShortClipInfo(sendNotification = send))
            )
        }
    }

    /**********************************************
     Title / Description
     **********************************************/
    fun setTitle(title: String) {
        // The title is passed through without length or blank checks here.
        viewModelScope.safeLaunch(TAG) {
            updateMetaInfoUseCase(
                UpdateMetaInfoUseCase.Params(ShortClipInfo(title = title))
            )
        }
    }

    /***********************************************
     Live
     ***********************************************/
    fun addRelatedLiveWithCheckValidation() {
        val shortClip = shortClipInfo.value ?: return
        // Related live edits use onlyAutoGeneratedCheck = true, while the product, video and time
        // checks pass false.
        if (shortClip.validationCheckForModify(onlyAutoGeneratedCheck = true)) {
            // When a live is already linked, the user must confirm before the list opens with that
            // broadcast id. The !! is safe because the captured snapshot had a non-null liveInfo.
            shortClip.liveInfo?.let {
                _showTwoBtnDialog.value = DialogInfo(
                    messageStringId = R.string.short_clip_modify_live_title,
                    positiveAction = { _nextMotions.value = ShortClipNavigation.RelatedLiveList(shortClip.liveInfo!!.broadcastId) }
                )
                return
            }
            // No live is linked, so the list opens with no preselection.
            _nextMotions.value = ShortClipNavigation.RelatedLiveList(null)
        } else {
            _showOneBtnDialog.value = DialogInfo(
                messageStringId = R.string.short_clip_live_invalid_modify_dialog
            )
        }
    }

    fun removeRelatedLiveWithCheckValidation() {
        val shortClip = shortClipInfo.value ?: return
        if (shortClip.validationCheckForModify(onlyAutoGeneratedCheck = true)) {
            _showTwoBtnDialog.value = DialogInfo(
                messageStringId = R.string.short_clip_remove_live_title,
                positiveAction = { removeRelatedLive() }
            )
        } else {
            _showOneBtnDialog.value = DialogInfo(
                messageStringId = R.string.short_clip_live_invalid_modify_dialog
            )
        }

    }

    internal fun removeRelatedLive() {
        viewModelScope.safeLaunch(TAG) {
            // A live info with a null broadcastId is how the link is removed, instead of a null
            // liveInfo.
            val currentShortClip = ShortClipInfo(
                liveInfo = ShortClipLiveInfo(
                    broadcastId = null
                )
            )
            updateMetaInfoUseCase(UpdateMetaInfoUseCase.Params(currentShortClip))
        }
    }

    fun onSelectRelatedLive(
        relatedLiveResult: RelatedLiveResult
    ) {
        // A result without an id is ignored. Otherwise its id and title become the linked live.
        relatedLiveResult.id?.let { broadcastId ->
            viewModelScope.safeLaunch(TAG) {
                updateMetaInfoUseCase(
                    UpdateMetaInfoUseCase.Params(
                        ShortClipInfo(
                            liveInfo = ShortClipLiveInfo(
                                broadcastId = broadcastId,
                                title = relatedLiveResult.title
                            )
                        )
                    )
                )
            }
        }
    }

    /******************************************
     Companion
     ******************************************/

    companion object {
        /**
         * Limits used by product screens.
         */
        const val MAX_PRODUCT_ADD_SIZE = 100
        const val MIN_PRODUCT_ORDER_CHANGE_SIZE = 2

        /**
         * Used by limitDescriptionMaxLinesAndBlank. A description with more lines than this
         * triggers the over-limit toast and trimming.
         */
        const val MAX_DESCRIPTION_LINE_COUNT = 15
    }
}
