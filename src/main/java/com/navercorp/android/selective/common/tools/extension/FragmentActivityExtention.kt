/*
 * Extension helpers that let an activity add, replace, show, hide and remove fragments, each with
 * one transaction on its support fragment manager. Every commit goes through
 * commitAllowingStateLoss, so it does not throw after the activity's state is saved, but that
 * change may be missing when the state is restored. Back-stack entries are named with the fragment
 * tag, and removeFragmentInActivity relies on that naming. The two flag sets are system UI
 * visibility masks.
 */
package com.navercorp.android.selective.common.tools.extension

import android.view.View
import androidx.annotation.IdRes
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction

import com.navercorp.android.selective.common.R

/**
 * The lambda must return the transaction, which FragmentTransaction's chained methods do, so that
 * the result can be committed.
 */
fun FragmentManager.transact(action: FragmentTransaction.() -> FragmentTransaction) {
    beginTransaction().action().commitAllowingStateLoss()
}

/**
 * SYSTEM_UI_FLAG_VISIBLE is zero, so this mask only keeps a stable layout drawn behind the system
 * bars.
 */
@Suppress("DEPRECATION")
const val showFlag =
    View.SYSTEM_UI_FLAG_VISIBLE or
        View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN

/**
 * This mask differs from showFlag only by FULLSCREEN and IMMERSIVE, which hide the status bar
 * while keeping the same layout.
 */
@Suppress("DEPRECATION")
const val hideFlag =
    View.SYSTEM_UI_FLAG_VISIBLE or
        View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
        View.SYSTEM_UI_FLAG_FULLSCREEN or
        View.SYSTEM_UI_FLAG_IMMERSIVE

fun FragmentActivity.isVisible(fragmentTag: String): Boolean {
    val fragment = supportFragmentManager.findFragmentByTag(fragmentTag)
    // Returns false when no fragment carries the tag.
    return fragment?.isVisible ?: false
}

fun FragmentActivity.isAdded(fragmentTag: String): Boolean {
    val fragment = supportFragmentManager.findFragmentByTag(fragmentTag)
    return fragment?.isAdded ?: false
}

fun FragmentActivity?.executeIfValid(block: FragmentActivity.() -> Unit) {
    // Skips the block when the activity is null or already finishing.
    if (this != null && !isFinishing) {
        block(this)
    }
}

fun FragmentActivity.addFragmentInActivity(
    fragment: Fragment,
    @IdRes frameId: Int,
    tag: String,
    addToBackStack: Boolean = true,
) {
    val transaction = supportFragmentManager.beginTransaction()
    // The entry is named with the tag so that removeFragmentInActivity can match it later.
    if (addToBackStack) {
        transaction.addToBackStack(tag)
    }
    transaction.add(frameId, fragment, tag).commitAllowingStateLoss()
}

fun FragmentActivity.replaceFragmentInActivity(
    fragment: Fragment,
    @IdRes containerViewId: Int,
    tag: String,
    addToBackStack: Boolean = false,
) {
    val transaction = supportFragmentManager.beginTransaction()
    if (addToBackStack) {
        transaction.addToBackStack(tag)
    }
    transaction.replace(containerViewId, fragment, tag).commitAllowingStateLoss()
}

fun FragmentActivity.addFragmentInActivityWithAnimation(
    fragment: Fragment,
    @IdRes containerViewId: Int,
    tag: String,
    addToBackStack: Boolean = false,
) {
    val transaction = supportFragmentManager.beginTransaction()
    if (addToBackStack) {
        transaction.addToBackStack(tag)
    }
    // The fragment slides in from the right on enter and out to the right on pop; 0 means no
    // animation for exit and pop-enter.
    transaction.setCustomAnimations(
        R.anim.slide_in_right,
        0,
        0,
        R.anim.slide_out_right,
    )
    transaction.add(containerViewId, fragment, tag).commitAllowingStateLoss()
}

fun FragmentActivity.hideFragmentInActivity(fragment: Fragment) {
    supportFragmentManager
        .beginTransaction()
        .hide(fragment)
        .commitAllowingStateLoss()
}

fun FragmentActivity.showFragmentInActivity(fragment: Fragment) {
    supportFragmentManager
        .beginTransaction()
        .show(fragment)
        .commitAllowingStateLoss()
}

fun FragmentActivity.removeFragmentImmediate(fragment: Fragment?) {
    // A null fragment is ignored.
    if (fragment == null) return

    supportFragmentManager
        .beginTransaction()
        .remove(fragment)
        .commitAllowingStateLoss()
}

fun FragmentActivity.removeFragmentInActivity(
    fragment: Fragment,
) {
    // Pop the back stack when the fragment is its top entry, otherwise remove it directly
    if (supportFragmentManager.backStackEntryCount > 0 &&
        supportFragmentManager
        .getBackStackEntryAt(supportFragmentManager.backStackEntryCount - 1)
        .name == fragment.tag) {
        // This also matches when both the entry name and the fragment tag are null.
        supportFragmentManager.popBackStack()
    } else {
        supportFragmentManager
            .beginTransaction()
            .remove(fragment)
            .commitAllowingStateLoss()
    }
}
