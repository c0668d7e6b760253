/*
 * Hosts the short clip list and a web view as child fragments in one container layout and routes
 * back presses through them. onViewCreated requests the list child, and showWebViewFragment adds a
 * web view child that is recorded on the child back stack. onBackPressed offers the press to the
 * web view, then to the list, by tag, then pops the child back stack, and falls back to the parent
 * handling only when that stack is empty. The tag strings used when showing children must match
 * those looked up on back press.
 */
package com.navercorp.android.selective.live.ui.live.shortclip.shortcliplist

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.navercorp.android.selective.common.model.FragmentTransactionType
import com.navercorp.android.selective.common.tools.extension.showChildFragment
import com.navercorp.android.selective.common.ui.base.BaseFragment
import com.navercorp.android.selective.common.ui.webview.CommonWebViewFragment
import com.navercorp.android.selective.live.R
import com.navercorp.android.selective.live.databinding.FragmentShortClipListContainerBinding
import com.navercorp.android.selective.live.ui.live.shortclip.OnBackPressedListener

internal class ShortClipListContainerFragment : BaseFragment(), OnBackPressedListener {
    companion object {
        const val TAG = "ShortClipListContainerFragment"

        fun newInstance(): ShortClipListContainerFragment = ShortClipListContainerFragment()
    }

    /**
     * Set in onCreateView and cleared in onDestroy, so it is null before the view exists and after
     * destruction.
     */
    private var binding: FragmentShortClipListContainerBinding? = null

    private fun getChildFragment(fragmentTag: String): Fragment? =
        childFragmentManager.findFragmentByTag(fragmentTag)

    /**
     * True only when a child with this tag exists and is currently attached; a missing child gives
     * false.
     */
    private fun isAdded(fragmentTag: String) = getChildFragment(fragmentTag)?.isAdded == true

    /**
     * Returns true only when the tagged child is added, is a BaseFragment and consumes the press
     * itself; a child of any other type counts as not handled.
     */
    private fun onBaseFragmentBackPressed(tag: String): Boolean {
        return if (isAdded(tag)) {
            val fragment = getChildFragment(tag) as? BaseFragment
            fragment?.onBackPressed() == true
        } else {
            false
        }
    }

    private fun showShortClipListFragment() {
        showChildFragment(
            ShortClipListFragment.newInstance(),
            R.id.layout_fragment,
            "ShortClipListFragment"
        )
    }

    override fun onBackPressed(): Boolean {
        return when {
            // The web view is asked before the list; if neither consumes the press, a non-empty
            // child back stack is popped, which can remove a web view added with addToBackStack.
            onBaseFragmentBackPressed("CommonWebViewFragment") -> true
            onBaseFragmentBackPressed("ShortClipListFragment") -> true
            childFragmentManager.backStackEntryCount == 0 -> super.onBackPressed()
            else -> {
                childFragmentManager.popBackStack()
                true
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = FragmentShortClipListContainerBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onDestroy() {
        super.onDestroy()
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs on every view creation, so the list fragment is requested again whenever the view
        // is recreated.
        showShortClipListFragment()
    }

    /**
     * Uses ADD with addToBackStack, so the web view is placed into the same container and gets an
     * entry that onBackPressed can pop.
     */
    fun showWebViewFragment(url: String) {
        showChildFragment(
            CommonWebViewFragment.newInstance(url = url, fitSystemWindows = false),
            R.id.layout_fragment,
            "CommonWebViewFragment",
            addToBackStack = true,
            transactionType = FragmentTransactionType.ADD
        )
    }
}
