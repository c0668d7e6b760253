package com.navercorp.android.selective.ui.setting.profileedit;

/**
 * Callbacks of the profile thumbnail sheet: camera, gallery and delete.
 */
public interface ProfileEditView {

    void showCamera();

    void showGallery();

    void deleteProfile();

}
