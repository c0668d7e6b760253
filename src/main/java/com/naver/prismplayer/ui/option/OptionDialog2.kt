/*
 * Hosts an OptionSheet's view inside a bottom-sheet dialog. create links both sides: the dialog
 * keeps the sheet as delegate, and the sheet receives the dialog through setContent. The fragment
 * then forwards view creation, the view-created callback and dismiss to the delegate. When shown,
 * the sheet is made full-width, transparent and expanded, and a configuration change dismisses it.
 */
package com.naver.prismplayer.ui.option

import android.content.DialogInterface
import android.content.res.Configuration
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.annotation.CallSuper
import androidx.fragment.app.FragmentManager
import com.google.android.material.R
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.naver.prismplayer.logger.Logger
import kotlin.jvm.JvmStatic

/**
 * [OptionSheet]의 뷰를 보여주는 BottomSheetDialogFragment
 *
 * @see OptionSheet
 */
open class OptionDialog2 : BottomSheetDialogFragment() {

    companion object {
        const val TAG = "PrismDialog"

        @JvmStatic
        fun create(delegate: OptionSheet): OptionDialog2 = OptionDialog2().also {
            it.delegate = delegate
            // The sheet is handed the dialog before showDialog runs, so it has the reference
            // before any lifecycle callback.
            delegate.setContent(it)
        }

        @JvmStatic
        fun show(fm: FragmentManager, delegate: OptionSheet) {
            create(delegate).showDialog(fm)
        }
    }

    /**
     * Null on any instance not built through create, such as one the FragmentManager recreates
     * from saved state; then every callback keeps default behavior and the tag falls back to TAG.
     */
    private var delegate: OptionSheet? = null

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)

        // The dialog closes on rotation or any other configuration change instead of being laid
        // out again; the state-loss variant avoids failing once state has been saved.
        dismissAllowingStateLoss()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val content = super.onCreateView(inflater, container, savedInstanceState)
        // The superclass view is still created, but it is returned only when there is no delegate
        // or the delegate returns null.
        return delegate?.onCreateView(inflater, container, savedInstanceState) ?: content
    }

    @CallSuper
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)

        delegate?.onDismiss()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        delegate?.onViewCreated(view, savedInstanceState)

        dialog?.setOnShowListener {
            // 바텀시트를 펼친 상태로 보여주고, 그럴 수 없으면 닫는다
            dialog?.let {
                it.findViewById<FrameLayout>(R.id.design_bottom_sheet)?.let { bottomSheet ->
                    bottomSheet.layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
                    bottomSheet.setBackgroundColor(Color.TRANSPARENT)

                    BottomSheetBehavior.from(bottomSheet)?.let { behavior ->
                        behavior.peekHeight = bottomSheet.height
                        behavior.skipCollapsed = true
                        behavior.state = BottomSheetBehavior.STATE_EXPANDED
                    }
                }
            } ?: dismissSafely()
        }
    }

    fun dismissSafely() {
        try {
            dismissAllowingStateLoss()
        } catch (e: IllegalStateException) {
            // An IllegalStateException from dismissing is logged as a warning and swallowed, so
            // callers need no try block.
            Logger.warn(TAG, "hide : OptionDialog dismissAllowingStateLoss Exception", e)
        }
    }

    fun showDialog(fm: FragmentManager) {
        // A non-null view means this instance has already created its view, so a repeated call
        // returns instead of adding the fragment again.
        if (view != null) {
            return
        }
        // The fragment tag is the sheet's title, or TAG when there is no delegate or the title is
        // null.
        show(fm, delegate?.title ?: TAG)
    }
}
