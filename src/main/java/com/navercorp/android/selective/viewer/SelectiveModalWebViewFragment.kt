/*
 * A bottom-sheet dialog fragment that shows a landing URL in a child SelectiveWebViewFragment
 * inside a SelectiveBottomSheetDialog. onCreateDialog keeps a reference to the dialog, and
 * onCreateView builds the web view child. onViewCreated registers a show listener that sizes the
 * sheet, attaches this fragment to the dialog for back handling, and starts keyboard detection.
 * updateLayoutHeight turns each sheet state into a height, both on behavior state changes and when
 * the keyboard opens or closes. onDestroyView detaches the detector and clears every reference.
 */
package com.navercorp.android.selective.viewer

import android.app.Dialog
import android.graphics.Rect
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.navercorp.android.selective.R
import com.navercorp.android.selective.common.tools.Logger
import com.navercorp.android.selective.common.tools.extension.showChildFragment
import com.navercorp.android.selective.common.ui.webview.BaseWebView
import com.navercorp.android.selective.common.ui.webview.CommonWebViewFragment
import com.navercorp.android.selective.databinding.FragmentModalWebviewBinding
import com.navercorp.android.selective.ui.webview.SelectiveWebViewFragment
import kotlin.math.ceil

internal class SelectiveModalWebViewFragment : BottomSheetDialogFragment() {

    /**
     * Read on first use; requireArguments throws if the fragment was created without arguments.
     */
    private val landingUrl: String? by lazy {
        requireArguments().getString(LANDING_URL_KEY)
    }

    private var binding: FragmentModalWebviewBinding? = null

    private var webViewFragment: SelectiveWebViewFragment? = null

    private var dialog: SelectiveBottomSheetDialog? = null

    private var visibilityListener: SelectiveViewerListener? = null

    private var keyboardDetector: KeyboardVisibilityDetector? = null

    /**
     * The detector's baseline is the visible frame height at setup, so the first report compares
     * against the layout as it was when the view was created.
     */
    private fun setupKeyboardDetector() {
        val w = requireActivity().window
        val visibleFrame = Rect()
        w.decorView.getWindowVisibleDisplayFrame(visibleFrame)
        val focusedHeight = visibleFrame.height()
        keyboardDetector = KeyboardVisibilityDetector(focusedHeight, w) { shown ->
            findBottomSheet()?.let { bottomSheet ->
                val state = SelectiveModalBehavior.from(bottomSheet).state
                // Skipped once onDestroyView has cleared the dialog.
                dialog?.let { modal ->
                    // Refit the sheet to the visible frame when the keyboard opens or closes.
                    if (
                        state == BottomSheetBehavior.STATE_EXPANDED
                        || state == BottomSheetBehavior.STATE_HALF_EXPANDED
                        || (state == BottomSheetBehavior.STATE_COLLAPSED && !shown)
                    ) {
                        // Re-reads the frame to get the height after the keyboard change; a
                        // collapsed sheet is refitted only when the keyboard hides.
                        w.decorView.getWindowVisibleDisplayFrame(visibleFrame)
                        updateLayoutHeight(bottomSheet, modal, state, visibleFrame.height())
                    }
                }
            }
        }
    }

    private fun findBottomSheet(): FrameLayout? {
        return dialog?.run { findViewById(R.id.design_bottom_sheet) }
    }

    private fun findCoordinator(): CoordinatorLayout? {
        return dialog?.run { findViewById(R.id.coordinator) }
    }

    /**
     * Runs from the dialog's show listener, once the coordinator and sheet views exist in the
     * dialog.
     */
    private fun setupBottomSheet(dialog: SelectiveBottomSheetDialog) {
        val bottomSheetLayout = findBottomSheet()
        val coordinator = findCoordinator()
        // If either view is missing, the sheet is left at its default size and no state callback
        // is registered.
        if (bottomSheetLayout == null || coordinator == null) {
            Logger.wWithNelo(TAG, "ShoppingLiveViewerModalDialog.defaultSetting ==> design_bottom_sheet is null")
            return
        }

        bottomSheetLayout.minimumHeight = coordinator.height
        val behavior = SelectiveModalBehavior.from(bottomSheetLayout)
        behavior.setStateWithRatio(BottomSheetBehavior.STATE_HALF_EXPANDED, FULL_RATIO)
        // Starts half-expanded at 98% of the coordinator height, for example 980 px for a 1000 px
        // coordinator.
        updateLayoutHeight(bottomSheetLayout, dialog, BottomSheetBehavior.STATE_HALF_EXPANDED, coordinator.height)

        behavior.addBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
            override fun onStateChanged(bottomSheet: View, newState: Int) {
                // Reads the coordinator height on each call, so every state change is sized
                // against its current height.
                updateLayoutHeight(bottomSheetLayout, dialog, newState, coordinator.height)
            }

            override fun onSlide(bottomSheet: View, slideOffset: Float) {
                // Do nothing.
            }
        })
    }

    /**
     * Maps a sheet state to a height derived from currentHeight; the hidden state cancels the
     * dialog instead.
     */
    private fun updateLayoutHeight(
        bottomSheet: ViewGroup,
        modal: SelectiveBottomSheetDialog,
        state: Int,
        currentHeight: Int
    ) {
        // Rounds up, so for a height of 1000 px the collapsed ratio gives 520 and the full ratio
        // gives 980.
        fun of(r: Float): Int {
            return ceil(r * currentHeight).toInt()
        }
        when (state) {
            BottomSheetBehavior.STATE_EXPANDED -> bottomSheet.layoutParams.apply {
                height = currentHeight
                // Reassigning the params makes the view apply the changed height.
                bottomSheet.layoutParams = this
            }
            BottomSheetBehavior.STATE_COLLAPSED -> bottomSheet.layoutParams.apply {
                height = of(COLLAPSED_RATIO)
                bottomSheet.layoutParams = this
            }
            // A sheet dragged or set to hidden closes the whole dialog.
            BottomSheetBehavior.STATE_HIDDEN -> modal.cancel()
            BottomSheetBehavior.STATE_HALF_EXPANDED -> bottomSheet.layoutParams.apply {
                height = of(FULL_RATIO)
                bottomSheet.layoutParams = this
            }
            BottomSheetBehavior.STATE_DRAGGING -> bottomSheet.layoutParams.apply {
                height = of(FULL_RATIO)
                bottomSheet.layoutParams = this
            }

            else -> Unit
        }
    }

    /**
     * Non-null only between onCreateView and onDestroyView; outside that window this throws.
     */
    fun getBinding(): FragmentModalWebviewBinding = binding!!

    fun setVisibilityListener(visibilityStatusListener: SelectiveViewerListener) {
        this.visibilityListener = visibilityStatusListener
    }

    /**
     * Returns true only when the web view fragment consumed the back key; the dialog's
     * onBackPressed uses this.
     */
    fun onBackPressed(): Boolean {
        return webViewFragment?.onBackPressed() == true
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Storing the instance lets the lookup helpers and the keyboard callback reach the
        // dialog's views.
        return SelectiveBottomSheetDialog(requireContext(), R.style.SelectiveBottomSheetDialogTheme).apply {
            dialog = this
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentModalWebviewBinding.inflate(inflater, container, false)
        // If the fragment has no activity, no web view child is created.
        activity?.apply {
            webViewFragment = SelectiveWebViewFragment
                .newInstance(
                    url = landingUrl.orEmpty(),
                    activity = this,
                    action = object : CommonWebViewFragment.CommonWebViewFragmentAction {
                        // Reports the close as handled only while the dialog reference is still
                        // set.
                        override fun onClickClose(): Boolean {
                            return dialog?.run {
                                dismiss()
                                true
                            } ?: false
                        }

                        // Passes each created web view to the sheet's behavior through
                        // setScrollingChild.
                        override fun onCreateWebView(webView: BaseWebView) {
                            findBottomSheet()
                                ?.run { SelectiveModalBehavior.from(this) }
                                ?.run { setScrollingChild(webView) }
                        }
                    },
                )
                .apply { this@SelectiveModalWebViewFragment.showChildFragment(this, R.id.fragment_layout, TAG) }
        }

        visibilityListener?.onUpdate()

        return getBinding().root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The listener is told before the references below are cleared.
        visibilityListener?.onDestroyView()
        binding = null
        webViewFragment = null
        // Detaching stops layout callbacks that would otherwise keep running after the view is
        // gone.
        keyboardDetector?.detach()
        keyboardDetector = null
        dialog = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        dialog?.run {
            // Sizing waits until the dialog is shown, when its views are in the window.
            setOnShowListener { setupBottomSheet(this) }
            attachFragment(this@SelectiveModalWebViewFragment)
        }
        setupKeyboardDetector()
    }

    companion object {

        private const val COLLAPSED_RATIO: Float = 0.52f

        private const val FULL_RATIO: Float = 0.98f

        internal const val LANDING_URL_KEY = "LANDING_URL"

        internal const val TAG = "SelectiveModalWebViewFragment"
    }
}
