/*
 * Gives controllers built on a fragment a lazily read view lifecycle owner, context and coroutine
 * scope. The first read needs the fragment attached and its view created, and each value is then
 * cached.
 */
package com.navercorp.android.selective.live.ui.live.base

import android.content.Context

import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleCoroutineScope
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope

open class BaseViewController(fragment: Fragment) {
    val lifecycleOwner: LifecycleOwner by lazy { fragment.viewLifecycleOwner }
    val context: Context by lazy { fragment.requireContext() }
    val lifecycleScope: LifecycleCoroutineScope by lazy { lifecycleOwner.lifecycleScope }
}
