/*
 * Holds the preview screen's state as LiveData: the item on display, whether the overlay controls
 * show, and whether the select control shows. Taps toggle the controls, and choosing an item
 * publishes it. Only for the SHORT_CLIP loader does choosing an item also recompute select
 * visibility from the item's short-clip check.
 */
package com.navercorp.android.selective.live.ui.live.mediapicker.preview

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import com.navercorp.android.selective.common.model.NonNullMutableLiveData
import com.navercorp.android.selective.common.model.NullableMutableLiveData
import com.navercorp.android.selective.live.model.live.mediapicker.media.BaseMediaViewItem
import com.navercorp.android.selective.live.model.live.mediapicker.media.MediaLoaderType

class LiveMediaPreviewViewModel(private val loaderType: MediaLoaderType) : ViewModel() {

    private val _previewSelected = NullableMutableLiveData<BaseMediaViewItem>()
    val previewSelected: LiveData<BaseMediaViewItem> = _previewSelected

    /**
     * Starts true, so the first tap hides the controls and a second tap shows them again.
     */
    private val _controllerVisibility = NonNullMutableLiveData(true)
    val controllerVisibility: LiveData<Boolean> = _controllerVisibility

    private val _selectVisibility = NullableMutableLiveData<Boolean>()
    val selectVisibility: LiveData<Boolean> = _selectVisibility

    fun onClickPreview() {
        _controllerVisibility.value = !_controllerVisibility.value
    }

    fun onPreviewSelected(item: BaseMediaViewItem) {
        _previewSelected.value = item
        if (loaderType == MediaLoaderType.SHORT_CLIP) {
            val validType = item.getShortClipVideoInvalidType(false)
            // Select is shown only when the check reports isNone; for other loader types this
            // value stays unset.
            _selectVisibility.value = validType.isNone
        }
    }
}
