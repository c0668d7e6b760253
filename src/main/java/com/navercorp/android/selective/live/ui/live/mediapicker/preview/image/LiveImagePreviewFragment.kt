/*
 * Shows one media item as an image preview, nested two fragments below the picker screen. The item
 * travels in the arguments bundle that newInstance fills. onCreateView inflates the binding and,
 * when the item is present, hands the fragment, the binding and the item to a view controller.
 * onDestroyView drops both the binding and the controller. Each onResume asks the picker's view
 * model to recheck the validity of all media.
 */
package com.navercorp.android.selective.live.ui.live.mediapicker.preview.image

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.viewModels
import com.navercorp.android.selective.common.tools.utils.ResourceUtils
import com.navercorp.android.selective.common.ui.base.BaseFragment
import com.navercorp.android.selective.live.R
import com.navercorp.android.selective.live.databinding.FragmentImagePreviewBinding
import com.navercorp.android.selective.live.model.live.mediapicker.media.BaseMediaViewItem
import com.navercorp.android.selective.live.ui.live.mediapicker.LiveMediaPickerViewModel

class LiveImagePreviewFragment() : BaseFragment() {

    companion object {
        private const val EXTRA_CURRENT_ITEM = "EXTRA_CURRENT_ITEM"

        fun newInstance(baseMediaViewItem: BaseMediaViewItem): LiveImagePreviewFragment =
            LiveImagePreviewFragment().apply {
                // The item is stored as a Parcelable under this key, and onCreateView reads it
                // back under the same key.
                arguments = bundleOf(
                    EXTRA_CURRENT_ITEM to baseMediaViewItem
                )
            }
    }

    /**
     * Non-null only between onCreateView and onDestroyView.
     */
    private var binding: FragmentImagePreviewBinding? = null

    // Shared with the picker screen, which is the parent of this fragment's parent
    private val pickerViewModel: LiveMediaPickerViewModel by viewModels(
        ownerProducer = { requireParentFragment().requireParentFragment() }
    )

    private var viewController: LiveImagePreviewViewController? = null

    override val statusBarColor: Int
        get() = ResourceUtils.getColor(R.color.transparent)

    override val isBlackStatusBarText: Boolean
        get() = false

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        val binding = FragmentImagePreviewBinding.inflate(inflater, container, false)
        val currentItem = arguments?.getParcelable<BaseMediaViewItem>(EXTRA_CURRENT_ITEM)
        // Without an item, no controller is created, though the layout is still returned.
        currentItem?.let {
            viewController = LiveImagePreviewViewController(this, binding, it)
        }
        this.binding = binding
        return this.binding?.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        this.binding = null
        this.viewController = null
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so the picker's validity state is refreshed each time this
        // fragment returns to the foreground.
        pickerViewModel.checkAllMediaValidation()
    }
}
