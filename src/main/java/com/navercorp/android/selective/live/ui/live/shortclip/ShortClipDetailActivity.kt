/*
 * Hosts the short clip create and modify screen as one activity that swaps full-screen fragments
 * in a single container, driven by navigation events from ShortClipDetailViewModel. Launch extras
 * choose the mode: a modify id other than -1 means editing an existing clip, a video scheme string
 * preloads a video, and an API test flag switches to a test view model factory and adds test
 * dialogs. Media access first passes a storage permission check, which is awaited as a flow. If
 * the activity is recreated from saved state it finishes at once and relaunches itself through
 * LiveSdkManager from onDestroy.
 */
package com.navercorp.android.selective.live.ui.live.shortclip

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.annotation.StringRes
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager.POP_BACK_STACK_INCLUSIVE
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.navercorp.android.selective.common.tools.Logger
import com.navercorp.android.selective.common.tools.VideoUtils
import com.navercorp.android.selective.common.tools.extension.observeNonNull
import com.navercorp.android.selective.common.tools.extension.safeLaunch
import com.navercorp.android.selective.common.tools.utils.ImageUtils
import com.navercorp.android.selective.common.tools.utils.ResourceUtils
import com.navercorp.android.selective.common.tools.utils.permission.PermissionCheckUtils
import com.navercorp.android.selective.common.ui.base.BaseActivity
import com.navercorp.android.selective.common.ui.webview.CommonWebViewFragment
import com.navercorp.android.selective.live.R
import com.navercorp.android.selective.live.config.LiveSdkManager
import com.navercorp.android.selective.live.model.apitest.ApiTestDialogButtonType
import com.navercorp.android.selective.live.model.apitest.shortclip.ShortClipApiTestInfo
import com.navercorp.android.selective.live.model.live.mediapicker.media.MediaLoaderType
import com.navercorp.android.selective.live.tools.LiveConfigManager
import com.navercorp.android.selective.live.tools.LiveLogger
import com.navercorp.android.selective.live.tools.LiveNeloHelper
import com.navercorp.android.selective.live.tools.LiveOneButtonDialog
import com.navercorp.android.selective.live.tools.LiveTwoButtonsDialog
import com.navercorp.android.selective.live.ui.addproduct.AddProductFragment
import com.navercorp.android.selective.live.ui.live.apitest.ShortClipApiTestViewModel
import com.navercorp.android.selective.live.ui.live.apitest.ShortClipApiTestViewModelFactory
import com.navercorp.android.selective.live.ui.live.mediapicker.LiveMediaPickerFragment
import com.navercorp.android.selective.live.ui.live.shortclip.livelist.RelatedLiveListFragment
import com.navercorp.android.selective.live.ui.live.shortclip.preview.ShortClipPreviewFragment
import com.navercorp.android.selective.live.ui.live.shortclip.productlist.ShortClipProductListFragment
import com.navercorp.android.selective.live.ui.live.shortclip.shortcliplist.ShortClipListFragment
import java.io.File
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.flow.first

class ShortClipDetailActivity : BaseActivity() {

    /**
     * Read once on first access; it picks the view model factory and turns on the test observers
     * and the test-only dialog behaviour.
     */
    private val isApiTestMode by lazy {
        intent.getBooleanExtra(SHORT_CLIP_API_TEST, false)
    }

    /**
     * Built lazily, so the factory sees the test flag taken from the launching intent; the same
     * instance is handed to the API test view model below.
     */
    private val viewModel by lazy {
        ViewModelProvider(
            this,
            ShortClipViewModelFactory.getInstance(isApiTestMode)
        )[ShortClipDetailViewModel::class.java]
    }

    /**
     * Also lazy, and only read after the test-mode check in initApiTestObserversIfNeed, so it is
     * created only in API test mode; a default ShortClipApiTestInfo is used when the SDK holds
     * none.
     */
    private val apiTestViewModel: ShortClipApiTestViewModel by viewModels {
        ShortClipApiTestViewModelFactory(
            LiveSdkManager.shortClipApiTestInfo ?: ShortClipApiTestInfo(),
            viewModel
        )
    }

    /**
     * Set only when onCreate finds restored state, then read and reset in onDestroy to decide
     * whether to relaunch the screen.
     */
    private var restartWhenOnDestroy: Boolean = false

    /**
     * Supplies the read-storage permission list and the permission request used before opening the
     * media picker or reading a scheme video.
     */
    internal val permissionCheckUtil = PermissionCheckUtils()


    /**
     * Wires the test flow both ways: detail results go into the test view model, and its dialog,
     * list, skip and finish events drive this activity; it returns at once outside test mode.
     */
    private fun initApiTestObserversIfNeed() {
        if (!isApiTestMode) {
            return
        }

        // The message is the resource string followed by additionalDialogMessage; when messageRes
        // is null the observer returns early and no dialog is shown, and other button types are
        // ignored.
        apiTestViewModel.showApiTestDialog.observeNonNull(this) {
            when (it.dialogButtonType) {
                ApiTestDialogButtonType.ONE_BUTTON -> {
                    LiveOneButtonDialog(
                        titleRes = R.string.live_api_test_case_title,
                        messageStr = it.messageRes?.let { retMessageRes -> ResourceUtils.getString(retMessageRes) + it.additionalDialogMessage } ?: return@observeNonNull,
                        onOkBtnClicked = { apiTestViewModel.onClickDialogOkButton() }
                    ).show(this)
                }

                ApiTestDialogButtonType.TWO_BUTTONS -> {
                    LiveTwoButtonsDialog(
                        titleRes = R.string.live_api_test_case_title,
                        messageStr = it.messageRes?.let { retMessageRes -> ResourceUtils.getString(retMessageRes) + it.additionalDialogMessage } ?: return@observeNonNull,
                        onOkBtnClicked = { apiTestViewModel.onClickDialogOkButton() },
                        onCancelBtnClicked = { apiTestViewModel.onClickDialogCancelButton() }
                    ).show(this)
                }

                else -> {

                }
            }
        }

        // Maps each create or load outcome from the detail view model to the matching test step,
        // so the test sequence moves on without user input.
        viewModel.apiTestResult.observe(this) {
            when (it) {
                ShortClipApiTestResult.CREATE_SUCCESS -> apiTestViewModel.onCreatedShortClip()
                ShortClipApiTestResult.CREATE_FAIL -> apiTestViewModel.onFailCreatedShortClip()
                ShortClipApiTestResult.LOAD_SUCCESS -> apiTestViewModel.onSuccessLoadShortClip()
                ShortClipApiTestResult.LOAD_FAIL -> apiTestViewModel.onFailLoadShortClip()
                else -> {

                }
            }
        }

        // Same swap as the normal list navigation, using the test variant of the list fragment,
        // then tells the test view model the list is shown.
        apiTestViewModel.showShortClipList.observe(this) {
            supportFragmentManager.popBackStack("ShortClipDetailFragment", POP_BACK_STACK_INCLUSIVE)
            addNewFragment(ShortClipListFragment.newInstanceForApiTest(), true, "ShortClipListFragment")
            apiTestViewModel.onShowShortClipList()
        }

        apiTestViewModel.skipTestCase.observe(this) { message ->
            LiveOneButtonDialog(
                titleRes = R.string.live_api_test_case_title,
                messageStr = message,
                onOkBtnClicked = { apiTestViewModel.onClickSkipDialogOkButton() }
            ).show(this)
        }

        apiTestViewModel.finishActivity.observe(this) {
            finish()
        }
    }

    /**
     * A modify id equal to SHORT_CLIP_MODIFY_ID_DEFAULT (-1) means create mode; for example,
     * modifyShortClipForResult with id 42 gives isStartWithModify true and modifyBroadcastId 42.
     */
    private fun initForCreate() {
        val isNeedFinishToUpdateShortClipList = intent.getBooleanExtra(FROM_SHORT_CLIP_LIST, false)
        val videoUri = intent.getStringExtra(SHORT_CLIP_VIDEO_SCHEME)
        val modifyBroadcastId = intent.getLongExtra(SHORT_CLIP_MODIFY_ID, SHORT_CLIP_MODIFY_ID_DEFAULT)
        val isStartWithModify = modifyBroadcastId != SHORT_CLIP_MODIFY_ID_DEFAULT

        // The view model is set up before the first fragment is added, so ShortClipDetailFragment
        // finds its state ready; the tag lets later pops remove this entry by name.
        viewModel.initForCreate(isNeedFinishToUpdateShortClipList, videoUri, isStartWithModify, modifyBroadcastId)
        addNewFragment(ShortClipDetailFragment.newInstance(isStartWithModify), true, "ShortClipDetailFragment")
    }

    private fun initObservers() {
        // Each navigation event maps to one fragment transaction, a permission request or
        // finishing the activity; unknown events are ignored.
        viewModel.nextMotions.observe(this) {
            when (it) {
                is ShortClipNavigation.AddProduct -> {
                    addNewFragment(AddProductFragment.newInstance(it.requestInfo), true, "AddProductFragment")
                }

                is ShortClipNavigation.Finish -> {
                    // The flags go onto the intent that started this activity, which is then
                    // returned as the RESULT_OK data to the caller's launcher.
                    intent.putExtra("IS_RESULT_FROM_MODIFYING", it.isModifying)
                    intent.putExtra("SHOW_IN_APP_REVIEW", it.showInAppReviewPopup)
                    setResult(Activity.RESULT_OK, intent)
                    finish()
                }

                is ShortClipNavigation.FinishPreview -> {
                    // Pops only while a fragment with that tag exists, so a late or repeated event
                    // does not pop some other screen.
                    if (supportFragmentManager.findFragmentByTag("ShortClipPreviewFragment") != null) {
                        supportFragmentManager.popBackStack()
                    }
                }
                is ShortClipNavigation.FinishProductList -> {
                    if (supportFragmentManager.findFragmentByTag("ShortClipProductListFragment") != null) {
                        supportFragmentManager.popBackStack()
                    }
                }

                is ShortClipNavigation.Preview -> {
                    LiveLogger.iWithNelo(TAG, "ShortClipDetailActivity addNewFragment")
                    addNewFragment(ShortClipPreviewFragment.newInstance(), true, "ShortClipPreviewFragment")
                }

                is ShortClipNavigation.ProductList -> {
                    addNewFragment(ShortClipProductListFragment.newInstance(it.isModifyPossible), true, "ShortClipProductListFragment")
                }

                is ShortClipNavigation.RelatedLiveList -> {
                    addNewFragment(RelatedLiveListFragment.newInstance(it.broadcastId), true, "RelatedLiveListFragment")
                }

                is ShortClipNavigation.MediaPicker -> {
                    // checkPermission gives a flow; first() suspends until the first grant result,
                    // and the picker opens only on true.
                    lifecycleScope.safeLaunch(TAG) {
                        val permissionList = permissionCheckUtil.readExternalStoragePermission.let {
                            // On API 29 and below write access is requested as well as read; newer
                            // versions ask only for the read permissions.
                            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q) {
                                it + Manifest.permission.WRITE_EXTERNAL_STORAGE
                            } else {
                                it
                            }
                        }
                        if (permissionCheckUtil.checkPermission(
                                this@ShortClipDetailActivity,
                                permissionList,
                                R.string.permission_denied_message_register_shortclip_video
                            ).first()
                        ) {
                            showMediaPickerFragment()
                        }
                    }
                }

                is ShortClipNavigation.ShortClipList -> {
                    // Inclusive pop removes the detail fragment and everything above it, so back
                    // from the list does not return to the finished editor.
                    supportFragmentManager.popBackStack("ShortClipDetailFragment", POP_BACK_STACK_INCLUSIVE)
                    addNewFragment(ShortClipListFragment.newInstance(it.showInAppReviewPopup), true, "ShortClipListFragment")
                }

                is ShortClipNavigation.ShowWebView -> {
                    showWebViewFragment(it.url)
                }

                else -> {

                }
            }
        }

        // Only a true value shows the dialog, and showBgmWarningDialog itself does nothing in API
        // test mode.
        viewModel.showBgmWarningDialog.observe(this) {
            if (it) {
                showBgmWarningDialog()
            }
        }

        // Unlike the media picker path, a scheme video needs only the read permission before it is
        // loaded.
        viewModel.loadVideoByScheme.observe(this) {
            lifecycleScope.safeLaunch(TAG) {
                val permissionList = permissionCheckUtil.readExternalStoragePermission

                if (permissionCheckUtil.checkPermission(
                        this@ShortClipDetailActivity,
                        permissionList,
                        R.string.permission_denied_message_register_shortclip_video
                    ).first()
                ) {
                    loadVideoByScheme(Uri.parse(it))
                }
            }
        }
    }

    /**
     * Resolves the URI to a file path, then reports the path, duration and file size to the view
     * model; a null path is reported as null so the view model can end the scheme flow.
     */
    internal fun loadVideoByScheme(schemeUri: Uri) {
        val resultPath = VideoUtils.readFilePath(this@ShortClipDetailActivity, schemeUri)?.path

        if (resultPath == null) {
            viewModel.onLoadShortClipVideoByScheme(null)
            return
        }

        // A failure from getDuration or the size read is taken to mean the file is not a usable
        // video; the error dialog's OK button calls completeSchemeProcess.
        try {
            val videoDuration = VideoUtils.getDuration(this@ShortClipDetailActivity, resultPath)
            val videoSize = File(resultPath).length()
            viewModel.onLoadShortClipVideoByScheme(resultPath, videoDuration, videoSize)
        } catch (e: Exception) {
            Logger.iWithNelo(TAG, "숏클립 스킴 에러 : 전달된 경로의 파일이 영상이 아님.")
            showSchemeVideoErrorDialog(R.string.live_mediapicker_message_short_clip_video_format_invalid)
        }
    }

    /**
     * After every back stack change, if the last fragment held by the manager is
     * ShortClipDetailFragment, the view model is told to show the product list.
     */
    private fun setOnBackStackChangedListener() {
        supportFragmentManager.addOnBackStackChangedListener {
            val backStackEntries = supportFragmentManager.fragments
            val isAddedFromProductList = backStackEntries.lastOrNull() is ShortClipDetailFragment

            if (isAddedFromProductList) {
                viewModel.showProductListFragment(true)
            }
        }
    }

    private fun showBgmWarningDialog() {
        if (!isApiTestMode) {
            LiveOneButtonDialog(
                titleRes = R.string.short_clig_detail_bgm_warning_title,
                messageRes = R.string.short_clip_detail_bgm_warning_description
            ).show(this)
        }
    }

    /**
     * Opens the shared media picker set to load short clip media; it is also called from outside
     * this class, which is why it is internal.
     */
    internal fun showMediaPickerFragment() {
        addNewFragment(LiveMediaPickerFragment.newInstance(MediaLoaderType.SHORT_CLIP), true, "LiveMediaPickerFragment")
    }

    private fun showSchemeVideoErrorDialog(@StringRes messageResId: Int) {
        LiveOneButtonDialog(
            titleRes = null,
            messageRes = messageResId,
            onOkBtnClicked = { viewModel.completeSchemeProcess() }
        ).show(this)
    }

    /**
     * Replaces whatever fills fragment_layout and makes the new fragment the primary navigation
     * fragment; the tag serves as both the fragment tag and the back stack entry name, which the
     * findFragmentByTag and popBackStack calls depend on.
     */
    fun addNewFragment(newFragment: Fragment, addToBackStack: Boolean = false, tag: String) {
        val transaction = supportFragmentManager.beginTransaction()
        transaction.setPrimaryNavigationFragment(newFragment)
        if (addToBackStack) {
            transaction.addToBackStack(tag)
        }
        transaction.replace(R.id.fragment_layout, newFragment, tag).commit()
    }

    /**
     * Offers the back press to each fragment that implements OnBackPressedListener, in the
     * manager's order; the first one returning true consumes it, otherwise default back handling
     * runs.
     */
    override fun onBackPressed() {
        val backStackEntries = supportFragmentManager.fragments
        backStackEntries.forEach {
            (it as? OnBackPressedListener)?.let { fragment ->
                if (fragment.onBackPressed()) {
                    return
                }
            }
        }
        super.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Set before the restored-state check, so even the immediately finished instance registers
        // the crash callback that onDestroy clears.
        LiveNeloHelper.setCrashCallBack()

        // A restored instance is not rebuilt: it finishes at once and onDestroy starts a fresh
        // screen.
        if (savedInstanceState != null) {
            restartWhenOnDestroy = true
            LiveLogger.iWithNelo(TAG, "savedInstanceState가 null이 아니여서 숏클립 화면 재실행")
            finish()
            return
        }
        // The layout must exist before initForCreate adds the first fragment into fragment_layout,
        // and the observers are attached after the view model is initialised.
        setContentView(R.layout.activity_short_clip_detail)
        initForCreate()
        initObservers()
        setOnBackStackChangedListener()
        initApiTestObserversIfNeed()
        // Clears the image directory on entry and again in onDestroy.
        ImageUtils.removeImageDir(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        // The live token is released only when the view model allows it.
        if (viewModel.canDeleteLiveToken) {
            LiveSdkManager.requestDeleteLiveTokenIfNeed()
        }
        ImageUtils.removeImageDir(this)
        LiveNeloHelper.clearCrashCallback()

        // Relaunch the short clip screen when it was finished because of a restored state
        if (restartWhenOnDestroy) {
            restartWhenOnDestroy = false

            val modifyBroadcastId = intent.getLongExtra(SHORT_CLIP_MODIFY_ID, SHORT_CLIP_MODIFY_ID_DEFAULT)
            // Create mode relaunches through the suspending startShortClip and waits for its first
            // emission; modify mode relaunches with the same clip id.
            if (modifyBroadcastId == SHORT_CLIP_MODIFY_ID_DEFAULT) {
                MainScope().safeLaunch(TAG) {
                    LiveSdkManager.startShortClip(
                        this@ShortClipDetailActivity,
                        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { _ -> },
                        true
                    ).first()
                }
            } else {
                LiveSdkManager.modifyShortClip(
                    this@ShortClipDetailActivity,
                    modifyBroadcastId,
                    registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { _ -> },
                    true
                )
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Checked on every resume, so the screen closes whenever the live configuration is empty.
        if (LiveConfigManager.isConfigEmpty()) {
            finish()
        }
    }

    fun showWebViewFragment(url: String) {
        addNewFragment(CommonWebViewFragment.newInstance(url, false), true, "CommonWebViewFragment")
    }

    companion object {
        const val TAG = "ShortClipDetailActivity"

        const val FROM_SHORT_CLIP_LIST = "FROM_SHORT_CLIP_LIST"

        const val TREVI_EXTRA_STATIC_CONFIG = "extra_static_config"

        const val SHORT_CLIP_VIDEO_SCHEME = "SHORT_CLIP_VIDEO_SCHEME"

        const val SHORT_CLIP_MODIFY_ID = "SHORT_CLIP_MODIFY_ID"
        /**
         * Sentinel for create mode; any other modify id value opens the editor on that clip.
         */
        const val SHORT_CLIP_MODIFY_ID_DEFAULT = -1L

        const val SHORT_CLIP_API_TEST = "SHORT_CLIP_API_TEST"

        @JvmStatic
        fun startShortClipApiTest(context: Context) {
            context.startActivity(
                Intent(context, ShortClipDetailActivity::class.java)
                    .apply {
                        putExtra(SHORT_CLIP_API_TEST, true)
                    }
            )
        }

        @JvmStatic
        fun startShortClipDetail(context: Context, isFromShortClipList: Boolean = false) {
            context.startActivity(
                Intent(context, ShortClipDetailActivity::class.java)
                    .apply {
                        putExtra(FROM_SHORT_CLIP_LIST, isFromShortClipList)
                    }
            )
        }

        @JvmStatic
        fun startShortClipDetailForResult(
            activity: Activity,
            activityResultLauncher: ActivityResultLauncher<Intent>?,
            isFromShortClipList: Boolean = false,
            videoUri: String? = null
        ) {
            // Without a launcher the same extras go through a plain startActivity, so the caller
            // gets no result.
            if (activityResultLauncher == null) {
                activity.startActivity(
                    Intent(activity, ShortClipDetailActivity::class.java)
                        .apply {
                            putExtra(FROM_SHORT_CLIP_LIST, isFromShortClipList)
                            putExtra(SHORT_CLIP_VIDEO_SCHEME, videoUri)
                        }
                )
            } else {
                activityResultLauncher.launch(
                    Intent(activity, ShortClipDetailActivity::class.java)
                        .apply {
                            putExtra(FROM_SHORT_CLIP_LIST, isFromShortClipList)
                            putExtra(SHORT_CLIP_VIDEO_SCHEME, videoUri)
                        }
                )
            }
        }

        /**
         * Modify mode always goes through a launcher, so the caller receives the finish result
         * with IS_RESULT_FROM_MODIFYING.
         */
        fun modifyShortClipForResult(
            activity: Activity,
            shortClipId: Long,
            activityResultLauncher: ActivityResultLauncher<Intent>,
            isFromShortClipList: Boolean = false
        ) {
            activityResultLauncher.launch(
                Intent(activity, ShortClipDetailActivity::class.java)
                    .apply {
                        putExtra(SHORT_CLIP_MODIFY_ID, shortClipId)
                        putExtra(FROM_SHORT_CLIP_LIST, isFromShortClipList)
                    }
            )
        }
    }
}
