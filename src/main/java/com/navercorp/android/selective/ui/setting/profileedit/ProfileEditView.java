package com.navercorp.android.selective.ui.setting.profileedit;

/**
 * Callbacks the profile edit screen implements for navigation, gallery and errors.
 */
public interface ProfileEditView {

    void navigateBack();

    void showGallery();

    void showErrorMessage();

}
