package com.navercorp.android.selective.ui.setting.profileedit.profilethumbedit

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.navigation.navGraphViewModels
import com.navercorp.android.selective.R
import com.navercorp.android.selective.common.tools.ace.CyneMex
import com.navercorp.android.selective.databinding.FragmentProfileThumbnailEditBinding
import com.navercorp.android.selective.nmodel.ace.AceEvent
import com.navercorp.android.selective.ui.setting.profileedit.ProfileImagePathViewModel

/**
 * The profile edit graph's crop screen: the cropped image's path goes back to the profile edit
 * screen through the graph's shared ProfileImagePathViewModel.
 */
class ProfileThumbnailCropFragment : ProfileImageCropFragment() {
    private val navGraphViewModel: ProfileImagePathViewModel by navGraphViewModels(R.id.nav_profile_edit)

    override fun inflateLayout(inflater: LayoutInflater, container: ViewGroup?): View? {
        val binding = FragmentProfileThumbnailEditBinding.inflate(inflater, container, false)
        binding.setViewModel(cropCallback)
        this.binding = binding
        return binding.root
    }

    override fun onCropConfirmed() {
        CyneMex.requestClick(AceEvent.EDIT_PROFILE_MYP_M_COMPLETE)
    }

    override fun onCancelCrop() {
        CyneMex.requestClick(AceEvent.EDIT_PROFILE_MYP_M_BACK)
    }

    override fun onCropped(path: String) {
        navGraphViewModel.setImagePath(path)
    }
}
