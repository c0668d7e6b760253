/*
 * Wraps a fixed fragment as a function that returns that same fragment on every call.
 */
package com.navercorp.android.selective.live.ui.live

import androidx.fragment.app.Fragment

class LiveMainViewControllerFragment(
    private val fragment: Fragment,
) : () -> Fragment {
    override fun invoke(): Fragment {
        return fragment
    }
}
