package com.navercorp.android.selective.livecommerceviewer.tools.extension

import androidx.annotation.AnimRes
import androidx.annotation.IdRes
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import com.navercorp.android.selective.livecommerceviewer.R
import com.navercorp.android.selective.livecommerceviewer.tools.logger.ShoppingLiveViewerLogger
import com.navercorp.android.selective.livecommerceviewer.ui.common.report.IShoppingLiveViewerReportDialogFragment
import com.navercorp.android.selective.livecommerceviewer.ui.common.search.ShoppingLiveViewerSearchFragment
import com.navercorp.android.selective.livecommerceviewer.ui.live.view.ShoppingLiveViewerLiveMoreBottomSheetFragment

/**
 * childFragmentManager throws when this fragment is not attached to a host; the catch turns that,
 * or any other lookup error, into null.
 */
fun Fragment.getCurrentChildFragment(@IdRes containerViewId: Int): Fragment? = try {
    childFragmentManager.findFragmentById(containerViewId)
} catch (e: Throwable) {
    ShoppingLiveViewerLogger.e(TAG, "getCurrentChildFragment > ${e.message}", e)
    null
}

/**
 * Searches only the child managers of each fragment, depth first, so a fragment held directly by
 * this manager is never matched. An exception at any level ends the whole search with null.
 */
fun FragmentManager.findFragment(tag: String): Fragment? {
    try {
        for (f in fragments) {
            f.childFragmentManager.findFragmentByTag(tag)?.let { return it }
            f.childFragmentManager.findFragment(tag)?.let { return it }
        }
    } catch (e: Throwable) {
        ShoppingLiveViewerLogger.e(TAG, "findFragment > error > tag:$tag", e)
    }
    return null
}

/**
 * Reading this has a side effect: a missing or blank "url" argument triggers a back press, closing
 * the screen, every time it is read.
 */
val Fragment.urlArgument: String?
    get() {
        val url = arguments?.getString("url")
        if (url.isNullOrBlank()) {
            activity?.onBackPressed()
            return null
        }
        return url
    }

fun FragmentManager?.dismissDialogFragments() {
    // Only dismisses dialogs held directly by this manager; nested child dialogs stay open.
    this?.fragments?.filterIsInstance<DialogFragment>()?.forEach {
        it.dismissAllowingStateLoss()
    }
}

/**
 * Adds the provided [fragment] to the given container view ID and puts the transaction on the back stack.
 *
 * @param fragment The fragment to be added.
 * @param containerViewId The ID of the container view where the fragment will be placed.
 * @param enterAnimation Optional enter animation resource ID. Defaults to `R.anim.P`.
 * @param exitAnimation Optional exit animation resource ID. Defaults to `R.anim.R`.
 * @param popEnterAnimation Optional animation resource ID for when the fragment is popped from the back stack. Defaults to `R.anim.O`.
 * @param popExitAnimation Optional animation resource ID for when the fragment is popped from the back stack. Defaults to `R.anim.T`.
 * @param allowStateLoss If `true`, allows the fragment transaction to be committed even if the activity's state has been saved. Defaults to `true`.
 * @param enableAnim If `true`, enables custom animations for the transaction. Defaults to `false`.
 */
fun FragmentManager.replaceFragment(
    fragment: Fragment,
    @IdRes containerViewId: Int,
    @AnimRes enterAnimation: Int = R.anim.P,
    @AnimRes exitAnimation: Int = R.anim.R,
    @AnimRes popEnterAnimation: Int = R.anim.O,
    @AnimRes popExitAnimation: Int = R.anim.T,
    allowStateLoss: Boolean = true,
    enableAnim: Boolean = false
) {
    beginTransaction().apply {
        if (enableAnim) {
            setCustomAnimations(enterAnimation, exitAnimation, popEnterAnimation, popExitAnimation)
        }
        // The back stack entry name is the fragment's simple class name, so two instances of one
        // class share the same name.
        addToBackStack(fragment.javaClass.simpleName)
        add(containerViewId, fragment)
    }.let {
        // commit() throws IllegalStateException after the host saved its state;
        // commitAllowingStateLoss() avoids that, but the change can be lost on restore.
        if (allowStateLoss) {
            it.commitAllowingStateLoss()
        } else {
            it.commit()
        }
    }
}

/**
 * Replaces the content of the container identified by [containerViewId] with the given [fragment],
 * tagged with the fragment's class name.
 *
 * @param fragment The fragment to be placed in the container.
 * @param containerViewId The ID of the container where the fragment will be placed.
 * @param enterAnimation Optional animation resource ID for entering the fragment. Defaults to `R.anim.P`.
 * @param exitAnimation Optional animation resource ID for exiting the fragment. Defaults to `R.anim.R`.
 * @param popEnterAnimation Optional animation resource ID for popping the fragment in. Defaults to `R.anim.O`.
 * @param popExitAnimation Optional animation resource ID for popping the fragment out. Defaults to `R.anim.T`.
 * @param allowStateLoss Whether or not to allow state loss of the fragment manager. Defaults to `true`.
 * @param enableAnim Whether or not to enable animations. Defaults to `false`.
 * @param isPrimaryNavigation Sets whether the fragment should be the primary navigation fragment.
 * @param addToBackStack Whether or not to add the fragment to the back stack. Defaults to `true`.
 */
fun FragmentManager.addFragment(
    fragment: Fragment,
    @IdRes containerViewId: Int,
    @AnimRes enterAnimation: Int = R.anim.P,
    @AnimRes exitAnimation: Int = R.anim.R,
    @AnimRes popEnterAnimation: Int = R.anim.O,
    @AnimRes popExitAnimation: Int = R.anim.T,
    allowStateLoss: Boolean = true,
    enableAnim: Boolean = false,
    isPrimaryNavigation: Boolean = false,
    addToBackStack: Boolean = true,
) {
    beginTransaction().apply {
        if (isPrimaryNavigation) {
            // Marks the fragment as the primary navigation fragment, so back stack pops are
            // delegated to its child manager.
            setPrimaryNavigationFragment(fragment)
        }

        if (enableAnim) {
            setCustomAnimations(enterAnimation, exitAnimation, popEnterAnimation, popExitAnimation)
        }

        // The same simple class name serves as both tag and back stack name, which findFragment
        // and isFragmentVisible can look up.
        val tag = fragment.javaClass.simpleName
        if (addToBackStack) {
            addToBackStack(tag)
        }
        // replace removes every fragment currently in the container before adding this one.
        replace(containerViewId, fragment, tag)
    }.let {
        if (allowStateLoss) {
            it.commitAllowingStateLoss()
        } else {
            it.commit()
        }
    }
}

fun FragmentManager.performTransaction(
    func: FragmentTransaction.() -> FragmentTransaction
) {
    // commitNow runs synchronously and throws IllegalStateException if the transaction was added
    // to the back stack, so func must not call addToBackStack.
    beginTransaction().func().commitNowAllowingStateLoss()
}

/**
 * A missing parent is logged with a placeholder exception for its stack trace. A parent of the
 * wrong type returns null without logging.
 */
inline fun <reified T : Fragment> Fragment.findParentFragment(): T? {
    val sendError = {
        ShoppingLiveViewerLogger.e(
            "FragmentExtension",
            "findParentFragment > can not find [${javaClass.simpleName} ==> ${T::class.java.simpleName}]",
            NullPointerException("findParentFragment")
        )
    }
    val parent = parentFragment ?: run {
        sendError()
        return null
    }
    return parent as? T
}

fun FragmentManager?.dismissLiveMoreBottomSheet() {
    // Only the first matching sheet is dismissed.
    this?.fragments?.filterIsInstance<ShoppingLiveViewerLiveMoreBottomSheetFragment>()
        ?.firstOrNull()
        ?.dismissAllowingStateLoss()
}

fun FragmentManager.isFragmentVisible(tag: String): Boolean {
    // False both when no fragment matches and when the lookup failed.
    return findFragment(tag)?.isVisible == true
}

fun Fragment.getAddedChildFragmentManager(): FragmentManager? =
    if (isAdded) childFragmentManager else null

fun FragmentManager?.dismissReportDialogs() {
    // Implementers of the interface that are not DialogFragment are skipped.
    this?.fragments?.filterIsInstance<IShoppingLiveViewerReportDialogFragment>()?.forEach {
        (it as? DialogFragment)?.dismissAllowingStateLoss()
    }
}

fun Fragment.getAddedParentFragmentManager(): FragmentManager? =
    if (isAdded) parentFragmentManager else null

/**
 * For each [ShoppingLiveViewerSearchFragment] found, pops the back stack up to and including the search fragment's entry.
 * Returns true if any search fragments were found, false otherwise.
 */
fun FragmentManager?.popSearchFragments(): Boolean {
    if (this == null) return false

    var popped = false
    // Pops the same name once per instance found. popBackStack is asynchronous, so the result
    // means a search fragment was present, not that a pop has already happened.
    fragments.filterIsInstance<ShoppingLiveViewerSearchFragment>().forEach { _ ->
        popBackStack(ShoppingLiveViewerSearchFragment.TAG, FragmentManager.POP_BACK_STACK_INCLUSIVE)
        popped = true
    }
    return popped
}

fun FragmentManager.hasDialogFragment(): Boolean {
    return try {
        // Recurses through every child manager. Any exception is reported as no dialog.
        fragments.any { fragment ->
            fragment is DialogFragment || fragment.childFragmentManager.hasDialogFragment()
        }
    } catch (e: Throwable) {
        ShoppingLiveViewerLogger.e(TAG, "hasDialogFragment > error", e)
        false
    }
}

private const val TAG = "FragmentExtension"
