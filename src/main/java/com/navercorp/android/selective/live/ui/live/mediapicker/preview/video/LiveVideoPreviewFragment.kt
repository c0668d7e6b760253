/*
 * Shows a full-screen video preview for one picked media item passed in the fragment arguments.
 * The view controller is created together with the binding in onCreateView and released in
 * onDestroyView before both references are dropped. Each resume asks the picker ViewModel, shared
 * with the grandparent fragment, to recheck all picked media.
 */
package com.navercorp.android.selective.live.ui.live.mediapicker.preview.video

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.viewModels
import com.navercorp.android.selective.common.tools.utils.ResourceUtils
import com.navercorp.android.selective.common.ui.base.BaseFragment
import com.navercorp.android.selective.live.R
import com.navercorp.android.selective.live.databinding.FragmentVideoPreviewBinding
import com.navercorp.android.selective.live.model.live.mediapicker.media.BaseMediaViewItem
import com.navercorp.android.selective.live.ui.live.mediapicker.LiveMediaPickerViewModel

class LiveVideoPreviewFragment : BaseFragment() {
    private var binding: FragmentVideoPreviewBinding? = null
    private var viewController: LiveVideoPreviewViewController? = null

    /**
     * Scoped to the grandparent fragment so the picker screen and this preview share one instance;
     * it throws if the fragment is not nested two levels deep.
     */
    private val pickerViewModel by viewModels<LiveMediaPickerViewModel>(ownerProducer = {
        requireParentFragment().requireParentFragment()
    })

    override val statusBarColor: Int get() {
        return ResourceUtils.getColor(R.color.transparent)
    }

    override val isBlackStatusBarText: Boolean get() {
        return false
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = FragmentVideoPreviewBinding.inflate(inflater, container, false)
        // Without the argument no controller is created and the inflated view is shown as is.
        arguments?.getParcelable<BaseMediaViewItem>(EXTRA_CURRENT_ITEM)?.let { item ->
            viewController = LiveVideoPreviewViewController(
                fragment = this@LiveVideoPreviewFragment,
                binding = view,
                item = item
            )
        }
        binding = view
        return view.root
    }

    override fun onDestroyView() {
        // Views are released while the binding still exists, before the base teardown and the
        // references are cleared.
        viewController?.releaseViews()
        super.onDestroyView()
        binding = null
        viewController = null
    }

    /**
     * 미디어 프리뷰 화면에서 다시 붙었을 때
     * 미디어들이 유효한지 확인시켜준다.
     */
    override fun onResume() {
        super.onResume()
        pickerViewModel.checkAllMediaValidation()
    }

    companion object {
        private const val EXTRA_CURRENT_ITEM = "EXTRA_CURRENT_ITEM"

        fun newInstance(baseMediaViewItem: BaseMediaViewItem): LiveVideoPreviewFragment {
            // Stored in arguments so the item is restored when the fragment is recreated.
            return LiveVideoPreviewFragment().apply {
                arguments = bundleOf(
                    EXTRA_CURRENT_ITEM to baseMediaViewItem,
                )
            }
        }
    }
}
