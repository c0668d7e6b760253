/*
 * Returns the hosting activity's ViewModelStore on each call; requireActivity throws when the
 * fragment is detached.
 */
package com.navercorp.android.selective.live.ui.live

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStore

class ActivityStore2(private val fragment: Fragment) : () -> ViewModelStore {
    override operator fun invoke(): ViewModelStore = fragment.requireActivity().viewModelStore
}
