/*
 * Supplies a fixed two-page pager inside the given fragment: a record main page, then a live
 * studio page in RECORD mode. Both pages are created with the adapter.
 */
package com.navercorp.android.selective.live.ui.live.record

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import com.navercorp.android.selective.common.ui.base.BaseFragment
import com.navercorp.android.selective.live.model.live.LiveStudioLaunchMode
import com.navercorp.android.selective.live.ui.live.livestudio.LiveStudioFragment
import com.navercorp.android.selective.live.ui.live.record.record.LiveRecordMainFragment

class LiveRecordViewPagerAdapter(private val fragment: Fragment) :
    FragmentPagerAdapter(fragment.childFragmentManager) {
    private val fragmentList: List<BaseFragment> = listOf(
        LiveRecordMainFragment.newInstance(),
        LiveStudioFragment.newInstance(
            mode = LiveStudioLaunchMode.RECORD
        )
    )

    override fun getCount(): Int {
        return FRAGMENT_COUNT
    }

    override fun getItem(position: Int): Fragment {
        // Once the child fragment manager holds any fragments, pages are taken from its list by
        // position instead of the fresh instances.
        return if (fragment.childFragmentManager.fragments.isNotEmpty()) {
            fragment.childFragmentManager.fragments[position]
        } else {
            fragmentList[position]
        }
    }

    companion object {
        const val FRAGMENT_COUNT = 2
    }
}
