/*
 * Sizes and shows a shadow overlay on the fragment's top layout. Nothing is inflated until the
 * shadow view is first read, and that read adds the overlay layout to the top layout as a
 * full-size child. The init block first sets the overlay height to half the top layout's height.
 * It then collects the view model's visibility flow while the view lifecycle is at least started,
 * so the fragment view must exist when this controller is built.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.card.shadow

import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.ViewCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.navercorp.android.selective.livecommerceviewer.databinding.FragmentLiveViewerShoppingBinding
import com.navercorp.android.selective.livecommerceviewer.databinding.LayoutShoppingLiveViewerCardTypeShadowBinding
import com.navercorp.android.selective.livecommerceviewer.tools.extension.applyVisibleIfSet
import com.navercorp.android.selective.livecommerceviewer.tools.extension.setHeight
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.launch

internal class ShoppingLiveViewerCardTypeShadowViewController(
    private val fragmentBinding: FragmentLiveViewerShoppingBinding,
    private val viewModelStoreOwner: ViewModelStoreOwner,
    private val viewLifecycleOwner: LifecycleOwner
) {

    /**
     * Resolved lazily from the given store owner, so the controller shares whatever instance that
     * owner already holds for this class.
     */
    private val cardShadowViewModel: ShoppingLiveViewerCardTypeShadowViewModel by lazy {
        ViewModelProvider(viewModelStoreOwner)[ShoppingLiveViewerCardTypeShadowViewModel::class.java]
    }

    private val playerShadowBinding by lazy {
        val removeShadowPlayerLayout =
            LayoutShoppingLiveViewerCardTypeShadowBinding.inflate(LayoutInflater.from(shadowPlayerRoot.context))
        // The -1 values are MATCH_PARENT for width and height, so the overlay covers the top
        // layout until its height is overwritten.
        shadowPlayerRoot.addView(removeShadowPlayerLayout.root, -1, -1)
        LayoutShoppingLiveViewerCardTypeShadowBinding.bind(removeShadowPlayerLayout.root)
    }

    private val shadowPlayerRoot: ConstraintLayout by lazy { fragmentBinding.topLayout }

    private val shadowPlayer: View by lazy { playerShadowBinding.shadowView }

    init {
        alignShadowPlayer()
        initCollectors()
    }

    // shadowPlayer 높이를 root 높이의 절반으로 맞춤
    private fun alignShadowPlayer() {
        fun resizePlayerShadowHeight(view: View) {
            shadowPlayer.setHeight(view.height / 2)
        }

        shadowPlayerRoot.run {
            // A measured height is used only when layout has happened and none is pending, because
            // until then the height may still be zero; for example, a root 1920 pixels tall gives
            // a shadow 960 pixels tall.
            if (ViewCompat.isLaidOut(this) && !isLayoutRequested) {
                resizePlayerShadowHeight(this)
            } else {
                addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                    override fun onLayoutChange(
                        view: View,
                        left: Int,
                        top: Int,
                        right: Int,
                        bottom: Int,
                        oldLeft: Int,
                        oldTop: Int,
                        oldRight: Int,
                        oldBottom: Int
                    ) {
                        // Removed before resizing so the height is set once; later layout changes,
                        // such as a new root height, do not resize the shadow.
                        view.removeOnLayoutChangeListener(this)
                        resizePlayerShadowHeight(view)
                    }
                })
            }
        }
    }

    private fun initCollectors() {
        viewLifecycleOwner.lifecycleScope.launch {
            // Collection is cancelled below STARTED and restarted on return, and the state flow
            // then replays its current value.
            viewLifecycleOwner.lifecycle.repeatOnLifecycle(Lifecycle.State.STARTED) {
                launch {
                    cardShadowViewModel.shadowPlayerVisible
                        .filterNotNull()
                        .collectLatest {
                            shadowPlayer.applyVisibleIfSet(it)
                        }
                }
            }
        }
    }

}
