/*
 * Holds the editing state for an animated text overlay and reports it to the view through LiveData
 * events. showTextEdit must run first: it takes a copy of the media, picks create or update mode
 * and publishes the starting text. Size, alignment and template handlers then change
 * dataManager.textData. onClickComplete saves the result through MediaSharedRepository, by
 * updating the existing media or adding a new one. The showingMenuList map records which menus are
 * open, and the back and screen-tap handlers use it to decide whether to close menus or the whole
 * editor.
 */
package com.navercorp.android.selective.live.ui.live.text

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import app.animation.TextStyles
import com.navercorp.android.selective.common.model.NonNullMutableLiveData
import com.navercorp.android.selective.common.model.NullableMutableLiveData
import com.navercorp.android.selective.common.tools.extension.addTo
import com.navercorp.android.selective.common.tools.extension.subscribeBy
import com.navercorp.android.selective.live.R
import com.navercorp.android.selective.live.model.live.LiveTextEditStartMode
import com.navercorp.android.selective.live.model.live.LiveViewPagerIndex
import com.navercorp.android.selective.live.model.live.room.studio.Media
import com.navercorp.android.selective.live.tools.LiveToastUtils
import com.navercorp.android.selective.live.ui.live.media.MediaSharedRepository
import com.navercorp.android.selective.live.ui.live.overlay.core.text.AnimatedTextData

class LiveTextEditViewModel : BaseLiveTextViewModel(){

    /**
     * Stays false until onSelectedTemplate sets it from TextStyles.allowsTextResize for the chosen
     * animation type; while false, onClickAlignment only shows a toast.
     */
    private var alignmentChangeable = false
    private var isTextEmpty: Boolean = false
    /**
     * A copy of the media being edited, or null when new text is being created; onClickComplete
     * picks update or add based on this.
     */
    private var media: Media? = null
    private val mediaRepository = MediaSharedRepository()

    private val _textEditVisibility = NonNullMutableLiveData(false)
    val textEditVisibility: LiveData<Boolean> = _textEditVisibility

    /**
     * Stores whether each menu type is open; getShowingMenu takes the last open entry in this
     * map's iteration order.
     */
    private val showingMenuList = HashMap<LiveTextEditGnbType, Boolean>()

    private val _hideShowingMenu = NullableMutableLiveData<Unit>()
    val hideShowingMenu: LiveData<Unit> = _hideShowingMenu

    private val _clearTextEditFocus = NullableMutableLiveData<Unit>()
    val clearTextEditFocus: LiveData<Unit> = _clearTextEditFocus

    /**
     * Only a value other than 1.0f is pushed to the view at once; addShowingMenu also uses this
     * value whenever the TEMPLATE menu is shown.
     */
    var templateSwipeMaxHeight = 1.0f
        set(value) {
            field = value
            if(value != 1.0f) {
                _textEditPercentHeight.value = field
            }
        }
    private val _textEditPercentHeight = NullableMutableLiveData<Float>()
    val textEditPercentHeight: LiveData<Float> = _textEditPercentHeight

    private val _textAlignmentType = NonNullMutableLiveData("Center")
    val textAlignmentType: LiveData<String> = _textAlignmentType

    private val _updateTextSize = NullableMutableLiveData<Unit>()
    val updateTextSize: LiveData<Unit> = _updateTextSize

    private val _initTextSizerOffset = NullableMutableLiveData<Float>()
    val initTextSizerOffset: LiveData<Float> = _initTextSizerOffset

    private val _initTextEdit = NullableMutableLiveData<Pair<AnimatedTextData, LiveTextEditStartMode>>()
    val initTextEdit: LiveData<Pair<AnimatedTextData, LiveTextEditStartMode>> = _initTextEdit

    private val _updateCanceledTextEdit = NullableMutableLiveData<Unit>()
    val updateCanceledTextEdit: LiveData<Unit> = _updateCanceledTextEdit

    private val _updateCompletedTextEdit = NullableMutableLiveData<AnimatedTextData>()
    val updateCompletedTextEdit: LiveData<AnimatedTextData> = _updateCompletedTextEdit

    private val _possibleTextSize = NonNullMutableLiveData(true)
    /**
     * Recomputed each time _possibleTextSize changes, so the complete button follows whether the
     * current size is allowed.
     */
    val enableTextEditComplete = MediatorLiveData<Boolean>().apply {
        addSource(_possibleTextSize) {
            value = isEnableTextEditComplete()
        }
    }

    private var textEditStartMode = LiveTextEditStartMode.CREATE

    val dataManager = AnimatedTextDataManager()

    /**
     * True if any menu other than exceptType is marked open; with the default null, every menu
     * counts.
     */
    private fun checkShowingMenuList(exceptType: LiveTextEditGnbType? = null) =
        showingMenuList.any { it.value && exceptType != it.key }

    private fun clearShowingMenuList() {
        showingMenuList.clear()
    }

    private fun getShowingMenu() = showingMenuList.entries.lastOrNull { it.value }?.key

    fun isEnableTextEditComplete() = _possibleTextSize.value

    private fun doOnComplete() {
        _textEditVisibility.value = false

        if(textEditStartMode.isCreate()) {
            LiveToastUtils.showFullSize(R.string.live_studio_complete_add_source, LiveToastUtils.Position.CENTER)
        }
    }

    fun showTextEdit(media: Media? = null) {
        // Edit copies so the original media stays untouched until completion
        this.media = media?.copy()
        this.media?.animatedTextData = media?.animatedTextData?.copy()

        // Mode is UPDATE only when the given media already carried text data, so CREATE covers
        // both a null media and media without text.
        textEditStartMode = when (this.media?.animatedTextData) {
            null -> LiveTextEditStartMode.CREATE
            else -> LiveTextEditStartMode.UPDATE
        }

        _textEditVisibility.value = true

        // In UPDATE mode this is the same object as media.animatedTextData, so edits made through
        // dataManager are what onClickComplete saves.
        dataManager.textData = this.media?.animatedTextData ?: AnimatedTextData()
        _initTextEdit.value = dataManager.textData to textEditStartMode
    }

    fun addShowingMenu(key: LiveTextEditGnbType, show: Boolean) {
        showingMenuList[key] = show
        // Showing the template menu applies templateSwipeMaxHeight; any other call, including
        // hiding the template, resets the height to 1.0f.
        _textEditPercentHeight.value = if(show && key == LiveTextEditGnbType.TEMPLATE) templateSwipeMaxHeight else 1.0f
    }

    fun notifyToHideShowingMenu() {
        _hideShowingMenu.value = Unit
        clearShowingMenuList()
    }

    /**
     * Back first closes open menus, and only closes the editor when none are open.
     */
    fun onBackPressed() {
        if (checkShowingMenuList()) {
            notifyToHideShowingMenu()
        } else {
            onClickClose()
        }
    }

    fun onChangeViewpagerIndex(viewPagerIndex: LiveViewPagerIndex) {
        // The editor closes only when it is visible and the pager returns to the main page.
        if (_textEditVisibility.value && viewPagerIndex.isMain()) {
            onClickClose()
        }
    }

    fun onChangedTextSize() {
        _possibleTextSize.value = dataManager.textData.isPossibleTextSize()
    }

    fun onChangedTextSizeProgress(progress: Float) {
        // Maps progress onto 12 to 60 dp, so 0 gives 12, 0.5 gives 36 and 1 gives 60; the view is
        // then told to redraw.
        dataManager.textData.textSizeDP = (progress * 48f) + 12f
        _updateTextSize.value = Unit
    }

    fun onClickAlignment() {
        if(!alignmentChangeable) {
            LiveToastUtils.showFullSize(R.string.live_alignment_immutable, LiveToastUtils.Position.BOTTOM, R.dimen.text_edit_default_toast_bottom_margin)
            return
        }

        // Cycles Left to Right to Center and back to Left; any other value, including the initial
        // "Center", moves to Left.
        dataManager.textData.alignment = when(dataManager.textData.alignment) {
            "Left" -> "Right"
            "Right" -> "Center"
            else -> "Left"
        }

        _textAlignmentType.value = dataManager.textData.alignment
    }

    fun onClickClose() {
        _textEditVisibility.value = false

        // The cancel event fires only when a media was being edited, and clearing media means a
        // second close emits nothing.
        if (media != null) {
            _updateCanceledTextEdit.value = Unit
            media = null
        }
    }

    fun onClickComplete() {
        // Saving is blocked while the current size is marked impossible by onChangedTextSize.
        if(!_possibleTextSize.value) {
            LiveToastUtils.showFullSize(R.string.live_text_edit_size_exceeded, LiveToastUtils.Position.CENTER)
            return
        }

        // When a media exists, it is updated and the edited text data is emitted after success;
        // otherwise a new Media with a time-based id is added, and doOnComplete shows the
        // added-source toast in CREATE mode.
        media?.also {
            mediaRepository.updateMedia(it ?: return@also)
                .subscribeBy({
                    doOnComplete()
                    _updateCompletedTextEdit.value = media?.animatedTextData
                })
                .addTo(disposables)
        } ?: mediaRepository.addMediaList(
            arrayListOf(
                Media(
                    id = System.currentTimeMillis(),
                    assetType = 4,
                    animatedTextData = dataManager.textData
                )
            )
        )
            .subscribeBy({ doOnComplete() })
            .addTo(disposables)
    }

    fun onClickScreen() {
        // While the keyboard is the open menu, a tap clears focus only if there is text; with any
        // other menu or none, every menu is hidden.
        when (getShowingMenu()) {
            LiveTextEditGnbType.KEYBOARD -> {
                if(!isTextEmpty) {
                    _clearTextEditFocus.value = Unit
                }
            }

            else -> notifyToHideShowingMenu()
        }
    }

    /**
     * Applies the template's alignment rule and republishes the alignment the text data now holds.
     */
    fun onSelectedTemplate() {
        alignmentChangeable = TextStyles.allowsTextResize(dataManager.textData.animType)
        _textAlignmentType.value = dataManager.textData.alignment
    }

    /**
     * Records whether the text is empty, which onClickScreen checks before clearing focus.
     */
    fun onTextChanged(isEmpty: Boolean) {
        isTextEmpty = isEmpty
    }
}
