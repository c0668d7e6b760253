package com.navercorp.android.selective.ui.setting.profileedit.profilethumbedit

/**
 * The crop screen's two buttons, bound as the layout's viewModel: confirm crops the image, close
 * leaves without cropping.
 */
interface CropCallback {
    fun onConfirm()

    fun onClickClose()
}
