/*
 * Shows a report dialog for a live or replay broadcast, in which the user picks a reason type,
 * types a free-text reason and enters a playback position as minutes and seconds. A
 * ShoppingLiveViewerReportDialogHelper owns the buttons and reason views and calls back into this
 * fragment through its Listener methods. Those methods forward each input to a view model taken
 * from the enclosing ShoppingLiveViewerFragment. Two text watchers clamp the minute and second
 * fields against maxDurationProvider and recompute totalSeconds, which onSubmit passes on, while
 * the view model's enabled and selected-index flows are fed back into the helper.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.common.report

import android.annotation.SuppressLint
import android.content.DialogInterface
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView

import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle

import com.navercorp.android.selective.livecommerceviewer.R
import com.navercorp.android.selective.livecommerceviewer.databinding.LayoutLiveViewerReportDialogShoppingNaverappBinding
import com.navercorp.android.selective.livecommerceviewer.tools.WordBreakTransformationMethod
import com.navercorp.android.selective.livecommerceviewer.tools.extension.minutesToMillis
import com.navercorp.android.selective.livecommerceviewer.tools.extension.millisToMinutes
import com.navercorp.android.selective.livecommerceviewer.tools.extension.millisToSeconds
import com.navercorp.android.selective.livecommerceviewer.tools.extension.millisToSecondsOfMinute
import com.navercorp.android.selective.livecommerceviewer.tools.extension.parseLongOrZeroSafe
import com.navercorp.android.selective.livecommerceviewer.tools.extension.secondsToMillis
import com.navercorp.android.selective.livecommerceviewer.tools.logger.Logger
import com.navercorp.android.selective.livecommerceviewer.tools.logger.ShoppingLiveViewerLogger
import com.navercorp.android.selective.livecommerceviewer.ui.common.ShoppingLiveViewerFragment
import com.navercorp.android.selective.livecommerceviewer.ui.live.viewmodel.ShoppingLiveViewerLiveMoreViewModel
import com.navercorp.android.selective.livecommerceviewer.ui.replay.viewmodel.ShoppingLiveViewerReplayMoreViewModel

import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.launch

internal class ShoppingLiveViewerLiveReportDialogFragment : DialogFragment(),
    ShoppingLiveViewerReportDialogHelper.Listener, IShoppingLiveViewerReportDialogFragment {

    /**
     * Contract the dialog needs from its view model: two state flows that drive the helper's
     * submit button and reason background, setters for each piece of user input, and a hook called
     * from onDismiss.
     */
    interface IShoppingLiveViewerLiveReportDialogViewModel {
        fun observeSelectedIndex(): StateFlow<Int>
        fun observeEnabled(): StateFlow<Boolean>

        fun submitUserReason(userReason: String)
        fun submitSeconds(userReasonSeconds: Long)
        fun submitReasonType(type: ShoppingLiveViewerReportUserReasonType)
        fun submitUrl(url: String)
        fun submitReport()

        fun onDismiss()
    }

    companion object {
        const val DEFAULT_LIMIT = 100

        private const val ZERO = "0"
        private val TAG: String = ShoppingLiveViewerLiveReportDialogFragment::class.java.simpleName

        fun getLogTag(): String = ShoppingLiveViewerLiveReportDialogFragment.TAG
    }

    private var binding: LayoutLiveViewerReportDialogShoppingNaverappBinding? = null
    /**
     * Throws if read before onCreateView or after onDestroyView, so the lazy views below must
     * first be touched while the view exists.
     */
    val viewBinding: LayoutLiveViewerReportDialogShoppingNaverappBinding
        get() = binding!!
    private val etUserReasonMinutes: EditText by lazy { viewBinding.edtStore }
    private val etUserReasonSeconds: EditText by lazy { viewBinding.edtUserId }
    private val tvSubTitle: TextView by lazy { viewBinding.txtNoticeSelect }
    /**
     * Resolved once on first use; stays null when no hosting viewer fragment or request info is
     * found, and every forwarding call below then does nothing.
     */
    private val viewModel: ShoppingLiveViewerLiveReportDialogFragment.IShoppingLiveViewerLiveReportDialogViewModel? by lazy { createViewModel() }
    /**
     * The helper gets this fragment as its Listener together with the yes and cancel buttons.
     */
    private val reportDialogHelper: ShoppingLiveViewerReportDialogHelper by lazy { ShoppingLiveViewerReportDialogHelper(this, viewBinding.buttonYes, viewBinding.buttonCancel) }

    /**
     * Upper bound for the position fields; it must be set before onViewCreated for the fields to
     * be prefilled and totalSeconds seeded, and it is cleared on dismiss.
     */
    var maxDurationProvider: (() -> Long)? = null
    /**
     * Value sent by onSubmit: seeded from the provider, then replaced by the two fields converted
     * with minutesToMillis and secondsToMillis and summed.
     */
    private var totalSeconds: Long? = null

    override fun getTheme(): Int {
        return R.style.E4
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        this.binding = LayoutLiveViewerReportDialogShoppingNaverappBinding.inflate(inflater)
        return this.binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        this.binding = null
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // The view model is told first, then the provider reference is dropped so the dialog no
        // longer holds the caller's lambda.
        this.viewModel?.onDismiss()
        this.maxDurationProvider = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        setUpViews()
        initCollectors()
        // The watchers are attached only after their fields' initial setText, so none has run yet
        // and totalSeconds is seeded here directly from the provider.
        this.totalSeconds = this.maxDurationProvider?.invoke()
    }

    private fun setUpViews() {
        configureDialog()
        this.reportDialogHelper.initialize(this.viewBinding.root)

        this.tvSubTitle.transformationMethod = WordBreakTransformationMethod

        this.initEtMinutes()
        this.initEtSeconds()
    }

    private fun initCollectors() {
        val owner = viewLifecycleOwner
        owner.lifecycleScope.launch {
            // Collection is cancelled when the view falls below STARTED and restarts on the next
            // start, so the helper only receives updates while the dialog is visible.
            owner.lifecycle.repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel?.let {
                    launch {
                        it.observeEnabled()
                            .filterNotNull()
                            .collectLatest { enabled ->
                                reportDialogHelper.setSubmitEnabled(enabled)
                            }
                    }

                    launch {
                        it.observeSelectedIndex()
                            .filterNotNull()
                            .collectLatest { index ->
                                reportDialogHelper.setUserReasonBackgroundResource(index)
                            }
                    }
                }
            }
        }
    }

    override fun onSubmit() {
        viewModel?.let {
            // Only the position is submitted here, and nothing is submitted while totalSeconds is
            // null.
            totalSeconds?.let(it::submitSeconds)
        }
    }

    override fun onUserReasonChanged(userReason: String) {
        viewModel?.submitUserReason(userReason)
    }

    override fun onLinkClicked(url: String) {
        viewModel?.submitUrl(url)
    }

    override fun onReasonTypeSelected(type: ShoppingLiveViewerReportUserReasonType) {
        viewModel?.submitReasonType(type)
    }

    override fun onCancel() {
        viewModel?.submitReport()
    }

    private fun initEtMinutes() {
        val editText = this.etUserReasonMinutes

        // Prefills with the provider value converted by millisToMinutes; the listener is added
        // afterwards, so this setText does not trigger it.
        editText.setText(maxDurationProvider?.invoke().millisToMinutes().toString())

        editText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                val curText = s.toString()
                // A rewrite by normalizeNumberInput fires this watcher again with the new text, so
                // this pass stops and the nested pass parses and updates.
                if (this@ShoppingLiveViewerLiveReportDialogFragment.normalizeNumberInput(etInput = editText, text = curText)) {
                    return
                }
                // runCatching and onSuccess are inline, so a return inside the block leaves
                // afterTextChanged itself. Text that Integer.parseInt rejects, such as a number
                // beyond the Int range, is only logged, and updateTotalSeconds still runs.
                runCatching { Integer.parseInt(curText) }
                    .onSuccess { number ->
                        val max = maxDurationProvider?.invoke()
                            .millisToMinutes()
                        // Typing past the limit replaces the text with the limit, e.g. 12 against
                        // a limit of 10 becomes 10 with the cursor at the end; that setText
                        // re-enters the watcher, which does the update.
                        if (number > max) {
                            val newText = max.toString()
                            editText.setText(newText)
                            editText.setSelection(newText.length)
                            return
                        }
                    }
                    .onFailure {
                        Logger.debugLog(ShoppingLiveViewerLiveReportDialogFragment.getLogTag(), "initEtMinutes() > ${it.message}")
                    }
                updateTotalSeconds()
            }
        })
    }

    @SuppressLint("SetTextI18n")
    private fun initEtSeconds() {
        val editText = this.etUserReasonSeconds

        // Prefills with the provider value converted by millisToSecondsOfMinute, before the
        // listener exists.
        editText.setText(maxDurationProvider?.invoke().millisToSecondsOfMinute().toString())

        editText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                val curText = s.toString()
                if (this@ShoppingLiveViewerLiveReportDialogFragment.normalizeNumberInput(etInput = editText, text = curText)) {
                    return
                }
                runCatching { Integer.parseInt(curText) }
                    .onSuccess { number ->
                        val minutes = etUserReasonMinutes.text.toString()
                        // The cap subtracts the number in the minutes field, parsed with
                        // parseLongOrZeroSafe, from the provider value and converts the result
                        // with millisToSeconds.
                        val max = maxDurationProvider?.let { it() - minutes.parseLongOrZeroSafe() }.millisToSeconds()
                        if (number > max) {
                            val newText = max.toString()
                            editText.setText(newText)
                            editText.setSelection(newText.length)
                            return
                        }
                        // Checked after the duration cap, so a value that passes it is still
                        // limited to 59, e.g. 75 becomes 59.
                        if (number >= 60) {
                            editText.setText("59")
                            editText.setSelection(2)
                            return
                        }
                    }
                    .onFailure {
                        Logger.debugLog(ShoppingLiveViewerLiveReportDialogFragment.getLogTag(), "initEtSeconds() > ${it.message}")
                    }
                updateTotalSeconds()
            }
        })
    }

    // Drops a leading zero from two-digit input and resets blank input to zero; returns true when the text was rewritten.
    private fun normalizeNumberInput(etInput: EditText, text: String): Boolean {
        // For example "07" becomes "7" with the cursor after it; a lone "0" has length 1 and is
        // left alone, so a field can hold zero.
        if (text.startsWith(ZERO) && text.length == 2) {
            val curNum = text.removePrefix(ZERO)
            etInput.setText(curNum)
            etInput.setSelection(1)
            return true
        }
        // A cleared field shows "0" instead of staying empty.
        if (text.isBlank()) {
            etInput.setText(ZERO)
            etInput.setSelection(ZERO.length)
            return true
        }
        return false
    }

    private fun updateTotalSeconds() {
        // Text that toLongOrNull cannot parse counts as zero for that part, so the sum is still
        // assigned.
        val minutes: Long = this.etUserReasonMinutes.text.toString().toLongOrNull()?.run { this.minutesToMillis() } ?: 0L
        val seconds: Long = this.etUserReasonSeconds.text.toString().toLongOrNull()?.run { this.secondsToMillis() } ?: 0L
        totalSeconds = minutes + seconds
    }

    private fun createViewModel(): ShoppingLiveViewerLiveReportDialogFragment.IShoppingLiveViewerLiveReportDialogViewModel? {
        // Logged when no ShoppingLiveViewerFragment is found above this dialog; the dialog then
        // runs without a view model.
        val onParentNotFound = {
            ShoppingLiveViewerLogger.e(
                "FragmentExtension",
                "findParentFragment > can not find [" + this.javaClass.simpleName + " ==> " +
                    ShoppingLiveViewerFragment::class.java.simpleName + "]",
                NullPointerException("findParentFragment")
            )
        }

        var parent: Fragment? = parentFragment
        val viewerFragment: ShoppingLiveViewerFragment?
        if (parent == null) {
            onParentNotFound()
            viewerFragment = null
        } else {
            // Walk up the parent chain to the hosting viewer fragment.
            while (parent != null && parent !is ShoppingLiveViewerFragment) {
                parent = parent.parentFragment
            }
            viewerFragment = parent as? ShoppingLiveViewerFragment
            if (viewerFragment == null) {
                onParentNotFound()
            }
        }

        if (viewerFragment == null) {
            return null
        }
        val requestInfo = viewerFragment.requestInfo

        // Without request info no view model is made; otherwise isLive picks the live or replay
        // view model, both fetched through the viewer fragment's ViewModelProvider so the dialog
        // shares the instance scoped to that fragment.
        return requestInfo?.let {
            when (it.isLive) {
                true -> ViewModelProvider(viewerFragment).get(
                    ShoppingLiveViewerLiveMoreViewModel::class.java
                )

                false -> ViewModelProvider(viewerFragment).get(
                    ShoppingLiveViewerReplayMoreViewModel::class.java
                )
            }
        }
    }
}
