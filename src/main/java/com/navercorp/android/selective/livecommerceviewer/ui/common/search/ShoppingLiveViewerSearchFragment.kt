/*
 * Implements the search screen of the live commerce viewer, which shows either a standby layout or
 * a result layout. onCreate reads the request info, keyword and tab from the arguments.
 * onViewCreated then builds the views, and setupSearchContent picks the starting layout depending
 * on whether a keyword was passed. The view models expose flows that are collected while the view
 * is at least STARTED. These flows switch layouts, move keyboard focus, run searches for chosen
 * keywords and push a new request info up to the pager fragment. The binding exists only between
 * onCreateView and onDestroyView, so every view accessor below must stay inside that window.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.common.search

import android.content.res.Configuration
import android.graphics.Typeface
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import android.widget.Space
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.google.android.material.tabs.TabLayout
import com.navercorp.android.selective.livecommerceviewer.R
import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLiveViewerRequestInfo
import com.navercorp.android.selective.livecommerceviewer.databinding.FragmentShoppingLiveViewerSearchBinding
import com.navercorp.android.selective.livecommerceviewer.databinding.LayoutShoppingLiveViewerSearchResultBinding
import com.navercorp.android.selective.livecommerceviewer.databinding.LayoutShoppingLiveViewerSearchStandbyBinding
import com.navercorp.android.selective.livecommerceviewer.tools.ace.ShoppingLiveViewerNlogClickEvent
import com.navercorp.android.selective.livecommerceviewer.tools.ace.ShoppingLiveViewerNlogClient
import com.navercorp.android.selective.livecommerceviewer.tools.extension.addFragment
import com.navercorp.android.selective.livecommerceviewer.tools.extension.applyVisibleIfSet
import com.navercorp.android.selective.livecommerceviewer.tools.extension.getAddedChildFragmentManager
import com.navercorp.android.selective.livecommerceviewer.tools.extension.getParcelableCompat
import com.navercorp.android.selective.livecommerceviewer.tools.extension.getSerializableCompat
import com.navercorp.android.selective.livecommerceviewer.tools.extension.hide
import com.navercorp.android.selective.livecommerceviewer.tools.extension.hideKeyboard
import com.navercorp.android.selective.livecommerceviewer.tools.extension.isNotNullOrBlank
import com.navercorp.android.selective.livecommerceviewer.tools.extension.setHeightForKeyboard
import com.navercorp.android.selective.livecommerceviewer.tools.extension.setHeightToStatusBar
import com.navercorp.android.selective.livecommerceviewer.tools.extension.setThrottledClickListener
import com.navercorp.android.selective.livecommerceviewer.tools.extension.show
import com.navercorp.android.selective.livecommerceviewer.tools.extension.showKeyboard
import com.navercorp.android.selective.livecommerceviewer.tools.logger.Logger
import com.navercorp.android.selective.livecommerceviewer.tools.logger.ShoppingLiveViewerLogger
import com.navercorp.android.selective.livecommerceviewer.tools.viewmodel.ViewModelProviderHelper
import com.navercorp.android.selective.livecommerceviewer.ui.common.pager.ShoppingLiveViewerPagerFragment
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.launch

class ShoppingLiveViewerSearchFragment : Fragment() {
    /**
     * Assigned only by createInstance and not stored in the arguments bundle, so a fragment the
     * system recreates from its arguments holds null here and forwards no lifecycle events.
     */
    private var searchFragmentHelper: ShoppingLiveViewerSearchFragmentHelper? = null
    private var requestInfo: ShoppingLiveViewerRequestInfo? = null
    private var keyword: String? = null
    /**
     * Used once by applySearchKeyword and then set to null, so only the first standby-driven
     * search uses the requested tab.
     */
    private var searchTab: ShoppingLiveViewerSearchTab? = null

    private var resultViewController: ShoppingLiveViewerSearchResultViewController? = null
    private var resultViewModel: ShoppingLiveViewerSearchResultViewModel? = null
    private var standbyViewModel: ShoppingLiveViewerSearchStandbyViewModel? = null

    /**
     * Lazy, so the string is fixed at its first use in onCreate, after readArguments; later
     * changes such as searchTab becoming null do not appear in the logs.
     */
    private val neloLogString by lazy { "hashCode:${hashCode()} > ${requestInfo?.neloLogString}, keyword:$keyword, tabArgument:${searchTab?.name}" }

    private var binding: FragmentShoppingLiveViewerSearchBinding? = null
    /**
     * Throws a NullPointerException when read before onCreateView or after onDestroyView.
     */
    private val getBinding: FragmentShoppingLiveViewerSearchBinding
        get() = binding!!

    /**
     * The view fields read the views from the current binding on each access.
     */
    private val etSearch: EditText get() = getBinding.searchInput

    private val ivTextClear: ImageView get() = getBinding.clearButton

    private val layoutSearchDivider: View get() = getBinding.layoutSearchDivider

    private val layoutSearchStandby: LayoutShoppingLiveViewerSearchStandbyBinding get() = getBinding.standbyBinding

    private val layoutSearchResult: LayoutShoppingLiveViewerSearchResultBinding get() = getBinding.resultBinding

    private val tabLayout: TabLayout get() = getBinding.resultBinding.tabLayout

    private val spaceForKeyboardHeight: Space get() = getBinding.standbyBinding.spacer

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Arguments must be read before the log line below, because that first log triggers the
        // lazy neloLogString.
        readArguments()
        Logger.debugLog(TAG, "$TAG > onCreate() > $neloLogString")
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        Logger.debugLog(TAG, "$TAG > onCreateView() > $neloLogString")
        binding = FragmentShoppingLiveViewerSearchBinding.inflate(inflater, container, false)
        return getBinding.root
    }

    /**
     * initViews creates the view models through setupSearchContent before initCollectors runs; the
     * collectors use `?.run`, so a model that is still null would quietly get no collector.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        Logger.debugLog(TAG, "$TAG > onViewCreated > $neloLogString")
        initViews()
        initCollectors()
        searchFragmentHelper?.onLifecycleEvent(ShoppingLiveViewerLifecycleEvent.ON_VIEW_CREATED)
    }

    override fun onStart() {
        super.onStart()
        Logger.debugLog(TAG, "$TAG > onStart() > $neloLogString")
    }

    override fun onResume() {
        super.onResume()
        Logger.debugLog(TAG, "$TAG > onResume() > $neloLogString")
    }

    override fun onPause() {
        super.onPause()
        Logger.debugLog(TAG, "$TAG > onPause() > $neloLogString")
    }

    override fun onStop() {
        super.onStop()
        Logger.debugLog(TAG, "$TAG > onStop() > $neloLogString")
    }

    override fun onDestroyView() {
        super.onDestroyView()
        Logger.debugLog(TAG, "$TAG > onDestroyView() > $neloLogString")
        // Drops the binding so the destroyed view hierarchy is not kept alive by the fragment.
        binding = null
        searchFragmentHelper?.onLifecycleEvent(ShoppingLiveViewerLifecycleEvent.ON_DESTROY_VIEW)
    }

    override fun onDestroy() {
        super.onDestroy()
        Logger.debugLog(TAG, "$TAG > onDestroy() > $neloLogString")
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Rebuilds the result pager's pages for the new configuration; does nothing if no result
        // controller was created.
        resultViewController?.reloadPagerAdapter()
    }

    private fun readArguments() {
        // With no arguments, all three fields stay null: setupSearchContent then takes the standby
        // branch, and initResultViews creates nothing.
        arguments?.run {
            requestInfo = getParcelableCompat(
                "liveViewerRequestInfo",
                ShoppingLiveViewerRequestInfo::class.java
            )
            keyword = getString(KEYWORD_KEY)
            // The safe cast yields null when the stored value is absent or not a
            // ShoppingLiveViewerSearchTab.
            searchTab = getSerializableCompat(TAB_ARGUMENT_KEY, ShoppingLiveViewerSearchTab::class.java) as? ShoppingLiveViewerSearchTab
        }
    }

    private fun initViews() {
        val searchBinding = getBinding
        searchBinding.spaceForStatusBar.setHeightToStatusBar()
        // Runs the same search as the keyboard's search action, using the text and the selected
        // tab index; TabLayout reports -1 when no tab is selected.
        searchBinding.ivSearch.setThrottledClickListener {
            resultViewModel?.searchByTabPosition(
                searchBinding.searchInput.text?.toString(),
                tabLayout.selectedTabPosition
            )
        }
        searchBinding.backButton.setThrottledClickListener(useAreaPosition = true) { areaPosition ->
            popSearchBackStack()
            ShoppingLiveViewerNlogClient.sendClickEvent(
                ShoppingLiveViewerNlogClickEvent.EXPLR_LYR_SCH_BACK,
                areaPosition
            )
        }
        searchBinding.clearButton.setThrottledClickListener {
            clearSearchText()
        }
        // The initial keyword is set in initEtSearch before the TextWatcher is attached, so the
        // watcher never sees it; the clear button's first state is therefore set here from the
        // keyword.
        setClearButtonVisible(keyword.isNotNullOrBlank())
        initEtSearch()
        setupSearchContent()
    }

    private fun initCollectors() {
        val lifecycleOwner = viewLifecycleOwner
        // repeatOnLifecycle cancels these collectors when the view stops and restarts them on
        // start; collectLatest cancels a handler that is still running when a newer value arrives.
        lifecycleOwner.lifecycleScope.launch {
            lifecycleOwner.lifecycle.repeatOnLifecycle(state = Lifecycle.State.STARTED) {
                resultViewModel?.run {
                    launch {
                        // Inside run, this requestInfo is the view model's flow, which shadows the
                        // fragment's field of the same name.
                        requestInfo
                            .filterNotNull()
                            .collectLatest { requestInfo ->
                                changeViewer(requestInfo)
                            }
                    }
                    launch {
                        keyboardVisible
                            .filterNotNull()
                            .collectLatest { hasFocus ->
                                setSearchFocus(hasFocus)
                            }
                    }
                    launch {
                        // Any emission switches to the result layout; the emitted value is
                        // ignored.
                        showLayoutSearchResult
                            .collectLatest {
                                showResultLayout()
                            }
                    }
                }
                // standbyViewModel exists only when no keyword was given, so this collector is not
                // set up when a keyword was passed.
                standbyViewModel?.run {
                    launch {
                        searchKeyword
                            .filterNotNull()
                            .collectLatest { keyword ->
                                applySearchKeyword(keyword)
                            }
                    }
                }
            }
        }
    }

    private fun initResultViews() {
        // Nothing is created without request info, which leaves resultViewModel and
        // resultViewController null and makes every later `?.` call on them a no-op.
        requestInfo?.let { info ->
            resultViewModel =
                ViewModelProviderHelper.createViewModel(
                    this,
                    ShoppingLiveViewerSearchResultViewModel(info)
                ).also { model ->
                    model.searchQuery = keyword
                }
            // `resultViewModel ?: return` leaves the whole method if the model is null; the
            // controller observes the fragment's lifecycle, not the view lifecycle.
            resultViewController = ShoppingLiveViewerSearchResultViewController(
                getBinding,
                viewLifecycleOwner,
                resultViewModel ?: return,
                searchTab
            ).also { controller ->
                lifecycle.addObserver(controller)
            }
        }
    }

    private fun initStandbyViews() {
        // Constructed directly rather than through ViewModelProviderHelper, so each view creation
        // gets a fresh standby model; the controller below is built but not kept in a field.
        standbyViewModel = ShoppingLiveViewerSearchStandbyViewModel()
        val searchBinding = getBinding
        val lifecycleOwner = viewLifecycleOwner
        standbyViewModel?.run {
            ShoppingLiveViewerSearchStandbyViewController(
                searchBinding,
                lifecycleOwner,
                this@run
            )
        }
    }

    private fun initEtSearch() {
        val etSearch = etSearch
        keyword?.also { keyword ->
            etSearch.setText(keyword)
        }

        // On the search action the keyboard is hidden and a search runs; returning true consumes
        // the action, while any other action returns false and is left to the default handling.
        etSearch.setOnEditorActionListener { v, actionId, event ->
            // 검색 실행, 리스트 갱신
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                v.hideKeyboard()
                resultViewModel?.searchByTabPosition(
                    etSearch.text?.toString(),
                    tabLayout.selectedTabPosition
                )
                true
            } else {
                false
            }
        }

        etSearch.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) =
                Unit

            // On each change, non-blank text shows the clear button and sets a bold typeface. For
            // example, "  " keeps the button hidden and the normal typeface, while "a" shows the
            // button and turns bold.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                etSearch.text?.toString().also { str ->
                    val flag = !str.isNullOrBlank()
                    setClearButtonVisible(flag)
                    etSearch.typeface =
                        if (flag) Typeface.DEFAULT_BOLD else Typeface.DEFAULT
                }
            }

            override fun afterTextChanged(s: Editable?) = Unit
        })
    }

    private fun setupSearchContent() {
        // Only null counts as no keyword: an empty string "" takes the result branch and shows no
        // standby layout.
        if (keyword == null) {
            initStandbyViews()
            initResultViews()
            showStandbyLayout()
        } else {
            initResultViews()
            resultViewModel?.updateShowLayoutSearchResult()
        }
    }

    private fun clearSearchText() {
        // setText("") already fires the TextWatcher, which hides the clear button; the call below
        // sets the same state directly.
        etSearch.setText("")
        setClearButtonVisible(false)
    }

    /**
     * Public entry that resizes both the result controller's keyboard space and the standby spacer
     * to fit the keyboard.
     */
    fun setKeyboardSpaceVisible(isVisible: Boolean) {
        resultViewController?.setKeyboardSpaceVisible(isVisible)
        spaceForKeyboardHeight.setHeightForKeyboard(isVisible)
    }

    private fun setSearchFocus(focus: Boolean) {
        if (focus) {
            etSearch.showKeyboard()
        } else {
            etSearch.hideKeyboard()
        }
    }

    /**
     * Example: if the fragment was opened with a tab argument, the first standby keyword searches
     * that tab; searchTab is then null, so later keywords search the LIVE tab.
     */
    private fun applySearchKeyword(keyword: String) {
        etSearch.setText(keyword)
        resultViewModel?.search(keyword, searchTab ?: ShoppingLiveViewerSearchTab.LIVE)
        searchTab = null
    }

    private fun setClearButtonVisible(visible: Boolean) {
        ivTextClear.applyVisibleIfSet(visible)
    }

    private fun showResultLayout() {
        layoutSearchResult.root.show()
        layoutSearchDivider.hide()
        layoutSearchStandby.root.hide()
    }

    private fun showStandbyLayout() {
        layoutSearchDivider.show()
        layoutSearchStandby.root.show()
        layoutSearchResult.root.hide()
    }

    /**
     * Pops the parent's child back stack down to and including the entry named TAG;
     * FragmentManager pops nothing if no entry has that name.
     */
    private fun popSearchBackStack() {
        parentFragment?.getAddedChildFragmentManager()?.popBackStack(
            TAG,
            FragmentManager.POP_BACK_STACK_INCLUSIVE
        )
    }

    /**
     * The search starts at the grandparent, so a pager fragment that is the direct parent is never
     * matched. If none is found up the chain, an error is logged with a constructed
     * NullPointerException and nothing is thrown.
     */
    private fun changeViewer(requestInfo: ShoppingLiveViewerRequestInfo) {
        parentFragment?.let { parent ->
            // Walk up the parent chain until the pager fragment is found
            var ancestor = parent.parentFragment
            while (ancestor != null && ancestor !is ShoppingLiveViewerPagerFragment) {
                ancestor = ancestor.parentFragment
            }
            val pagerFragment = ancestor as? ShoppingLiveViewerPagerFragment
            if (pagerFragment == null) {
                ShoppingLiveViewerLogger.errorLog(
                    "FragmentExtension",
                    "findParentFragment > can not find [${parent.javaClass.simpleName} ==> ${ShoppingLiveViewerPagerFragment::class.java.simpleName}]",
                    NullPointerException("findParentFragment")
                )
            } else {
                pagerFragment.updateRequestInfo(requestInfo)
            }
        }
    }

    companion object {
        /**
         * Used both as the log tag and as the back stack name that popSearchBackStack pops to.
         */
        val TAG: String = ShoppingLiveViewerSearchFragment::class.java.simpleName

        private const val KEYWORD_KEY = "keyword"
        private const val TAB_ARGUMENT_KEY = "tabArgument"
        /**
         * Reachable only through showSearch; the bundle keys written here must match those read in
         * readArguments, including the literal "liveViewerRequestInfo" written in both places.
         */
        private fun createInstance(
            keyword: String?,
            viewerRequestInfo: ShoppingLiveViewerRequestInfo,
            searchFragmentHelper: ShoppingLiveViewerSearchFragmentHelper? = null,
            tab: ShoppingLiveViewerSearchTab? = null
        ): ShoppingLiveViewerSearchFragment {
            return ShoppingLiveViewerSearchFragment().apply {
                arguments = bundleOf(
                    "liveViewerRequestInfo" to viewerRequestInfo,
                    KEYWORD_KEY to keyword,
                    TAB_ARGUMENT_KEY to tab
                )
                this.searchFragmentHelper = searchFragmentHelper
            }
        }

        fun showSearch(
            keyword: String?,
            viewerRequestInfo: ShoppingLiveViewerRequestInfo,
            fragmentManager: FragmentManager,
            searchFragmentHelper: ShoppingLiveViewerSearchFragmentHelper? = null,
            tab: ShoppingLiveViewerSearchTab? = null,
        ) {
            Logger.debugLog(
                TAG,
                "${TAG} > showSearch > keyword:$keyword, tab:${tab?.name}, viewerRequestInfo:$viewerRequestInfo"
            )
            // Adds the new instance into R.id.container of the given manager and puts the
            // transaction on the back stack, so back navigation can remove it.
            fragmentManager.addFragment(
                createInstance(
                    keyword = keyword,
                    viewerRequestInfo = viewerRequestInfo,
                    searchFragmentHelper = searchFragmentHelper,
                    tab = tab
                ),
                R.id.container,
                addToBackStack = true
            )
        }
    }
}
