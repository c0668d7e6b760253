/*
 * ViewPager2 adapter that creates one page fragment per entry of tabList. Each page is a product
 * pager or a coupon fragment, chosen by the tab value. Every page gets the same request info and
 * the same optional modal parent. Page count and tab titles both read tabList by index, so page n
 * always matches title n.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.common.modalpager

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLiveViewerRequestInfo
import com.navercorp.android.selective.livecommerceviewer.ui.common.coupon.modal.ShoppingLiveViewerModalCouponFragment
import com.navercorp.android.selective.livecommerceviewer.ui.common.modalpager.ShoppingLiveViewerModalPagerTab.COUPON
import com.navercorp.android.selective.livecommerceviewer.ui.common.modalpager.ShoppingLiveViewerModalPagerTab.PRODUCT
import com.navercorp.android.selective.livecommerceviewer.ui.common.modalpager.product.productpager.ShoppingLiveViewerModalProductPagerFragment
import com.navercorp.android.selective.livecommerceviewer.ui.common.modalwebview.IShoppingLiveViewerModalFragment

internal class ShoppingLiveViewerModalPagerAdapter(
    fragment: Fragment,
    private val viewerRequestInfo: ShoppingLiveViewerRequestInfo,
    private val tabList: List<ShoppingLiveViewerModalPagerTab>,
    private val modalParentFragment: IShoppingLiveViewerModalFragment? = null,
) : FragmentStateAdapter(fragment) {

    /**
     * FragmentStateAdapter calls this whenever a page has to be built, which can happen again
     * after a page was destroyed. Every call returns a new instance.
     */
    override fun createFragment(position: Int): Fragment {

        // The when covers both enum values with no else branch, so a new tab value will not
        // compile until it is handled here. A position outside tabList throws.
        val fragment = when (tabList[position]) {
            PRODUCT -> {
                ShoppingLiveViewerModalProductPagerFragment.newInstance(
                    viewerRequestInfo = viewerRequestInfo,
                    modalParentFragment = modalParentFragment,
                )
            }
            COUPON -> {
                ShoppingLiveViewerModalCouponFragment.newInstance(
                    viewerRequestInfo = viewerRequestInfo,
                    modalParentFragment = modalParentFragment,
                )
            }
        }
        return fragment
    }

    /**
     * An empty tabList yields a pager with no pages.
     */
    override fun getItemCount(): Int {
        return tabList.size
    }

    /**
     * Uses the same index as createFragment so a label always names its page. An out-of-range
     * position throws.
     */
    fun getTabNameAt(position: Int): String {
        return tabList[position].tabName
    }
}
