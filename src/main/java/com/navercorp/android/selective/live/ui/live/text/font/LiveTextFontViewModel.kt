/*
 * Holds the text editor's font list and the selection state behind it. The list is filled from the
 * request started in init: two built-in entries first, then server entries with a usable font
 * description. The adapter reads fontList directly. A click either applies a system typeface at
 * once or downloads the font, with prevFont marking the pending entry so no other click is taken
 * while it downloads. The chosen font is written into dataManager's text data, and LiveData events
 * tell the view what to redraw, load or scroll to.
 */
package com.navercorp.android.selective.live.ui.live.text.font

import androidx.lifecycle.LiveData
import app.animation.TextStyles
import com.google.gson.Gson
import com.navercorp.android.selective.common.model.NonNullMutableLiveData
import com.navercorp.android.selective.common.model.NullableMutableLiveData
import com.navercorp.android.selective.common.retrofit.api.error.RetrofitError
import com.navercorp.android.selective.common.tools.extension.safeGetItem
import com.navercorp.android.selective.live.R
import com.navercorp.android.selective.live.effectfilemanager.downloader.model.EffectData
import com.navercorp.android.selective.live.model.live.LiveTextEditStartMode
import com.navercorp.android.selective.live.model.live.effect.FontInfo
import com.navercorp.android.selective.live.model.live.effect.LiveEffectCategoryType
import com.navercorp.android.selective.live.model.live.effect.LiveEffectListResult
import com.navercorp.android.selective.live.model.live.effect.LiveEffectResult
import com.navercorp.android.selective.live.model.live.text.font.LiveFontInfo
import com.navercorp.android.selective.live.tools.LiveLogger
import com.navercorp.android.selective.live.tools.LiveToastUtils
import com.navercorp.android.selective.live.ui.live.filtereffect.manager.LiveEffectRequestHelper
import com.navercorp.android.selective.live.ui.live.overlay.core.text.TypefaceInfo
import com.navercorp.android.selective.live.ui.live.text.AnimatedTextDataManager
import com.navercorp.android.selective.live.ui.live.text.BaseLiveTextViewModel

class LiveTextFontViewModel(
    private val dataManager: AnimatedTextDataManager
) : BaseLiveTextViewModel() {

    companion object {
        private const val TAG: String = "LiveTextFontViewModel"

        /**
         * Count of built-in entries added by onReceiveTextFontList; a list of exactly this size
         * holds no server font.
         */
        private const val DEFAULT_FONT_LIST_SIZE = 2
    }

    /**
     * Success and failure both end in onReceiveTextFontList; failure passes null, so only the
     * built-in entries are added.
     */
    private val effectRequestHelper = LiveEffectRequestHelper(
        { onReceiveTextFontList(it) },
        { onReceiveTextFontList(null) }
    )

    /**
     * Entry whose selection is under way; cleared by selectFont and onStartTextEdit, and checked
     * so clicks are refused while it downloads.
     */
    private var prevFont: LiveFontInfo? = null

    val fontList: ArrayList<LiveFontInfo> = arrayListOf()

    private val _fontListVisibility: NonNullMutableLiveData<Boolean> = NonNullMutableLiveData(false)
    val fontListVisibility: LiveData<Boolean> = _fontListVisibility

    private val _updateFont: NullableMutableLiveData<Unit> = NullableMutableLiveData()
    val updateFont: LiveData<Unit> = _updateFont

    private val _scrollToPosition: NullableMutableLiveData<Int> = NullableMutableLiveData()
    val scrollToPosition: LiveData<Int> = _scrollToPosition

    private val _downloadFontDrawableList: NullableMutableLiveData<Unit> = NullableMutableLiveData()
    val downloadFontDrawableList: LiveData<Unit> = _downloadFontDrawableList

    private val _downloadFontDrawable: NullableMutableLiveData<LiveFontInfo> = NullableMutableLiveData()
    val downloadFontDrawable: LiveData<LiveFontInfo> = _downloadFontDrawable

    init {
        // Requested only after all fields are initialized
        effectRequestHelper.request(LiveEffectCategoryType.FONT)
    }

    fun onClickFontItem(info: LiveFontInfo, isTemplateSelected: Boolean = false) {
        // For text whose animation type is not animated, only the current font may be chosen:
        // clicking any other title shows a toast and changes nothing.
        if (!TextStyles.isAnimated(dataManager.textData.animType) && dataManager.textData.typefaceInfo.name != info.title) {
            LiveToastUtils.showFullSize(R.string.live_font_immutable, LiveToastUtils.Position.BOTTOM, R.dimen.text_edit_default_toast_bottom_margin)
            return
        }

        if (prevFont?.isDownloading == true) {
            LiveLogger.iWithNelo(TAG, "폰트 다운로드 중이므로 선택 막음\nitemId=${prevFont?.itemId}, info=$prevFont")
            return
        }
        prevFont = info

        // Flags are cleared before the outcome is known, so while a download runs no entry shows
        // as selected.
        fontList.forEach { it.isSelected = false }

        // 시스템 폰트인 경우 다운로드 없이 바로 선택
        if (info.isSystemFont()) {
            // A null itemId or an unknown typeface returns here with every entry unselected and
            // prevFont still set to this entry.
            val typeface = TextStyles.findTypeface(info.itemId ?: return) ?: return
            selectFont(info, this, typeface)
            return
        }

        if (!info.isImageDownloaded) {
            _downloadFontDrawable.setValue(info)
        }

        // 다운로드 요청
        effectRequestHelper.downloadEffect(
            info.effectResult,
            object : LiveEffectRequestHelper.OnEffectDownloadListener {
                override fun onStartDownload() {
                    LiveLogger.iWithNelo(TAG, "폰트 다운로드 시작 itemId=${prevFont?.itemId}")

                    info.isDownloading = true
                    _updateFont.setValue(Unit)
                }

                override fun onFinishDownload(data: EffectData) {
                    LiveLogger.iWithNelo(TAG, "폰트 다운로드 성공 itemId=${prevFont?.itemId}")

                    // The typeface name comes from the entry's title, which onSelectedTemplate and
                    // onStartTextEdit later match to find the current entry.
                    selectFont(
                        info = info,
                        model = this@LiveTextFontViewModel,
                        typefaceInfo = TypefaceInfo(data.resourceId, info.title ?: "", data.filaPath)
                    )
                }

                override fun onErrorDownload(error: RetrofitError) {
                    LiveLogger.eWithNelo(TAG, "폰트 다운로드 실패 itemId=${prevFont?.itemId}", error.throwable)
                    // After a template selection the failure toast is centered with no margin; a
                    // direct click puts it at the bottom like the other toasts.
                    LiveToastUtils.showFullSize(
                        R.string.live_font_resource_download_fail,
                        if (isTemplateSelected) LiveToastUtils.Position.CENTER else LiveToastUtils.Position.BOTTOM,
                        if (isTemplateSelected) null else R.dimen.text_edit_default_toast_bottom_margin
                    )

                    // Reset before the fallback click, since prevFont is still this entry and the
                    // guard above would otherwise refuse that click.
                    info.isDownloading = false

                    // Falls back to the first entry, the built-in Default added in
                    // onReceiveTextFontList.
                    fontList.safeGetItem(0)?.let { onClickFontItem(it) }
                }
            })
    }

    /**
     * Both callers pass this view model as model, so clearing its prevFont ends the pending state
     * and lets the next click through.
     */
    private fun selectFont(info: LiveFontInfo, model: LiveTextFontViewModel, typefaceInfo: TypefaceInfo) {
        info.isSelected = true
        info.isDownloading = false

        dataManager.textData.typefaceInfo = typefaceInfo
        _updateFont.setValue(Unit)

        model.prevFont = null
    }

    private fun onReceiveTextFontList(result: LiveEffectListResult?) {
        // 기본 폰트 리스트 추가
        fontList.add(LiveFontInfo(LiveEffectResult(itemId = "Default", title = "Default")))
        fontList.add(LiveFontInfo(LiveEffectResult(itemId = "Impact", title = "Impact")))

        result?.filteredItems
            ?.filter { item ->
                try {
                    // Entries whose fontInfo fails to parse, parses to null or is empty are left
                    // out of the list.
                    Gson().fromJson(item.fontInfo, FontInfo::class.java)?.isNotEmpty() ?: false
                } catch (e: Exception) {
                    false
                }
            }
            ?.forEach { fontList.add(LiveFontInfo(it)) }
        _downloadFontDrawableList.setValue(Unit)
    }

    private fun removeInvalidFonts() {
        // filter builds a new list before clear runs, so the kept entries survive; the same
        // fontList instance is refilled because the adapter reads it.
        fontList.filter { !it.needReload() }
            .also { fontList.clear() }
            .also { fontList.addAll(it) }
    }

    fun hideFontList() {
        _fontListVisibility.setValue(false)
    }

    fun onClickFontList() {
        removeInvalidFonts()

        _fontListVisibility.setValue(true)
        _downloadFontDrawableList.setValue(Unit)

        fontList
            .find { it.isSelected }
            ?.let { info -> _scrollToPosition.setValue(fontList.indexOf(info)) }

        // Exactly two entries left, as when the request failed and only the built-ins were added,
        // is reported as a network failure.
        if (fontList.size == DEFAULT_FONT_LIST_SIZE) {
            LiveToastUtils.showFullSize(
                R.string.live_network_connect_fail,
                LiveToastUtils.Position.BOTTOM,
                R.dimen.text_edit_default_toast_bottom_margin
            )
        }

        if (!TextStyles.isAnimated(dataManager.textData.animType)) {
            LiveToastUtils.showFullSize(R.string.live_font_immutable, LiveToastUtils.Position.BOTTOM, R.dimen.text_edit_default_toast_bottom_margin)
        }
    }

    /**
     * Reselects the entry whose title matches the current typeface, passing isTemplateSelected so
     * a download failure toast is centered; nothing happens when no title matches.
     */
    fun onSelectedTemplate() {
        fontList
            .find { dataManager.textData.typefaceInfo.name == it.title }
            ?.let { onClickFontItem(it, true) }
    }

    override fun onStartTextEdit(mode: LiveTextEditStartMode) {
        // Cleared first so an entry left pending from an earlier edit does not block the
        // reselection below.
        prevFont = null

        // 현재 폰트에 해당하는 항목을 다시 선택
        fontList
            .find { dataManager.textData.typefaceInfo.name == it.title }
            ?.let { onClickFontItem(it) }
    }
}
