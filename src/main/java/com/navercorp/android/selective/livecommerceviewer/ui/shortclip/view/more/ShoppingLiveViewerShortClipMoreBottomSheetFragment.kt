/*
 * Shows a bottom sheet of extra short-clip options and hands its content view to a controller,
 * along with the player manager and request info. Callers go through showWithPlayer, which stores
 * both references before calling show, so that setupController can read them once onViewCreated
 * runs.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.shortclip.view.more

import android.os.Bundle
import android.view.View

import androidx.fragment.app.FragmentManager

import com.navercorp.android.selective.livecommerceviewer.R
import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLiveViewerRequestInfo
import com.navercorp.android.selective.livecommerceviewer.databinding.LayoutShoppingLiveViewerShortClipBottomSheetMoreBinding
import com.navercorp.android.selective.livecommerceviewer.prismplayer.ShoppingLivePrismPlayerManager
import com.navercorp.android.selective.livecommerceviewer.ui.common.ShoppingLiveViewerBottomSheetFragment

internal class ShoppingLiveViewerShortClipMoreBottomSheetFragment : ShoppingLiveViewerBottomSheetFragment() {
    companion object {
        private val TAG =
            ShoppingLiveViewerShortClipMoreBottomSheetFragment::class.java.simpleName
    }

    override val layoutResId = R.layout.J2
    /**
     * These references are held only in memory and set by showWithPlayer; this class does not
     * write them to the saved state bundle.
     */
    private var playerManager: ShoppingLivePrismPlayerManager? = null
    private var requestInfo: ShoppingLiveViewerRequestInfo? = null

    fun showWithPlayer(
        childFragmentManager: FragmentManager,
        playerManager: ShoppingLivePrismPlayerManager,
        viewerRequestInfo: ShoppingLiveViewerRequestInfo,
    ) {
        this.playerManager = playerManager
        this.requestInfo = viewerRequestInfo
        // The fields are assigned before show so that the view creation which follows can read
        // them.
        show(childFragmentManager, TAG)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupController()
    }

    private fun setupController() {
        // The first child of the content layout is taken to be the inflated more-options layout
        // and is bound as such.
        LayoutShoppingLiveViewerShortClipBottomSheetMoreBinding.bind(requireBinding().contentLayout.getChildAt(0)).apply {
            // If either reference is missing, for example when showWithPlayer was not used, setup
            // returns and no controller is created.
            val oPlayerManager = playerManager ?: return
            val oRequestInfo = requestInfo ?: return
            // The controller gets the fragment, the binding and both references; this fragment
            // keeps no reference to the instance.
            ShoppingLiveViewerShortClipMoreViewController(
                this@ShoppingLiveViewerShortClipMoreBottomSheetFragment,
                this,
                oPlayerManager,
                oRequestInfo
            )
        }
    }
}
