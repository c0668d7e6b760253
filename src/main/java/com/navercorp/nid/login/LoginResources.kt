/*
 * Gathers the login module's generated resource ids into nested objects by role, so code can read,
 * for example, LoginResources.LoginStringIds.loginFailedMessage instead of an R name. Each value
 * is a plain Int id, not the resource itself: a Context still has to turn it into text, a color, a
 * drawable or a style. Two naming schemes sit side by side: role-named groups with camel-case
 * members, and groups named after R's own classes (drawable, id, layout, string, style). Both
 * point into the same R. @JvmField makes each id a static field of its nested object for Java
 * callers.
 */
package com.navercorp.nid.login

/**
 * The SDK's resources by role, for code that names them by what they are for.
 */
object LoginResources {
    /**
     * Text colors for a button in its enabled and disabled states; the caller picks one by state
     * and resolves it through a Context.
     */
    object ColorIds {
        @JvmField val buttonTextEnabled = R.color.nid_button_text_enabled
        @JvmField val buttonTextDisabled = R.color.nid_button_text_disabled
    }

    /**
     * Background drawables in pairs, a normal one and a selected or pressed one, for an item and
     * for a menu entry.
     */
    object Drawables {
        @JvmField val itemBackground = R.drawable.nid_item_background
        @JvmField val itemBackgroundSelected = R.drawable.nid_item_background_selected
        @JvmField val menuBackground = R.drawable.nid_menu_background
        @JvmField val menuBackgroundPressed = R.drawable.nid_menu_background_pressed
    }

    /**
     * Style id for the bottom sheet dialog theme, to pass where a theme resource id is expected.
     */
    object LoginStyleIds {
        @JvmField val bottom_sheet_dialog_theme = R.style.NidBottomSheetDialogTheme
    }

    /**
     * String ids for messages, labels and page addresses; the url entries are string resources
     * too, so an address is read with getString like any other text. Not every name on the right
     * has the nid_ prefix (find_id_url, sign_up_url, toast_simple_account_max), so each resource
     * must keep the exact R name written here.
     */
    object LoginStringIds {
        @JvmField val addAccountConfirmMessage = R.string.nid_add_account_confirm_message
        @JvmField val app_settings_button = R.string.nid_app_settings_button
        @JvmField val authenticatorErrorFormat = R.string.nid_authenticator_error_format
        @JvmField val findIdDescription = R.string.nid_find_id_description
        @JvmField val findIdText = R.string.nid_find_id_text
        @JvmField val findIdUrl = R.string.find_id_url
        @JvmField val findPasswordDescription = R.string.nid_find_password_description
        @JvmField val findPasswordText = R.string.nid_find_password_text
        @JvmField val findPasswordUrl = R.string.find_password_url
        @JvmField val group_id_disabled_message = R.string.nid_group_id_disabled_message
        @JvmField val group_id_message = R.string.nid_group_id_message
        @JvmField val guide_find_id_message = R.string.nid_guide_find_id_message
        @JvmField val loginFailedMessage = R.string.nid_login_failed_message
        @JvmField val loginProgressMessage = R.string.nid_login_progress_message
        @JvmField val loginRequiredMessage = R.string.nid_login_required_message
        @JvmField val loginSuccessFormat = R.string.nid_login_success_format
        @JvmField val login_button_progress_text = R.string.nid_login_button_progress_text
        @JvmField val login_button_text = R.string.nid_login_button_text
        @JvmField val logoutProgressMessage = R.string.nid_logout_progress_message
        @JvmField val nid_idp_no_result = R.string.nid_idp_no_result
        @JvmField val otn_error = R.string.nid_otn_error
        @JvmField val otn_help_url_format = R.string.nid_otn_help_url_format
        @JvmField val otn_id_format = R.string.nid_otn_id_format
        @JvmField val otn_loading = R.string.nid_otn_loading
        @JvmField val otn_need_login = R.string.nid_otn_need_login
        @JvmField val otn_number_format = R.string.nid_otn_number_format
        @JvmField val otn_remain_time_format = R.string.nid_otn_remain_time_format
        @JvmField val privacyUrl = R.string.nid_privacy_url
        @JvmField val removeAccountFailedMessage = R.string.nid_remove_account_failed_message
        @JvmField val removingAccountMessage = R.string.nid_removing_account_message
        @JvmField val signUpDescription = R.string.nid_sign_up_description
        @JvmField val signUpUrl = R.string.sign_up_url
        @JvmField val simple_id_add_popup_message = R.string.nid_simple_id_add_popup_message
        @JvmField val simple_id_add_popup_title = R.string.nid_simple_id_add_popup_title
        @JvmField val social_container_hidden_text = R.string.nid_social_container_hidden_text
        @JvmField val social_container_shown_text = R.string.nid_social_container_shown_text
        @JvmField val termsUrl = R.string.nid_terms_url
        @JvmField val toast_simple_account_max = R.string.toast_simple_account_max
        @JvmField val toast_simple_success_login = R.string.nid_toast_simple_success_login
    }

    /**
     * Checkbox images for the checked and unchecked states, plus the popup background;
     * popup_background points at popup_menu_background, a name without the nid_ prefix.
     */
    object drawable {
        @JvmField val check_off = R.drawable.nid_check_off
        @JvmField val check_on = R.drawable.nid_check_on
        @JvmField val popup_background = R.drawable.popup_menu_background
    }

    /**
     * View ids for the whole view and the web view; the R names on the right are used exactly as
     * they stand.
     */
    object id {
        @JvmField val wholeView = R.id.q1
        @JvmField val webView = R.id.H8
    }

    object layout {
        @JvmField val webViewBaseActivity = R.layout.nid_web_view
    }

    /**
     * Texts for the countdown, the logout popup, id removal and simple-account deletion; the
     * removal descriptions come in checked and unchecked pairs.
     */
    object string {
        @JvmField val countdown_confirm = R.string.nid_countdown_confirm
        @JvmField val countdown_message = R.string.nid_countdown_message
        @JvmField val logout_complete = R.string.nid_logout_complete
        @JvmField val logout_popup_message = R.string.nid_logout_popup_message
        @JvmField val logout_popup_title = R.string.nid_logout_popup_title
        @JvmField val logout_remove_id_complete = R.string.nid_logout_remove_id_complete
        @JvmField val remove_all_id_checked_description = R.string.nid_remove_all_id_checked_description
        @JvmField val remove_all_id_unchecked_description = R.string.nid_remove_all_id_unchecked_description
        @JvmField val remove_id_checked_description = R.string.nid_remove_id_checked_description
        @JvmField val remove_id_unchecked_description = R.string.nid_remove_id_unchecked_description
        @JvmField val simple_account_delete_cancel = R.string.nid_simple_account_delete_cancel
        @JvmField val simple_account_delete_confirm = R.string.nid_simple_account_delete_confirm
        @JvmField val simple_account_delete_message = R.string.nid_simple_account_delete_message
        @JvmField val simple_account_delete_title = R.string.nid_simple_account_delete_title
    }

    object style {
        @JvmField val logout_popup_theme = R.style.NidLogoutPopupTheme
    }
}
