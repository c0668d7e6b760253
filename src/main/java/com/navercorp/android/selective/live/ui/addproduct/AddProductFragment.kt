/*
 * Hosts the add-product flow as a container fragment that swaps child screens into
 * R.id.fragment_layout and sends the chosen products back to whichever activity owns it. onCreate
 * reads the request from the arguments and builds three view models from it. onCreateView ties a
 * view controller to the binding, and onViewCreated picks the first child screen from the smart
 * store login state. The public show methods move between child screens. finish hands the result
 * either to ShortClipDetailViewModel or to the shared LiveViewModel, then pops this fragment's
 * back-stack entry named by TAG.
 */
package com.navercorp.android.selective.live.ui.addproduct

import android.app.Activity.RESULT_CANCELED
import android.app.Activity.RESULT_OK
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.ViewModelProvider
import com.navercorp.android.selective.common.model.FragmentAnimationType
import com.navercorp.android.selective.common.model.FragmentTransactionType
import com.navercorp.android.selective.common.tools.KeyboardController
import com.navercorp.android.selective.common.tools.extension.addPaddingTopAsStatusBarHeight
import com.navercorp.android.selective.common.tools.extension.showChildFragment
import com.navercorp.android.selective.common.tools.viewmodel.ViewModelProviderHelper
import com.navercorp.android.selective.common.ui.base.BaseFragment
import com.navercorp.android.selective.common.ui.webview.CommonWebViewFragment
import com.navercorp.android.selective.live.R
import com.navercorp.android.selective.live.config.LiveSdkManager
import com.navercorp.android.selective.live.databinding.FragmentAddProductBinding
import com.navercorp.android.selective.live.model.addproduct.AddProductFragmentRequestInfo
import com.navercorp.android.selective.live.model.live.shoppingproduct.LiveShoppingProductResult
import com.navercorp.android.selective.live.ui.addproduct.addhistory.ProductAddHistoryFragment
import com.navercorp.android.selective.live.ui.addproduct.addhistory.ProductAddHistoryViewModel
import com.navercorp.android.selective.live.ui.addproduct.newweb.WebProductFragment
import com.navercorp.android.selective.live.ui.addproduct.searchhistory.ProductSearchHistoryFragment
import com.navercorp.android.selective.live.ui.addproduct.searchresult.ProductSearchResultFragment
import com.navercorp.android.selective.live.ui.addproduct.smartstore.SmartStoreProductListFragment
import com.navercorp.android.selective.live.ui.addproduct.smartstorelogin.SmartStoreLoginProductFragment
import com.navercorp.android.selective.live.ui.addproduct.smartstorelogin.SmartStoreLoginProductViewModel
import com.navercorp.android.selective.live.ui.live.LiveViewModel
import com.navercorp.android.selective.live.ui.live.shortclip.OnBackPressedListener
import com.navercorp.android.selective.live.ui.live.shortclip.ShortClipDetailActivity
import com.navercorp.android.selective.live.ui.live.shortclip.ShortClipDetailViewModel

class AddProductFragment : BaseFragment(), OnBackPressedListener {
    private var binding: FragmentAddProductBinding? = null
    private var viewController: AddProductViewController? = null

    /**
     * Evaluated once, on first use; onCreate reads it while the fragment is attached, so later
     * reads reuse that answer.
     */
    private val isShortClipMode by lazy { activity is ShortClipDetailActivity }

    private lateinit var requestInfo: AddProductFragmentRequestInfo

    private lateinit var viewModel: AddProductViewModel
    private lateinit var smartStoreLoginProductViewModel: SmartStoreLoginProductViewModel
    private lateinit var addHistoryViewModel: ProductAddHistoryViewModel

    /**
     * Scoped to the host activity, so the result passed in finish reaches the activity's own
     * LiveViewModel instance.
     */
    private val parentLiveViewModel by activityViewModels<LiveViewModel>()

    companion object {
        const val TAG = "AddProductFragment"
        // Shared by newInstance, which writes the request, and onCreate, which reads it back.
        const val EXTRA_KEY_ADD_PRODUCT_REQUEST = "com.naver.prismplayer.EXTRA_KEY_ADD_PRODUCT_REQUEST"
        // A result code apart from RESULT_OK and RESULT_CANCELED, used only by
        // finishActivityByUnauthorized.
        const val LIVE_UNAUTHORIZED = 99991

        fun newInstance(requestInfo: AddProductFragmentRequestInfo) = AddProductFragment().apply {
            arguments = Bundle().apply {
                putParcelable(EXTRA_KEY_ADD_PRODUCT_REQUEST, requestInfo)
            }
        }
    }

    override val statusBarColor get() = Color.TRANSPARENT

    private fun getChildFragment(fragmentTag: String): Fragment? {
        return childFragmentManager.findFragmentByTag(fragmentTag)
    }

    /**
     * A tag with no fragment in childFragmentManager counts the same as a fragment that is not
     * added.
     */
    private fun isAdded(fragmentTag: String): Boolean {
        val fragment = getChildFragment(fragmentTag) ?: return false
        return fragment.isAdded
    }

    /**
     * A shown web view child gets the first chance to consume back presses; only when it declines
     * does the base handling run.
     */
    override fun onBackPressed(): Boolean {
        if (onBaseFragmentBackPressed("CommonWebViewFragment")) {
            return true
        }
        return super.onBackPressed()
    }

    /**
     * A child under the tag that is not a BaseFragment is skipped and reports false, as does a
     * child whose own onBackPressed returns false.
     */
    private fun onBaseFragmentBackPressed(tag: String): Boolean {
        if (isAdded(tag)) {
            val fragment = getChildFragment(tag) as? BaseFragment
            if (fragment != null) {
                if (fragment.onBackPressed()) {
                    return true
                }
            }
        }
        return false
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The !! makes creation throw when the arguments carry no request, for example when the
        // fragment was not made through newInstance.
        requestInfo = arguments?.getParcelable<AddProductFragmentRequestInfo>(EXTRA_KEY_ADD_PRODUCT_REQUEST)!!

        // All three view models get the same request and mode. They are built before any view
        // exists, so the controller and child screens can use them from the start.
        viewModel = ViewModelProviderHelper.createViewModel(this, AddProductViewModel(requestInfo, isShortClipMode))
        smartStoreLoginProductViewModel = ViewModelProviderHelper.createViewModel(this, SmartStoreLoginProductViewModel(requestInfo, isShortClipMode))
        addHistoryViewModel = ViewModelProviderHelper.createViewModel(this, ProductAddHistoryViewModel(requestInfo, isShortClipMode))
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = FragmentAddProductBinding.inflate(inflater, container, false)
        // The controller holds the binding; both are cleared in onDestroyView so neither outlives
        // the view.
        viewController = AddProductViewController(this, binding, viewModel)

        binding.root.addPaddingTopAsStatusBarHeight()

        this.binding = binding
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        this.binding = null

        viewController = null
    }

    override fun onPause() {
        super.onPause()
        // Hides the soft keyboard for whichever view holds focus, so it does not stay open after
        // this screen leaves the foreground.
        KeyboardController.hide(view?.findFocus())
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Logged-in users start on the smart store product screen and others on the add history
        // screen. Each screen is shown before its view model's start is called. These first
        // screens omit addToBackStack, unlike the screens opened later.
        if (LiveSdkManager.configs.isSmartStoreLoggedIn) {
            showSmartStoreLoginProductFragment()
            smartStoreLoginProductViewModel.start()
        } else {
            showProductAddHistoryFragment()
            addHistoryViewModel.start()
        }
    }

    private fun showSmartStoreLoginProductFragment() {
        showChildFragment(
            SmartStoreLoginProductFragment(),
            R.id.fragment_layout,
            "SmartStoreLoginProductFragment",
        )
    }

    fun showProductAddHistoryFragment() {
        showChildFragment(
            ProductAddHistoryFragment(),
            R.id.fragment_layout,
            "ProductAddHistoryFragment"
        )
    }

    /**
     * The keyword defaults to empty, so the search history screen opens with no text filled in.
     */
    fun showProductSearchHistoryFragment(initialSearchKeyword: String = "") {
        showChildFragment(
            ProductSearchHistoryFragment.newInstance(initialSearchKeyword),
            R.id.fragment_layout,
            "ProductSearchHistoryFragment",
            addToBackStack = true
        )
    }

    fun showProductSearchResultFragment(searchKeyword: String) {
        showChildFragment(
            ProductSearchResultFragment.newInstance(searchKeyword),
            R.id.fragment_layout,
            "ProductSearchResultFragment",
            addToBackStack = true
        )
    }

    fun showSmartStoreFragment() {
        showChildFragment(
            SmartStoreProductListFragment(),
            R.id.fragment_layout,
            "SmartStoreProductListFragment",
            addToBackStack = true
        )
    }

    fun showWebProductFragment(url: String) {
        showChildFragment(
            WebProductFragment.newInstance(url),
            R.id.fragment_layout,
            "WebProductFragment",
            addToBackStack = true
        )
    }

    /**
     * Slides up from the bottom. When it closes, the smart store info is refreshed through
     * addHistoryViewModel, so the history screen can show a store that was just connected.
     */
    fun showSmartStoreConnectWebViewFragment(linkUrl: String) {
        showChildFragment(
            CommonWebViewFragment.newInstance(
                url = linkUrl,
                fragmentAction = object : CommonWebViewFragment.CommonWebViewFragmentAction {
                    override fun doOnClose() {
                        addHistoryViewModel.updateSmartStoreInfo()
                    }
                },
                activity = requireActivity()
            ),
            R.id.fragment_layout,
            "CommonWebViewFragment",
            addToBackStack = true,
            animationType = FragmentAnimationType.SLIDE_BOTTOM
        )
    }

    /**
     * Uses the same "CommonWebViewFragment" tag as the smart store web view, so onBackPressed
     * sends back presses to whichever of the two is shown.
     */
    fun showWebViewFragment(
        linkUrl: String,
        transactionType: FragmentTransactionType = FragmentTransactionType.REPLACE,
    ) {
        showChildFragment(
            CommonWebViewFragment.newInstance(linkUrl),
            R.id.fragment_layout,
            "CommonWebViewFragment",
            addToBackStack = true,
            transactionType = transactionType
        )
    }

    fun addProductListAndFinishActivity(list: ArrayList<LiveShoppingProductResult>) {
        finish(RESULT_OK, list)
    }

    fun cancelAddProduct() {
        finish()
    }

    /**
     * Called with no arguments, this cancels with a null list. In short-clip mode a null list
     * becomes an empty ArrayList. Otherwise the null list goes on to LiveViewModel, and
     * runCatching swallows any exception there so the back-stack pop still runs.
     * POP_BACK_STACK_INCLUSIVE removes the entry named TAG and every entry above it; if no entry
     * has that name, nothing is popped.
     */
    fun finish(resultCode: Int = RESULT_CANCELED, list: ArrayList<LiveShoppingProductResult>? = null) {
        if (activity is ShortClipDetailActivity) {
            ViewModelProvider(requireActivity())[ShortClipDetailViewModel::class.java]
                .onSelectProductCandidateList(resultCode, list ?: ArrayList())
        } else {
            runCatching {
                parentLiveViewModel.finishAddProductFragment(resultCode, list)
            }
        }
        parentFragmentManager.popBackStack(TAG, FragmentManager.POP_BACK_STACK_INCLUSIVE)
    }

    /**
     * This calls finish(99991) with a null list, so a short-clip host gets 99991 with an empty
     * list and a live host gets 99991 with null.
     */
    fun finishActivityByUnauthorized() {
        finish(LIVE_UNAUTHORIZED)
    }
}
