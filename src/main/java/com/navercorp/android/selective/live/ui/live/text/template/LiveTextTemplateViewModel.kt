/*
 * Keeps the text-animation templates in three lists (title, caption and element) and tracks which
 * one the edited text uses. The init block seeds a built-in plain title entry and starts the
 * template request, and both success and failure end in onReceiveTextTemplateList, which appends
 * the items by group and signals updateTemplate. onStartTextEdit clears every selection and then
 * restores the template whose itemId matches dataManager.textData.animID. Clicking a template
 * writes its ids and style into the shared dataManager.textData, and the hide-motion state follows
 * whether that template is the plain one.
 */
package com.navercorp.android.selective.live.ui.live.text.template

import androidx.lifecycle.LiveData
import androidx.lifecycle.viewModelScope
import com.navercorp.android.selective.common.model.NonNullMutableLiveData
import com.navercorp.android.selective.common.model.NullableMutableLiveData
import com.navercorp.android.selective.common.tools.extension.safeLaunch
import com.navercorp.android.selective.live.R
import com.navercorp.android.selective.live.model.live.LiveTextEditStartMode
import com.navercorp.android.selective.live.model.live.effect.LiveEffectCategoryType
import com.navercorp.android.selective.live.model.live.effect.LiveEffectListResult
import com.navercorp.android.selective.live.model.live.effect.LiveEffectResult
import com.navercorp.android.selective.live.model.live.effect.ResourcePropertyResponse
import com.navercorp.android.selective.live.model.live.effect.TemplateInfo
import com.navercorp.android.selective.live.model.live.text.template.LiveTextTemplateInfo
import com.navercorp.android.selective.live.model.live.text.template.LiveTextTemplateType
import com.navercorp.android.selective.live.tools.LiveActionOnceHelper
import com.navercorp.android.selective.live.tools.LiveToastUtils
import com.navercorp.android.selective.live.ui.live.filtereffect.manager.LiveEffectRequestHelper
import com.navercorp.android.selective.live.ui.live.text.AnimatedTextDataManager
import com.navercorp.android.selective.live.ui.live.text.BaseLiveTextViewModel
import app.animation.TextStyles
import java.util.Locale

class LiveTextTemplateViewModel(
    private val dataManager: AnimatedTextDataManager
) : BaseLiveTextViewModel() {

    companion object {
        private const val TAG = "LiveTextTemplateViewModel"
    }

    /**
     * The last template applied or restored; a click on an item with the same itemId only fires
     * reselectedTemplate and does not reapply it.
     */
    private var prevTemplateInfo: LiveTextTemplateInfo? = null
    /**
     * Errors are routed to the same handler with null, so a failure sets needRetry to true and
     * still emits updateTemplate.
     */
    private val effectRequestHelper = LiveEffectRequestHelper(
        onNext = ::onReceiveTextTemplateList,
        onError = {
            onReceiveTextTemplateList(null)
        }
    )
    /**
     * titleList always holds the plain entry from init, so captionList emptiness serves as the
     * "not loaded yet" check in requestTemplateListIfNeed.
     */
    private val titleList = ArrayList<LiveTextTemplateInfo>()
    private val captionList = ArrayList<LiveTextTemplateInfo>()
    private val elementList = ArrayList<LiveTextTemplateInfo>()

    private val _pageOffset = NonNullMutableLiveData(0f)
    val pageOffset: LiveData<Float> = _pageOffset

    private val _enableHideMotion = NonNullMutableLiveData(false)
    val enableHideMotion: LiveData<Boolean> = _enableHideMotion

    private val _selectHideMotion = NonNullMutableLiveData(true)
    val selectHideMotion: LiveData<Boolean> = _selectHideMotion

    private val _templateListVisibility = NonNullMutableLiveData(false)
    val templateListVisibility: LiveData<Boolean> = _templateListVisibility

    private var _updateTemplate = NullableMutableLiveData<Unit>()
    val updateTemplate: LiveData<Unit> = _updateTemplate

    private val _reselectedTemplate = NullableMutableLiveData<Unit>()
    val reselectedTemplate: LiveData<Unit> = _reselectedTemplate

    private val _scrollToPosition = NullableMutableLiveData<Pair<LiveTextTemplateType, Int>>()
    val scrollToPosition: LiveData<Pair<LiveTextTemplateType, Int>> = _scrollToPosition

    private val _needRetry = NullableMutableLiveData<Boolean>()
    val needRetry: LiveData<Boolean> = _needRetry

    /**
     * Invoked from onClickHideMotion whenever hide-after-motion ends up switched off.
     */
    private val hideMotionToastActionOnce = LiveActionOnceHelper<Unit> {
        LiveToastUtils.showFullSize(R.string.live_hide_motion, LiveToastUtils.Position.CENTER)
    }

    init {
        // Built-in plain template, always first in the title list
        val templateBase = TextStyles.getDefaultTemplateBase()
        val templateCountry = TextStyles.createDefaultCountryInfo()
        val templateInfo = TemplateInfo(templateBase, templateCountry)
        val properties = ResourcePropertyResponse(template = templateInfo)
        val effectResult = LiveEffectResult(
            itemId = "Default",
            title = "PLAIN",
            properties = properties
        )
        titleList.add(
            LiveTextTemplateInfo(
                effectResult = effectResult,
                type = LiveTextTemplateType.TITLE
            )
        )

        effectRequestHelper.request(LiveEffectCategoryType.TEMPLATE)
    }

    private fun onReceiveTextTemplateList(result: LiveEffectListResult?) {
        // A null result means the request failed, so true here tells the UI to offer a retry.
        _needRetry.value = (result == null)

        viewModelScope.safeLaunch(TAG) {
            // The toast is skipped while isRequestFirst() reports true, so only later failed
            // requests show the network error.
            if (effectRequestHelper.isRequestFirst().not() && result == null) {
                LiveToastUtils.showFullSize(R.string.live_network_connect_fail, LiveToastUtils.Position.CENTER)
            }
        }

        // Only the first group whose groupId matches, ignoring case, is used, and its items are
        // appended to whatever the list already holds.
        result?.group
            ?.firstOrNull { it.groupId.equals("TITLE", true) }
            ?.filteredItems
            ?.forEach {
                titleList.add(LiveTextTemplateInfo(it, LiveTextTemplateType.TITLE))
            }

        result?.group
            ?.firstOrNull { it.groupId.equals("CAPTION", true) }
            ?.filteredItems
            ?.forEach {
                captionList.add(LiveTextTemplateInfo(it, LiveTextTemplateType.CAPTION))
            }

        result?.group
            ?.firstOrNull { it.groupId.equals("ELEMENT", true) }
            ?.filteredItems
            ?.forEach {
                elementList.add(LiveTextTemplateInfo(it, LiveTextTemplateType.ELEMENT))
            }

        // Emitted on failure as well, so observers rebind even when nothing was added.
        _updateTemplate.value = Unit
    }

    private fun requestTemplateListIfNeed() {
        // If the response has no CAPTION group, this stays empty, and every page change, retry or
        // list opening requests again.
        if (captionList.isEmpty()) {
            effectRequestHelper.request(LiveEffectCategoryType.TEMPLATE)
        }
    }

    /**
     * Searches title, then caption, then element; the first match wins, and with no match nothing
     * is selected or scrolled.
     */
    private fun restoreTemplateIfNeed(mode: LiveTextEditStartMode) {
        val selected = titleList.firstOrNull {
            dataManager.textData.animID == it.effectResult.itemId
        } ?: captionList.firstOrNull {
            dataManager.textData.animID == it.effectResult.itemId
        } ?: elementList.firstOrNull {
            dataManager.textData.animID == it.effectResult.itemId
        }

        selected?.let { selectedTemplate ->
            if (mode.isUpdate()) {
                prevTemplateInfo = selectedTemplate
                selectedTemplate.isSelected = true
                _enableHideMotion.value = (selectedTemplate.effectResult.title != "PLAIN")
                _updateTemplate.value = Unit
                _selectHideMotion.value = if (_enableHideMotion.value) {
                    dataManager.textData.hideAfterMotion
                } else {
                    false
                }
            } else {
                onClickTemplateItem(selectedTemplate)
            }

            setScrollPositions(selectedTemplate)
        }
    }

    private fun setScrollPositions(template: LiveTextTemplateInfo) {
        // indexOf finds the item because it was taken from the same list, giving for example
        // (CAPTION, 3) for the fourth caption.
        _scrollToPosition.value = Pair(template.type, when (template.type) {
            LiveTextTemplateType.TITLE -> titleList.indexOf(template)
            LiveTextTemplateType.CAPTION -> captionList.indexOf(template)
            LiveTextTemplateType.ELEMENT -> elementList.indexOf(template)
        })
        _pageOffset.value = template.type.offset
    }

    /**
     * Returns the backing list itself, so changes made by the caller also change this ViewModel's
     * data.
     */
    fun getTextTemplateList(type: LiveTextTemplateType): ArrayList<LiveTextTemplateInfo> {
        return when (type) {
            LiveTextTemplateType.TITLE -> titleList
            LiveTextTemplateType.CAPTION -> captionList
            LiveTextTemplateType.ELEMENT -> elementList
        }
    }

    fun hideTemplateList() {
        _templateListVisibility.value = false
    }

    fun onChangedPage() {
        requestTemplateListIfNeed()
    }

    fun onClickHideMotion(isSelected: Boolean) {
        // The argument is the current state and the stored value is its inverse: true becomes
        // false, which is written to hideAfterMotion and triggers the toast.
        _selectHideMotion.value = isSelected.not()

        dataManager.textData.hideAfterMotion = _selectHideMotion.value

        if (_selectHideMotion.value.not()) {
            hideMotionToastActionOnce.invoke(Unit)
        }
    }

    fun onClickRetry() {
        requestTemplateListIfNeed()
    }

    fun onClickTemplateItem(info: LiveTextTemplateInfo) {
        // Every item is cleared first, so the toggle below leaves a listed item selected even when
        // it was already selected.
        titleList.forEach { it.isSelected = false }
        captionList.forEach { it.isSelected = false }
        elementList.forEach { it.isSelected = false }
        info.isSelected = info.isSelected.not()
        _enableHideMotion.value = (info.effectResult.title != "PLAIN")

        // Reselecting the same itemId leaves textData untouched and only notifies the UI.
        if (prevTemplateInfo?.effectResult?.itemId == info.effectResult.itemId) {
            _reselectedTemplate.value = Unit
            return
        }

        prevTemplateInfo = info

        val textData = dataManager.textData
        // If title or itemId is null, nothing is written to textData, but prevTemplateInfo already
        // points at this item.
        textData.animType = info.effectResult.title ?: return
        textData.animID = info.effectResult.itemId ?: return
        // For example, LiveTextTemplateType.CAPTION becomes "CAPTION".
        textData.category = info.type.name.uppercase(Locale.getDefault())

        val baseInfo = info.effectResult
            .properties?.template?.baseInfo ?: return
        // Only the ko country info is applied, and a missing one stops before any style is
        // written.
        val countryInfo = info.effectResult
            .properties?.template?.ko ?: return

        TextStyles.applyTemplate(textData, baseInfo, countryInfo)
        // Read after applyTemplate, so it mirrors whatever textData holds at that point; the plain
        // template always forces false.
        _selectHideMotion.value = if (_enableHideMotion.value) {
            dataManager.textData.hideAfterMotion
        } else {
            false
        }
        _updateTemplate.value = Unit
    }

    fun onClickTemplateList() {
        _templateListVisibility.value = true
        requestTemplateListIfNeed()
    }

    fun onOffsetChanged(offset: Float) {
        // NaN offsets are dropped so pageOffset never holds NaN.
        if (offset.isNaN()) return
        _pageOffset.value = offset
    }

    override fun onStartTextEdit(mode: LiveTextEditStartMode) {
        // Reset before restoring so that the restore path is not mistaken for a reselection of the
        // previous session's template.
        prevTemplateInfo = null
        titleList.forEach { it.isSelected = false }
        captionList.forEach { it.isSelected = false }
        elementList.forEach { it.isSelected = false }
        restoreTemplateIfNeed(mode)
    }
}
