/*
 * Backs the live media picker screen: on creation it loads the album buckets and a paged media
 * list, and it keeps the user's picks in one ordered list that LiveData fields mirror for the UI.
 * Selection goes through onClickSelect and unSelectMedia, which keep each item's flag, the list,
 * the count and the change event in step. Adding either emits short-clip video info or merges the
 * picks into the shared media repository and then finishes the picker. Preview mode can return the
 * item directly, emit short-clip info or take the overlay path.
 */
package com.navercorp.android.selective.live.ui.live.mediapicker

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import androidx.paging.PagingData
import androidx.paging.map
import com.navercorp.android.selective.common.BaseViewModel
import com.navercorp.android.selective.common.tools.extension.addTo
import com.navercorp.android.selective.common.tools.extension.request
import com.navercorp.android.selective.common.tools.extension.subscribeBy
import com.navercorp.android.selective.common.tools.kotlin.SingleLiveEvent
import com.navercorp.android.selective.live.model.live.mediapicker.bucket.MediaBucket
import com.navercorp.android.selective.live.model.live.mediapicker.media.BaseMediaViewItem
import com.navercorp.android.selective.live.model.live.mediapicker.media.MediaHeaderViewItem
import com.navercorp.android.selective.live.model.live.mediapicker.media.MediaLoaderType
import com.navercorp.android.selective.live.model.live.mediapicker.media.MediaRecordViewItem
import com.navercorp.android.selective.live.model.live.mediapicker.media.MediaViewItem
import com.navercorp.android.selective.live.ui.live.media.MediaSharedRepository
import com.navercorp.android.selective.live.ui.live.mediapicker.medialoader.BaseMediaListLoader
import com.navercorp.android.selective.live.ui.live.mediapicker.repository.LiveMediaPickerRepository
import com.navercorp.android.selective.live.ui.live.shortclip.ShortClipVideoInfo
import com.navercorp.android.selective.live.tools.LiveLogger
import io.reactivex.Flowable
import java.io.File
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

/**
 * loaderType decides both the short-clip behaviour and which loader the repository uses, and
 * needReturnSelectedMedia makes preview-mode adds return the item instead of saving it.
 */
class LiveMediaPickerViewModel(
    val loaderType: MediaLoaderType, // 전달받은 loader type 기준으로 처리한다.
    private val needReturnSelectedMedia: Boolean = false, // 선택한 미디어를 리턴하는 여부
) : BaseViewModel() {

    private val _bucketList = MutableLiveData<List<MediaBucket>>()
    val bucketList: LiveData<List<MediaBucket>> = _bucketList

    private val _currentBucket = MutableLiveData<MediaBucket>()
    val currentBucket: LiveData<MediaBucket> = _currentBucket

    private val _selectedMediaCount = MutableLiveData<Int>()
    val selectedMediaCount: LiveData<Int> = _selectedMediaCount

    private val _mediaSelectChanged = MutableLiveData<BaseMediaViewItem>()
    val mediaSelectChanged: LiveData<BaseMediaViewItem> = _mediaSelectChanged

    private val _showMediaPreview = SingleLiveEvent<BaseMediaViewItem>()
    val showMediaPreview: LiveData<BaseMediaViewItem> = _showMediaPreview

    private val _finishMediaPicker = SingleLiveEvent<Unit>()
    val finishMediaPicker: LiveData<Unit> = _finishMediaPicker

    /**
     * Holds the picked items in the order they were picked. The pre-select checker reads it to
     * restore check marks when the list is reloaded, and short-clip mode keeps it to at most one
     * item.
     */
    private val selectedMediaList = ArrayList<BaseMediaViewItem>()

    private val _mediaResult = MutableLiveData<PagingData<BaseMediaViewItem>>()
    val mediaPagedList: LiveData<PagingData<BaseMediaViewItem>> = _mediaResult

    private val _mediaPreviewList = MutableLiveData<List<BaseMediaViewItem>>()
    val mediaPreviewList: LiveData<List<BaseMediaViewItem>> = _mediaPreviewList

    /**
     * Gets the ViewModel's disposables, so its Rx work is disposed along with the ViewModel's own.
     */
    private val repository = LiveMediaPickerRepository(disposables, loaderType)
    private val mediaRepository = MediaSharedRepository()

    // ShortClip
    private val _selectShortClipVideo = SingleLiveEvent<ShortClipVideoInfo>()
    val selectShortClipVideo: LiveData<ShortClipVideoInfo> = _selectShortClipVideo

    // 파라미터로 전달받은 모드가 true일 경우 미리보기 화면에서 아이템 선택 완료시 선택한 아이템을 리턴
    private val _returnSelectedMedia = SingleLiveEvent<BaseMediaViewItem>()
    val returnSelectedMedia: LiveData<BaseMediaViewItem> = _returnSelectedMedia

    // record
    private val _startLiveRecordActivity = SingleLiveEvent<Unit>()
    val startLiveRecordActivity: LiveData<Unit> = _startLiveRecordActivity

    // 새로 고침
    private val _refresh = SingleLiveEvent<Unit>()
    val refresh: LiveData<Unit> = _refresh

    /**
     * Runs after the property initializers above, so repository already exists when loading
     * starts.
     */
    init {
        loadGallery()
    }

    /**
     * 바로가기 모드일 경우 현재 선택한 미리보기 동영상 정보 넘기기.
     */
    private fun addShortClipVideo() {
        // Uses only the first picked item, and emits null when nothing is picked.
        _selectShortClipVideo.value = selectedMediaList.getOrNull(0)?.convertShortClipModel()
    }

    /**
     * Overlay 인 경우 선택한 미디어 저장 및 화면 종료.
     */
    private fun addOverlayMedia() {
        // This local copy shadows the field, so the merge below edits converted copies and never
        // the view items.
        val selectedMediaList = this.selectedMediaList.map { it.convertMedia() }.toMutableList()

        // For every stored entry whose thumbnailUri equals a new item's, the new item takes the
        // stored isSelected and selectTime. The picker finishes only after addMediaList completes.
        mediaRepository.getAllSelected(true).flatMapCompletable { response ->
            response.forEach { item ->
                selectedMediaList.forEach { savedItem ->
                    if (item.thumbnailUri == savedItem.thumbnailUri) {
                        savedItem.isSelected = item.isSelected
                        savedItem.selectTime = item.selectTime
                    }
                }
            }
            return@flatMapCompletable mediaRepository.addMediaList(selectedMediaList).request()
                .doOnComplete {
                    _finishMediaPicker.call()
                }
        }.request().subscribeBy().addTo(disposables)
    }

    /**
     * 현재 모드가 바로가기 모드인지 확인한다.
     */
    private fun isShortClipMode(): Boolean = loaderType == MediaLoaderType.SHORT_CLIP

    /**
     * Bucket(앨범 폴더) 목록 가져오기.
     */
    private fun loadBucketList() {
        repository.loadBuckets(
            {
                _bucketList.value = it
                // The bucket at index 1, not index 0, becomes the current one.
                _currentBucket.value = it[1]
            }, {
                LiveLogger.eWithNelo(TAG, "loadBucketList() ==> bucket 목록 불러오다가 에러 발생 ${it.message}", it)
            }
        )
    }

    /**
     * Gallery 정보 가져오기(Bucket 목록, 미디어 목록)
     */
    private fun loadGallery() {
        // The two loads run on their own, and the media list starts with no bucket.
        loadBucketList()
        loadMediaList()
    }

    /**
     * Media(이미지/영상) 목록 가져오기
     */
    private fun loadMediaList(bucket: MediaBucket? = null) {
        viewModelScope.launch {
            // Runs for every loaded item. It matches picks by path, so an item picked in one
            // bucket stays checked when the same file shows up after a reload.
            val selectChecker = BaseMediaListLoader.PreSelectChecker {
                if (isShortClipMode()) {
                    it.isShortClipMedia = true
                }
                selectedMediaList.forEach { selected ->
                    if (selected.path == it.path) {
                        it.isSelected = selected.isSelected
                    }
                }
            }
            repository.loadMedia(
                bucket,
                selectChecker,
                arrayListOf<BaseMediaViewItem>().apply {
                    add(MediaHeaderViewItem()) // add gallery header
                    if (loaderType.isShortClip) {
                        add(MediaRecordViewItem()) // add short clip record item
                    }
                },
            ).collectLatest {
                _mediaResult.postValue(it)
            }
        }
    }

    /**
     * 현재 미디어 목록에 있는 미디어들에 선택 처리
     */
    private fun setSelectedAtCurrentMediaList(item: BaseMediaViewItem, isSelected: Boolean) {
        // Items are matched by equality, and a flag is written only when it differs from the
        // requested state.
        mediaPagedList.value?.map {
            if (it == item) {
                if (it.isSelected != isSelected) {
                    it.isSelected = isSelected
                }
            }
        }
    }

    /**
     * 미디어 아이템 선턱 해제 처리
     */
    private fun unSelectMedia(item: BaseMediaViewItem) {
        // Clears the flag, drops the item from the list and then publishes the new count and the
        // item itself, so observers see the updated size.
        item.isSelected = false
        setSelectedAtCurrentMediaList(item, false) // 선택된 아이템 설정 변경.
        selectedMediaList.remove(item)
        _selectedMediaCount.value = selectedMediaList.size
        _mediaSelectChanged.value = item
    }

    /**
     * 유효하지 않은 미디어(경로가 없거나 빈 파일)는 선택 해제하기
     */
    fun checkAllMediaValidation() {
        disposables.add(
            Flowable.fromIterable(selectedMediaList)
                .filter { mediaItem -> mediaItem is MediaViewItem }
                .filter { mediaItem -> mediaItem.path == null || File(mediaItem.path ?: "").length() <= 0 }
                .request()
                .subscribe(::unSelectMedia)
        )
    }

    override fun onCleared() {
        super.onCleared()
        // Clears the repository after the base class cleanup.
        repository.clear()
    }

    fun onActivityResult() {
        // Only signals the screen to refresh; the observer decides what to reload.
        _refresh.call()
    }

    fun onClickAdd() {
        if (isShortClipMode()) {
            addShortClipVideo()
        } else {
            addOverlayMedia()
        }
    }

    /**
     * Checks run in order: returning the item wins, then short-clip mode, then the overlay save.
     * The first two use the given item, while the overlay path uses selectedMediaList and ignores
     * the item.
     */
    fun onClickAddAtPreviewMode(item: BaseMediaViewItem? = null) {
        if (needReturnSelectedMedia) {
            _returnSelectedMedia.value = item
            return
        }

        if (loaderType.isShortClip) {
            _selectShortClipVideo.value = item?.convertShortClipModel()
            return
        }

        addOverlayMedia()
    }

    fun onClickBucket(bucket: MediaBucket) {
        _currentBucket.value = bucket
        loadMediaList(bucket)
    }

    fun onClickMedia(item: BaseMediaViewItem) {
        // Invalid items open no preview.
        if (!item.checkMediaValidation()) return
        _showMediaPreview.value = item
    }

    fun onClickRecordShortClip() {
        _startLiveRecordActivity.call()
    }

    /**
     * Toggles the pick. Invalid items cannot be picked, but an item that is already picked can
     * always be unpicked.
     */
    fun onClickSelect(item: BaseMediaViewItem) {
        if (item.isSelected) {
            unSelectMedia(item)
        } else {
            if (!item.checkMediaValidation()) return

            if (isShortClipMode()) { // 바로가기 모드인 경우 기존에 선택한 아이템 이 있으면 해제한다.
                // Iterates over a copy because unSelectMedia removes from selectedMediaList. For
                // example, with A picked, tapping B unpicks A (count 0, event A) and then adds B
                // (count 1, event B).
                selectedMediaList.toList().forEach { selectedItem ->
                    unSelectMedia(selectedItem)
                }
            }
            item.isSelected = true
            setSelectedAtCurrentMediaList(item, true) // 선택된 아이템 설정 변경.
            selectedMediaList.add(item)
            _selectedMediaCount.value = selectedMediaList.size
            _mediaSelectChanged.value = item
        }
    }

    fun showInvalidToast(item: BaseMediaViewItem? = null) {
        // The check's return value is discarded.
        item?.checkMediaValidation()
    }

    fun updatePreviewList(list: List<BaseMediaViewItem>?) {
        // A null list is passed through as it is.
        _mediaPreviewList.value = list
    }

    companion object {
        private const val TAG = "LiveMediaPickerViewModel"
        private const val SIZE_MB = 1024 * 1024L
        /**
         * The multiplication goes left to right, so 1024 * 1024 is done as an Int, and the final
         * 1024L turns the result into a Long of 1073741824.
         */
        private const val SIZE_GB = 1024 * 1024 * 1024L
    }
}
