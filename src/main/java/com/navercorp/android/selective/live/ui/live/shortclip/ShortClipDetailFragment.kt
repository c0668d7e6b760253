/*
 * Drives the short clip detail screen. One inflated binding is split among four controllers, which
 * all share the activity-scoped ShortClipDetailViewModel and live only as long as the view. The
 * view model also observes the fragment lifecycle, and its isDarkTheme stream picks the status bar
 * text color. onDestroyView releases the main controller's views before dropping every controller
 * and the binding.
 */
package com.navercorp.android.selective.live.ui.live.shortclip

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import com.navercorp.android.selective.common.tools.utils.ResourceUtils
import com.navercorp.android.selective.common.ui.base.BaseFragment
import com.navercorp.android.selective.live.R
import com.navercorp.android.selective.live.databinding.FragmentShortClipDetailBinding

class ShortClipDetailFragment : BaseFragment(), OnBackPressedListener {

    companion object {
        const val TAG = "ShortClipDetailFragment"
        const val IS_MODIFY = "IS_MODIFY"

        /**
         * The modify flag travels in the arguments Bundle, so it survives fragment recreation;
         * onCreateView reads it back as the starting dark theme value.
         */
        fun newInstance(isModify: Boolean): ShortClipDetailFragment {
            return ShortClipDetailFragment().apply {
                arguments = Bundle().apply {
                    putBoolean(IS_MODIFY, isModify)
                }
            }
        }
    }

    /**
     * Scoped to the activity, so other fragments of the same activity that request this view model
     * type get the same instance and state.
     */
    private val viewModel by activityViewModels<ShortClipDetailViewModel> {
        ShortClipViewModelFactory.getInstance()
    }

    private var isDarkTheme = false

    private var binding: FragmentShortClipDetailBinding? = null

    private var mainViewController: ShortClipDetailViewController? = null
    private var openTypeViewController: ShortClipOpenTypeController? = null
    private var exposeTimeTypeViewController: ShortClipExposeTimeTypeController? = null
    private var notificationViewController: ShortClipNotificationController? = null

    /**
     * Chosen once, when the fragment is constructed. A recreated view keeps the same banner, while
     * a new fragment instance may draw a different one of the three.
     */
    private val bannerResId: Int =
        listOf(R.drawable.vita_1, R.drawable.vita_2, R.drawable.vita_3).random()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val binding = FragmentShortClipDetailBinding.inflate(inflater, container, false)

        mainViewController = ShortClipDetailViewController(
            fragment = this,
            binding = binding,
            viewModel = viewModel,
            bannerResId = bannerResId
        )
        openTypeViewController = ShortClipOpenTypeController(
            fragment = this,
            binding = binding.shortClipOpenTypeDialog,
            viewModel = viewModel
        )
        exposeTimeTypeViewController = ShortClipExposeTimeTypeController(
            fragment = this,
            binding = binding.shortClipExposeTimeTypeDialog,
            viewModel = viewModel
        )
        notificationViewController = ShortClipNotificationController(
            binding = binding.layoutNotificationDialog,
            fragment = this,
            viewModel = viewModel
        )

        // Stays false when there are no arguments, and holds only until the isDarkTheme stream
        // delivers its first value.
        isDarkTheme = arguments?.getBoolean(IS_MODIFY) ?: false

        initViewModel()
        initObservers()

        this.binding = binding
        return binding.root
    }

    private fun initViewModel() {
        lifecycle.addObserver(viewModel)
    }

    private fun initObservers() {
        // Only the first component of the emitted pair is used. Tying the observer to
        // viewLifecycleOwner stops updates once the view is destroyed.
        viewModel.isDarkTheme.observe(viewLifecycleOwner) { (isDarkTheme, _) ->
            this.isDarkTheme = isDarkTheme
        }
    }

    override val statusBarColor: Int get() {
        return ResourceUtils.getColor(R.color.transparent)
    }

    override val isBlackStatusBarText: Boolean get() {
        return !isDarkTheme
    }

    /**
     * Always returns true, so the back press never reaches the default handling; the view model
     * decides what happens next.
     */
    override fun onBackPressed(): Boolean {
        viewModel.onBackPressed()

        return true
    }

    override fun onDestroyView() {
        // Runs while the binding is still valid, before super and before the references below are
        // cleared.
        mainViewController?.releaseViews()
        super.onDestroyView()
        mainViewController = null
        openTypeViewController = null
        exposeTimeTypeViewController = null
        notificationViewController = null
        binding = null
    }
}
