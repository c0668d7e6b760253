/*
 * Builds the settings screen as a Compose tree around SettingController and routes that screen's
 * actions back through the view model. The view model exposes one LiveData per action. This
 * fragment subscribes to each of them in onViewCreated, and each value then opens a web page in
 * the WebView destination, moves to another navigation destination, shows a one-button dialog or
 * starts logout. All of these subscriptions are tied to the view lifecycle, so they end when the
 * view is destroyed and are made again if the view is recreated.
 */
package com.navercorp.android.selective.ui.setting

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.material.Surface
import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.fragment.compose.content
import androidx.navigation.fragment.findNavController
import com.navercorp.android.selective.LoginManager
import com.navercorp.android.selective.R
import com.navercorp.android.selective.common.Url
import com.navercorp.android.selective.common.tools.EventObserver
import com.navercorp.android.selective.common.tools.ace.CyneMex
import com.navercorp.android.selective.common.tools.extension.showOneButtonDialog
import com.navercorp.android.selective.common.ui.theme.MaterialTheme
import com.navercorp.android.selective.common.ui.theme.Grayscale_100
import com.navercorp.android.selective.nmodel.ace.AceSite
import com.navercorp.android.selective.nmodel.my.MyProfile
import com.navercorp.android.selective.npush.PushHelper
import com.navercorp.android.selective.ui.mainhome.MainHomeActivity
import com.navercorp.android.selective.ui.setting.profileedit.ProfileEditFragmentArgs
import com.navercorp.nid.login.callback.LogoutEventCallback
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint
class SettingFragment : Hilt_SettingFragment() {

    /**
     * Scoped to this fragment and created lazily on first access, so the Compose content and
     * observeUi share one instance that outlives configuration changes.
     */
    private val viewModel: SettingFragmentViewModel by viewModels()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): ComposeView {
        // content returns a ComposeView whose composition follows this fragment's view lifecycle,
        // so nothing is composed before onCreateView.
        return content {
            // Runs inside the composable lambda, so it is called on the first composition and
            // again whenever this root lambda recomposes.
            CyneMex.requestView(AceSite.SETTING)
            MaterialTheme {
                Surface(
                    color = Grayscale_100
                ) {
                    SettingController(viewModel)
                }
            }
        }
    }

    private fun logout() {
        // If the fragment is not attached to an activity, logout does nothing at all.
        activity?.let { activity ->
            LoginManager.logoutFromContext(activity, object : LogoutEventCallback {
                // Only the result matters here, so the start callback is ignored.
                override fun onLogoutStart() = Unit

                override fun onLogoutResult(isSuccess: Boolean) {
                    // A failed logout leaves the screen as it is, with no message shown.
                    if (isSuccess) {
                        // Uses the activity captured when logout started, so it stays valid even if
                        // the fragment has detached by then.
                        PushHelper.unregister(activity)
                        // Finishing comes before any restart, so the logged-out activity does not
                        // stay in the back stack.
                        activity.finish()
                        // Reopen the main screen when logging out from it
                        if (activity is MainHomeActivity) {
                            MainHomeActivity.start(activity)
                        }
                    }
                }
            })
        }
    }

    private fun openUrl(url: String) {
        // Every web page in this screen goes through the WebView destination with the URL as its
        // argument. findNavController throws if this fragment is not hosted by a NavHostFragment.
        findNavController().navigate(SettingFragmentDirections.toWebView(url))
    }

    private fun navigateToAbout() {
        findNavController().navigate(SettingFragmentDirections.toAboutFragment())
    }

    private fun openProfileHelpPage() {
        openUrl("https://id.portal.example/mobile/user/help/profile.html")
    }

    private fun openLiveAddChatAdminPage() {
        openUrl(Url.LIVE_ADD_CHAT_ADMIN)
    }

    private fun navigateToDevMenu() {
        findNavController().navigate(SettingFragmentDirections.toDevMenuFragment())
    }

    private fun openLoginManagePage() {
        openUrl(Url.LIVE_MANAGE_LOGIN_MANAGE)
    }

    private fun openHelpContentsPage() {
        openUrl("https://m.help.portal.example/support/contents/contentsView.help?contentsNo=14583&lang=ko")
    }

    private fun openNotePage() {
        openUrl(Url.LIVE_NOTE)
    }

    private fun openOfficialBlogPage() {
        openUrl(Url.LIVE_OFFICIAL_BLOG)
    }

    private fun openBizSchoolPage() {
        openUrl("https://bizschool.portal.example/online/courses/2")
    }

    private fun openPolicyPage() {
        openUrl(Url.LIVE_POLICY)
    }

    private fun openPrivacyPolicyPage() {
        // The URL is picked from the login state when the event arrives, not when the screen was
        // built.
        openUrl(Url.getPrivacyUrl(LoginManager.isLoggedIn()))
    }

    /**
     * A null profile means no navigation. The arguments are packed with ProfileEditFragmentArgs
     * because this destination is reached by resource id, not by a generated direction.
     */
    private fun navigateToProfileEdit(myProfile: MyProfile?) {
        myProfile?.run {
            findNavController().navigate(
                resId = R.id.nav_profile_edit,
                args = ProfileEditFragmentArgs(myProfile).toBundle()
            )
        }
    }

    private fun openServiceHelpPage() {
        openUrl("https://help.portal.example/service/21349?lang=ko")
    }

    private fun observeUi() {
        // The EventObserver wrapper passes the event's MyProfile payload to the handler.
        viewModel.profileEventData.observe(
            viewLifecycleOwner,
            EventObserver { navigateToProfileEdit(it) }
        )
        // These plain observers are on SingleLiveEvents, which deliver each value once, so a new
        // view lifecycle does not get a value that was already handled.
        viewModel.officialBlogEventData.observe(viewLifecycleOwner) { openOfficialBlogPage() }
        viewModel.onlineEduEventData.observe(viewLifecycleOwner) { openBizSchoolPage() }
        viewModel.chatAdminEventData.observe(viewLifecycleOwner) { openLiveAddChatAdminPage() }
        viewModel.manageLoginDeviceEventData.observe(viewLifecycleOwner) { openLoginManagePage() }
        viewModel.policyEventData.observe(viewLifecycleOwner) { openPolicyPage() }
        viewModel.managementPolicyEventData.observe(viewLifecycleOwner) { openHelpContentsPage() }
        viewModel.noteEventData.observe(viewLifecycleOwner) { openNotePage() }
        viewModel.privacyEventData.observe(viewLifecycleOwner) { openPrivacyPolicyPage() }
        viewModel.supportEventData.observe(viewLifecycleOwner) { openServiceHelpPage() }
        viewModel.aboutEventData.observe(viewLifecycleOwner) { navigateToAbout() }
        viewModel.logoutEventData.observe(viewLifecycleOwner) { logout() }
        viewModel.devMenuEventData.observe(viewLifecycleOwner) { navigateToDevMenu() }
        viewModel.accountManagerEventData.observe(viewLifecycleOwner) { openProfileHelpPage() }
        viewModel.messageTextEventData.observe(
            viewLifecycleOwner,
            EventObserver { message -> showOneButtonDialog(message) }
        )
        // The payload is not used; the dialog always shows the same string resource.
        viewModel.broadcastAuthorityDialogEventData.observe(
            viewLifecycleOwner,
            EventObserver { showOneButtonDialog(R.string.live_do_not_have_live_authority_dialog_message) }
        )
        // A plain observer: the value goes straight to the dialog without an EventObserver
        // wrapper.
        viewModel.messageEventData.observe(viewLifecycleOwner) { string -> showOneButtonDialog(string) }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Subscriptions start here because viewLifecycleOwner is not available before the view is
        // created, and reading it earlier throws.
        observeUi()
    }

    companion object {

        const val TAG = "SettingFragment"
    }
}
