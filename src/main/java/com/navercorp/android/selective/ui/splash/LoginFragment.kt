/*
 * Drives the login screen: it renders a Compose LoginScreen whose callbacks forward to
 * LoginViewModel, then reacts to the view model's LiveData by starting login activities, showing
 * dialogs or navigating to later screens. There are two login paths. One is started through
 * LoginManager with a request code and is resolved in onActivityResult. The other opens a web view
 * through an activity-result launcher, and its result requests the live configuration when a live
 * token is stored. The status bar is hidden while this screen is visible, and is shown again
 * before the web view opens and when the view is destroyed.
 */
package com.navercorp.android.selective.ui.splash

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.material.Surface
import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import com.navercorp.android.selective.LoginManager
import com.navercorp.android.selective.R
import com.navercorp.android.selective.common.BuildFlavor
import com.navercorp.android.selective.common.BuildHelper
import com.navercorp.android.selective.common.Url
import com.navercorp.android.selective.common.tools.EventObserver
import com.navercorp.android.selective.common.tools.Logger
import com.navercorp.android.selective.common.tools.ace.CyneMex
import com.navercorp.android.selective.common.tools.extension.hideStatusBar
import com.navercorp.android.selective.common.tools.extension.showStatusBar
import com.navercorp.android.selective.common.tools.utils.LayoutUtils
import com.navercorp.android.selective.common.tools.utils.ResourceUtils
import com.navercorp.android.selective.common.ui.base.BaseFragment
import com.navercorp.android.selective.common.ui.dialog.OneButtonDialog
import com.navercorp.android.selective.common.ui.theme.MaterialTheme
import com.navercorp.android.selective.nmodel.AppUpdateCheckType
import com.navercorp.android.selective.nmodel.ace.AceSite
import com.navercorp.android.selective.tools.AppUpdateHelper
import com.navercorp.android.selective.tools.configuration.ConfigManager
import com.navercorp.android.selective.ui.webview.SelectiveWebViewActivity
import com.navercorp.nid.login.callback.LogoutEventCallback
import app.reset.RetrofitResetter

class LoginFragment : BaseFragment() {
    private val viewModel: LoginViewModel by viewModels()

    /**
     * registerForActivityResult has to be called before the fragment reaches the created state, so
     * the launcher is built as a property initializer. The ActivityResult only acts as a trigger;
     * onLoginResult does not read its contents.
     */
    private val loginLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result -> onLoginResult(result) }

    override fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent?,
    ) {
        // The status bar is hidden for every request code, because returning from any launched
        // activity can leave it visible.
        requireActivity().hideStatusBar()

        // Only the REQUEST_LOGIN code passed in startLoginForResult is handled here. The result
        // code and data are ignored, and the view model decides what follows. Any other code goes
        // to the base implementation.
        if (requestCode == REQUEST_LOGIN) {
            viewModel.onNaverLogin()
            return
        }

        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        CyneMex.requestView(AceSite.ONBOARDING)

        return ComposeView(requireContext()).apply {
            setContent {
                MaterialTheme {
                    Surface {
                        // Each UI callback forwards straight to the view model, except the
                        // shopping live home button, which navigates to Url.SHOPPING_LIVE.
                        // topSpacing is the status bar height converted from pixels to dp. The
                        // flavor switch appears only in debug or developer builds.
                        LoginScreen(
                            onChangedPaged = { page ->
                                viewModel.showTutorialMessage(page)
                            },
                            onClickNaverLogin = {
                                viewModel.showWelcome()
                            },
                            onClickSmartStoreLogin = {
                                viewModel.onClickSmartStoreLogin()
                            },
                            onClickFlavorDialog = {
                                viewModel.requestFlavorDialog()
                            },
                            onClickShowShoppingLiveHome = {
                                navigateToUrl(Url.SHOPPING_LIVE)
                            },
                            currentFlavor = viewModel.flavor,
                            currentPageString = viewModel.toastMessage,
                            topSpacing = ResourceUtils.pxToDp(
                                LayoutUtils.getStatusBarHeight()
                            ),
                            showFlavorSwitch = BuildHelper.isDebug() || BuildHelper.isDeveloper()
                        )
                    }
                }
            }
        }
    }

    /**
     * The flavor is set before the Retrofit instances are reset and before the view model
     * refreshes, so both steps see the new value.
     */
    private fun applyFlavor(flavor: BuildFlavor) {
        BuildHelper.setFlavor(flavor)
        RetrofitResetter.INSTANCE.resetAll()
        viewModel.refreshFlavor()
    }

    /**
     * Only forced updates are checked. Each listener callback opens a dialog that the user cannot
     * cancel.
     */
    private fun checkAppUpdate() {
        AppUpdateHelper.checkAppUpdate(
            requireActivity(),
            AppUpdateCheckType.ONLY_FORCE_UPDATE,
            object : AppUpdateHelper.UpdateListener {
                override fun onForceUpdate(message: String) {
                    showForceUpdateDialog(message)
                }

                override fun onDeveloperUpdate(message: String, downloadLink: String) {
                    showDeveloperUpdateDialog(message, downloadLink)
                }
            }
        )
    }

    /**
     * This runs when the view model reports a configuration failure. The start callback does
     * nothing, and the status bar is hidden again only when logout succeeds.
     */
    private fun logout() {
        LoginManager.logoutFromContext(
            requireContext(),
            object : LogoutEventCallback {
                override fun onLogoutStart() {}

                override fun onLogoutResult(isSuccess: Boolean) {
                    if (isSuccess) {
                        requireActivity().hideStatusBar()
                    }
                }
            }
        )
    }

    /**
     * A live configuration is requested only when ConfigManager holds a non-blank live token. If
     * the web login closes without storing a token, nothing happens here.
     */
    private fun onLoginResult(result: ActivityResult) {
        if (ConfigManager.getLiveToken().isNotBlank()) {
            viewModel.requestLiveConfigurationWhenSmartStoreLoggedIn()
        }
    }

    private fun navigateToBridge() {
        Logger.d(TAG, "navigateToBridge")
        findNavController().navigate(
            LoginFragmentDirections.actionToBridgeFragment()
        )
    }

    private fun navigateToChannelNameSetting() {
        findNavController().navigate(
            LoginFragmentDirections.actionToChannelNameSettingFragment()
        )
    }

    private fun navigateToUrl(url: String) {
        findNavController().navigate(LoginFragmentDirections.actionToWebviewFragment(url))
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The update check starts first. Observers are then attached to the view lifecycle, so
        // they stop receiving updates once the view is destroyed.
        checkAppUpdate()
        initObservers()
        requireActivity().hideStatusBar()
    }

    private fun showMessageDialog(message: String) {
        OneButtonDialog(messageStr = message).show(this)
    }

    private fun showDeveloperUpdateDialog(message: String, downloadLink: String) {
        OneButtonDialog(
            titleRes = R.string.develop_update_alert_title,
            messageStr = message,
            okBtnRes = R.string.develop_update_alert_ok_button,
            onOkBtnClicked = {
                val intent = Intent(Intent.ACTION_VIEW, Uri.parse(downloadLink))
                startActivity(intent)
            },
            cancelable = false
        ).show(this)
    }

    /**
     * The index `which` refers to the same array that was shown in the dialog. For example,
     * picking the second entry passes flavorStringArray[1] to BuildFlavor.getFlavor.
     */
    private fun showFlavorDialog() {
        val flavorStringArray = BuildFlavor.getFlavorStringArray()
        showItemsDialog(
            items = flavorStringArray,
            listener = { _, which ->
                applyFlavor(BuildFlavor.getFlavor(flavorStringArray[which]))
            }
        )
    }

    private fun showForceUpdateDialog(message: String) {
        OneButtonDialog(
            titleRes = R.string.force_update_alert_title,
            messageStr = message,
            okBtnRes = R.string.force_update_alert_ok_button,
            onOkBtnClicked = {
                val intent = Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + requireContext().packageName))
                startActivity(intent)
            },
            cancelable = false
        ).show(this)
    }

    private fun initObservers() {
        // The welcome event is emitted after the login button calls showWelcome. It starts the
        // LoginManager login flow, whose result comes back through onActivityResult.
        viewModel.welcome.observe(
            viewLifecycleOwner
        ) { _ ->
            startLoginForResult()
        }

        // The status bar is shown before the web view opens, because this screen keeps it hidden.
        // The login URL is passed under the "KEY_URL" extra, and the result returns through
        // loginLauncher to onLoginResult.
        viewModel.smartStoreUrls.observe(viewLifecycleOwner) { smartStoreUrls ->
            showStatusBar()

            val intent = Intent(requireContext(), SelectiveWebViewActivity::class.java)

            intent.putExtra("KEY_URL", smartStoreUrls.smartStoreLoginUrl)

            loginLauncher.launch(intent)
        }

        viewModel.mainActivity.observe(
            viewLifecycleOwner
        ) {
            navigateToBridge()
        }

        viewModel.channelName.observe(
            viewLifecycleOwner
        ) {
            navigateToChannelNameSetting()
        }

        // When the user is unauthorized, the app moves to the no-permission destination instead of
        // the bridge or channel-name screens.
        viewModel.unauthorized.observe(viewLifecycleOwner) { _ ->
            startNotPermissionActivity()
        }

        viewModel.errorMessage.observe(
            viewLifecycleOwner
        ) { message ->
            showMessageDialog(message)
        }

        viewModel.configFailed.observe(
            viewLifecycleOwner
        ) {
            logout()
        }

        // This is the only observer here wrapped in EventObserver; the others use plain lambdas.
        viewModel.flavorDialog.observe(viewLifecycleOwner, EventObserver {
            showFlavorDialog()
        })
    }

    private fun showStatusBar() {
        requireActivity().showStatusBar()
    }

    private fun startLoginForResult() {
        LoginManager.startLoginForResult(this, REQUEST_LOGIN)
    }

    private fun startNotPermissionActivity() {
        Logger.d(TAG, "startNotPermissionActivity")
        findNavController().navigate(
            LoginFragmentDirections.actionToNoPermissionFragment()
        )
    }

    /**
     * The status bar is shown again so the next screen does not inherit the hidden state.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        showStatusBar()
    }

    override fun onResume() {
        super.onResume()
        requireActivity().hideStatusBar()
        // The context is null once the fragment is detached. In that case the method returns early
        // and the login state is not synced.
        val context = context ?: return
        LoginManager.syncLoginState(context)
    }

    companion object {
        private const val TAG = "LoginFragment"

        /**
         * This request code is used by both startLoginForResult and onActivityResult, so changing
         * it in one place changes it in both.
         */
        private const val REQUEST_LOGIN = 120
    }
}
