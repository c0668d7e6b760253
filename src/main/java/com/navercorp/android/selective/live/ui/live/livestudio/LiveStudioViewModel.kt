/*
 * Backs a live-studio media screen by exposing screen state as LiveData and one-shot events, and
 * sending every media change to a MediaSharedRepository through Rx calls whose subscriptions go
 * into the shared disposables container. The studio status drives selectedMediaList and gates both
 * back handling and the resume-time cleanup. Selecting media passes through updateIsSelected,
 * which applies overlay limits before writing to the repository. Reordering takes two steps:
 * updateMovedItem records each drag move in a temporary list, and updateRoomMovedItem later writes
 * that list back as new order values.
 */
package com.navercorp.android.selective.live.ui.live.livestudio

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.switchMap
import com.navercorp.android.selective.common.BaseViewModel
import com.navercorp.android.selective.common.model.NonNullMutableLiveData
import com.navercorp.android.selective.common.model.NullableMutableLiveData
import com.navercorp.android.selective.common.tools.extension.addTo
import com.navercorp.android.selective.common.tools.extension.request
import com.navercorp.android.selective.common.tools.extension.subscribeBy
import com.navercorp.android.selective.common.tools.kotlin.SingleLiveEvent
import com.navercorp.android.selective.live.R
import com.navercorp.android.selective.live.model.live.LiveStudioBottomMenuVisibilityInfo
import com.navercorp.android.selective.live.model.live.LiveStudioStatus
import com.navercorp.android.selective.live.model.live.room.studio.AssetType
import com.navercorp.android.selective.live.model.live.room.studio.Media
import com.navercorp.android.selective.live.tools.LiveToastUtils
import com.navercorp.android.selective.live.ui.live.media.MediaRepository
import com.navercorp.android.selective.live.ui.live.media.MediaSharedRepository
import io.reactivex.Completable
import io.reactivex.Single
import io.reactivex.disposables.Disposable
import java.util.Collections
import java.util.concurrent.TimeUnit

internal class LiveStudioViewModel : BaseViewModel(), LifecycleObserver {

    companion object {
        private const val TOOLTIP_DISMISS_DELAY = 3_000L

        /**
         * Cap on all selected overlays; the image and animated-text caps below apply while fewer
         * than this many are selected.
         */
        private const val SELECTED_OVERLAY_LIMIT = 5
        private const val MAX_IMAGE_OVERLAY = 3
        private const val MAX_TEXT_OVERLAY = 3
    }

    /**
     * Holds the reordered list between drag moves and the commit in updateRoomMovedItem; it starts
     * empty, so a commit with no prior move sends an empty list to updateAll.
     */
    private val _tempChangeList = NonNullMutableLiveData<MutableList<Media>>(arrayListOf())

    private val _studioStatus = NonNullMutableLiveData(LiveStudioStatus.NORMAL)
    val studioStatus: LiveData<LiveStudioStatus> = _studioStatus

    private val _showLongPressTooltip = SingleLiveEvent<Boolean>()
    val showLongPressTooltip: LiveData<Boolean> = _showLongPressTooltip

    private val _onSuccessDelete = SingleLiveEvent<Unit>()
    val onSuccessDelete: LiveData<Unit> = _onSuccessDelete

    private val _onErrorDelete = SingleLiveEvent<Unit>()
    val onErrorDelete: LiveData<Unit> = _onErrorDelete

    private val _updateSelectedMedia = SingleLiveEvent<Media>()
    val updateSelectedMedia: LiveData<Media> = _updateSelectedMedia

    private val _bottomMenuVisibility = NullableMutableLiveData<LiveStudioBottomMenuVisibilityInfo>()
    val bottomMenuVisibility: LiveData<LiveStudioBottomMenuVisibilityInfo> = _bottomMenuVisibility

    private val _showMediaPickerFragment = SingleLiveEvent<Unit>()
    val showMediaPickerFragment: LiveData<Unit> = _showMediaPickerFragment

    /**
     * Kept so that a new tooltip timer can dispose of the one still running.
     */
    private var tooltipDismissTimer: Disposable? = null

    private val mediaRepository: MediaRepository = MediaSharedRepository()
    val mediaList = mediaRepository.loadMediaList()
    val checkedMediaList = mediaRepository.loadMediaListIsChecked()

    /**
     * In NORMAL status this follows the repository's selected media; in any other status it yields
     * an empty list, so edit mode shows no selected media.
     */
    val selectedMediaList: LiveData<List<Media>> = studioStatus.switchMap {
        if (it == LiveStudioStatus.NORMAL) {
            mediaRepository.loadMediaListIsSelected()
        } else {
            MutableLiveData(arrayListOf())
        }
    }

    private fun deleteInvalidMedia() = mediaRepository.deletedIsCheckedMedia()
        .subscribeBy()
        .addTo(disposables)

    private fun getAllIsSelected(
        isSelected: Boolean = true
    ) = mediaRepository.getAllSelected(isSelected = isSelected)
        .request()

    private fun setBottomMenuVisibility(visible: Boolean) {
        // Reads the current LiveData values, so a list with no value yet counts as not empty; for
        // example, with the menu hidden and both lists empty, only the empty guide shows.
        _bottomMenuVisibility.value = LiveStudioBottomMenuVisibilityInfo(
            bottomMenuVisibility = visible,
            emptyGuideMessageVisibility = !visible && selectedMediaList.value?.isEmpty() == true && mediaList.value?.isEmpty() == true,
            selectedMediaVisibility = !visible && selectedMediaList.value.isNullOrEmpty().not()
        )
    }

    /**
     * Reports the result only through the one-shot success or error events.
     */
    fun deleteCheckedMediaList() = mediaRepository.deletedIsCheckedMedia()
        .subscribeBy(
            onComplete = {
                _onSuccessDelete.call()
            },
            onError = {
                _onErrorDelete.call()
            }
        ).addTo(disposables)

    fun hideBottomMenu() = setBottomMenuVisibility(false)

    fun isEditStatus() = studioStatus.value == LiveStudioStatus.EDIT

    /**
     * Returns true when it consumed the back press: leaving edit mode takes priority over closing
     * an open bottom menu, and false lets the caller handle back.
     */
    fun onBackPressed(): Boolean {
        if (isEditStatus()) {
            setStudioStatus(LiveStudioStatus.NORMAL)

            return true
        } else if (bottomMenuVisibility.value?.bottomMenuVisibility == true) {
            hideBottomMenu()

            return true
        }

        return false
    }

    fun onClickAdd(clicked: Boolean) = setBottomMenuVisibility(clicked)

    /**
     * The picker event is sent before the menu is hidden, so the observer sees the picker request
     * even though the menu closes.
     */
    fun onClickAddMedia() {
        _showMediaPickerFragment.call()
        hideBottomMenu()
    }

    /**
     * Runs on every resume of the lifecycle owner this observer is registered with, so media
     * removed while the screen was away is cleaned up.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun onResume() {
        checkMediaValid()
    }

    fun setLongPressTooltipVisibility(show: Boolean) {
        _showLongPressTooltip.value = show
    }

    fun setStudioStatus(status: LiveStudioStatus) {
        _studioStatus.value = status
    }

    fun startTooltipGoneTimer() {
        // Disposing of the previous timer means each call restarts the full 3 second countdown
        // instead of stacking timers.
        tooltipDismissTimer?.dispose()
        tooltipDismissTimer = Single.timer(TOOLTIP_DISMISS_DELAY, TimeUnit.MILLISECONDS)
            .request()
            .subscribeBy({
                setLongPressTooltipVisibility(false)
            })

        // The elvis return never fires here, since the field was assigned on the line above.
        disposables.add(tooltipDismissTimer ?: return)
    }

    /**
     * The update calls below are fire-and-forget: errors are not surfaced and no event is sent.
     */
    fun updateAllEditClick(isEditClick: Boolean) = mediaRepository.updateAllEditChecked(isEditClick)
        .subscribeBy()
        .addTo(disposables)

    fun updateAllIsSelected(isSelected: Boolean) = mediaRepository.updateAllSelected(isSelected)
        .subscribeBy()
        .addTo(disposables)

    fun updateAllViewType(viewType: LiveStudioStatus) = mediaRepository.updateAllViewType(viewType)
        .subscribeBy()
        .addTo(disposables)

    fun updateEditClick(isChecked: Boolean, id: Long): Disposable {
        return mediaRepository.updateEditClick(isChecked, id)
            .subscribeBy()
            .addTo(disposables)
    }

    private fun updateAll(list: List<Media>) = mediaRepository.updateAll(list)
        .subscribeBy()
        .addTo(disposables)

    /**
     * Checks run in order: deleted item, already selected, under the total cap with per-type caps,
     * then the video exception at the cap; only the first match acts.
     */
    fun updateIsSelected(item: Media) = getAllIsSelected()
        .flatMapCompletable { selectedList ->
            if (item.isDeleted) { // 사용자가 선택한 미디어가 삭제됐으면 방송에 쓰지 않도록 방어 코드
                LiveToastUtils.showFullSize(
                    R.string.live_studio_media_is_not_exists,
                    LiveToastUtils.Position.CENTER
                )

                // The deleted item is removed from the repository instead of being toggled.
                return@flatMapCompletable mediaRepository.deleteMedia(item)
            }

            if (item.isSelected) { // current selected => unselected
                return@flatMapCompletable updateIsSelectedItem(
                    !item.isSelected,
                    item.id,
                    item.assetType
                )
            }

            // For example, with 4 selected including 3 images, picking another image hits the
            // image cap and only shows a toast, while picking a video is selected.
            if (selectedList.size < SELECTED_OVERLAY_LIMIT) {
                if (item.assetType == AssetType.IMAGE.ordinal &&
                    selectedList.count { it.assetType == AssetType.IMAGE.ordinal } == MAX_IMAGE_OVERLAY
                ) {
                    // Completes without touching the repository, so the selection stays unchanged
                    // and only the toast is shown.
                    return@flatMapCompletable Completable.create {
                        LiveToastUtils.cancelToastIfNeed(R.string.live_studio_max_image_overlay)
                        LiveToastUtils.showFullSize(
                            R.string.live_studio_max_image_overlay,
                            LiveToastUtils.Position.CENTER
                        )
                        it.onComplete()
                    }
                }

                if (item.assetType == AssetType.ANIM_TEXT.ordinal &&
                    selectedList.count { it.assetType == AssetType.ANIM_TEXT.ordinal } == MAX_TEXT_OVERLAY
                ) {
                    return@flatMapCompletable Completable.create {
                        LiveToastUtils.cancelToastIfNeed(R.string.live_studio_max_text_overlay)
                        LiveToastUtils.showFullSize(
                            R.string.live_studio_max_text_overlay,
                            LiveToastUtils.Position.CENTER
                        )
                        it.onComplete()
                    }
                }

                // The also block runs when the Completable is built, so the selected-media event
                // is sent before the repository update in updateIsSelectedItem runs on
                // subscription.
                return@flatMapCompletable updateIsSelectedItem(
                    !item.isSelected,
                    item.id,
                    item.assetType
                ).also { _updateSelectedMedia.value = item }
            }

            // Reached only at the total cap; a video is still selected if the current selection
            // already contains a video, e.g. 3 images, 1 text and 1 video allow another video.
            if (item.assetType == AssetType.VIDEO.ordinal) {
                return@flatMapCompletable when (selectedList.map { it.assetType == AssetType.VIDEO.ordinal }
                    .contains(true)) {
                    true -> {
                        updateIsSelectedItem(!item.isSelected, item.id, item.assetType)
                            .also { _updateSelectedMedia.value = item }
                    }
                    false -> {
                        Completable.create {
                            showMaxOverlayToast()
                            it.onComplete()
                        }
                    }
                }
            }

            // Any non-video item at the total cap is refused with the attach guide toast.
            return@flatMapCompletable Completable.create {
                showMaxOverlayToast()
                it.onComplete()
            }
        }.subscribeBy().addTo(disposables)

    private fun updateIsSelectedItem(
        isSelected: Boolean,
        id: Long,
        assetType: Int
    ) = Completable.create {
        // Wrapped in Completable.create so the repository call happens only when the chain
        // subscribes, and the completable then completes.
        mediaRepository.updateIsSelected(
            isSelected = isSelected,
            id = id,
            assetType = assetType
        )

        it.onComplete()
    }.request()

    fun updateMovedItem(fromPos: Int, toPos: Int) {
        // Swaps adjacent pairs step by step inside the list held by mediaList.value, which moves
        // one item and shifts the others; e.g. [A,B,C,D] with 1 to 3 gives [A,C,D,B], and with 3
        // to 1 gives [A,D,B,C].
        val list = mediaList.value ?: return

        if (fromPos < toPos) {
            for (i in fromPos until toPos) {
                Collections.swap(list, i, i + 1)
            }
        } else {
            for (i in fromPos downTo toPos + 1) {
                Collections.swap(list, i, i - 1)
            }
        }

        // A copy is stored so the pending order is what updateRoomMovedItem commits.
        _tempChangeList.value = list.toMutableList()
    }

    /**
     * reverse changes a copy of the stored list, so the last item on screen gets priority 1. With
     * three items, the first on screen gets 3.
     */
    fun updateRoomMovedItem() {
        val list = _tempChangeList.value.toMutableList()
        list.reverse()

        updateAll(list.mapIndexed { index, media ->
            media.copy(order = index + 1L)
        })

        // The tooltip is hidden once the new order has been sent.
        setLongPressTooltipVisibility(false)
    }

    fun checkMediaValid() {
        // Skipped in edit mode, so cleanup does not change media while the user is editing.
        if (studioStatus.value == LiveStudioStatus.EDIT) return

        var needToUpdate = false
        mediaList.value?.let {
            val deletedMedia = arrayListOf<Media>()
            for (media in it) {
                if (media.isDeleted) {
                    deletedMedia.add(media)
                }
                needToUpdate = true
            }
            // Each deleted item is marked as edit-checked so that the same deletion call that
            // deleteCheckedMediaList uses can remove it in deleteInvalidMedia.
            deletedMedia.forEach { media ->
                updateEditClick(
                    isChecked = true,
                    id = media.id
                )
            }
        }

        if (needToUpdate) {
            deleteInvalidMedia()
        }
    }

    private fun showMaxOverlayToast() {
        // Any showing copy of this toast is cancelled first, so repeated refusals show the message
        // again.
        LiveToastUtils.cancelToastIfNeed(R.string.live_studio_media_attach_guide)
        LiveToastUtils.showFullSize(
            message = R.string.live_studio_media_attach_guide,
            position = LiveToastUtils.Position.CENTER
        )
    }
}
