/*
 * Runs the profile edit screen, which is a Compose UI driven by ProfileEditViewModel. The fragment
 * turns the view model's one-shot events into dialogs, a bottom sheet, permission checks and
 * camera or gallery launches. An image that is picked or captured goes from a result launcher
 * through navigateToImageEdit to the crop destination. Each non-null path observed on the
 * graph-scoped ProfileImagePathViewModel is then passed to viewModel.updateProfileThumbnailImage.
 * tempImageFile is the only state carried between calls: showCamera sets it before the launch and
 * cameraLauncher reads it on return.
 */
package com.navercorp.android.selective.ui.setting.profileedit

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.provider.MediaStore
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.material.Surface
import androidx.compose.ui.platform.ComposeView
import androidx.core.content.FileProvider
import androidx.fragment.app.viewModels
import androidx.fragment.compose.content
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.navigation.navGraphViewModels
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.navercorp.android.selective.R
import com.navercorp.android.selective.common.tools.KeyboardController
import com.navercorp.android.selective.common.tools.Logger
import com.navercorp.android.selective.common.tools.ace.CyneMex
import com.navercorp.android.selective.common.tools.extension.executeIfValid
import com.navercorp.android.selective.common.tools.extension.gone
import com.navercorp.android.selective.common.tools.extension.isInvalid
import com.navercorp.android.selective.common.tools.extension.safeLaunch
import com.navercorp.android.selective.common.tools.extension.showOneButtonDialog
import com.navercorp.android.selective.common.tools.utils.ImageUtils
import com.navercorp.android.selective.common.tools.utils.ToastUtils
import com.navercorp.android.selective.common.ui.dialog.TwoButtonsDialog
import com.navercorp.android.selective.common.ui.theme.MaterialTheme
import com.navercorp.android.selective.common.ui.theme.Grayscale_100
import com.navercorp.android.selective.databinding.LayoutProfileThumbnailEditBottomSheetDialogBinding
import com.navercorp.android.selective.nmodel.ace.AceEvent
import com.navercorp.android.selective.nmodel.ace.AceSite
import com.navercorp.android.selective.nmodel.my.MemberUpdate
import dagger.hilt.android.AndroidEntryPoint
import java.io.File
import kotlinx.coroutines.flow.first

@AndroidEntryPoint
class ProfileEditFragment : Hilt_ProfileEditFragment() {
    private val viewModel by viewModels<ProfileEditViewModel>()
    /**
     * This instance is scoped to the nav_profile_edit graph, so every destination in that graph
     * that asks for it gets the same object while the graph is on the back stack.
     */
    private val navGraphViewModel: ProfileImagePathViewModel by navGraphViewModels(R.id.nav_profile_edit)

    /**
     * showCamera sets this right before the capture intent starts, and cameraLauncher reads it
     * when the result arrives. If it is null at that point, the result is dropped.
     */
    private var tempImageFile: File? = null
    /**
     * This is assigned only in showThumbnailSheet. Any path that hides the sheet has to check
     * isInitialized first, because camera, gallery or delete events can come before the sheet was
     * ever shown.
     */
    private lateinit var profileThumbnailBottomSheetDialog: BottomSheetDialog

    /**
     * A result is ignored if the activity is invalid, the user cancelled, there is no context,
     * read permission is now denied, or the result carries no Uri.
     */
    private val galleryLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        if (activity.isInvalid() || result.resultCode != Activity.RESULT_OK) return@registerForActivityResult
        val intent = result.data
        val context = context ?: return@registerForActivityResult
        if (permissionCheckUtils.isReadExternalStoragePermissionDenied(context)) {
            return@registerForActivityResult
        }
        intent?.let {
            // The picked Uri is copied to a local path first, and the crop screen receives that
            // path. A blank return is treated as a failed copy and shows a retry toast instead of
            // navigating.
            ImageUtils.copyImageFromUri(
                requireActivity(),
                result.data?.data ?: return@registerForActivityResult
            ).also { path ->
                if (path.isBlank()) {
                    ToastUtils.show(R.string.common_error_retry)
                } else {
                    navigateToImageEdit(path)
                }
            }
        }
    }

    /**
     * The camera writes straight into the file given as EXTRA_OUTPUT, so the result intent carries
     * no data. The path comes from tempImageFile instead.
     */
    private val cameraLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        if (activity.isInvalid() || result.resultCode != Activity.RESULT_OK) return@registerForActivityResult
        val context = context ?: return@registerForActivityResult
        if (permissionCheckUtils.isCameraPermissionDenied(context)) {
            return@registerForActivityResult
        }
        navigateToImageEdit(tempImageFile?.path ?: return@registerForActivityResult)
    }

    /**
     * A back press never pops the screen by itself. It logs the click and hands the decision to
     * the view model, and leaving only happens through finish() when the view model emits its
     * events.
     */
    private val backPressedCallback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            CyneMex.requestClick(AceEvent.EDIT_PROFILE_MYP_M_BACK)
            viewModel.onProfileEditClicked()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): ComposeView =
        content {
            CyneMex.requestView(AceSite.SETTING)

            MaterialTheme {
                Surface(color = Grayscale_100) {
                    ProfileEditController(viewModel)
                }
            }
        }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The fragment is passed as the lifecycle owner, so the dispatcher enables the callback
        // only while the fragment is started. The callback is removed when the fragment is
        // destroyed.
        requireActivity().onBackPressedDispatcher.addCallback(this, backPressedCallback)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        viewModel.reportError(getString(R.string.photo_infra_model_invalid))

        observeThumbnail()
        observeUi()
    }

    private fun hideThumbnailSheet() {
        // The guard is needed because touching an uninitialized lateinit property throws.
        if (::profileThumbnailBottomSheetDialog.isInitialized) {
            profileThumbnailBottomSheetDialog.dismiss()
        }
    }

    // An empty url or the stock placeholder image means there is nothing to delete.
    private fun isDefaultProfile(profileUrl: String): Boolean {
        return profileUrl.isEmpty() || profileUrl.contains("default_profile_img")
    }

    private fun observeThumbnail() {
        // The observer is bound to the view lifecycle, so it stops when the view is destroyed.
        // Null paths are skipped.
        navGraphViewModel.imagePath.observe(viewLifecycleOwner) {
            it?.let(::updateProfileImage)
        }
    }

    private fun navigateToImageEdit(path: String) {
        runCatching {
            // The limit is 15 * 1024 * 1024 = 15,728,640 bytes. An image over that size gets a
            // one-button dialog and stays on this screen.
            if (ImageUtils.overImageMaxSize(path, MAX_IMAGE_SIZE)) {
                showOneButtonDialog(R.string.my_profile_edit_image_max_over)
            } else {
                findNavController().navigate(
                    ProfileEditFragmentDirections.actionToFragmentProfileThumbnailCrop(path)
                )
            }
        }
            .onFailure {
                // Any exception from the size check or the navigate call is caught and logged. The
                // user stays on this screen with no message.
                Logger.e(TAG, "navigateToProfileImageEdit failed: ${it.message}", it)
            }
    }

    private fun showThumbnailSheet(member: MemberUpdate) {
        if (activity.isInvalid()) return

        val binding = LayoutProfileThumbnailEditBottomSheetDialogBinding
            .inflate(LayoutInflater.from(activity))

        // The delete option is hidden when there is no custom image to remove.
        if (isDefaultProfile(member.profileUrl)) {
            binding.deleteProfileText.gone()
        }

        // Each call builds a new dialog and overwrites the field, so hideThumbnailSheet dismisses
        // only the most recent one.
        profileThumbnailBottomSheetDialog = BottomSheetDialog(requireActivity())

        // This hands the view model to the inflated layout's binding variable, which is how the
        // sheet's views can reach it.
        binding.viewModel = viewModel

        profileThumbnailBottomSheetDialog.setContentView(binding.root)
        profileThumbnailBottomSheetDialog.show()
    }

    private fun updateProfileImage(profileImagePath: String) {
        viewModel.updateProfileThumbnailImage(profileImagePath)
    }

    private fun finish() {
        KeyboardController.hide(view)

        // This is the only place the fragment pops itself. The keyboard is hidden first, while the
        // view still exists.
        findNavController().popBackStack()
    }

    private fun observeUi() {
        // Every observer uses viewLifecycleOwner, so events are delivered only while the view is
        // alive. Each one maps a view model event to one UI action.
        viewModel.memberUpdateLiveEvent.observe(viewLifecycleOwner) {
            showThumbnailSheet(it)
        }
        viewModel.toastLiveEvent.observe(viewLifecycleOwner) {
            if (!it.isNullOrEmpty()) {
                showOneButtonDialog(it)
            }
        }
        viewModel.profileUnchangedLiveEvent.observe(viewLifecycleOwner) {
            finish()
        }
        viewModel.showGallery.observe(viewLifecycleOwner) {
            CyneMex.requestClick(AceEvent.EDIT_PROFILE_MYP_M_GALLERY)
            showGallery()
        }
        viewModel.requestUpdateLiveEvent.observe(viewLifecycleOwner) {
            KeyboardController.hide(view)
        }
        viewModel.showCamera.observe(viewLifecycleOwner) {
            CyneMex.requestClick(AceEvent.EDIT_PROFILE_MYP_M_CAMERA)
            showCamera()
        }
        viewModel.deleteImageLiveEvent.observe(viewLifecycleOwner) {
            CyneMex.requestClick(AceEvent.EDIT_PROFILE_MYP_M_DELETE)
            hideThumbnailSheet()
        }

        // This is the unsaved-changes prompt. The OK button asks the view model to save, and the
        // cancel button leaves without saving.
        viewModel.confirmChangeLiveEvent.observe(viewLifecycleOwner) {
            KeyboardController.hide(view)

            TwoButtonsDialog(
                messageRes = R.string.my_update_cancel_message,
                okBtnRes = R.string.my_update_cancel_save_yes,
                cancelBtnRes = R.string.my_update_cancel_save_no,
                onOkBtnClicked = {
                    CyneMex.requestClick(AceEvent.EDIT_PROFILE_MYP_M_COMPLETE)
                    viewModel.requestProfileUpdate()
                },
                onCancelBtnClicked = {
                    finish()
                }
            ).show(this)
        }
    }

    private fun showCamera() {
        // The sheet is closed before the permission prompt or the camera app appears.
        hideThumbnailSheet()
        activity.executeIfValid { val activity = this
            activity.lifecycleScope.safeLaunch(TAG) {
                with(permissionCheckUtils) {
                    // first() suspends until checkPermission's flow emits once, then uses that
                    // single boolean.
                    val isCameraUsePermissionResult = checkPermission(
                        activity,
                        cameraUsePermissions,
                        R.string.permission_denied_message_profile_edit,
                    ).first()

                    if (!isCameraUsePermissionResult) return@safeLaunch

                    val context = context ?: return@safeLaunch
                    // If the temp file cannot be created, the field ends up null and the camera is
                    // not launched.
                    tempImageFile = runCatching { ImageUtils.createTempFile(context) }.getOrNull()

                    tempImageFile?.let { file ->
                        val cameraIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)

                        // FileProvider.getUriForFile gives the camera app a content Uri for the
                        // private file. The authority string must match the provider declared for
                        // the app, or the call throws, and that exception lands inside safeLaunch.
                        cameraIntent.putExtra(
                            MediaStore.EXTRA_OUTPUT,
                            FileProvider.getUriForFile(
                                requireActivity(),
                                "com.navercorp.android.selective.file.provider",
                                file
                            )
                        )

                        cameraLauncher.launch(cameraIntent)
                    }
                }
            }
        }
    }

    private fun showGallery() {
        hideThumbnailSheet()
        activity.executeIfValid { val activity = this
            activity.lifecycleScope.safeLaunch(TAG) {
                with(permissionCheckUtils) {
                    val isReadPermissionResult = checkPermission(
                        activity,
                        readExternalStoragePermission,
                        R.string.permission_denied_message_profile_edit,
                    ).first()

                    if (!isReadPermissionResult) return@safeLaunch

                    // The keyboard is hidden before the gallery opens, unlike the camera path,
                    // which only hides the sheet.
                    KeyboardController.hide(view)

                    galleryLauncher.launch(Intent(Intent.ACTION_PICK).apply {
                        type = "image/*"
                    })
                }
            }
        }
    }

    companion object {
        private const val TAG = "ProfileEditFragment"

        // 15 MB
        private const val MAX_IMAGE_SIZE = 15 * 1024 * 1024L
    }
}
