/*
 * Feeds a ViewPager2 with one product-list page per ShoppingLiveViewerModalProductTab entry, so
 * the page count and page order follow the enum's declaration order. Every page is built through
 * ShoppingLiveViewerProductListFragment.getInstance with the same request info and optional modal
 * parent, and pages differ only by their tab.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.common.modalpager.product.productpager

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter

import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLiveViewerRequestInfo
import com.navercorp.android.selective.livecommerceviewer.ui.common.modalpager.product.productlist.ShoppingLiveViewerProductListFragment
import com.navercorp.android.selective.livecommerceviewer.ui.common.modalwebview.IShoppingLiveViewerModalFragment

internal class ShoppingLiveViewerModalProductPagerAdapter(
    fragment: Fragment,
    private val viewerRequestInfo: ShoppingLiveViewerRequestInfo,
    private val modalParentFragment: IShoppingLiveViewerModalFragment? = null
) : FragmentStateAdapter(fragment) {
    override fun getItemCount(): Int {
        return ShoppingLiveViewerModalProductTab.entries.size
    }

    /**
     * position indexes entries directly and stays in range because getItemCount returns
     * entries.size, so position 0 is LIVE_PRODUCT and position 1 is OTHER_PRODUCT.
     */
    override fun createFragment(position: Int): Fragment {
        return ShoppingLiveViewerProductListFragment.getInstance(
            viewerRequestInfo = viewerRequestInfo,
            tab = ShoppingLiveViewerModalProductTab.entries[position],
            modalParentFragment = modalParentFragment
        )
    }
}
