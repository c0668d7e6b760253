/*
 * Holds the text color palette and the color-related edit state for animated text. User choices
 * are written into dataManager.textData, and views are told through LiveData: updateColor to
 * redraw the text, updateColorList to refresh the list, plus scrollToPosition,
 * colorListVisibility, colorOption and initAlpha. The palette is built once at construction with
 * white preselected. onSelectedTemplate has to run before onClickColorOption can toggle anything,
 * because the toggle starts out locked.
 */
package com.navercorp.android.selective.live.ui.live.text.color

import androidx.lifecycle.LiveData

import com.navercorp.android.selective.common.model.NonNullMutableLiveData
import com.navercorp.android.selective.common.model.NullableMutableLiveData
import com.navercorp.android.selective.live.R
import com.navercorp.android.selective.live.model.live.LiveTextEditStartMode
import com.navercorp.android.selective.live.model.live.text.color.LiveTextColorInfo
import com.navercorp.android.selective.live.tools.LiveToastUtils
import com.navercorp.android.selective.live.ui.live.text.AnimatedTextDataManager
import com.navercorp.android.selective.live.ui.live.text.BaseLiveTextViewModel

import app.animation.TextStyles

class LiveTextColorViewModel(
    private val dataManager: AnimatedTextDataManager
) : BaseLiveTextViewModel() {

    /**
     * The adapter reads this list directly. Entries are changed in place, and their isSelected
     * flags are the only record of which color is selected.
     */
    val colorList = arrayListOf<LiveTextColorInfo>()
    private val _colorListVisibility = NonNullMutableLiveData(false)
    val colorListVisibility: LiveData<Boolean> = _colorListVisibility

    private val _updateColorList = NullableMutableLiveData<Unit>()
    val updateColorList: LiveData<Unit?> = _updateColorList

    private val _updateColor = NullableMutableLiveData<Unit>()
    val updateColor: LiveData<Unit?> = _updateColor

    private val _scrollToPosition = NullableMutableLiveData<Int>()
    val scrollToPosition: LiveData<Int?> = _scrollToPosition

    private val _colorOption = NullableMutableLiveData<Boolean>()
    val colorOption: LiveData<Boolean?> = _colorOption

    private val _initAlpha = NullableMutableLiveData<Float>()
    val initAlpha: LiveData<Float?> = _initAlpha

    /**
     * Stays false until onSelectedTemplate finds a plain text style; while false,
     * onClickColorOption only shows a toast.
     */
    private var colorOptionChangeable: Boolean = false

    init {
        initColorList()
    }

    private fun initColorList() {
        colorList.addAll(
            arrayListOf(
                LiveTextColorInfo(type = "white", isSelected = true),
                LiveTextColorInfo(type = "black"),
                LiveTextColorInfo(type = "blue"),
                LiveTextColorInfo(type = "green"),
                LiveTextColorInfo(type = "yellow"),
                LiveTextColorInfo(type = "orange"),
                LiveTextColorInfo(type = "neonPink"),
                LiveTextColorInfo(type = "pink"),
                LiveTextColorInfo(type = "purple"),
                LiveTextColorInfo(type = "red_bean"),
                LiveTextColorInfo(type = "pale_pink"),
                LiveTextColorInfo(type = "apricot"),
                LiveTextColorInfo(type = "olive"),
                LiveTextColorInfo(type = "mustard"),
                LiveTextColorInfo(type = "yellow_brown"),
                LiveTextColorInfo(type = "reddish_brown"),
                LiveTextColorInfo(type = "navy"),
                LiveTextColorInfo(type = "dark_green"),
                LiveTextColorInfo(type = "sea"),
                LiveTextColorInfo(type = "sky"),
                LiveTextColorInfo(type = "lilac"),
                LiveTextColorInfo(type = "blue_gray"),
                LiveTextColorInfo(type = "dark_gray"),
                LiveTextColorInfo(type = "gray"),
                LiveTextColorInfo(type = "light_gray")
            )
        )
        // Emitted once so that an observer can fill the list after the palette is built.
        _updateColorList.value = Unit
    }

    fun hideColorList() {
        _colorListVisibility.value = false
    }

    fun onAlphaChanged(progress: Float) {
        dataManager.textData.alpha = progress
        _updateColor.value = Unit
    }

    fun onClickColorItem(info: LiveTextColorInfo) {
        // Every flag is cleared before the tapped entry is marked, so at most one entry is
        // selected. This holds only when info is an element of colorList.
        colorList.forEach { it.isSelected = false }
        info.isSelected = true
        dataManager.textData.textColor = info.type
        _updateColor.value = Unit
        _updateColorList.value = Unit
    }

    fun onClickColorList() {
        _colorListVisibility.value = true
        // After selecting blue, for example, the scroll target is 2, its index in the palette.
        // When nothing is selected, the target falls back to 0.
        val selectedPosition = colorList.firstOrNull { it.isSelected }
        if (selectedPosition != null) {
            _scrollToPosition.value = colorList.indexOf(selectedPosition)
        } else {
            _scrollToPosition.value = 0
        }
    }

    fun onClickColorOption() {
        if (!colorOptionChangeable) {
            LiveToastUtils.showFullSize(
                R.string.live_color_immutable,
                LiveToastUtils.Position.BOTTOM,
                R.dimen.text_edit_outline_toast_bottom_margin
            )
            return
        }
        // When colorOption has no value yet, the negation stays null. The next line then returns
        // early, and neither useBG nor updateColor is touched.
        _colorOption.value = _colorOption.value?.not()
        dataManager.textData.useBG = _colorOption.value ?: return
        _updateColor.value = Unit
    }

    fun onSelectedTemplate() {
        // Only plain styles allow background toggling. The option is initialized from hasBG for
        // the chosen template.
        colorOptionChangeable = TextStyles.isPlainStyle(dataManager.textData.animType)
        _colorOption.value = dataManager.textData.hasBG
    }

    override fun onStartTextEdit(mode: LiveTextEditStartMode) {
        // Reselects the entry whose type matches the stored textColor, which also emits
        // updateColor and updateColorList. When no entry matches, the method returns before alpha
        // and the background option are restored.
        onClickColorItem(
            info = colorList.firstOrNull {
                dataManager.textData.textColor == it.type
            } ?: return
        )

        _initAlpha.value = dataManager.textData.alpha
        _colorOption.value = dataManager.textData.useBG
    }
}
