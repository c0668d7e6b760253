/*
 * Supplies the two live pages to a pager through the host fragment's child fragment manager: the
 * standby main screen at position 0 and the studio at position 1.
 */
package com.navercorp.android.selective.live.ui.live

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter

import com.navercorp.android.selective.common.ui.base.BaseFragment
import com.navercorp.android.selective.live.ui.live.livestandby.LiveMainFragment
import com.navercorp.android.selective.live.ui.live.livestudio.LiveStudioFragment

class LiveViewpagerAdapter(
    private val fragment: Fragment,
) : FragmentPagerAdapter(fragment.childFragmentManager) {
    private val fragmentList: MutableList<BaseFragment> = mutableListOf()

    init {
        fragmentList.add(LiveMainFragment.newInstance())
        fragmentList.add(LiveStudioFragment.newInstance())
    }

    override fun getCount(): Int = FRAGMENT_COUNT

    /**
     * Once the child manager holds any fragments, those instances are returned by position instead
     * of the ones built in fragmentList. The manager's fragment order must therefore match the
     * page order, and position must stay below FRAGMENT_COUNT.
     */
    override fun getItem(position: Int) :Fragment {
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
