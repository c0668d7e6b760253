/*
 * Adds Fragment helpers that show a one-button dialog through the host activity, create lazily
 * resolved ViewModels owned by the parent or grandparent fragment, and commit child-fragment
 * transactions. The three dialog overloads all end in the two-argument version, which forwards to
 * the activity and does nothing when the fragment or its activity is null. The parent lookups in
 * the ViewModel helpers run only when the Lazy is first read, and they throw if the fragment has
 * no such ancestor at that moment.
 */
package com.navercorp.android.selective.common.tools.extension

import androidx.annotation.IdRes
import androidx.annotation.MainThread
import androidx.annotation.StringRes
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import com.navercorp.android.selective.common.R
import com.navercorp.android.selective.common.model.FragmentAnimationType
import com.navercorp.android.selective.common.model.FragmentTransactionType

fun Fragment?.showOneButtonDialog(
    @StringRes strId: Int
) {
    // The resource id is resolved through the activity, so a null fragment or a detached one shows
    // no dialog.
    this?.activity?.let {
        showOneButtonDialog(it.getString(strId), null)
    }
}

fun Fragment?.showOneButtonDialog(
    str: String?
) {
    // A null message ends the call and no dialog is shown.
    str ?: return
    showOneButtonDialog(str, null)
}

fun Fragment?.showOneButtonDialog(
    str: String,
    onConfirmClicked: (() -> Unit)?,
) {
    this?.activity?.let {
        it.showOneButtonDialog(str, onConfirmClicked)
    }
}

/**
 * Fragment의 부모의 부모 Fragment의 ViewModel을 반환합니다.
 */
@MainThread
inline fun <reified VM : ViewModel> Fragment.parentOfParentViewModels(
    noinline ownerProducer: () -> ViewModelStoreOwner = { requireParentFragment().requireParentFragment() },
    noinline factoryProducer: (() -> ViewModelProvider.Factory)? = null,
): Lazy<VM> = viewModels<VM>(
    ownerProducer,
    factoryProducer = factoryProducer,
)

/**
 * Fragment의 부모 Fragment의 ViewModel을 반환합니다.
 */
@MainThread
inline fun <reified VM : ViewModel> Fragment.parentViewModels(
    noinline ownerProducer: () -> ViewModelStoreOwner = { requireParentFragment() },
    noinline factoryProducer: (() -> ViewModelProvider.Factory)? = null,
): Lazy<VM> = viewModels<VM>(
    ownerProducer,
    factoryProducer = factoryProducer,
)

/**
 * 자식 Fragment 표시를 위한 확장함수
 *
 * @param fragment 표시할 Fragment
 * @param containerViewId 자식 Fragment가 올라갈 ViewGroup 의 id
 * @param tag FragmentTransaction 에서 구분지을 tag
 * @param addToBackStack backstack 에 등록할 지 명시
 * @param animationType 애니메이션 코드
 * @param transactionType FragmentTransaction 의 종류를 명시
 */
fun Fragment.showChildFragment(
    fragment: Fragment,
    @IdRes containerViewId: Int,
    tag: String,
    addToBackStack: Boolean = false,
    animationType: FragmentAnimationType = FragmentAnimationType.NOTHING,
    transactionType: FragmentTransactionType = FragmentTransactionType.REPLACE
) {
    // The transaction comes from childFragmentManager, so the new fragment is nested in this
    // fragment and shares its lifecycle.
    val transaction = childFragmentManager.beginTransaction()
    if (addToBackStack) {
        // The tag also names the back-stack entry.
        transaction.addToBackStack(tag)
    }

    // Custom animations apply only to operations added after them, so this must run before replace
    // or add.
    when (animationType) {
        FragmentAnimationType.SLIDE_BOTTOM -> {
            // The arguments are enter, exit, popEnter and popExit, so only the incoming fragment
            // slides in and, on back, slides out; 0 means no animation.
            transaction.setCustomAnimations(
                R.anim.slide_in_bottom,
                0,
                0,
                R.anim.slide_out_bottom,
            )
        }

        FragmentAnimationType.SLIDE_RIGHT -> {
            transaction.setCustomAnimations(
                R.anim.slide_in_right,
                0,
                0,
                R.anim.slide_out_right,
            )
        }

        else -> Unit
    }

    // Both branches of this when return the transaction, so commit runs on whichever operation was
    // chosen; commit is asynchronous and throws if called after the host's state is saved.
    when (transactionType) {
        FragmentTransactionType.REPLACE -> {
            transaction.replace(containerViewId, fragment, tag)
        }

        else -> {
            // Any type other than REPLACE adds the fragment over whatever is already in the
            // container.
            transaction.add(containerViewId, fragment, tag)
        }
    }.commit()
}
