/*
 * Shows a full-screen preview of one media item passed in through the fragment arguments.
 * newInstance stores the item in the bundle, and onCreateView reads it back and, only if it is
 * present, hands the fragment, binding and item to LiveMediaPreviewViewController. The binding and
 * controller live from view creation until onDestroyView.
 */
package com.navercorp.android.selective.live.ui.live.mediapicker.preview

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import com.navercorp.android.selective.common.tools.extension.addPaddingTopAsStatusBarHeight
import com.navercorp.android.selective.common.tools.utils.ResourceUtils
import com.navercorp.android.selective.common.ui.base.BaseFragment
import com.navercorp.android.selective.live.R
import com.navercorp.android.selective.live.databinding.FragmentMediaPreviewBinding
import com.navercorp.android.selective.live.model.live.mediapicker.media.BaseMediaViewItem

class LiveMediaPreviewFragment : BaseFragment() {
    companion object {
        const val TAG = "LiveMediaPreviewFragment"
        private const val EXTRA_CURRENT_PREVIEW_ITEM = "EXTRA_CURRENT_PREVIEW_ITEM"

        /**
         * The item goes into the bundle as a Parcelable under the key that onCreateView reads
         * back.
         */
        fun newInstance(previewItem: BaseMediaViewItem) = LiveMediaPreviewFragment().apply {
            arguments = bundleOf(
                EXTRA_CURRENT_PREVIEW_ITEM to previewItem
            )
        }
    }

    private var binding: FragmentMediaPreviewBinding? = null
    private var viewController: LiveMediaPreviewViewController? = null

    override val statusBarColor: Int get() = ResourceUtils.getColor(R.color.transparent)

    override val isBlackStatusBarText: Boolean get() = false

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val binding = FragmentMediaPreviewBinding.inflate(inflater, container, false)

        // Pads the top by the status bar height so content sits below the transparent status bar.
        binding.root.addPaddingTopAsStatusBarHeight()

        arguments?.let { args ->
            @Suppress("DEPRECATION")
            val currentPreviewItem = args.getParcelable<BaseMediaViewItem>(EXTRA_CURRENT_PREVIEW_ITEM)
            // With no item in the arguments, no controller is created and the bare layout is
            // shown.
            currentPreviewItem?.let {
                viewController = LiveMediaPreviewViewController(
                    this@LiveMediaPreviewFragment,
                    binding,
                    it
                )
            }
        }

        this.binding = binding
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()

        // Dropping both references keeps the destroyed view hierarchy from being held by the
        // fragment.
        binding = null
        viewController = null
    }
}
