/*
 * Wraps any content set on this dialog in an inflated coordinator frame whose inner FrameLayout
 * carries a ShoppingLiveViewerModalBehavior, so the content acts as a draggable sheet. Every
 * setContentView overload goes through inflateContent, which reassigns mBehavior and makes the
 * overlay cancel the dialog on tap. Cancelability is stored here and copied into the behavior's
 * hideable flag. A back press first pops fragments stacked in the owning fragment's child manager,
 * and dismisses only when nothing is stacked.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.common.modalwebview

import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import androidx.appcompat.app.AppCompatDialog
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.fragment.app.Fragment

import com.bumptech.glide.manager.SupportRequestManagerFragment
import com.navercorp.android.selective.livecommerceviewer.R
import com.navercorp.android.selective.livecommerceviewer.tools.logger.Logger

import kotlin.jvm.JvmOverloads

internal class ShoppingLiveViewerModalDialog @JvmOverloads constructor(context: Context, theme: Int = 0
) : AppCompatDialog(context, theme) {

    private lateinit var mBehavior: ShoppingLiveViewerModalBehavior<FrameLayout>
    /**
     * Set by the view controller's bindModal to the hosting modal fragment; onBackPressed inspects
     * that fragment's child fragment manager.
     */
    private var childFragment: Fragment? = null
    /**
     * Starts true; it is read when a behavior is created and again at each overlay tap.
     */
    private var cancelable: Boolean = true


    companion object {
        private val TAG: String = ShoppingLiveViewerModalDialog::class.java.simpleName
    }

    override fun setContentView(layoutResId: Int) {
        super.setContentView(inflateContent(layoutResId, null, null))
    }

    override fun setContentView(view: View) {
        super.setContentView(inflateContent(0, view, null))
    }

    override fun setContentView(view: View, params: ViewGroup.LayoutParams?) {
        super.setContentView(inflateContent(0, view, params))
    }

    override fun setCancelable(cancelable: Boolean) {
        super.setCancelable(cancelable)
        // mBehavior is assigned only in inflateContent, which applies the stored cancelable
        // value when a setContentView call creates it.
        if (this.cancelable != cancelable) {
            this.cancelable = cancelable
            if (::mBehavior.isInitialized) mBehavior.setHideable(cancelable)
        }
    }

    /**
     * Needs a prior setContentView call, because mBehavior is assigned only in inflateContent.
     */
    fun setBehaviorState(state: Int) {
        mBehavior.state = state
    }

    private fun inflateContent(layoutResId: Int, view: View?, lp: ViewGroup.LayoutParams?): View {
        // 상위 프레임 설정
        val frameLayout = View.inflate(context, R.layout.I0, null) as CoordinatorLayout
        var targetView = view
        // An explicit view takes priority; the layout id is inflated only when no view was passed.
        if (layoutResId != 0 && targetView == null) {
            targetView = layoutInflater.inflate(layoutResId, frameLayout, false)
        }
        val parentView = frameLayout.findViewById(R.id.y2) as FrameLayout

        // Fetched again for each new frame, so setBehaviorState always acts on the current sheet,
        // and it gets the stored cancelable value at once.
        mBehavior = ShoppingLiveViewerModalBehavior.findBehavior(parentView)
        mBehavior.setHideable(cancelable)

        if (lp == null) {
            parentView.addView(targetView)
        } else {
            parentView.addView(targetView, lp)
        }

        val overlayView = frameLayout.findViewById(R.id.gg) as View
        // cancelable is read at tap time, so a later setCancelable call changes whether the
        // overlay closes the dialog.
        overlayView.setOnClickListener { if (cancelable && isShowing) { cancel() } }

        return frameLayout
    }

    fun setChildFragment(fragment: Fragment) {
        this.childFragment = fragment
    }

    override fun onBackPressed() {
        // Glide's SupportRequestManagerFragment instances are left out so only content fragments
        // count, e.g. the content child plus one pushed page gives 2, and the top page is popped.
        val fragmentCount = childFragment?.childFragmentManager?.fragments?.count {
            it !is SupportRequestManagerFragment
        } ?: 0

        val nameList = childFragment?.childFragmentManager?.fragments?.map { it::class.java.simpleName }

        Logger.debugLog(TAG, "fragmentCount=$fragmentCount, nameList=$nameList")

        if (fragmentCount > 1) {
            // modal가 다른 fragment를 띄웠다면, 상위 fragment를 dismiss 한다.
            childFragment?.childFragmentManager?.popBackStack()
        } else {
            // true 를 반환한다면 dismiss되어서는 안된다.
            val modalFragment = childFragment as? ShoppingLiveViewerModalFragment
            // isChildReady() yields null when the cast fails or there is no child, and null
            // dismisses the dialog just as false does.
            if (modalFragment?.isChildReady() != true) {
                super.onBackPressed()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // modal full screen으로
        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
    }
}
