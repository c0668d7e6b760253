/*
 * Hosts the viewer contents shown in a drawer of a parent ShoppingLiveViewerPagerFragment and
 * links a contents view model to that parent. The view model is created on the first bindDataStore
 * call. The view-scoped setup (view controller, flow collectors, LiveData observers) is built on
 * that call and rebuilt in onViewCreated for each recreated view. Collectors and observers pass
 * view model events up to the pager: closing drawers, opening search for a brand, toggling drag,
 * and updating request info or the PiP web view. Back handling first pops search fragments from
 * the child fragment manager, then asks the view model.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.common.contents

import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLiveViewerRequestInfo
import com.navercorp.android.selective.livecommerceviewer.databinding.FragmentShoppingLiveViewerContentsBinding
import com.navercorp.android.selective.livecommerceviewer.tools.extension.findParentFragment
import com.navercorp.android.selective.livecommerceviewer.tools.extension.getAddedChildFragmentManager
import com.navercorp.android.selective.livecommerceviewer.tools.extension.observeNonNull
import com.navercorp.android.selective.livecommerceviewer.tools.extension.popSearchFragments
import com.navercorp.android.selective.livecommerceviewer.tools.logger.Logger
import com.navercorp.android.selective.livecommerceviewer.tools.viewmodel.ViewModelProviderHelper
import com.navercorp.android.selective.livecommerceviewer.ui.common.pager.ShoppingLiveViewerPagerFragment
import com.navercorp.android.selective.livecommerceviewer.ui.common.search.ShoppingLiveViewerSearchFragment
import com.navercorp.android.selective.livecommerceviewer.ui.common.search.ShoppingLiveViewerSearchTab
import com.navercorp.android.selective.livecommerceviewer.ui.datastore.IShoppingLiveViewerFullDataStore
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.launch

internal class ShoppingLiveViewerContentsFragment : Fragment() {
    /**
     * Stays null until the first bindDataStore, so every public method uses safe calls and does
     * nothing before then; it survives view destruction.
     */
    private var viewModel: ShoppingLiveViewerContentsViewModel? = null
    /**
     * Holds view references, so it is cleared in onDestroyView and rebuilt in onViewCreated once a
     * view model exists.
     */
    private var viewController: ShoppingLiveViewerContentsViewController? = null
    /**
     * Set from arguments in onCreate and replaced on each bindDataStore; the brand search
     * collector reads it at emission time, so a later bind changes the tab of the next search.
     */
    private var requestInfo: ShoppingLiveViewerRequestInfo? = null

    private val tagName: String = ShoppingLiveViewerContentsFragment::class.java.simpleName

    private var _binding: FragmentShoppingLiveViewerContentsBinding? = null

    /**
     * Does nothing before the first bind, and only updates the view model while no view exists.
     */
    fun onSlideOffsetChanged(slideOffset: Float) {
        viewModel?.onDrawerSlide()
        viewController?.updateDrawerSlide(slideOffset)
    }

    private fun initCollectors() {
        // Without a view model or a pager ancestor, no collectors are started at all.
        val viewModel = viewModel ?: return
        val pagerFragment = findParentFragment<ShoppingLiveViewerPagerFragment>() ?: return
        val lifecycleOwner = viewLifecycleOwner

        // Collect view model events only while the view is at least started
        lifecycleOwner.lifecycleScope.launch {
            // The scope belongs to viewLifecycleOwner, so these jobs are cancelled with the view,
            // and re-running this after a view is recreated does not stack collectors.
            lifecycleOwner.lifecycle.repeatOnLifecycle(Lifecycle.State.STARTED) {
                launch {
                    // filterNotNull skips null values, so only real close events close the
                    // drawers.
                    viewModel.closeDrawerFlow.filterNotNull().collectLatest {
                        pagerFragment.closeDrawers()
                    }
                }

                launch {
                    // Not null-filtered; search opens only when the pager's current page has
                    // request info and a child fragment manager is available. It uses the
                    // SHORT_CLIP tab when this fragment's requestInfo is a short clip, and
                    // otherwise passes null.
                    viewModel.brandNameFlow.collectLatest { brandName ->
                        pagerFragment.currentFragment?.requestInfo?.let { viewerRequestInfo ->
                            this@ShoppingLiveViewerContentsFragment.getAddedChildFragmentManager()?.let { fragmentManager ->
                                ShoppingLiveViewerSearchFragment.showSearch(
                                    brandName,
                                    viewerRequestInfo,
                                    fragmentManager,
                                    pagerFragment.searchFragmentHelper,
                                    if (requestInfo?.isShortClip == true) ShoppingLiveViewerSearchTab.SHORT_CLIP else null,
                                )
                            }
                        }
                    }
                }

                launch {
                    viewModel.dragEnabledFlow.filterNotNull().collectLatest { isDragEnabled ->
                        pagerFragment.setDragEnabled(isDragEnabled)
                    }
                }
            }
        }
    }

    fun selectCategory(categoryId: String?) {
        viewModel?.setSelectedCategoryId(categoryId)
    }

    private fun initObservers() {
        viewModel?.run {
            // This return exits initObservers, not just the run block, so neither observer is
            // registered without a pager ancestor.
            val pagerFragment = findParentFragment<ShoppingLiveViewerPagerFragment>() ?: return
            // Bound to viewLifecycleOwner, so these observers are removed with the view, and
            // re-registering in onViewCreated does not duplicate them.
            request.observeNonNull(viewLifecycleOwner) {
                pagerFragment.updateRequestInfo(it)
            }

            pipWebView.observeNonNull(viewLifecycleOwner) {
                pagerFragment.showWebView(it)
            }
        }
    }

    private fun initViewController() {
        // If the binding or view model is missing, the elvis returns leave viewController
        // unchanged.
        viewController = ShoppingLiveViewerContentsViewController(
            binding = _binding ?: return,
            viewLifecycleOwner = viewLifecycleOwner,
            contentsViewModel = viewModel ?: return,
        )
    }

    fun bindDataStore(
        dataStore: IShoppingLiveViewerFullDataStore,
        viewerRequestInfo: ShoppingLiveViewerRequestInfo?,
    ) {
        this.requestInfo = viewerRequestInfo

        // The view model and its view controller, collectors and observers are set up on the
        // first bind, and the last three again for each recreated view; later binds only replace
        // requestInfo and pass the new data store on. Those setup steps use viewLifecycleOwner, so
        // the first bind must come after onCreateView.
        if (viewModel == null) {
            viewModel = ViewModelProviderHelper.createViewModel(
                owner = this,
                viewModel = ShoppingLiveViewerContentsViewModel(
                    dataStore = dataStore,
                ),
            )

            initViewController()
            initCollectors()
            initObservers()
        }

        // Runs on every bind, including the first, right after setup.
        viewModel?.onDataStoreChanged(dataStore)
    }

    /**
     * Returns true when a back press was consumed: a search fragment was popped, or the view model
     * handled it. Example: with no search open and handleBackPressed returning false, the result
     * is false; before the first bind the view model call yields null, which also gives false.
     */
    fun isContentsReady(): Boolean {
        val isPopSearched = getAddedChildFragmentManager().popSearchFragments()

        if (!isPopSearched) {
            if (viewModel?.handleBackPressed() == true) {
                return true
            }
        } else {
            return true
        }

        return false
    }

    /**
     * Closes any open search before resetting the view model state.
     */
    fun refreshContents() {
        getAddedChildFragmentManager().popSearchFragments()
        viewModel?.resetState()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)

        // Rebinds the adapter so item layouts are rebuilt for the new configuration.
        viewController?.notifyAdapterDataSetChanged()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // A missing argument or a value of another type yields null through the safe cast.
        requestInfo =
            arguments?.get("liveViewerRequestInfo") as? ShoppingLiveViewerRequestInfo

        Logger.debugLog(tagName, "$tagName > onCreate > ${requestInfo?.getViewerInfoString()}")
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        super.onCreateView(inflater, container, savedInstanceState)

        Logger.debugLog(tagName, "$tagName > onCreateView > ${requestInfo?.getViewerInfoString()}")

        val binding = FragmentShoppingLiveViewerContentsBinding.inflate(inflater, container, false)
        _binding = binding

        return binding.root
    }

    override fun onDestroy() {
        Logger.debugLog(tagName, "$tagName > onDestroy > ${requestInfo?.getViewerInfoString()}")

        super.onDestroy()
    }

    override fun onDestroyView() {
        super.onDestroyView()

        Logger.debugLog(tagName, "$tagName > onDestroyView > ${requestInfo?.getViewerInfoString()}")

        // Drops view references at view destruction while keeping the view model for the next
        // view.
        _binding = null
        viewController = null
    }

    override fun onPause() {
        super.onPause()

        Logger.debugLog(tagName, "$tagName > onPause > ${requestInfo?.getViewerInfoString()}")
    }

    override fun onResume() {
        super.onResume()

        Logger.debugLog(tagName, "$tagName > onResume > ${requestInfo?.getViewerInfoString()}")
    }

    override fun onStart() {
        super.onStart()

        Logger.debugLog(tagName, "$tagName > onStart > ${requestInfo?.getViewerInfoString()}")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        Logger.debugLog(
            tagName,
            "$tagName > onViewCreated > ${requestInfo?.getViewerInfoString()}"
        )

        // On the first view creation the view model is still null and bindDataStore does this
        // setup; here it is only redone for a view recreated after a bind.
        if (viewModel != null) {
            initViewController()
            initCollectors()
            initObservers()
        }
    }
}
