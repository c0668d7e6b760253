package com.navercorp.android.selective.ui.notpermission

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import com.google.accompanist.insets.ProvideWindowInsets
import com.navercorp.android.selective.LoginManager
import com.navercorp.android.selective.common.Url
import com.navercorp.android.selective.common.ui.base.BaseFragment
import com.navercorp.android.selective.common.ui.theme.MaterialTheme
import com.navercorp.android.selective.npush.PushHelper
import com.navercorp.android.selective.ui.webview.SelectiveWebViewActivity
import com.navercorp.nid.login.callback.LogoutEventCallback

/**
 * Shown to an account that may not host lives: log in with another ID (log out, then back to the
 * login screen), open the support page, or open the shopping live home page.
 */
class NoPermissionFragment : BaseFragment() {
    private val viewModel: NotPermissionViewModel by viewModels()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        return ComposeView(requireContext()).apply {
            setContent {
                MaterialTheme {
                    ProvideWindowInsets {
                        NotPermissionScreen(
                            onClickLogout = { viewModel.fireLogout() },
                            onClickSupport = { viewModel.fireShowWebView() },
                            onClickGoToShoppingLiveHome = { viewModel.fireGoToShoppingLiveHome() }
                        )
                    }
                }
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewModel.logoutLiveData.observe(viewLifecycleOwner) { logoutAndLogin() }
        viewModel.showWebView.observe(viewLifecycleOwner) {
            SelectiveWebViewActivity.start(requireContext(), Url.SUPPORT)
        }
        viewModel.shoppingLiveHomeLiveData.observe(viewLifecycleOwner) {
            SelectiveWebViewActivity.start(requireContext(), Url.SHOPPING_LIVE)
        }
    }

    private fun logoutAndLogin() {
        LoginManager.logoutFromContext(requireContext(), object : LogoutEventCallback {
            override fun onLogoutStart() {
            }

            override fun onLogoutResult(result: Boolean) {
                if (result && isAdded) {
                    PushHelper.unregister(requireContext())
                    findNavController().navigate(NoPermissionFragmentDirections.toLoginFragment())
                }
            }
        })
    }

    companion object {
        const val TAG = "NoPermissionFragment"
    }
}
