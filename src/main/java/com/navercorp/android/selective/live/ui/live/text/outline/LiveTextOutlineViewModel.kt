/*
 * Holds the outline settings of the text being edited: a fixed palette with one selected color, an
 * on/off flag and a ratio, each written through to the data manager's textData. Views watch the
 * LiveData fields. updateOutline asks for a redraw of the preview, and updateOutlineList asks for
 * a refresh of the palette. The other fields drive visibility, scrolling, the toggle and the
 * starting ratio. Until onSelectedTemplate finds a plain text type, opening the list or toggling
 * the option only shows a toast.
 */
package com.navercorp.android.selective.live.ui.live.text.outline

import androidx.lifecycle.LiveData

import app.animation.TextStyles

import com.navercorp.android.selective.common.model.NonNullMutableLiveData
import com.navercorp.android.selective.common.model.NullableMutableLiveData
import com.navercorp.android.selective.live.R
import com.navercorp.android.selective.live.model.live.LiveTextEditStartMode
import com.navercorp.android.selective.live.model.live.text.outline.LiveTextOutlineInfo
import com.navercorp.android.selective.live.tools.LiveToastUtils
import com.navercorp.android.selective.live.ui.live.text.AnimatedTextDataManager
import com.navercorp.android.selective.live.ui.live.text.BaseLiveTextViewModel

class LiveTextOutlineViewModel(
    private val dataManager: AnimatedTextDataManager
) : BaseLiveTextViewModel() {

    /**
     * Read in place by the adapter, so the entry order is the on-screen order, and indexOf gives
     * the scroll positions.
     */
    val outlineList = arrayListOf<LiveTextOutlineInfo>()

    private val _outlineListVisibility = NonNullMutableLiveData(false)
    val outlineListVisibility: LiveData<Boolean> = _outlineListVisibility
    private val _updateOutlineList = NullableMutableLiveData<Unit>()
    val updateOutlineList: LiveData<Unit> = _updateOutlineList
    private val _updateOutline = NullableMutableLiveData<Unit>()
    val updateOutline: LiveData<Unit> = _updateOutline
    private val _scrollToPosition = NullableMutableLiveData<Int>()
    val scrollToPosition: LiveData<Int> = _scrollToPosition
    private val _outlineOption = NullableMutableLiveData<Boolean>()
    val outlineOption: LiveData<Boolean> = _outlineOption
    private val _initAlpha = NullableMutableLiveData<Float>()
    val initAlpha: LiveData<Float> = _initAlpha
    /**
     * Starts false and changes only in onSelectedTemplate. While false, the list and option clicks
     * show the immutable toast instead.
     */
    private var outlineOptionChangeable = false

    init {
        initOutlineList()
    }

    private fun initOutlineList() {
        outlineList.addAll(
            listOf(
                LiveTextOutlineInfo("white", true),
                LiveTextOutlineInfo("black"),
                LiveTextOutlineInfo("blue"),
                LiveTextOutlineInfo("green"),
                LiveTextOutlineInfo("yellow"),

                LiveTextOutlineInfo("orange"),
                LiveTextOutlineInfo("neonPink"),
                LiveTextOutlineInfo("pink"),
                LiveTextOutlineInfo("purple"),
                LiveTextOutlineInfo("red_bean"),

                LiveTextOutlineInfo("pale_pink"),
                LiveTextOutlineInfo("apricot"),
                LiveTextOutlineInfo("olive"),
                LiveTextOutlineInfo("mustard"),
                LiveTextOutlineInfo("yellow_brown"),

                LiveTextOutlineInfo("reddish_brown"),
                LiveTextOutlineInfo("navy"),
                LiveTextOutlineInfo("dark_green"),
                LiveTextOutlineInfo("sea"),
                LiveTextOutlineInfo("sky"),

                LiveTextOutlineInfo("lilac"),
                LiveTextOutlineInfo("blue_gray"),
                LiveTextOutlineInfo("dark_gray"),
                LiveTextOutlineInfo("gray"),
                LiveTextOutlineInfo("light_gray"),
            )
        )
        // Set during init, so an observer that subscribes later still receives this first refresh
        // signal.
        _updateOutlineList.value = Unit
    }

    fun hideOutlineList() {
        _outlineListVisibility.value = false
    }

    /**
     * Stores progress in textData as it is, with no range check, then asks the preview to redraw.
     */
    fun onAlphaChanged(progress: Float) {
        dataManager.textData.outlineRatio = progress
        _updateOutline.value = Unit
    }

    /**
     * Clears every flag before marking info, so only one entry is selected when info comes from
     * outlineList. Both the preview and the list are then told to refresh.
     */
    fun onClickOutlineItem(info: LiveTextOutlineInfo) {
        outlineList.forEach {
            it.isSelected = false
        }
        info.isSelected = true
        dataManager.textData.outlineColor = info.type
        _updateOutline.value = Unit
        _updateOutlineList.value = Unit
    }

    /**
     * The list opens even when the outline is locked; in that case only the toast follows.
     * Otherwise the selected entry's index is emitted, for example 2 for blue.
     */
    fun onClickOutlineList() {
        _outlineListVisibility.value = true

        if (!outlineOptionChangeable) {
            LiveToastUtils.showFullSize(
                R.string.live_outline_immutable,
                LiveToastUtils.Position.BOTTOM,
                R.dimen.text_edit_outline_toast_bottom_margin
            )
        } else {
            outlineList
                .find { it.isSelected }
                ?.also { info ->
                    _scrollToPosition.value = outlineList.indexOf(info)
                }
        }
    }

    fun onClickOutlineOption() {
        if (!outlineOptionChangeable) {
            LiveToastUtils.showFullSize(
                R.string.live_outline_immutable,
                LiveToastUtils.Position.BOTTOM,
                R.dimen.text_edit_outline_toast_bottom_margin
            )
        } else {
            // If the flag was never set, the result is null, and the return below leaves textData
            // and the preview untouched.
            _outlineOption.value = _outlineOption.value?.not()
            dataManager.textData.useOutline = _outlineOption.value ?: return
            _updateOutline.value = Unit
        }
    }

    fun onSelectedTemplate() {
        // Whether the outline can be changed depends on the template's animation type
        outlineOptionChangeable = TextStyles.isPlainTextType(dataManager.textData.animType)
        // The toggle starts from hasOutline, and onClickOutlineOption flips it into useOutline.
        _outlineOption.value = dataManager.textData.hasOutline
    }

    /**
     * Selects the entry matching textData.outlineColor through onClickOutlineItem, which triggers
     * both refreshes. If no entry matches, the selection, the toggle and the starting ratio keep
     * their previous values.
     */
    override fun onStartTextEdit(mode: LiveTextEditStartMode) {
        outlineList
            .find {
                dataManager.textData.outlineColor == it.type
            }?.also { info ->
                onClickOutlineItem(info)
                _outlineOption.value = dataManager.textData.useOutline
                _initAlpha.value = dataManager.textData.outlineRatio
            }
    }
}
