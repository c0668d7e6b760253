/*
 * Shows a product's detail inside a modal host, using a view model and a view controller built
 * from the arguments that newInstance packs. newInstance stores the product key and request info
 * in the arguments bundle, and keeps the modal parent and link callback in plain fields. onCreate
 * reads the arguments back, and onViewCreated builds the view model, controller and keyboard
 * detector from them. onResume hands the scroll view to the modal parent, and onDestroyView tears
 * down the detector and the binding. The controller receives this fragment and can call back into
 * popProductDetailFragment, showLoginDialog and openLinkUrl.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.common.product.detail

import android.content.res.Configuration
import android.graphics.Rect
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import com.navercorp.android.selective.livecommerceviewer.config.ShoppingLiveViewerSdkConfigsManager
import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLiveViewerRequestInfo
import com.navercorp.android.selective.livecommerceviewer.databinding.FragmentLiveViewerProductDetailBinding
import com.navercorp.android.selective.livecommerceviewer.tools.KeyboardVisibleDetector
import com.navercorp.android.selective.livecommerceviewer.tools.logger.ShoppingLiveViewerLogger
import com.navercorp.android.selective.livecommerceviewer.tools.viewmodel.ViewModelProviderHelper
import com.navercorp.android.selective.livecommerceviewer.ui.common.ShoppingLiveViewerFragment
import com.navercorp.android.selective.livecommerceviewer.ui.common.dialog.common.ShoppingLiveViewerCommonDialogHelper
import com.navercorp.android.selective.livecommerceviewer.ui.common.modalwebview.IShoppingLiveViewerModalChildFragment
import com.navercorp.android.selective.livecommerceviewer.ui.common.modalwebview.IShoppingLiveViewerModalFragment
import com.navercorp.android.selective.livecommerceviewer.ui.common.modalwebview.ShoppingLiveViewerModalFragment

internal class ShoppingLiveViewerProductDetailFragment: Fragment(), IShoppingLiveViewerModalChildFragment, IShoppingLiveViewerProductDetailFragment {
    private var _binding: FragmentLiveViewerProductDetailBinding? = null
    /**
     * Throws if read outside the window from onCreateView to onDestroyView, where _binding is
     * non-null.
     */
    private val binding: FragmentLiveViewerProductDetailBinding get() = _binding!!
    /**
     * Doubles as the back stack entry name that popProductDetailFragment pops.
     */
    private val logTag: String get() = ShoppingLiveViewerProductDetailFragment::class.java.simpleName

    private var modalParentFragment: IShoppingLiveViewerModalFragment? = null
    private var openWebModalAction: ((String) -> Unit)? = null
    private var viewController: ShoppingLiveViewerProductDetailViewController? = null
    private var keyboardVisibleDetector: KeyboardVisibleDetector? = null

    private var productKey: String? = null
    private var requestInfo: ShoppingLiveViewerRequestInfo? = null

    override fun getContentView(): View = binding.scrollView

    override fun getChildFragment(): Fragment = this

    override fun popProductDetailFragment() {
        // Flag 1 is FragmentManager.POP_BACK_STACK_INCLUSIVE, so the entry named logTag and every
        // entry above it are popped. Nothing happens when no modal ancestor exists.
        findParentFragment<ShoppingLiveViewerModalFragment>()?.childFragmentManager?.popBackStack(logTag, 1)
    }

    override fun showLoginDialog() {
        // The dialog is shown only when a ShoppingLiveViewerFragment ancestor exists; otherwise
        // findParentFragment logs an error and nothing is shown. Confirming the dialog starts
        // login with this fragment as the caller.
        findParentFragment<ShoppingLiveViewerFragment>()?.let {
            ShoppingLiveViewerCommonDialogHelper.showDefaultLoginDialog(childFragmentManager) {
                ShoppingLiveViewerSdkConfigsManager.login(this@ShoppingLiveViewerProductDetailFragment)
            }
        }
    }

    // region implements IShoppingLiveViewerModalChildFragment

    override fun setModalParentFragment(modalParentFragment: IShoppingLiveViewerModalFragment?) {
        this.modalParentFragment = modalParentFragment
    }

    // endregion

    // region implements IShoppingLiveViewerProductDetailFragment

    override fun openLinkUrl(linkUrl: String) {
        // Silently does nothing when no action was supplied.
        openWebModalAction?.invoke(linkUrl)
    }

    fun setOpenWebModalAction(openWebModalAction: ((String) -> Unit)? = null) {
        this.openWebModalAction = openWebModalAction
    }

    // endregion

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Bundle.get is deprecated. The safe cast yields null when the key is missing or holds
        // another type, and onViewCreated then reports an error.
        @Suppress("DEPRECATION")
        requestInfo = arguments?.get("liveViewerRequestInfo") as? ShoppingLiveViewerRequestInfo
        // A missing key falls back to "", so productKey is never null after this line.
        productKey = arguments?.getString(productKeyArgument) ?: ""
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentLiveViewerProductDetailBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Only requestInfo can realistically fail here. On failure, viewController and
        // keyboardVisibleDetector stay null and the screen remains unbound, with only an error
        // report.
        runCatching {
            val viewerRequestInfo = requestInfo ?: throw NullPointerException("viewerRequestInfo is Null" )
            val key = productKey ?: throw NullPointerException("productKey is Null" )
            viewerRequestInfo to key
        }.fold(
            onSuccess = { (viewerRequestInfo, key) ->
                val productDetailViewModel = ViewModelProviderHelper.createViewModel(this@ShoppingLiveViewerProductDetailFragment,
                    ShoppingLiveViewerProductOptionSelectViewModel(viewerRequestInfo, key))

                viewController = ShoppingLiveViewerProductDetailViewController(binding, viewLifecycleOwner,
                    productDetailViewModel, this@ShoppingLiveViewerProductDetailFragment)

                addKeyboardVisibleListener(productDetailViewModel)
            },
            onFailure = {
                ShoppingLiveViewerLogger.reportError(logTag, "${logTag} > onViewCreated > message=${it.message}", it)
            }
        )
    }

    override fun onResume() {
        super.onResume()

        // Runs on every resume, so the modal parent is re-pointed at this scroll view whenever the
        // fragment returns to the foreground.
        modalParentFragment?.setHeaderView(binding.scrollView)
    }

    override fun onDestroyView() {
        // Detaches before super and before the binding is cleared, so the callback stops reaching
        // the view model while the view is torn down.
        keyboardVisibleDetector?.detach()

        super.onDestroyView()

        _binding = null
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)

        // A null-safe call, skipped when onViewCreated failed and no controller exists.
        viewController?.setResizeLayoutCartGift()
    }

    private fun addKeyboardVisibleListener(productDetailViewModel: ShoppingLiveViewerProductOptionSelectViewModel) {
        // Without an attached activity no detector is created, and onDestroyView's detach then
        // does nothing.
        activity?.let {
            val rect = Rect()
            // The visible frame height is captured once, at setup time, and passed as the
            // detector's first argument.
            it.window.decorView.getWindowVisibleDisplayFrame(rect)

            keyboardVisibleDetector = KeyboardVisibleDetector(
                rect.height(),
                it.window
            ) { keyboardShown ->
                productDetailViewModel.setKeyboardShown(keyboardShown)
            }
        }
    }

    // Walks up the parent chain to the nearest fragment of type T and logs an error when none is found.
    private inline fun <reified T : Fragment> findParentFragment(): T? {
        var parent = parentFragment
        // Stops at the nearest match. For example, when this fragment sits inside a
        // ShoppingLiveViewerModalFragment inside a ShoppingLiveViewerFragment, asking for the
        // outer type skips the modal level.
        while (parent != null && parent !is T) {
            parent = parent.parentFragment
        }
        val found = parent as? T
        if (found == null) {
            ShoppingLiveViewerLogger.reportError("FragmentExtension",
                "findParentFragment > can not find [${javaClass.simpleName} ==> ${T::class.java.simpleName}]",
                NullPointerException("findParentFragment"))
        }
        return found
    }

    companion object {
        private const val productKeyArgument: String = "productKey"

        /**
         * Builds the fragment and stores its inputs before it is attached.
         */
        fun newInstance(
            modalParentFragment: IShoppingLiveViewerModalFragment?,
            productKey: String, viewRequestInfo: ShoppingLiveViewerRequestInfo,
            openWebModalAction: ((String) -> Unit)? = null): ShoppingLiveViewerProductDetailFragment {

            return ShoppingLiveViewerProductDetailFragment().apply {
                arguments = bundleOf(productKeyArgument to productKey,
                    "liveViewerRequestInfo" to viewRequestInfo)

                // These two values are set on the instance directly, not in the arguments bundle.
                setModalParentFragment(modalParentFragment)
                setOpenWebModalAction(openWebModalAction)
            }
        }
    }
}
