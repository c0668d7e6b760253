/*
 * Wrappers around the activity's supportFragmentManager that look up, replace, remove and check
 * fragments by tag. Every change goes through transact, which begins a transaction, applies the
 * given calls and commits it.
 */
package com.navercorp.android.selective.livecommerceviewer.tools.extension

import androidx.annotation.IdRes
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction

fun FragmentActivity?.findFragmentByTag(tag: String): Fragment? {
    return this?.supportFragmentManager?.findFragmentByTag(tag)
}

fun FragmentActivity.removeFragment(fragment: Fragment?) {
    // A null fragment returns early, so no empty transaction is committed.
    fragment ?: return
    supportFragmentManager.transact { remove(fragment) }
}

fun FragmentActivity.replaceFragment(
    fragment: Fragment,
    @IdRes containerViewId: Int,
    tag: String = fragment.javaClass.simpleName,
    addToBackStack: Boolean = false,
    isPrimaryNavigation: Boolean = false
) {
    supportFragmentManager.transact {
        if (isPrimaryNavigation) this.setPrimaryNavigationFragment(fragment)
        if (addToBackStack) this.addToBackStack(tag)
        this.replace(containerViewId, fragment, tag)
    }
}

inline fun FragmentManager.transact(action: FragmentTransaction.() -> FragmentTransaction) {
    // commit() schedules the transaction instead of running it at once, and it throws if called
    // after the activity's state has been saved.
    beginTransaction().action().commit()
}

fun FragmentActivity.isFragmentAdded(fragmentTag: String): Boolean {
    // False when no fragment has that tag.
    return this.supportFragmentManager.findFragmentByTag(fragmentTag)?.isAdded ?: false
}

fun FragmentActivity.isFragmentVisible(fragmentTag: String): Boolean {
    return this.supportFragmentManager.findFragmentByTag(fragmentTag)?.isVisible ?: false
}

const val REQUEST_CODE_PRIMARY = 0x500
const val REQUEST_CODE_SECONDARY = 0xD04
