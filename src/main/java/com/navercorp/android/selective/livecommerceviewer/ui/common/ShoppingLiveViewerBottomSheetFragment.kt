/*
 * Base for bottom sheet dialogs whose content comes from a subclass-supplied layout resource.
 * onCreateView, which is final, inflates a shared frame binding; onViewCreated then places
 * layoutResId inside its contentLayout and sets the dialog to open fully expanded with a
 * transparent sheet container. Subclasses that override onViewCreated must call super, or their
 * content is never added. The frame binding lives from onCreateView to onDestroyView, and hide
 * closes the sheet without letting a failure propagate.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.common

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.CallSuper
import com.google.android.material.R
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.navercorp.android.selective.livecommerceviewer.databinding.LayoutShoppingLiveViewerBottomSheetBinding
import androidx.viewbinding.ViewBinding
import com.navercorp.android.selective.livecommerceviewer.tools.logger.ShoppingLiveViewerLogger

abstract class ShoppingLiveViewerBottomSheetFragment : BottomSheetDialogFragment() {

    companion object {
        private val TAG = ShoppingLiveViewerBottomSheetFragment::class.java.simpleName
    }

    abstract val layoutResId: Int

    /**
     * Frame binding, non-null only between onCreateView and onDestroyView.
     */
    internal var baseBinding: LayoutShoppingLiveViewerBottomSheetBinding? = null

    /**
     * The binding of the subclass's own content, bound from the view placed in contentLayout.
     */
    internal open val binding: ViewBinding? = null

    /**
     * Throws NullPointerException outside that window, since baseBinding is null then.
     */
    protected fun requireBinding(): LayoutShoppingLiveViewerBottomSheetBinding {
        return baseBinding!!
    }

    override fun getTheme(): Int {
        return com.navercorp.android.selective.livecommerceviewer.R.style.C4
    }

    /**
     * Final so every subclass gets the same frame; false leaves the root unattached for the dialog
     * fragment to add.
     */
    final override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        return LayoutShoppingLiveViewerBottomSheetBinding.inflate(
            inflater,
            container,
            false,
        ).also { baseBinding = it }.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        baseBinding = null
    }

    @CallSuper
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupDialog()
    }

    private fun setupDialog() {
        val currentDialog = dialog
        // The sheet container is looked up in the show listener, once the dialog's content is in
        // place.
        currentDialog?.setOnShowListener {
            val bottomSheet = currentDialog.findViewById<View>(R.id.design_bottom_sheet)
            bottomSheet?.setBackgroundColor(Color.TRANSPARENT)
        }

        if (currentDialog is BottomSheetDialog) {
            with(currentDialog.behavior) {
                state = BottomSheetBehavior.STATE_EXPANDED
                // With skipCollapsed, dragging down goes from expanded straight to hidden without
                // stopping at the peek height.
                skipCollapsed = true
            }
        }

        baseBinding?.contentLayout?.apply {
            // Keeps exactly one child in contentLayout; inflating with this as parent but without
            // attaching gives the view contentLayout's layout params before addView.
            removeAllViews()
            LayoutInflater.from(context).inflate(layoutResId, this, false).let {
                addView(it)
            }
        }
    }

    fun hide() {
        // dismissAllowingStateLoss can still throw, for example when the fragment is not attached
        // to a fragment manager, so the error is reported and swallowed.
        runCatching {
            this.dismissAllowingStateLoss()
        }.onFailure {
            ShoppingLiveViewerLogger.reportError(
                TAG,
                "ShoppingLiveViewerBottomSheetFragment > hide() ==> ${it.message}",
                it
            )
        }
    }
}
