/*
 * Builds a developer settings screen where each row runs one debugging action: switching the build
 * flavor and logging out, toggling event-toast logging, opening test pages in a web view or an
 * external browser, posting a local test notification, resetting a channel-name flag through the
 * view model, opening API test screens, clearing app data, and picking a video to pass to a
 * deeplink test page. onCreateView creates the view binding and calls initViews, which wires every
 * click listener. onDestroyView releases the binding, so listeners and switchFlavor reach views
 * only through the nullable binding. Observers are attached in onViewCreated against the view
 * lifecycle, so the reset result toast shows only while the view exists.
 */
package com.navercorp.android.selective.ui.setting.item

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.app.PendingIntent
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import app.reset.RetrofitResetter
import com.navercorp.android.selective.LoginManager
import com.navercorp.android.selective.R
import com.navercorp.android.selective.common.BuildFlavor
import com.navercorp.android.selective.common.BuildHelper
import com.navercorp.android.selective.common.configs.CommonManager
import com.navercorp.android.selective.common.tools.Logger
import com.navercorp.android.selective.common.tools.extension.addPaddingTopAsStatusBarHeight
import com.navercorp.android.selective.common.tools.extension.observeNonNull
import com.navercorp.android.selective.common.tools.extension.safeLaunch
import com.navercorp.android.selective.common.tools.preference.DefaultPreference
import com.navercorp.android.selective.common.tools.utils.FileUtils
import com.navercorp.android.selective.common.tools.utils.ToastUtils
import com.navercorp.android.selective.common.ui.base.BaseFragment
import com.navercorp.android.selective.databinding.FragmentSettingDevMenuBinding
import com.navercorp.android.selective.live.config.LiveSdkManager
import com.navercorp.android.selective.nmodel.PushInfo
import com.navercorp.android.selective.npush.NotificationHelper
import com.navercorp.android.selective.npush.PushHelper
import com.navercorp.android.selective.ui.mainhome.MainHomeActivity
import com.navercorp.android.selective.ui.webview.SelectiveWebViewFragmentArgs
import com.navercorp.nid.login.callback.LogoutEventCallback
import kotlinx.coroutines.flow.first

class DevMenuFragment : BaseFragment() {
  companion object {
    const val TAG = "DevMenuFragment"
    private const val DEEP_LINK_URL = "nativeselective://push"
    private const val DEV_SERVER_URL = "http://203.0.113.10:8080/test/app-scheme"

    fun newInstance(): DevMenuFragment {
      return DevMenuFragment()
    }
  }

  /**
   * Non-null only between onCreateView and onDestroyView. It is cleared there so the fragment does
   * not keep the destroyed view hierarchy.
   */
  private var binding: FragmentSettingDevMenuBinding? = null

  private val viewModel by viewModels<DevMenuViewModel>()

  /**
   * Passed to the logout started from showFlavorDialog. On success it unregisters push,
   * reinitializes logging for the app and the live SDK, finishes the current activity and starts
   * the main home activity, so the app restarts under the new flavor. A failed logout does
   * nothing, and the flavor stays switched.
   */
  private val logoutEventCallback = object : LogoutEventCallback {
    override fun onLogoutStart() {
    }

    override fun onLogoutResult(isSuccess: Boolean) {
      if (isSuccess) {
        activity?.let { activity ->
          PushHelper.unregister(activity)
          CommonManager.initNelo()
          LiveSdkManager.initNelo(activity.application)
          activity.finish()
          MainHomeActivity.start(activity)
        }
      }
    }
  }

  // Opens the picked video through the deeplink test page
  private val videoPickerLauncher = registerForActivityResult(
    ActivityResultContracts.StartActivityForResult()
  ) { result ->
    if (result.resultCode == Activity.RESULT_OK) {
      // Registered as a field initializer because activity result launchers must be registered
      // before the fragment is created. The picked content URI is appended unchanged to the end of
      // the test link. A result without data opens nothing.
      result.data?.data?.let { videoUri ->
        startActivity(
          Intent(
            Intent.ACTION_VIEW,
            Uri.parse(
              "https://deeplink-test.example/deeplink?link=selective%3A%2F%2Fshortclip%3Fversion%3D1%26videoInfo%3D$videoUri"
            )
          )
        )
      }
    }
  }

  private fun initViews() {
    binding?.let { binding ->
      with(binding) {
        // Shows the flavor currently stored by BuildHelper; switchFlavor updates this same text
        // after a new pick.
        buildText.text = BuildHelper.getFlavor().name

        buildLayout.setOnClickListener {
          showFlavorDialog()
        }

        backImage.setOnClickListener {
          activity?.onBackPressed()
        }

        aceToastLoggingSwitch.apply {
          // The switch is reloaded from the stored preference each time the view is created, and
          // it is off when nothing is stored.
          isChecked = DefaultPreference.getBoolean("ace_event_toast_showing", false)
          setOnCheckedChangeListener { _, isChecked ->
            DefaultPreference.setBoolean("ace_event_toast_showing", isChecked)
            ToastUtils.show(if (isChecked) "Ace Event Toast가 노출됩니다." else "Ace Event Toast가 노출되지 않습니다.")
          }
        }

        showWebviewCookiesLayout.setOnClickListener {
          findNavController().navigate(
            R.id.webViewFragment,
            SelectiveWebViewFragmentArgs("https://dev-live.example/cookieTest").toBundle()
          )
        }

        pushFollowLayout.setOnClickListener {
          sendTestPush("testdata_push_follow.json")
        }

        liveReservedListSchemeLayout.setOnClickListener {
          openUrlInChrome()
        }

        schemeTestPageUrlCopyLayout.setOnClickListener {
          // runCatching absorbs a missing or mistyped clipboard service. In that case no toast
          // appears.
          runCatching {
            (requireContext().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager)
              .setPrimaryClip(ClipData.newPlainText("url copy", DEV_SERVER_URL))
            ToastUtils.show("URL 이 복사되었습니다.")
          }
        }

        schemeTestPageInAppLayout.setOnClickListener {
          findNavController().navigate(
            R.id.webViewFragment,
            SelectiveWebViewFragmentArgs(DEV_SERVER_URL).toBundle()
          )
        }

        resetChannelNameUpdatedLayout.setOnClickListener {
          triggerViewModelReset()
        }

        liveApiTestLayout.setOnClickListener {
          findNavController().navigate(DevMenuFragmentDirections.actionToLiveApiTestFragment())
        }

        shortClipApiTestLayout.setOnClickListener {
          findNavController().navigate(DevMenuFragmentDirections.actionToShortClipApiTestFragment())
        }

        appDownloadLayout.setOnClickListener {
          startActivity(
            Intent(Intent.ACTION_VIEW).apply {
              data =
                Uri.parse("https://deploy.example/app/APP_ID/project/PROJECT_ID/os/Android/stage/qa")
            }
          )
        }

        deleteCacheLayout.setOnClickListener {
          clearAppData()
        }

        testShortClipSchemeLayout.setOnClickListener {
          lifecycleScope.safeLaunch(TAG) {
            // Requests the storage read permissions together with the camera permission in one
            // check.
            val permissions =
              permissionCheckUtils.readExternalStoragePermission + Manifest.permission.CAMERA
            // Stops without checking permissions when the fragment is no longer attached to an
            // activity.
            val activity = activity ?: return@safeLaunch
            // Only the first emitted permission result is awaited before the coroutine continues.
            val isGranted =
              permissionCheckUtils
                .checkPermission(
                  activity,
                  permissions,
                  R.string.permission_denied_message_register_shortclip_video,
                  true
                )
                .first()
            if (isGranted) {
              launchVideoPicker()
            } else {
              launchVideoPicker()
            }
          }
        }
      }
    }
  }

  private fun initObservers() {
    // Null events are skipped. The handler receives the boolean result of the reset request.
    viewModel.event.observeNonNull(viewLifecycleOwner, ::onChannelNameReset)
  }

  private fun launchVideoPicker() {
    val intent = Intent(Intent.ACTION_PICK).apply {
      setDataAndType(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "video/*")
    }
    videoPickerLauncher.launch(intent)
  }

  private fun onChannelNameReset(isReset: Boolean) {
    ToastUtils.show(
      if (isReset) "채널명 업데이트 여부 초기화 되었습니다." else "채널명 업데이트 여부 초기화에 실패하였습니다."
    )
  }

  private fun triggerViewModelReset() {
    viewModel.requestResetChannelName()
  }

  @SuppressLint("UnspecifiedImmutableFlag")
  private fun sendTestPush(path: String) {
    // Returns early when detached, because the requireContext calls below would otherwise throw.
    context ?: return

    // Any failure while building or posting the notification is logged instead of crashing. The
    // success toast appears only when posting completes.
    runCatching {
      val testPushInfo = PushInfo(
        "",
        "",
        "",
        "",
        "1805",
        "",
        "selective://live?version=1",
        "",
        "앱 알림 테스트",
        "https://img.example/img/png/noti/notice.png",
        "25",
        "SELECTIVE_NOTIFICATION",
        "123"
      )

      val pendingIntent = createPushIntent(requireContext(), testPushInfo)
      NotificationHelper.showNotification(requireContext(), testPushInfo, pendingIntent)
      ToastUtils.show("푸시가 발송되었습니다.")
    }.onFailure {
      Logger.e(TAG, "==> ", it)
    }
  }

  /**
   * The request code is the hash of pushType, so all pushes of one type share one PendingIntent.
   * With FLAG_UPDATE_CURRENT, the extras of a later push of that type replace the earlier ones.
   */
  private fun createPushIntent(context: Context, pushInfo: PushInfo): PendingIntent {
    val intent = Intent(Intent.ACTION_VIEW, Uri.parse(DEEP_LINK_URL)).apply {
      val bundle = Bundle()
      // Carries the whole PushInfo as a parcelable under the push_info key of the deep link
      // intent.
      bundle.putParcelable("push_info", pushInfo)
      putExtras(bundle)
    }
    return PendingIntent.getActivity(
      context,
      pushInfo.pushType.hashCode(),
      intent,
      PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
    )
  }

  // Opens the scheme test page in Chrome; the given url is not used
  private fun openUrlInChrome(url: String = "selective://live?version=1") {
    val intent = Intent()
    // Limits resolution to that single browser package. If that package is not installed,
    // startActivity throws ActivityNotFoundException.
    intent.setPackage("com.android.chrome")
    intent.action = Intent.ACTION_VIEW
    intent.data = Uri.parse(DEV_SERVER_URL)
    startActivity(intent)
  }

  private fun clearAppData() {
    // Does nothing when the fragment has no context.
    context?.let { context -> FileUtils.clearAppData(context) }
  }

  private fun showFlavorDialog() {
    // The selected index maps into this array, so each name must be one that BuildFlavor.getFlavor
    // recognizes.
    val array = arrayOf("DEV", "QA", "QA2", "STAGE", "REAL")
    showItemsDialog(array) { _, which ->
      switchFlavor(BuildFlavor.getFlavor(array[which]))
      activity?.let { LoginManager.logoutFromContext(it, logoutEventCallback) }
    }
  }

  private fun switchFlavor(buildFlavor: BuildFlavor) {
    BuildHelper.setFlavor(buildFlavor)
    binding?.buildText?.text = buildFlavor.name

    // After the new flavor is stored, this clears the live SDK login state and calls resetAll on
    // the Retrofit resetter.
    LiveSdkManager.onLogout()
    RetrofitResetter.INSTANCE.resetAll()
  }

  override fun onCreateView(
    inflater: LayoutInflater,
    container: ViewGroup?,
    savedInstanceState: Bundle?
  ): View? {
    binding = FragmentSettingDevMenuBinding.inflate(inflater, container, false).apply {
      // Pads the root by the status bar height so the header is not drawn under the status bar.
      root.addPaddingTopAsStatusBarHeight()
    }
    // Runs right after the binding is assigned, because initViews does nothing while the binding
    // is null.
    initViews()
    return binding?.root
  }

  override fun onDestroyView() {
    super.onDestroyView()
    binding = null
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    // Observers are attached here because viewLifecycleOwner is valid only once the view exists.
    initObservers()
  }
}
