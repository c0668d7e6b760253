/*
 * Gives the pager one ShoppingLiveViewerFragment per PagerItemInfo. It reads the list it is given
 * by reference, so in-place changes appear once the owner dispatches updates. Ids come from
 * itemId, so FragmentStateAdapter keeps or drops fragments by id rather than by position.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.common.pager

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter

import com.navercorp.android.selective.livecommerceviewer.ui.common.ShoppingLiveViewerFragment

import java.lang.ref.WeakReference

internal class ShoppingLiveViewerPagerAdapter(
    private val pagerItems: List<PagerItemInfo>,
    fragment: Fragment,
) : FragmentStateAdapter(fragment) {

    override fun createFragment(position: Int): Fragment {
        return buildFragment(position)
    }

    /**
     * An index past the list still yields a blank fragment. Only a matched item gets the weak link
     * that the pager later uses to reach the page.
     */
    private fun buildFragment(index: Int): Fragment {
        val pagerItemInfo = pagerItems.getOrNull(index)
        val fragment =
            if (pagerItemInfo == null) {
                ShoppingLiveViewerFragment()
            } else {
                ShoppingLiveViewerFragment.create(
                    viewerRequestInfo = pagerItemInfo.requestInfo
                )
            }
        pagerItemInfo?.setFragmentRef(WeakReference(fragment))
        return fragment
    }

    /**
     * Indexes the list directly, so a position outside it throws.
     */
    override fun getItemId(position: Int): Long {
        return pagerItems[position].getItemId()
    }

    override fun containsItem(itemId: Long): Boolean {
        return pagerItems.any {
            it.getItemId() == itemId
        }
    }

    override fun getItemCount(): Int {
        return pagerItems.size
    }
}
