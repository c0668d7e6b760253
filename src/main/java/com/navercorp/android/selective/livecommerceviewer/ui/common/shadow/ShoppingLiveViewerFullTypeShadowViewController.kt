/*
 * Lays a shared dim overlay over two containers of the viewer fragment, the top player area and
 * the middle shopping area, and keeps both copies in step. Each container gets its own copy of one
 * shadow layout. It is inflated on first use and stretched to fill its parent. Its landscape part
 * stays in a stub until a landscape value arrives. Construction sizes the top strips, registers a
 * LiveData observer that inflates the landscape views, and starts flow collectors that send each
 * alpha, visibility and keyboard value to both copies while the view lifecycle is at least
 * STARTED.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.common.shadow

import android.view.LayoutInflater
import android.view.View
import android.widget.Space
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.navercorp.android.selective.livecommerceviewer.databinding.FragmentLiveViewerShoppingBinding
import com.navercorp.android.selective.livecommerceviewer.databinding.LayoutShoppingLiveViewerFullTypeShadowBinding
import com.navercorp.android.selective.livecommerceviewer.databinding.LayoutShoppingLiveViewerShadowLandscapeBinding
import com.navercorp.android.selective.livecommerceviewer.tools.ShoppingLiveViewerKeyboardHelper
import com.navercorp.android.selective.livecommerceviewer.tools.extension.applyVisibleIfSet
import com.navercorp.android.selective.livecommerceviewer.tools.extension.hide
import com.navercorp.android.selective.livecommerceviewer.tools.extension.observeNonNull
import com.navercorp.android.selective.livecommerceviewer.tools.extension.setHeight
import com.navercorp.android.selective.livecommerceviewer.tools.extension.setHeightToStatusBar
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.launch

/**
 * Manages the full-type shadow overlays drawn over the player and shopping sections.
 *
 * **Data source** ([ShoppingLiveViewerFullTypeShadowViewModel]):
 * - isLandscape      : inflates the landscape shadow views on the first landscape event
 * - alpha flows      : set the portrait bottom alpha and the landscape content alpha
 * - visibility flows : show/hide the shadow layers
 * - keyboardSpaceObservable : adjusts spacer heights for soft-keyboard offset
 */
class ShoppingLiveViewerFullTypeShadowViewController(
    private val fragmentBinding: FragmentLiveViewerShoppingBinding,
    private val viewModelStoreOwner: ViewModelStoreOwner,
    private val viewLifecycleOwner: LifecycleOwner,
) {
    private val shadowViewModel by lazy {
        // The view model is scoped to the given store owner, so the same instance is shared with
        // any other code that asks that owner for this class.
        ViewModelProvider(viewModelStoreOwner)[ShoppingLiveViewerFullTypeShadowViewModel::class.java]
    }


    /** Inflated lazily and attached to [shadowPlayerRoot]. */
    private val playerShadowBinding by lazy {
        // The -1 arguments are MATCH_PARENT for width and height. The layout is inflated without a
        // parent and then added to the container. The binding is rebuilt from the attached root,
        // so its views are the ones now inside the container.
        val shadowPlayerView = LayoutShoppingLiveViewerFullTypeShadowBinding
            .inflate(LayoutInflater.from(shadowPlayerRoot.context))
            .root
            .also { shadowPlayerRoot.addView(it, -1, -1) }
        LayoutShoppingLiveViewerFullTypeShadowBinding.bind(shadowPlayerView)
    }

    /**
     * This is the same layout as the player copy, placed in the middle container instead. Every
     * setter below therefore updates the matching view in both copies.
     */
    private val shoppingShadowBinding by lazy {
        val shadowShoppingView = LayoutShoppingLiveViewerFullTypeShadowBinding
            .inflate(LayoutInflater.from(shadowShoppingRoot.context))
            .root
            .also { shadowShoppingRoot.addView(it, -1, -1) }
        LayoutShoppingLiveViewerFullTypeShadowBinding.bind(shadowShoppingView)
    }

    /**
     * Reading shadowPlayerRoot from inside playerShadowBinding's lazy block is fine because this
     * delegate is created with the class. It only resolves when first read.
     */
    private val shadowPlayerRoot by lazy { fragmentBinding.topLayout }
    private val shadowPlayerFull by lazy { playerShadowBinding.overlay }
    private val shadowPlayerTopAndBottomPortrait by lazy { playerShadowBinding.shadowPortraitBinding.root }
    private val shadowPlayerTopMostPortrait by lazy { playerShadowBinding.shadowPortraitBinding.shadowTop }
    private val shadowPlayerBottomPortrait by lazy { playerShadowBinding.shadowPortraitBinding.shadowBottom }
    private val spaceForKeyboardPlayerPortrait by lazy { playerShadowBinding.shadowPortraitBinding.spacer }

    private val shadowShoppingRoot by lazy { fragmentBinding.middleLayout }

    private val shadowShoppingTopAndBottomPortrait by lazy { shoppingShadowBinding.shadowPortraitBinding.root }
    private val shadowShoppingTopMostPortrait by lazy { shoppingShadowBinding.shadowPortraitBinding.shadowTop }
    private val shadowShoppingBottomPortrait by lazy { shoppingShadowBinding.shadowPortraitBinding.shadowBottom }
    private val spaceForKeyboardShoppingPortrait by lazy { shoppingShadowBinding.shadowPortraitBinding.spacer }

    /**
     * These stay null until the first true landscape value inflates the stubs. Every landscape
     * setter uses safe calls, so updates that arrive earlier are skipped for these views.
     */
    private var shadowPlayerLandscape: View? = null
    private var shadowPlayerLandscapeContent: View? = null
    private var spaceForKeyboardPlayerLandscape: Space? = null

    private var shadowShoppingLandscape: View? = null
    private var shadowShoppingLandscapeContent: View? = null
    private var spaceForKeyboardShoppingLandscape: Space? = null

    private fun applyLandscapeContentAlpha(alpha: Float) {
        shadowPlayerLandscapeContent?.alpha = alpha
        shadowShoppingLandscapeContent?.alpha = alpha
    }

    /**
     * The null checks make each stub inflate at most once. A ViewStub removes itself from its
     * parent on inflate and cannot be inflated again. A false value does nothing. The new view is
     * hidden at once and only shown when a landscape visibility value arrives afterwards.
     */
    private fun inflateLandscapeViews(isLandscape: Boolean) {
        if (shadowPlayerLandscape == null && isLandscape) {
            shadowPlayerLandscape = playerShadowBinding.stub.inflate()?.also { view ->
                view.hide()
                LayoutShoppingLiveViewerShadowLandscapeBinding.bind(view).let { landscapeBinding ->
                    shadowPlayerLandscapeContent = landscapeBinding.shadowContainer
                    spaceForKeyboardPlayerLandscape = landscapeBinding.spacer
                }
            }
        }
        if (shadowShoppingLandscape == null && isLandscape) {
            shadowShoppingLandscape = shoppingShadowBinding.stub.inflate()?.also { view ->
                view.hide()
                LayoutShoppingLiveViewerShadowLandscapeBinding.bind(view).let { landscapeBinding ->
                    shadowShoppingLandscapeContent = landscapeBinding.shadowContainer
                    spaceForKeyboardShoppingLandscape = landscapeBinding.spacer
                }
            }
        }
    }

    /**
     * Only the bottom strips follow the alpha. The top strip and the full overlay keep their own
     * alpha.
     */
    private fun setPortraitBottomAlpha(alpha: Float) {
        shadowPlayerBottomPortrait.alpha = alpha
        shadowShoppingBottomPortrait.alpha = alpha
    }


    private fun setLandscapeVisibility(isVisible: Boolean) {
        shadowPlayerLandscape?.applyVisibleIfSet(isVisible)
        shadowShoppingLandscape?.applyVisibleIfSet(isVisible)
    }

    private fun setPortraitTopAndBottomVisibility(isVisible: Boolean) {
        shadowPlayerTopAndBottomPortrait.applyVisibleIfSet(isVisible)
        shadowShoppingTopAndBottomPortrait.applyVisibleIfSet(isVisible)
    }

    /**
     * For example, if keyboardHeight is 800 when the keyboard shows, all four spacers become 800
     * tall. When it hides, they become 0. A landscape spacer inflated later keeps its layout
     * height until the next keyboard value.
     */
    private fun applyKeyboardSpace(isKeyboardShown: Boolean) {
        val height = if (isKeyboardShown) ShoppingLiveViewerKeyboardHelper.keyboardHeight else 0
        spaceForKeyboardPlayerPortrait.setHeight(height)
        spaceForKeyboardPlayerLandscape?.setHeight(height)
        spaceForKeyboardShoppingPortrait.setHeight(height)
        spaceForKeyboardShoppingLandscape?.setHeight(height)
    }

    /**
     * Each top strip is sized to the status bar height so the shadow covers the area behind it in
     * portrait. Reading these properties also forces both shadow layouts to inflate here.
     */
    private fun initViews() {
        shadowPlayerTopMostPortrait.setHeightToStatusBar()
        shadowShoppingTopMostPortrait.setHeightToStatusBar()
    }

    private fun initObservers() {
        // Landscape inflation is tied to LiveData and not to the flows below. It runs whenever the
        // view lifecycle is active, independent of the STARTED collector block.
        shadowViewModel.isLandscape.observeNonNull(viewLifecycleOwner) { inflateLandscapeViews(it) }
    }

    private fun initCollectors() {
        // repeatOnLifecycle cancels every child collector when the view lifecycle drops below
        // STARTED and launches them again when it returns. Each flow gets its own launch because a
        // collect call suspends until cancelled and would block the next one.
        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                launch {
                    shadowViewModel.keyboardSpaceObservable
                        .filterNotNull()
                        .collectLatest(::applyKeyboardSpace)
                }
                launch {
                    shadowViewModel.portraitAlphaPairObservable
                        .filterNotNull()
                        .collectLatest(::setPortraitBottomAlpha)
                }
                launch {
                    shadowViewModel.landscapeAlphaPairObservable
                        .filterNotNull()
                        .collectLatest(::applyLandscapeContentAlpha)
                }
                launch {
                    shadowViewModel.isLandscapeShadowVisible
                        .filterNotNull()
                        .collectLatest(::setLandscapeVisibility)
                }
                launch {
                    shadowViewModel.isPortraitShadowVisible
                        .filterNotNull()
                        .collectLatest(::setPortraitTopAndBottomVisibility)
                }
                // This drives the full overlay view inside the player copy only. The shopping side
                // is toggled as a whole container by the next collector.
                launch {
                    shadowViewModel.shadowVisibleObservable
                        .filterNotNull()
                        .collectLatest(shadowPlayerFull::applyVisibleIfSet)
                }
                launch {
                    shadowViewModel
                        .isShadowShoppingVisible
                        .filterNotNull()
                        .collectLatest(shadowShoppingRoot::applyVisibleIfSet)
                }
            }
        }
    }

    /**
     * The init block comes after every property declaration, so all lazy delegates exist before
     * these calls touch them. initViews runs first so the layouts are attached before any observer
     * or collector writes to them.
     */
    init {
        initViews()
        initObservers()
        initCollectors()
    }
}
