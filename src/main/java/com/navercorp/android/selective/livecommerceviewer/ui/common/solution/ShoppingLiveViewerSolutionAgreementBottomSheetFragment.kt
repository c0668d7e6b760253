/*
 * Shows the solution agreement as a bottom sheet. A caller passes request info to showAgreement,
 * which stores it on the instance and shows the sheet. Once the view exists, the agreement layout
 * is bound and handed, with the request info, to a view controller that does all loading and click
 * handling.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.common.solution

import android.os.Bundle
import android.view.View
import androidx.fragment.app.FragmentManager
import com.navercorp.android.selective.livecommerceviewer.R
import com.navercorp.android.selective.livecommerceviewer.data.common.model.solution.ShoppingLiveViewerSolutionAgreementRequestInfo
import com.navercorp.android.selective.livecommerceviewer.databinding.LayoutShoppingLiveViewerSolutionAgreementBinding
import com.navercorp.android.selective.livecommerceviewer.ui.common.ShoppingLiveViewerBottomSheetFragment

class ShoppingLiveViewerSolutionAgreementBottomSheetFragment : ShoppingLiveViewerBottomSheetFragment() {

    companion object {
        private val TAG = ShoppingLiveViewerSolutionAgreementBottomSheetFragment::class.java.simpleName
    }

    override var binding: LayoutShoppingLiveViewerSolutionAgreementBinding? = null
    /**
     * This is held only in a field and not in arguments. A fragment the system recreates keeps it
     * null, so no controller is built.
     */
    private var requestInfo: ShoppingLiveViewerSolutionAgreementRequestInfo? = null

    override val layoutResId: Int
        get() = R.layout.layout_shopping_live_viewer_solution_agreement

    fun showAgreement(
        childFragmentManager: FragmentManager,
        requestInfo: ShoppingLiveViewerSolutionAgreementRequestInfo
    ) {
        this.requestInfo = requestInfo
        show(childFragmentManager, TAG)
    }

    override fun onDestroyView() {
        // The binding is cleared before super so no view reference outlives the view.
        binding = null
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The layout is bound from child 0 of contentLayout, so that container must already hold
        // the agreement layout as its first child.
        binding = LayoutShoppingLiveViewerSolutionAgreementBinding.bind(requireBinding().contentLayout.getChildAt(0))
        initController()
    }

    private fun initController() {
        // binding is assigned on the line just before the only call here, so the assertion holds
        // on this path.
        val currentBinding = binding!!
        // With no request info, the sheet still shows, but no page loads and no click listeners
        // are set.
        requestInfo?.let {
            ShoppingLiveViewerSolutionAgreementViewController(
                this@ShoppingLiveViewerSolutionAgreementBottomSheetFragment,
                currentBinding,
                it
            )
        }
    }
}
