/*
 * Drives a promotion icon that lives in a ViewStub, using a promotion view model's visibility
 * LiveData. Construction resolves the view model through ViewModelProvider and starts observing at
 * once, so the lifecycle owner must already be usable at that point. The stub is inflated only the
 * first time the icon should become visible. After that, the same view is reused and its
 * visibility toggled. Clicks on the icon are throttled and sent back to the same view model
 * together with the tapped area position.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.common.promotion

import android.view.View
import android.view.ViewStub
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import com.navercorp.android.selective.livecommerceviewer.R
import com.navercorp.android.selective.livecommerceviewer.databinding.LayoutShoppingLiveViewerPromotionIconBinding
import com.navercorp.android.selective.livecommerceviewer.tools.ShoppingLiveViewerType
import com.navercorp.android.selective.livecommerceviewer.tools.extension.applyVisibleIfSet
import com.navercorp.android.selective.livecommerceviewer.tools.extension.getStringOrEmpty
import com.navercorp.android.selective.livecommerceviewer.tools.extension.observeNonNull
import com.navercorp.android.selective.livecommerceviewer.tools.extension.setThrottledClickListener
import com.navercorp.android.selective.livecommerceviewer.tools.utils.AccessibilityDelegateTypes
import com.navercorp.android.selective.livecommerceviewer.tools.utils.setAccessibilityDelegate

internal class ShoppingLiveViewerPromotionViewController(
    private val viewStubPromotion: ViewStub,
    private val viewerType: ShoppingLiveViewerType,
    private val viewModelStoreOwner: ViewModelStoreOwner,
    private val viewLifecycleOwner: LifecycleOwner,
) {
    /**
     * Null until the stub is first inflated; whether it is null tells if the icon exists yet.
     */
    private var promotionView: View? = null
    /**
     * Lazy, so that a single instance is resolved from the store owner and shared by the observer
     * and the click listener.
     */
    private val cachedPromotionViewModel by lazy { createPromotionViewModel() }

    init {
        initObservers()
    }

    private fun getPromotionView(): View {
        // A ViewStub can be inflated only once, so the inflated view is cached here and reused on
        // later calls.
        return promotionView ?: inflatePromotionView().also {
            promotionView = it
        }
    }

    private fun inflatePromotionView(): View {
        return LayoutShoppingLiveViewerPromotionIconBinding.bind(
            viewStubPromotion.inflate()
        ).apply {
            initViews(this)
        }.root
    }

    private fun initObservers() {
        getPromotionViewModel().getPromotionVisible().observeNonNull(viewLifecycleOwner) {
            setPromotionButtonVisibility(it)
        }
    }

    private fun initViews(binding: LayoutShoppingLiveViewerPromotionIconBinding) {
        with(binding.root) {
            // The areaPosition handed to this lambda is forwarded unchanged to the view model.
            setThrottledClickListener(useAreaPosition = true) { areaPosition ->
                getPromotionViewModel().onAreaClicked(areaPosition)
            }

            contentDescription = getStringOrEmpty(R.string.H4)
            setAccessibilityDelegate(AccessibilityDelegateTypes.BUTTON, R.string.I4)
        }
    }

    private fun setPromotionButtonVisibility(isVisible: Boolean) {
        // Don't inflate the stub only to hide it
        if (promotionView == null && isVisible.not()) return

        getPromotionView().applyVisibleIfSet(isVisible)
    }

    private fun getPromotionViewModel(): IShoppingLiveViewerPromotionViewModel {
        return cachedPromotionViewModel
    }

    private fun createPromotionViewModel(): IShoppingLiveViewerPromotionViewModel {
        // The cast holds only if the class chosen for the viewer type implements the promotion
        // interface; otherwise ClassCastException is thrown on first access of the lazy property.
        return ViewModelProvider(viewModelStoreOwner)[viewerType.getPromotionViewModelClass()] as IShoppingLiveViewerPromotionViewModel
    }
}
