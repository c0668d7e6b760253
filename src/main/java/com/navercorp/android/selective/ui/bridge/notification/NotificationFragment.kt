/*
 * Hosts the notification screen as Compose content and links its view model's events to the
 * activity. onCreateView records a view request and renders NotificationScreen. onViewCreated then
 * registers observers bound to viewLifecycleOwner. Notice URLs go to the activity-scoped
 * MainHomeViewModel, and a finish event triggers the activity's back press.
 */
package com.navercorp.android.selective.ui.bridge.notification

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.fragment.compose.content
import com.navercorp.android.selective.common.tools.ace.CyneMex
import com.navercorp.android.selective.common.tools.extension.StatusBarIconColor
import com.navercorp.android.selective.common.tools.extension.showStatusBar
import com.navercorp.android.selective.nmodel.ace.AceSite
import com.navercorp.android.selective.ui.mainhome.MainHomeViewModel
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint
class NotificationFragment : HiltNotificationFragment() {

    /**
     * Scoped to this fragment.
     */
    private val viewModel by viewModels<NotificationViewModel>()
    /**
     * Activity-scoped, so the same instance is shared with any other component of the hosting
     * activity that requests MainHomeViewModel.
     */
    private val sharedViewModel by activityViewModels<MainHomeViewModel>()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): ComposeView {
        return content {
            // This sits inside the composable lambda, so it runs again whenever that lambda
            // recomposes.
            CyneMex.requestView(AceSite.NOTIFICATION)
            NotificationScreen(this, viewModel)
        }
    }

    private fun initObservers() {
        // Using viewLifecycleOwner removes these observers when the view is destroyed, so a
        // recreated view does not get duplicates.
        viewModel.noticeUrl.observe(viewLifecycleOwner) {
            sharedViewModel.postUrl(it)
        }
        viewModel.finish.observe(viewLifecycleOwner) {
            activity?.onBackPressed()
        }
    }

    override fun onBackPressed(): Boolean {
        viewModel.onBackPressed()
        // The view model is notified first, and false is returned in every case.
        return false
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume and is skipped when no activity is attached.
        activity?.let { activity ->
            activity.showStatusBar(StatusBarIconColor.DARK)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initObservers()
    }

    companion object {
        const val TAG = "NotificationFragment"

        fun create(): NotificationFragment {
            return NotificationFragment()
        }
    }
}
