/*
 * Holds the preview screen's UI state. It keeps a controller visibility flag that starts visible
 * and flips on each preview tap. It also holds a one-shot finish event that carries the chosen
 * video path and mode to the fragment.
 */
package com.navercorp.android.selective.live.ui.live.record.preview

import androidx.lifecycle.LiveData
import com.navercorp.android.selective.common.DisposableViewModel
import com.navercorp.android.selective.common.model.NonNullMutableLiveData
import com.navercorp.android.selective.common.tools.kotlin.SingleLiveEvent
import com.navercorp.android.selective.live.model.live.record.LiveRecordFinishInfo

class LiveRecordPreviewViewModel : DisposableViewModel() {

    private val _controllerVisibility = NonNullMutableLiveData(true)
    val controllerVisibility: LiveData<Boolean>
        get() = _controllerVisibility

    private val _finishPreview = SingleLiveEvent<LiveRecordFinishInfo>()
    val finishPreview: LiveData<LiveRecordFinishInfo>
        get() = _finishPreview

    fun onClickPreview() {
        // The flag is never null, so negating it is direct: true becomes false on the first tap
        // and true again on the second.
        _controllerVisibility.value = !_controllerVisibility.value
    }

    fun onClickRecordEdit(path: String) {
        // Passes no duration, so the edit result relies on whatever the info's own default is.
        _finishPreview.value = LiveRecordFinishInfo(videoPath = path, editMode = true)
    }

    /**
     * The duration is nullable and defaults to 0, so a caller may still pass null explicitly.
     * Setting the event triggers the fragment's finish once.
     */
    fun onClickRecordRegister(path: String, duration: Long? = 0) {
        _finishPreview.value = LiveRecordFinishInfo(videoPath = path, editMode = false, duration = duration)
    }

}
