/*
 * Hosts the recording screen. onCreateView inflates the layout, registers the activity-scoped
 * record view model as a lifecycle observer, builds the record and text-editing view controllers
 * over sub-layouts of the binding, and observes preview requests. When the view model emits a
 * recorded file's Uri, its path goes to the hosting LiveRecordActivity as a new preview fragment.
 * onDestroyView drops the binding and controllers; onDestroy releases the LiveManager and clears
 * AvCaptureMgrProvider.
 */
package com.navercorp.android.selective.live.ui.live.record

import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import com.navercorp.android.selective.common.ui.base.BaseFragment
import com.navercorp.android.selective.live.databinding.FragmentLivesBinding
import com.navercorp.android.selective.live.model.ace.LiveAceSite
import com.navercorp.android.selective.live.tools.LiveCyneMex
import com.navercorp.android.selective.live.tools.LiveLogger
import com.navercorp.android.selective.live.ui.live.live.LiveManager
import com.navercorp.android.selective.live.ui.live.overlay.AvCaptureMgrProvider
import com.navercorp.android.selective.live.ui.live.record.preview.LiveRecordPreviewFragment
import com.navercorp.android.selective.live.ui.live.text.LiveTextEditViewController
import com.navercorp.android.selective.live.ui.live.text.color.LiveTextColorViewController
import com.navercorp.android.selective.live.ui.live.text.font.LiveTextFontViewController
import com.navercorp.android.selective.live.ui.live.text.outline.LiveTextOutlineViewController
import com.navercorp.android.selective.live.ui.live.text.template.LiveTextTemplateViewController

class LiveRecordFragment : BaseFragment() {
    /**
     * Built on first access by dereferencing binding, so it must not be touched before
     * onCreateView assigns binding.
     */
    private val liveManager by lazy {
        LiveManager(
            requireActivity(),
            binding!!.layoutLive
        )
    }

    /**
     * Scoped to the activity; the factory runs only when the activity holds no instance yet, and
     * only then forces liveManager.
     */
    private val recordViewModel: LiveRecordViewModel by activityViewModels {
        LiveRecordViewModelFactory(liveManager)
    }
    /**
     * Non-null only between onCreateView and onDestroyView.
     */
    private var binding: FragmentLivesBinding? = null
    private var viewController: LiveRecordViewController? = null

    private var textTemplateViewController: LiveTextTemplateViewController? = null
    private var textFontViewController: LiveTextFontViewController? = null
    private var textColorViewController: LiveTextColorViewController? = null
    private var textOutlineViewController: LiveTextOutlineViewController? = null

    private var textEditViewController: LiveTextEditViewController? = null

    override val statusBarColor: Int get() {
        return Color.TRANSPARENT
    }

    override val isBlackStatusBarText: Boolean get() {
        return false
    }

    override val isFitSystemWindows: Boolean get() = false

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Runs on every view creation, including recreation after onDestroyView.
        LiveCyneMex.requestView(LiveAceSite.SHORT_CLIP)

        binding = FragmentLivesBinding.inflate(inflater, container, false)

        // Order matters: binding must be set first, because the first recordViewModel access may
        // build LiveManager from binding!!.layoutLive.
        initViewModel()
        initViewController()
        initObservers()

        return binding?.root
    }

    private fun initObservers() {
        // Tied to viewLifecycleOwner so the observer ends with the view; it!! throws if the
        // LiveData ever holds null.
        recordViewModel.showRecordPreview.observe(viewLifecycleOwner) {
            showRecordPreview(it!!)
        }
    }

    private fun initViewModel() {
        // Registered on the fragment lifecycle rather than the view's, so it is removed in
        // onDestroy, not in onDestroyView.
        lifecycle.addObserver(recordViewModel)
    }

    private fun initViewController() {
        binding?.apply {
            // Inside apply, this is the binding; each controller gets the fragment plus its own
            // sub-layout of layoutTextEdit.
            viewController = LiveRecordViewController(this@LiveRecordFragment, this)

            textTemplateViewController =
                LiveTextTemplateViewController(
                    fragment = this@LiveRecordFragment,
                    binding = this.layoutTextEdit.layoutTextTemplate,
                    viewModel = recordViewModel
                )
            // Of the text controllers, only the template one observes the lifecycle. releaseView
            // removes it.
            textTemplateViewController?.let { lifecycle.addObserver(it) }
            textFontViewController = LiveTextFontViewController(
                this@LiveRecordFragment,
                this.layoutTextEdit.layoutTextFont,
            )
            textColorViewController = LiveTextColorViewController(
                this@LiveRecordFragment,
                this.layoutTextEdit.layoutTextColor,
            )
            textOutlineViewController = LiveTextOutlineViewController(
                this@LiveRecordFragment,
                this.layoutTextEdit.layoutTextOutline,
            )
            textEditViewController = LiveTextEditViewController(
                this@LiveRecordFragment,
                this.layoutTextEdit,
                recordViewModel
            )
        }
    }

    /**
     * Not an override; the host must forward focus changes here for the view model to see them.
     */
    fun onWindowFocusChanged(hasFocus: Boolean) {
        recordViewModel.onWindowFocusChanged(hasFocus)
    }

    override fun onBackPressed(): Boolean {
        // Returns false when no view controller exists, e.g. after onDestroyView.
        return viewController?.onBackPressed() ?: false
    }

    override fun onDestroyView() {
        super.onDestroyView()
        releaseView()
    }

    override fun onDestroy() {
        // Any exception during release is logged, not rethrown, so super.onDestroy still runs.
        try {
            recordViewModel.apply {
                liveManager.release()
                lifecycle.removeObserver(this)
            }
            // releaseView normally has already removed and nulled this controller, making this
            // step a no-op.
            textTemplateViewController?.let { lifecycle.removeObserver(it) }
            AvCaptureMgrProvider.clear()
        } catch (e: Exception) {
            LiveLogger.wWithNelo(TAG, "LiveRecordFragment.onDestory error $e")
        }
        super.onDestroy()
    }

    /**
     * Drops references and unregisters the template controller's lifecycle observer. Only
     * viewController gets an explicit release call.
     */
    private fun releaseView() {
        binding = null

        viewController?.release()
        viewController = null

        textEditViewController = null
        textTemplateViewController?.let { lifecycle.removeObserver(it) }
        textTemplateViewController = null
        textFontViewController = null
        textColorViewController = null
        textOutlineViewController = null
    }

    private fun showRecordPreview(uri: Uri) {
        // With as?, a host other than LiveRecordActivity gives null and no preview is added; a Uri
        // without a path returns early as well.
        val liveRecordActivity = requireActivity() as? LiveRecordActivity

        liveRecordActivity?.addNewFragment(
            LiveRecordPreviewFragment.newInstance(uri.path ?: return),
            true,
            tag = "LiveRecordPreviewFragment"
        )
    }

    companion object {
        const val TAG = "LiveRecordFragment"
        const val EXTRA_KEY_FINAL_RECORD_VIDEO_INFO = "EXTRA_KEY_FINAL_RECORD_VIDEO_INFO"

        fun newInstance() = LiveRecordFragment()
    }
}
