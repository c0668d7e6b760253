/*
 * Drives a short-video recording screen in which the user records several paused segments and then
 * merges them into one MP4 for preview. A segment starts through the live manager, and pausing
 * moves its file to a timestamped temp file in an ordered list. Merging writes that list to a
 * public movies path. The view model mirrors the camera lifecycle: a pause resets status, time and
 * all segments, and a resume re-enables overlay checks. It also keeps the overlay assets in sync
 * with the shared media repository by diffing repository lists against a local list. It tracks
 * open menus so that back and screen taps close menus before leaving.
 */
package com.navercorp.android.selective.live.ui.live.record

import android.net.Uri
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.viewModelScope
import com.navercorp.android.selective.common.DisposableViewModel
import com.navercorp.android.selective.common.bind
import com.navercorp.android.selective.common.model.NonNullMutableLiveData
import com.navercorp.android.selective.common.model.NullableMutableLiveData
import com.navercorp.android.selective.common.tools.VideoUtils
import com.navercorp.android.selective.common.tools.extension.request
import com.navercorp.android.selective.common.tools.extension.safeLaunch
import com.navercorp.android.selective.common.tools.extension.subscribeBy
import com.navercorp.android.selective.common.tools.extension.toFileUri
import com.navercorp.android.selective.common.tools.kotlin.SingleLiveEvent
import com.navercorp.android.selective.common.tools.utils.FileUtils
import com.navercorp.android.selective.live.R
import com.navercorp.android.selective.live.model.live.LivePagerIndicatorColor
import com.navercorp.android.selective.live.model.live.LiveViewPagerIndex
import com.navercorp.android.selective.live.model.live.overlay.model.LiveAssetModel
import com.navercorp.android.selective.live.model.live.record.RecordStatus
import com.navercorp.android.selective.live.model.live.room.studio.AssetType
import com.navercorp.android.selective.live.model.live.room.studio.Media
import com.navercorp.android.selective.live.retrofit.live.LiveMenuType
import com.navercorp.android.selective.live.tools.LiveActionOnceHelper
import com.navercorp.android.selective.live.tools.LiveLogger
import com.navercorp.android.selective.live.tools.LiveToastUtils
import com.navercorp.android.selective.live.ui.live.LiveCommonViewModel
import com.navercorp.android.selective.live.ui.live.live.LiveManager
import com.navercorp.android.selective.live.ui.live.live.LiveStatusManager
import com.navercorp.android.selective.live.ui.live.live.listener.OnLiveCallbackListener
import com.navercorp.android.selective.live.ui.live.media.MediaRepository
import com.navercorp.android.selective.live.ui.live.media.MediaSharedRepository
import com.navercorp.android.selective.live.ui.live.overlay.toAsset
import com.navercorp.android.selective.live.ui.live.overlay.toMedia
import com.navercorp.android.selective.live.ui.live.overlay.core.text.AnimTextLiveAssetModel
import com.navercorp.android.selective.live.ui.live.overlay.core.text.SurfaceStatusObserver

class LiveRecordViewModel(
    override val liveManager: LiveManager
) : DisposableViewModel(), LifecycleObserver, LiveCommonViewModel, OnLiveCallbackListener {
    private val _enableViewPagerUserSwipe = SingleLiveEvent<Boolean>()
    val enableViewPagerUserSwipe: LiveData<Boolean>
        get() = _enableViewPagerUserSwipe

    private val _showStartRecordInformation = SingleLiveEvent<Unit>()
    val showStartRecordInformation: LiveData<Unit>
        get() = _showStartRecordInformation

    private val _cameraMode = NullableMutableLiveData<Int>()
    val cameraMode: LiveData<Int>
        get() = _cameraMode

    private val _recordStatus = SingleLiveEvent<RecordStatus>()
    val recordStatus: LiveData<RecordStatus>
        get() = _recordStatus

    private val _showRecordPreview = SingleLiveEvent<Uri>()
    val showRecordPreview: LiveData<Uri>
        get() = _showRecordPreview

    private val _finishRecord = SingleLiveEvent<Unit>()
    val finishRecord: LiveData<Unit>
        get() = _finishRecord

    private val _recordTime = SingleLiveEvent<Long>()
    val recordTime: LiveData<Long>
        get() = _recordTime

    private val _showFinishDialog = SingleLiveEvent<Unit>()
    val showFinishDialog: LiveData<Unit>
        get() = _showFinishDialog

    private val _showTimeoutDialog = SingleLiveEvent<Unit>()
    val showTimeoutDialog: LiveData<Unit>
        get() = _showTimeoutDialog

    private val _showSaveErrorDialog = SingleLiveEvent<Unit>()
    val showSaveErrorDialog: LiveData<Unit>
        get() = _showSaveErrorDialog

    private val _showNotEnoughDurationToast = SingleLiveEvent<Unit>()
    val showNotEnoughDurationToast: LiveData<Unit>
        get() = _showNotEnoughDurationToast

    /**
     * Emits once the recorded time passes the maximum minus 5000 ms. With a 120000 ms limit, a
     * tick of 116000 emits and a tick of 115000 does not. It re-checks on every recordTime update.
     */
    private val _fiveSecondsLeft = MediatorLiveData<Unit>().apply {
        addSource(recordTime) {
            val time = recordTime.value ?: 0L
            if (time > MAX_RECORD_DURATION - 5 * 1000L) {
                value = Unit
            }
        }
    }

    val fiveSecondsLeft: LiveData<Unit>
        get() = _fiveSecondsLeft

    /**
     * The first value is whether recording is paused (TEMPORARY). The second is whether recordTime
     * has reached the minimum duration. Both are computed only when recordStatus changes, so the
     * second reflects the time at the last status change. For example, pausing at 3000 ms gives
     * (true, false), and pausing at 6000 ms gives (true, true).
     */
    private val _showRecordPreviewButton =
        MediatorLiveData<Pair<Boolean, Boolean>>().apply {
            addSource(recordStatus) {
                value = _recordStatus.value.let {
                    it != null && it == RecordStatus.TEMPORARY
                } to ((recordTime.value ?: 0L) >= MIN_RECORD_DURATION)
            }
        }

    val showRecordPreviewButton: LiveData<Pair<Boolean, Boolean>>
        get() = _showRecordPreviewButton

    private val _showStudioEnterAnim = NonNullMutableLiveData(false)
    override val showStudioEnterAnim: LiveData<Boolean>
        get() = _showStudioEnterAnim

    private val _enableCameraScale = SingleLiveEvent<Boolean>()
    val enableCameraScale: LiveData<Boolean>
        get() = _enableCameraScale

    private val _viewpagerIndex = NonNullMutableLiveData(LiveViewPagerIndex.MAIN to true)
    override val viewpagerIndex: LiveData<Pair<LiveViewPagerIndex, Boolean>>
        get() = _viewpagerIndex

    private val _showIndicator = NonNullMutableLiveData(true)
    val showIndicator: LiveData<Boolean>
        get() = _showIndicator

    /**
     * Recomputed whenever the page or the record status changes, because the colour pair depends
     * on both.
     */
    val indicatorColor = MediatorLiveData<Pair<LivePagerIndicatorColor, LivePagerIndicatorColor>>().apply {
        addSource(viewpagerIndex) {
            value = viewPagerIndicatorColor
        }
        addSource(recordStatus) {
            value = viewPagerIndicatorColor
        }
    }

    /**
     * Maps each menu type to whether it is currently shown; filled by addShowingMenu and emptied
     * by notifyToHideShowingMenu.
     */
    private val showingMenuList = HashMap<LiveMenuType, Boolean>()
    private val _hideShowingMenu = NullableMutableLiveData<Unit>()
    override val hideShowingMenu: LiveData<Unit>
        get() = _hideShowingMenu

    private val _isClickScreenWhenFilterEffectShowing = SingleLiveEvent<Unit>()
    val isClickScreenWhenFilterEffectShowing: LiveData<Unit>
        get() = _isClickScreenWhenFilterEffectShowing

    private val _failOpenCamera = SingleLiveEvent<Unit>()
    val failOpenCamera: LiveData<Unit>
        get() = _failOpenCamera

    /**
     * 녹화 중인 파일의 uri 를 임시로 저장합니다.
     * (새로운 녹화를 시작할때마다 임시 uri 가 변경됩니다)
     */
    private var videoUri: Uri = Uri.parse("")

    /**
     * 녹화한 영상을 모두 합치기 위해 각각의 영상을 저장합니다.
     */
    private val recordVideoList = arrayListOf<Uri>()

    /**
     * 녹화 시작 버튼을 처음 누른 경우인지 여부
     */
    private var isFirstRecord: Boolean = true

    /**
     * OverlayAsset 에 추가되었던 아이템이 삭제된 경우를 감지하여 [clickedLiveAsset] 로 이벤트 전송.
     */
    private fun checkAttachedOverlayMediaValid() {
        // Works on a copy, and skips assets whose assetType is 4. A deleted asset is reported as
        // (model, false) but stays in overlayAssetModelList.
        val existOverlays = overlayAssetModelList
            .toMutableList()
            .filter {
                it.assetType != 4
            }
        existOverlays.forEach { model ->
            if (model.isDeleted()) {
                _clickedLiveAsset.value = model to false
            }

        }
    }

    /**
     * Invoked from the surface listener, so the overlay-init event is tied to surface status
     * callbacks rather than to construction.
     */
    private val overlayInitOnceHelper = LiveActionOnceHelper<Unit> {
        _initOverlay.value = Unit
    }

    /**
     * Stays false until the first onResume, so earlier surface callbacks only trigger the overlay
     * init.
     */
    private var isCheckAttachedOverlayMediaValid = false

    private val _initOverlay = NullableMutableLiveData<Unit>()
    val initOverlay: LiveData<Unit>
        get() = _initOverlay

    private val _clickedLiveAsset = MediatorLiveData<Pair<LiveAssetModel, Boolean>>()
    val clickedLiveAsset: LiveData<Pair<LiveAssetModel, Boolean>>
        get() = _clickedLiveAsset

    /**
     * Local mirror of the overlays currently attached. handleDiff, deleteAssetModel and
     * updateAssetModel compare against it and change it.
     */
    private val overlayAssetModelList = mutableListOf<LiveAssetModel>()

    private var newPathUri: Uri? = null
    private var alreadyMergeVideo = false

    private val mediaRepository: MediaRepository = MediaSharedRepository()
    /**
     * Loaded once at construction; initMediaAsset later observes it.
     */
    private val mediaDataList = mediaRepository.loadMediaListIsSelected()

    /**
     * Registered in init and removed in onCleared. The listener reads fields that are declared
     * above the init block, so they are set before any callback can arrive.
     */
    private val surfaceStatusListener: () -> Unit = {
        overlayInitOnceHelper(Unit)
        if (isCheckAttachedOverlayMediaValid) {
            checkAttachedOverlayMediaValid()
        }
    }

    init {
        SurfaceStatusObserver.addObserver(surfaceStatusListener)

        liveManager.addLiveCallbackListener(this)
    }

    /**
     * The first colour depends on the page and on whether recording has started; the second
     * depends on the page only. For example, on MAIN while recording the pair is (RED_DIMMED,
     * GRAY), and on another page while idle it is (GRAY, WHITE).
     */
    private val viewPagerIndicatorColor
        get() = Pair(
            when (_viewpagerIndex.value.first) {
                LiveViewPagerIndex.MAIN -> {
                    if (_recordStatus.value?.isStarted() == true) LivePagerIndicatorColor.RED_DIMMED else LivePagerIndicatorColor.WHITE
                }
                else -> {
                    if (_recordStatus.value?.isStarted() == true) LivePagerIndicatorColor.RED else LivePagerIndicatorColor.GRAY
                }
            },
            when (_viewpagerIndex.value.first) {
                LiveViewPagerIndex.MAIN -> LivePagerIndicatorColor.GRAY
                else -> LivePagerIndicatorColor.WHITE
            }
        )

    /**
     * Returns true if any menu other than exceptType is flagged as shown. With no argument, any
     * shown menu counts.
     */
    private fun checkShowingMenuList(exceptType: LiveMenuType? = null): Boolean {
        showingMenuList.forEach { item ->
            if (item.value && exceptType != item.key) {
                return true
            }
        }
        return false
    }

    private fun clearShowingMenuList() {
        showingMenuList.clear()
    }

    /**
     * If any time has been recorded, it pauses first so the current segment is saved, then asks
     * for confirmation. Otherwise it closes right away.
     */
    private fun finishRecord() {
        if (isRecordStarted()) {
            onClickPauseRecord()
            _showFinishDialog.call()
        } else {
            _finishRecord.call()
        }
    }

    /**
     * If several menus are flagged, the result is the last one in HashMap iteration order, which
     * is not defined.
     */
    private fun getShowingMenu(): LiveMenuType? {
        var menu: LiveMenuType? = null
        showingMenuList.forEach { item ->
            if (item.value) {
                menu = item.key
            }
        }
        return menu
    }

    /**
     * Removals run first: assets missing from newList are emitted as (asset, false) and dropped.
     * Additions run next and are compared against the pruned list: they are emitted as (asset,
     * true) and appended. For example, local ids {1,2} and new ids {2,3} emit (1,false) then
     * (3,true), leaving {2,3}. Each filter builds a new list before the forEach changes
     * overlayAssetModelList.
     */
    private fun handleDiff(newList: List<LiveAssetModel>) {
        mutableListOf<Pair<LiveAssetModel, Boolean>>()
            .apply {
                overlayAssetModelList.filter { new ->
                    newList.map { old ->
                        old.id
                    }.contains(new.id).not()
                }.forEach { new ->
                    add(new to false)
                    overlayAssetModelList.remove(new)
                }

                newList.filter { old ->
                    overlayAssetModelList.map { new ->
                        new.id
                    }.contains(old.id).not()
                }.forEach { old ->
                    add(old to true)
                    overlayAssetModelList.add(old)
                }
            }.let { list ->
                list.forEach {
                    // Every change is pushed one by one, so observers see each added or removed
                    // asset in order.
                    this._clickedLiveAsset.value = it
                }
                loggingOverlayAdded(list)
            }
    }

    /**
     * 라이브 송출 중인 경우에만 오버레이 추가 관련 로깅.
     */
    private fun loggingOverlayAdded(assetList: List<Pair<LiveAssetModel, Boolean>>) {
        if (LiveStatusManager.isLiveOnAir().not()) {
            return
        }

        // Only additions (second == true) are passed on; removals are not logged.
        loggingOverlayIfNeed(
            assetList
                .filter {
                    it.second
                }.map {
                    it.first
                }
        )
    }

    /**
     * 추가된 오버레이 종류별로 한 번씩 로깅합니다.
     */
    private fun loggingOverlayIfNeed(overlayList: List<LiveAssetModel>) {
        if (overlayList.isEmpty()) {
            return
        }

        // Both helpers are created on each call, so the one-time limit applies within a single
        // call, not across calls.
        val logMediaOverlaysOnceHelper = LiveActionOnceHelper<Unit> {
            LiveLogger.iWithNeloAndLiveType(
                TAG,
                "[Live/MediaOverlayAnalytics] 미디어 오버레이 첨부."
            )
        }

        val logTextOverlayOnceHelper = LiveActionOnceHelper<String> {
            LiveLogger.iWithNeloAndLiveType(
                TAG,
                "[Live/TextOverlayAnalytics] 텍스트 오버레이 첨부",
                it
            )
        }

        for (item in overlayList) {
            when (item.assetType) {
                AssetType.IMAGE.ordinal, AssetType.VIDEO.ordinal ->
                    logMediaOverlaysOnceHelper(Unit)

                AssetType.ANIM_TEXT.ordinal -> {
                    // If the cast fails, the text overlay is skipped without logging.
                    val animAssetModel = item as? AnimTextLiveAssetModel
                    animAssetModel?.let {
                        logTextOverlayOnceHelper(", textType=${it.textData.category}/${it.textData.animType}")
                    }
                }
            }
        }
    }

    /**
     * Uses elapsed time rather than status, so it becomes false again once onPause resets the time
     * to 0.
     */
    private fun isRecordStarted() = (recordTime.value ?: 0L) > 0L

    private fun pauseRecord() {
        liveManager.stopRecord()
        // TEMPORARY is what enables the preview button and marks a paused session.
        _recordStatus.value = RecordStatus.TEMPORARY
    }

    /**
     * 동영상 병합 후 녹화본 미리보기를 보여줍니다.
     */
    private fun showRecordPreview() {
        /**
         * 빈번한 클릭이 발생할 경우 중복으로 merge 가 진행 될 수 있기 떄문에 처리합니다.
         * */
        if (alreadyMergeVideo) {
            LiveToastUtils.show(R.string.live_record_merging_file)
            return
        }

        // The flag is set before the asynchronous merge starts and is cleared in both callbacks,
        // so a second tap during a merge only shows a toast.
        alreadyMergeVideo = true
        // Builds a unique output name from the current time, such as record_<millis>.mp4 under the
        // public movies directory plus the record folder.
        newPathUri =
             (FileUtils.EXTERNAL_STORAGE_PUBLIC_DIRECTORY_MOVIES_ABSOLUTE_PATH + FINAL_RECORD_FILE_SAVE_DIRECTORY + "/" + "${RECORD_FILE_NAME}_${System.currentTimeMillis()}.mp4").toFileUri(false)
        newPathUri?.let {
            // Segments are merged in the order they were added to recordVideoList, which is the
            // order they were recorded.
            VideoUtils.mergeVideos(recordVideoList, it, { uri ->
                alreadyMergeVideo = false
                // The result is handed to viewModelScope, so the LiveData updates run on the main
                // dispatcher of the view model scope.
                viewModelScope.safeLaunch(TAG) {
                    LiveLogger.dWithNelo(TAG, "mergeVideos success. $uri")
                    LiveToastUtils.show(R.string.live_record_save_complete)
                    // Emits newPathUri (the captured it) rather than the uri passed to the
                    // callback, and only after liveManager.finishRecord is queued in the same
                    // block.
                    _showRecordPreview.value = it
                    liveManager.finishRecord()
                }
            }, { _ ->
                alreadyMergeVideo = false
                viewModelScope.safeLaunch(TAG) {
                    _showSaveErrorDialog.call()
                }
            })
        }
    }

    private fun updateItem(media: Media) =
        mediaRepository.updateMedia(media).request()

    override fun addShowingMenu(key: LiveMenuType, show: Boolean) {
        showingMenuList[key] = show
    }

    fun deleteAssetModel(assetModel: LiveAssetModel) {
        // Does nothing when the asset cannot be turned into Media. Otherwise it marks the media as
        // unselected in the repository and removes the asset locally at once, without waiting for
        // the update.
        assetModel.toMedia(isSelected = false)?.let { media ->
            updateItem(media)
                .request()
                .subscribeBy(
                    onError = { e ->
                        LiveLogger.eWithNelo(TAG, "deleteAssetModel: mediaRepository.updateIsSelectedItem() update fail", e)
                    }
                )
                .bind(disposeBagAware = this)

            overlayAssetModelList.removeIf {
                it.id == assetModel.id
            }
        }
    }

    /**
     * Must run once per instance: MediatorLiveData rejects a second addSource of the same source
     * with a different observer. The observer is attached only after initStateAll completes, and
     * an emission is skipped only when both the new list and the local list are empty. Items that
     * toAsset maps to null are dropped before diffing.
     */
    fun initMediaAsset() {
        overlayAssetModelList.clear()

        mediaRepository.initStateAll()
            .subscribeBy(
                onComplete = {
                    _clickedLiveAsset.addSource(mediaDataList) { newList ->
                        if (newList.isNotEmpty() || overlayAssetModelList.isNotEmpty()) {
                            newList.map { item ->
                                item.toAsset()
                            }.let { list: List<LiveAssetModel?> ->
                                handleDiff(
                                    list.mapNotNull { item ->
                                        item
                                    }
                                )
                            }
                        }
                    }
                },
                onError = { e ->
                    LiveLogger.eWithNelo(TAG, "mediaRepository.initStateAll() update fail", e)
                }
            )
            .bind(disposeBagAware = this)
    }

    fun onBackPressed() {
        // An open menu takes the back press, so a first back closes menus and a later one leaves.
        if (checkShowingMenuList()) {
            notifyToHideShowingMenu()
        } else {
            finishRecord()
        }
    }

    override fun notifyToHideShowingMenu() {
        _hideShowingMenu.value = Unit
        // Clearing the flags lets the next back press reach finishRecord.
        clearShowingMenuList()
    }

    override fun onCleared() {
        super.onCleared()
        SurfaceStatusObserver.removeObserver(surfaceStatusListener)
    }

    fun onClickChangeCameraMode() {
        // Toggles between 0 and 1. Any other current value, including the initial null, becomes 0.
        _cameraMode.value = if (cameraMode.value == 0) {
            1
        } else {
            0
        }
    }

    fun onClickClose() {
        finishRecord()
    }

    fun onClickFailOpenCameraDialogOkButton() {
        _finishRecord.call()
    }

    fun onClickFinishDialogOkButton() {
        _finishRecord.call()
    }

    fun onClickNext() {
        // Relies on the duration flag computed at the last status change, so at least 5000 ms must
        // have been recorded when the recording was paused.
        if (_showRecordPreviewButton.value?.second == true) {
            showRecordPreview()
        } else {
            _showNotEnoughDurationToast.call()
        }
    }

    fun onClickPauseRecord() {
        // Ignored unless the status is RECORDING, e.g. before any recording, after onPause reset
        // the status to NONE, or when already paused. The segment
        // written to videoUri is moved to a timestamped temp file and appended in order, so
        // merging keeps recording order.
        if (_recordStatus.value == RecordStatus.RECORDING) {
            pauseRecord()
            val uri = Uri.fromFile(VideoUtils.createMp4FileInExternalFilesDir(RECORD_FILE_SAVE_DIRECTORY, "${TEMP_RECORD_FILE_NAME}_${System.currentTimeMillis()}"))
            FileUtils.moveFile(videoUri, uri)
            recordVideoList.add(uri)
        }
    }

    fun onClickScreen() {
        if (checkShowingMenuList()) {
            // The filter-effect menu gets its own event instead of being closed.
            if (getShowingMenu() == LiveMenuType.FILTER_EFFECT) {
                _isClickScreenWhenFilterEffectShowing.value = Unit
            } else {
                notifyToHideShowingMenu()
            }
        }
    }

    fun onClickStartRecord() {
        if (isFirstRecord) {
            // 첫 클릭에서는 녹화를 시작하지 않고 안내만 노출합니다.
            isFirstRecord = false
            // The video directory is wiped here, so segments left from an earlier session are
            // removed before the first real recording.
            _showStartRecordInformation.call()
            VideoUtils.removeVideoDir()
            return
        }
        /**
         * 녹화 파일을 외부 파일 디렉토리에 생성합니다.
         */
        val file = Uri.fromFile(VideoUtils.createMp4FileInExternalFilesDir(RECORD_FILE_SAVE_DIRECTORY, RECORD_FILE_NAME))
        videoUri = file
        liveManager.startRecord(videoUri) {
            // Status becomes RECORDING only in the start callback, so a pause before that callback
            // is ignored.
            _recordStatus.value = RecordStatus.RECORDING
        }
    }

    /**
     * 녹화 타이머 종료 후 녹화본 미리보기를 보여줍니다.
     **/
    fun onClickTimeoutDialogOkButton() {
        // After the time limit, OK merges whatever segments exist.
        showRecordPreview()
    }

    override fun onFailOpenCamera() {
        _failOpenCamera.call()
    }

    fun onFinishTimer() {
        LiveLogger.iWithNelo(TAG, "타이머 종료 ${recordTime.value}")
        // Only shows the dialog; the merge waits for onClickTimeoutDialogOkButton.
        _showTimeoutDialog.call()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    fun onPause() {
        liveManager.stopRecord()
        _recordStatus.value = RecordStatus.NONE
        _recordTime.value = 0L
        isFirstRecord = true
        VideoUtils.removeVideoDir()
        recordVideoList.clear()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun onResume() {
        // From now on, surface callbacks also check attached overlays for deletion.
        isCheckAttachedOverlayMediaValid = true
        liveManager.resumeRecord()
    }

    fun onTimerUpdate(totalTimeMsec: Long) {
        // Ticks are ignored while the status is NONE or unset, so ticks that arrive after onPause
        // cannot restore the time.
        if (_recordStatus.value.let { it == null || it.isNone() }) {
            return
        }
        _recordTime.value = totalTimeMsec
    }

    /**
     * 포커스를 잃으면 녹화를 일시정지합니다.
     */
    fun onWindowFocusChanged(hasFocus: Boolean) {
        if (hasFocus.not()) {
            // Losing focus is handled like a pause tap, so the segment is saved only if the status
            // is RECORDING.
            onClickPauseRecord()
        }
    }

    fun setEnableCameraScale(shown: Boolean) {
        _enableCameraScale.value = shown
    }

    override fun setEnableViewPagerUserSwipe(enable: Boolean, forceSetting: Boolean) {
        _enableViewPagerUserSwipe.value = enable
    }

    override fun setShowIndicator(show: Boolean) {
        _showIndicator.value = show
    }

    fun setShowStudioEnterAnim(show: Boolean) {
        _showStudioEnterAnim.value = show
    }

    override fun setViewPagerIndex(index: LiveViewPagerIndex, smoothScoll: Boolean) {
        _viewpagerIndex.value = index to smoothScoll
    }

    fun updateAssetModel(assetModel: LiveAssetModel) {
        overlayAssetModelList.find {
            it.id == assetModel.id
        }.also {
            if (it == null) {
                if (assetModel.isTextOverlay()) deleteAssetModel(assetModel)
                return
            }
        }

        assetModel.toMedia(isSelected = true)?.let { media ->
            updateItem(media)
                .request()
                .subscribeBy(
                    onError = { e ->
                        LiveLogger.eWithNelo(TAG, "updateAssetModel: mediaRepository.updateIsSelectedItem() update fail", e)
                    }
                ).bind(disposeBagAware = this)
        }
    }

    companion object {
        private const val TAG = "LiveRecordViewModel"
        /**
         * The private folder holds segment files; FINAL_RECORD_FILE_SAVE_DIRECTORY names the
         * public folder for the merged file.
         */
        private const val RECORD_FILE_SAVE_DIRECTORY = "liverecord"
        const val FINAL_RECORD_FILE_SAVE_DIRECTORY = "record"
        const val RECORD_FILE_NAME = "record"
        /**
         * Durations are in milliseconds, in the same unit as onTimerUpdate: 120 seconds maximum
         * and 5 seconds minimum.
         */
        const val MAX_RECORD_DURATION = 120 * 1000L
        const val MIN_RECORD_DURATION = 5 * 1000L
        private const val TEMP_RECORD_FILE_NAME = "temp"
    }
}
