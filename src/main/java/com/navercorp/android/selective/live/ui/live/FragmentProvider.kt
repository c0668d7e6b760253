/*
 * Returns the same fragment instance it was constructed with, on every call.
 */
package com.navercorp.android.selective.live.ui.live

import androidx.fragment.app.Fragment

class FragmentProvider(private val fragment: Fragment) : () -> Fragment {
    override operator fun invoke(): Fragment = fragment
}
