/*
 * Hosts the short clip product list screen. On view creation it inflates the binding and hands it,
 * with two activity-scoped view models, to a view controller that owns the views. It pushes
 * ProductOrderFragment onto the host activity whenever the list view model emits its order event.
 * Back presses go to the list view model, and onDestroyView releases the controller before
 * dropping both references.
 */
package com.navercorp.android.selective.live.ui.live.shortclip.productlist

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import com.navercorp.android.selective.common.tools.extension.addPaddingTopAsStatusBarHeight
import com.navercorp.android.selective.common.ui.base.BaseFragment
import com.navercorp.android.selective.live.databinding.FragmentShortclipProductListBinding
import com.navercorp.android.selective.live.ui.addproduct.productorder.ProductOrderFragment
import com.navercorp.android.selective.live.ui.live.shortclip.OnBackPressedListener
import com.navercorp.android.selective.live.ui.live.shortclip.ShortClipDetailActivity
import com.navercorp.android.selective.live.ui.live.shortclip.ShortClipDetailViewModel
import com.navercorp.android.selective.live.ui.live.shortclip.ShortClipViewModelFactory

class ShortClipProductListFragment : BaseFragment(), OnBackPressedListener {

    companion object {
        const val TAG = "ShortClipProductListFragment"

        private const val IS_MODIFY_POSSIBLE = "IS_MODIFY_POSSIBLE"

        /**
         * The flag travels in the arguments so both the view model factory and
         * ProductOrderFragment read it back, each defaulting to true if it is missing.
         */
        fun newInstance(
            isModifyPossible: Boolean = true
        ): ShortClipProductListFragment {
            return ShortClipProductListFragment().apply {
                arguments = Bundle().apply {
                    putBoolean(IS_MODIFY_POSSIBLE, isModifyPossible)
                }
            }
        }
    }

    private var binding: FragmentShortclipProductListBinding? = null
    private var viewController: ShortClipProductListViewController? = null

    private val sharedViewModel: ShortClipDetailViewModel by activityViewModels {
        ShortClipViewModelFactory.getInstance()
    }

    /**
     * Because this is activity-scoped, the factory lambda runs only when the activity has no such
     * view model yet; a later fragment instance reuses the existing one with its original flag.
     */
    private val viewModel: ShortClipProductListViewModel by activityViewModels {
        ShortClipProductListViewModelFactory(arguments?.getBoolean(IS_MODIFY_POSSIBLE) ?: true)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The view model outlives this fragment, so the list is cleared on every new instance to
        // avoid showing products from an earlier opening.
        viewModel.clearProductList()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Copied on every view creation, before the controller is built, so the list view model
        // follows the shared screen's current attachment type.
        viewModel.attachmentType = sharedViewModel.getAttachmentType()

        val binding = FragmentShortclipProductListBinding.inflate(inflater, container, false)
        viewController = ShortClipProductListViewController(this, binding, viewModel, sharedViewModel)

        binding.root.addPaddingTopAsStatusBarHeight()

        initObservers()

        this.binding = binding
        return binding.root
    }

    private fun initObservers() {
        // Requires the host activity to be ShortClipDetailActivity; ProductOrderFragment is added
        // with the tag "ProductOrderFragment".
        viewModel.showOrderProductFragment.observe(viewLifecycleOwner) {
            (activity as ShortClipDetailActivity).addNewFragment(
                ProductOrderFragment.newInstance(true, arguments?.getBoolean(IS_MODIFY_POSSIBLE) ?: true),
                true,
                "ProductOrderFragment"
            )
        }
    }

    override fun onDestroyView() {
        // Views are released while the binding is still held, then both references are dropped so
        // the fragment does not keep a destroyed view.
        viewController?.releaseViews()
        super.onDestroyView()
        binding = null
        viewController = null
    }

    override fun onBackPressed(): Boolean {
        viewModel.onBackPressed()
        // The press is always consumed here; the view model decides what going back means.
        return true
    }
}
