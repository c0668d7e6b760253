/*
 * A dialog that places any content given to setContentView inside a coordinator layout with a
 * bottom-sheet container, and binds a SelectiveModalBehavior to that container. Tapping outside
 * the sheet cancels the dialog only while it is cancelable and showing. The back key first pops
 * the attached fragment's child back stack, then lets an attached SelectiveModalWebViewFragment
 * consume it, and only then falls back to the default. The behavior is created only in
 * inflateContent, so setBottomSheetState and setCancelable depend on setContentView having run
 * first.
 */
package com.navercorp.android.selective.viewer

import android.content.Context
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatDialog
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.fragment.app.Fragment
import com.bumptech.glide.manager.SupportRequestManagerFragment
import com.navercorp.android.selective.R
import android.widget.FrameLayout
import kotlin.jvm.JvmOverloads

internal class SelectiveBottomSheetDialog @JvmOverloads constructor(
    context: Context,
    theme: Int = 0,
) : AppCompatDialog(context, theme) {

    /**
     * Reassigned on every setContentView call, always to the sheet of the newest wrapper.
     */
    private lateinit var mBehavior: SelectiveModalBehavior<FrameLayout>

    /**
     * Mirrors the value passed to setCancelable so it can drive both outside-tap cancelling and
     * whether the sheet can be hidden.
     */
    private var cancelable = true

    private var fragment: Fragment? = null

    override fun setContentView(layoutResId: Int) {
        super.setContentView(inflateContent(layoutResId, null, null))
    }

    override fun setContentView(view: View) {
        super.setContentView(inflateContent(0, view, null))
    }

    override fun setContentView(view: View, params: ViewGroup.LayoutParams?) {
        super.setContentView(inflateContent(0, view, params))
    }

    private fun inflateContent(layoutResId: Int, view: View?, params: ViewGroup.LayoutParams?): View {
        val wrapper = View.inflate(
            context,
            R.layout.layout_selective_live_viewer_modal_design_bottom_sheet_dialog,
            null,
        ) as CoordinatorLayout

        var content = view
        // A passed view takes precedence; a resource id of 0 means there is no layout to inflate.
        if (layoutResId != 0 && content == null) {
            content = layoutInflater.inflate(layoutResId, wrapper, false)
        }

        val bottomSheet = wrapper.findViewById<View>(R.id.design_bottom_sheet) as FrameLayout
        mBehavior = SelectiveModalBehavior.from(bottomSheet)
        // A cancelable dialog gets a hideable sheet, and STATE_HIDDEN then leads to cancel in the
        // owning fragment.
        mBehavior.setHideable(cancelable)
        // Without params, addView falls back to the container's default layout params.
        if (params == null) {
            bottomSheet.addView(content)
        } else {
            bottomSheet.addView(content, params)
        }
        wrapper.findViewById<View>(R.id.touch_outside).setOnClickListener {
            if (cancelable && isShowing) {
                cancel()
            }
        }

        return wrapper
    }

    fun attachFragment(fragment: Fragment) {
        this.fragment = fragment
    }

    fun setBottomSheetState(state: Int) {
        mBehavior.requestState(state)
    }

    override fun onBackPressed() {
        // Glide's headless lifecycle fragments are not counted.
        val fragmentCount = fragment?.childFragmentManager?.fragments?.count {
            it !is SupportRequestManagerFragment
        } ?: 0
        Log.d(TAG, "fragmentCount=$fragmentCount, nameList=${fragment?.childFragmentManager?.fragments?.map { it.javaClass.simpleName }}")
        // If the attached fragment holds two non-Glide children, the first branch pops its back
        // stack and the dialog stays open.
        when {
            fragmentCount > 1 -> {
                fragment?.childFragmentManager?.popBackStack()
            }
            (fragment as? SelectiveModalWebViewFragment)?.onBackPressed() == true -> {
                // Do nothing.
            }
            else -> {
                // Reached when no fragment is attached, or when it holds at most one counted child
                // and the web view fragment does not consume the key.
                super.onBackPressed()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Makes the window fill the screen so the coordinator, and the heights measured from it,
        // span the whole display.
        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
    }

    override fun setCancelable(cancelable: Boolean) {
        super.setCancelable(cancelable)
        // The behavior is updated only when the value actually changes.
        if (this.cancelable != cancelable) {
            this.cancelable = cancelable
            mBehavior.setHideable(cancelable)
        }
    }

    companion object {

        private val TAG = SelectiveBottomSheetDialog::class.java.simpleName
    }
}
