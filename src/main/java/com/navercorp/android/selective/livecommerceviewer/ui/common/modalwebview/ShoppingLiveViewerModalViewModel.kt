/*
 * Keeps a modal web view's header state as LiveData: sub title, title image resource, title image
 * URL, store flag, display title and right icon, plus a combined title. applyWebModalTitle is the
 * main entry point; it maps a web modal title type onto these fields. Setting the display title
 * also feeds the combined title, which a MediatorLiveData builds from the fixed title and the
 * display title. A mediator only listens to its sources while it is observed, so combined-title
 * updates reach the UI only after something observes getCombinedTitle.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.common.modalwebview

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.navercorp.android.selective.livecommerceviewer.R
import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLiveViewerModalDisplayInfo
import com.navercorp.android.selective.livecommerceviewer.tools.preference.ShoppingLiveViewerPreferenceManager
import com.navercorp.android.selective.livecommerceviewer.tools.webplugin.ShoppingLiveViewerWebModalTitleType

class ShoppingLiveViewerModalViewModel(modalDisplayInfo: ShoppingLiveViewerModalDisplayInfo) : ViewModel() {

    private val subTitleData: MutableLiveData<String> = MutableLiveData("")
    private val subTitle: LiveData<String> = subTitleData

    private val titleResIdData: MutableLiveData<Int> = MutableLiveData(0)
    private val titleResId: LiveData<Int> = titleResIdData

    private val titleImageUrlData: MutableLiveData<String> = MutableLiveData(modalDisplayInfo.titleImageUrl)
    private val titleImageUrl: LiveData<String> = titleImageUrlData

    private val storeFlagData: MutableLiveData<Boolean> = MutableLiveData(false)
    private val storeFlag: LiveData<Boolean> = storeFlagData

    private val fixTitleData: MutableLiveData<String?> = MutableLiveData(modalDisplayInfo.fixTitle)

    private val displayTitleData: MutableLiveData<String> = MutableLiveData("")
    private val displayTitle: LiveData<String> = displayTitleData

    private val iconResIdData: MutableLiveData<Int> = MutableLiveData(0)
    private val iconResId: LiveData<Int> = iconResIdData

    private val combinedTitle = MediatorLiveData<String?>()

    init {
        // A change to the fixed title replaces the combined title outright, posted to the main
        // thread; a later display-title change can still override it under the rule below.
        combinedTitle.addSource(fixTitleData) { combinedTitle.postValue(it) }
        // With the default bar header the fixed title only fills in for an empty display title;
        // otherwise a non-empty fixed title always wins.
        combinedTitle.addSource(displayTitle) {
            var title: String? = it
            if (modalDisplayInfo.isDefaultBarHeader) {
                // The !! holds because displayTitleData starts non-null and is only set with
                // non-null Strings; an empty display title falls back to the fixed title, which
                // may itself be null.
                if (it!!.isEmpty()) {
                    title = fixTitleData.value
                }
            } else {
                // For example, display "A" with fixed "B" gives "B", while a null or empty fixed
                // title leaves "A".
                if (!fixTitleData.value.isNullOrEmpty()) {
                    title = fixTitleData.value ?: ""
                }
            }
            // setValue runs synchronously, so this observer must run on the main thread, unlike
            // the fixed-title source, which posts.
            combinedTitle.value = title
        }
    }

    private fun setSubTitle(subTitle: String) {
        subTitleData.value = subTitle
    }

    fun setDisplayTitle(title: String) {
        displayTitleData.value = title
    }

    private fun setIconResId(resId: Int) {
        iconResIdData.value = resId
    }

    private fun setTitleResId(resId: Int) {
        titleResIdData.value = resId
    }

    private fun setStoreFlag(visible: Boolean) {
        storeFlagData.value = visible
    }

    /**
     * Consumes a one-shot preference flag: it clears the flag before switching the icon, so each
     * click overrides the icon only once.
     */
    private fun updateIconFromPreference() {
        val sharedPref = ShoppingLiveViewerPreferenceManager
        if (sharedPref.isExternalProductItemClicked()) {
            sharedPref.setExternalProductItemClicked(false)
            setIconResId(R.drawable.shopping_live_viewer_modal_right_icon)
        }
    }

    fun getIconResId() = iconResId

    fun getSubTitle() = subTitle

    fun getTitleResId() = titleResId

    fun getDisplayTitle() = displayTitle

    fun getTitleImageUrl() = titleImageUrl

    fun getStoreFlag() = storeFlag

    fun getCombinedTitle() = combinedTitle

    /**
     * Title image, right icon and display title always come from info first; the sub title and
     * store flag then depend on its concrete type.
     */
    fun applyWebModalTitle(info: ShoppingLiveViewerWebModalTitleType) {
        setTitleResId(info.subTitleImage)
        setIconResId(info.rightIcon)
        setDisplayTitle(info.title)

        val isStoreType = info is ShoppingLiveViewerWebModalTitleType.WebStoreType
        setStoreFlag(isStoreType)

        if (isStoreType) {
            setSubTitle("")
        } else if (
            info is ShoppingLiveViewerWebModalTitleType.WebCartType ||
            info is ShoppingLiveViewerWebModalTitleType.WebBridgeType ||
            info is ShoppingLiveViewerWebModalTitleType.WebShoppingType
        ) {
            setSubTitle("")
        } else if (info is ShoppingLiveViewerWebModalTitleType.WebPurchaseType) {
            setSubTitle(info.url)
        } else if (info is ShoppingLiveViewerWebModalTitleType.WebEtcType) {
            setSubTitle(info.url)
            // Runs after setIconResId so that the preference-driven icon can replace the one taken
            // from info.
            updateIconFromPreference()
        }
    }
}
