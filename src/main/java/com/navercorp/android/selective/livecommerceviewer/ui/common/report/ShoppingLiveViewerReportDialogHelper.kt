/*
 * Wires the report dialog's views to a Listener: a free-text reason field with a live character
 * counter, a notice line with a clickable label, a radio-style list of reason types, and OK and
 * cancel buttons. The owner builds it from two view bindings, calls initialize once, and can later
 * call setSubmitEnabled and setUserReasonBackgroundResource. User actions leave only through
 * Listener callbacks. The only state the helper keeps is the selected flag on each reason row's
 * icon.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.common.report

import android.annotation.SuppressLint
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.text.method.LinkMovementMethod
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.view.children
import com.navercorp.android.selective.livecommerceviewer.R
import com.navercorp.android.selective.livecommerceviewer.databinding.LayoutLiveViewerReportUserReasonTypeShoppingBinding
import com.navercorp.android.selective.livecommerceviewer.databinding.LayoutShoppingLiveViewerReportButtonsBinding
import com.navercorp.android.selective.livecommerceviewer.databinding.LayoutShoppingLiveViewerReportUserReasonBinding
import com.navercorp.android.selective.livecommerceviewer.tools.DoubleSpaceInputFilter
import com.navercorp.android.selective.livecommerceviewer.tools.extension.inflateAt
import com.navercorp.android.selective.livecommerceviewer.tools.extension.makeUnderlineClickableText
import com.navercorp.android.selective.livecommerceviewer.tools.extension.setThrottledClickListener
import com.navercorp.android.selective.livecommerceviewer.tools.utils.AccessibilityDelegateTypes
import com.navercorp.android.selective.livecommerceviewer.tools.utils.ResourceUtils
import com.navercorp.android.selective.livecommerceviewer.tools.utils.setAccessibilityDelegate

/**
 * The bindings are only read inside the lazy view properties below, so no view is looked up until
 * initialize or a public setter first touches it.
 */
class ShoppingLiveViewerReportDialogHelper(
    val listener: Listener,
    userReasonBinding: LayoutShoppingLiveViewerReportUserReasonBinding,
    reportButtonsBinding: LayoutShoppingLiveViewerReportButtonsBinding
) {
    /**
     * Receives every user action. The helper itself does no checking beyond the blank-text check
     * in the OK handler.
     */
    interface Listener {
        fun onSubmit()
        fun onUserReasonChanged(userReason: String)
        fun onLinkClicked(url: String)
        fun onReasonTypeSelected(type: ShoppingLiveViewerReportUserReasonType)
        fun onCancel()
    }

    /**
     * Each view is resolved from its binding on first access and then cached.
     */
    private val etUserReason: EditText by lazy { userReasonBinding.etReason }
    private val tvNoticeMessage: TextView by lazy { userReasonBinding.txvFirstReason }
    private val tvUserReasonStringLength: TextView by lazy { userReasonBinding.txvThirdReason }
    private val layoutUserReasonTypeList: LinearLayout by lazy { userReasonBinding.layoutReasonOptions }
    private val tvOk: TextView by lazy { reportButtonsBinding.secondBtn }
    private val tvCancel: TextView by lazy { reportButtonsBinding.firstBtn }

    fun setUserReasonBackgroundResource(resId: Int) {
        etUserReason.setBackgroundResource(resId)
    }

    /**
     * Must run once before the dialog is used. It installs the listeners, builds the reason rows
     * and sets the counter to 0, because the text watcher fires only on later edits. A second call
     * would register the listeners again.
     */
    fun initialize(rootView: View) {
        // Lets the root view take focus when touched.
        rootView.isFocusableInTouchMode = true
        initUserReasonInput()
        initTvNoticeMessage()
        initUserReasonTypeViewList()
        initTvOk()
        initTvCancel()
        updateStringLength(0)
    }

    // While focused, keeps the parent from intercepting touches so the input can scroll itself.
    private fun handleEditTouch(
        view: View,
        event: MotionEvent
    ): Boolean {
        if (view.hasFocus()) {
            view.parent.requestDisallowInterceptTouchEvent(true)
            // A scroll action hands interception back to the parent and is consumed. Every other
            // event returns false, so the EditText still handles it normally.
            if (event.action and MotionEvent.ACTION_MASK == MotionEvent.ACTION_SCROLL) {
                view.parent.requestDisallowInterceptTouchEvent(false)
                return true
            }
        }
        return false
    }

    private fun updateStringLength(length: Int) {
        // The counter is the number followed by the D9 string resource. For example, length 12
        // gives "12" with that suffix appended.
        tvUserReasonStringLength.text = String.format(
            "%d%s",
            length,
            ResourceUtils.getStringResource(R.string.D9)
        )
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun initUserReasonInput() {
        with(etUserReason) {
            addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit
                // Runs after every change, including the setText("") in the OK handler, so the
                // counter and the listener track the current text. A null Editable counts as
                // length 0.
                override fun afterTextChanged(s: Editable?) {
                    updateStringLength(s?.length ?: 0)
                    listener.onUserReasonChanged(s.toString())
                }
            })
            setOnTouchListener { view, event ->
                handleEditTouch(view, event)
            }
            // Filters apply in array order. LengthFilter caps the text at 100 characters, so the
            // counter never goes above 100.
            filters = arrayOf(
                DoubleSpaceInputFilter(),
                InputFilter.LengthFilter(100)
            )
        }
    }

    private fun initTvCancel() {
        with(tvCancel) {
            setThrottledClickListener {
                listener.onCancel()
            }
            setAccessibilityDelegate(AccessibilityDelegateTypes.BUTTON, R.string.K4)
        }
    }

    private fun initTvNoticeMessage() {
        with(tvNoticeMessage) {
            // Without LinkMovementMethod the clickable span in the text would not receive taps.
            movementMethod = LinkMovementMethod.getInstance()
            val noticeMessage = ResourceUtils.getStringResource(R.string.n9)
            val noticeLabel = ResourceUtils.getStringResource(R.string.o9)
            // Only the part matching noticeLabel is underlined and clickable. Tapping it passes a
            // fixed string to onLinkClicked.
            text = noticeMessage.makeUnderlineClickableText(
                context = context,
                linkColor = R.color.w5,
                clickableText = noticeLabel,
                action = {
                    listener.onLinkClicked("https://notice.example")
                }
            )
        }
    }

    private fun initTvOk() {
        with(tvOk) {
            setThrottledClickListener {
                val reason = etUserReason.text
                // Empty or whitespace-only text is never submitted. The field is cleared instead,
                // which through the watcher resets the counter to 0 and sends an empty reason.
                // Non-blank text only calls onSubmit, since the listener already received the text
                // through onUserReasonChanged.
                if (reason.isBlank()) {
                    etUserReason.setText("")
                } else {
                    listener.onSubmit()
                }
            }
            setAccessibilityDelegate(AccessibilityDelegateTypes.BUTTON, R.string.L4)
        }
    }

    private fun initUserReasonTypeViewList() {
        with(layoutUserReasonTypeList) {
            // Builds one row per enum entry in declaration order, passing each entry's index to
            // inflateAt.
            ShoppingLiveViewerReportUserReasonType.entries.forEachIndexed { index, type ->
                val itemBinding = LayoutLiveViewerReportUserReasonTypeShoppingBinding.bind(
                    inflateAt(R.layout.V0, index)
                )
                itemBinding.txtLabel.text = ResourceUtils.getStringResource(type.stringRes)
                itemBinding.imageIcon.setBackgroundResource(R.drawable.ec)
                itemBinding.root.setThrottledClickListener {
                    // Clearing every row first leaves this icon unselected, so the toggle always
                    // ends selected. Tapping an already selected row keeps it selected, and only
                    // one row is ever selected at a time.
                    clearReasonTypeSelections()
                    itemBinding.imageIcon.isSelected = itemBinding.imageIcon.isSelected.not()
                    listener.onReasonTypeSelected(type)
                }
                // The checked state is read from the icon each time it is queried, so it follows
                // later selection changes.
                itemBinding.root.setAccessibilityDelegate(
                    AccessibilityDelegateTypes.RADIO_BUTTON,
                    isChecked = { itemBinding.imageIcon.isSelected }
                )
            }
        }
    }

    /**
     * Binds every child as a reason row, so the list must contain only the rows built in
     * initUserReasonTypeViewList.
     */
    private fun clearReasonTypeSelections() {
        with(layoutUserReasonTypeList) {
            children.forEach { view ->
                val itemBinding = LayoutLiveViewerReportUserReasonTypeShoppingBinding.bind(view)
                itemBinding.imageIcon.isSelected = false
            }
        }
    }

    /**
     * Sets both clickability and text colour: y5 when enabled, x5 when disabled.
     */
    fun setSubmitEnabled(isEnabled: Boolean) {
        with(tvOk) {
            this.isEnabled = isEnabled
            if (isEnabled) {
                setTextColor(ContextCompat.getColor(context, R.color.y5))
            } else {
                setTextColor(ContextCompat.getColor(context, R.color.x5))
            }
        }
    }
}
