/*
 * Pairs each login error with the code string it is known by and a string resource for its
 * message, and finds the constant for a code.
 */
package com.navercorp.nid.login.api.model;

import android.content.Context;

import com.navercorp.nid.login.R;

/**
 * Error codes of a login attempt, each with the message shown for it (none for NONE).
 */
public enum LoginErrorCode {
    /**
     * A message id of 0 marks "no resource", which getValue turns into an empty string instead of
     * calling getString.
     */
    NONE("", 0),
    NORMAL_SIGNIN_INPUT_USERNAME("input_username", R.string.nid_error_input_username),
    NORMAL_SIGNIN_INPUT_PASSWORD("input_password", R.string.nid_error_input_password),
    NORMAL_SIGNIN_INVALID_PASSWORD("invalid_password", R.string.nid_error_invalid_password),
    COMMON_SIGNIN_USER_CANCEL_ERROR("user_cancel", R.string.nid_error_user_cancel),
    COMMON_SIGNIN_CONNECTION_FAIL("connection_fail", R.string.nid_error_connection_fail),
    COMMON_SIGNIN_TOKEN_EXPIRED("token_expired", R.string.nid_error_token_expired),
    OTNVIEW_WRONG_AUTH("otn_wrong_auth", R.string.nid_error_otn_wrong_auth),
    UNKNOWN("unknown", R.string.nid_error_unknown);

    private final String code;
    private final int messageId;

    LoginErrorCode(String code, int messageId) {
        this.code = code;
        this.messageId = messageId;
    }

    public String getCode() {
        return code;
    }

    /**
     * The message for this code, or "" for NONE.
     */
    public String getValue(Context context) {
        return messageId == 0 ? "" : context.getString(messageId);
    }

    /**
     * Linear match on the exact code, case-sensitive: "user_cancel" gives
     * COMMON_SIGNIN_USER_CANCEL_ERROR, while "USER_CANCEL" or null gives UNKNOWN.
     */
    public static LoginErrorCode fromCode(String code) {
        for (LoginErrorCode value : values()) {
            if (value.code.equals(code)) {
                return value;
            }
        }
        return UNKNOWN;
    }
}
