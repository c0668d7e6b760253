/*
 * Hosts the short clip preview screen: it inflates the view binding and passes it, with the shared
 * view model, to a view controller. It clears both references when the view is destroyed. The view
 * model is scoped to the activity, so other fragments there share it. Back presses are logged, and
 * while an upload is in progress they go to the view model.
 */
package com.navercorp.android.selective.live.ui.live.shortclip.preview

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import com.navercorp.android.selective.common.tools.utils.ResourceUtils
import com.navercorp.android.selective.common.ui.base.BaseFragment
import com.navercorp.android.selective.live.R
import com.navercorp.android.selective.live.databinding.FragmentShortClipPreviewBinding
import com.navercorp.android.selective.live.model.ace.LiveAceEvent
import com.navercorp.android.selective.live.tools.LiveCyneMex
import com.navercorp.android.selective.live.tools.LiveLogger
import com.navercorp.android.selective.live.ui.live.shortclip.OnBackPressedListener
import com.navercorp.android.selective.live.ui.live.shortclip.ShortClipDetailViewModel
import com.navercorp.android.selective.live.ui.live.shortclip.ShortClipViewModelFactory

class ShortClipPreviewFragment: BaseFragment(), OnBackPressedListener {

    companion object {
        const val TAG = "ShortClipPreviewFragment"

        fun newInstance(): ShortClipPreviewFragment {
            LiveLogger.iWithNelo(TAG, "ShortClipPreviewFragment newInstance")
            return ShortClipPreviewFragment()
        }
    }

    private var binding: FragmentShortClipPreviewBinding? = null
    private var viewController: ShortClipPreviewViewController? = null

    /**
     * Activity-scoped, so it is the same instance the host activity's other fragments get; the
     * factory's getInstance supplies how it is created.
     */
    private val sharedViewModel: ShortClipDetailViewModel by activityViewModels {
        ShortClipViewModelFactory.getInstance()
    }

    override val statusBarColor: Int get() {
        return ResourceUtils.getColor(R.color.transparent)
    }

    override val isBlackStatusBarText: Boolean get() {
        return false
    }

    override fun onBackPressed(): Boolean {
        LiveCyneMex.requestClick(LiveAceEvent.SHORT_CLIP_SCADD_PVIEWX)

        // While an upload runs, back is handed to the view model, and returning true stops the
        // default back handling.
        if (sharedViewModel.isUploadingShortClip()) {
            sharedViewModel.onBackPressed()
            return true
        }

        return super.onBackPressed()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        LiveLogger.iWithNelo(TAG, "ShortClipPreviewFragment onCreateView")

        val binding = FragmentShortClipPreviewBinding.inflate(inflater, container, false)
        // A new controller is built on each onCreateView, so it matches the current binding and is
        // released in onDestroyView.
        viewController = ShortClipPreviewViewController(this, binding, sharedViewModel)

        // Lifecycle 추가
        lifecycle.addObserver(sharedViewModel)

        this.binding = binding
        return binding.root
    }

    override fun onDestroyView() {
        // Released before super.onDestroyView so the controller still sees its views; the nulls
        // below let the old view hierarchy be collected.
        viewController?.releaseViews()
        super.onDestroyView()

        viewController = null
        binding = null
    }
}
