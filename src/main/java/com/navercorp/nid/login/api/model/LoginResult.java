/*
 * Builds up the outcome of a login or logout request from pieces of the server's answer. Each
 * setLoginResultData overload fills one part (result info, account, token pair, RSA key), and all
 * but the RSA key overload skip null input. setLoginResultCode keeps the result type and its
 * error-message code in step, and setResultCode covers requests that got no usable answer. Success
 * is decided only by the result type, which starts as UNKNOWN_FAIL. processAfterLogout reads that
 * outcome to clear the login state and notify a callback.
 */
package com.navercorp.nid.login.api.model;

import android.content.Context;

import com.navercorp.nid.login.NidLoginManager;
import com.navercorp.nid.login.callback.LogoutEventCallback;
import com.navercorp.nid.login.network.model.AdditionalUserInfo;
import com.navercorp.nid.login.network.model.LoginInfo;
import com.navercorp.nid.login.network.model.OAuth;
import com.navercorp.nid.login.network.model.RSAKey;

/**
 * The outcome of a login or logout request: its result type and messages, the account it names,
 * and the token and key the server returned.
 */
public class LoginResult {

    /**
     * Each type carries the error code whose message is shown for it and whether a web view must
     * follow; only NEED_WEBVIEW asks for one, and the three connection types share one message.
     */
    public enum LoginResultType {
        SUCCESS(LoginErrorCode.NONE, false),
        NEED_WEBVIEW(LoginErrorCode.NONE, true),
        BAD_REQUEST(LoginErrorCode.NORMAL_SIGNIN_INVALID_PASSWORD, false),
        TOKEN_EXPIRED(LoginErrorCode.COMMON_SIGNIN_TOKEN_EXPIRED, false),
        USER_CANCEL(LoginErrorCode.COMMON_SIGNIN_USER_CANCEL_ERROR, false),
        CONNECTION_FAIL(LoginErrorCode.COMMON_SIGNIN_CONNECTION_FAIL, false),
        CONNECTION_TIMEOUT(LoginErrorCode.COMMON_SIGNIN_CONNECTION_FAIL, false),
        NO_PEER_CERTIFICATE(LoginErrorCode.COMMON_SIGNIN_CONNECTION_FAIL, false),
        UNKNOWN_FAIL(LoginErrorCode.UNKNOWN, false);

        private final LoginErrorCode errorCode;
        private final boolean needShowWebView;

        LoginResultType(LoginErrorCode errorCode, boolean needShowWebView) {
            this.errorCode = errorCode;
            this.needShowWebView = needShowWebView;
        }

        public LoginErrorCode getErrorCode() {
            return errorCode;
        }

        public boolean isNeedShowWebView() {
            return needShowWebView;
        }

        public boolean isSuccess() {
            return this == SUCCESS;
        }

        /**
         * The login_info code the server sends: "SUCCESS", "NEED_WEBVIEW", "FAIL" (wrong id or
         * password), "TOKEN_EXPIRED", "CANCEL"; anything else is an unknown failure.
         */
        public static LoginResultType fromCode(String code) {
            // Null gets its own answer here because switching on a null string throws.
            if (code == null) return UNKNOWN_FAIL;
            // Matching ignores letter case, so "fail" and "FAIL" both give BAD_REQUEST.
            switch (code.toUpperCase()) {
                case "SUCCESS": return SUCCESS;
                case "NEED_WEBVIEW": return NEED_WEBVIEW;
                case "FAIL": return BAD_REQUEST;
                case "TOKEN_EXPIRED": return TOKEN_EXPIRED;
                case "CANCEL": return USER_CANCEL;
                default: return UNKNOWN_FAIL;
            }
        }
    }

    public static class LoginResultInfo {
        /**
         * Starts as a failure so that a result nobody filled in never counts as a login.
         */
        public LoginResultType mResultType = LoginResultType.UNKNOWN_FAIL;
        public String mResultCode;
        public String mResultTitle;
        public String mResultText;
        public String mInAppViewUrl;
        public LoginErrorCode mErrorMsgCode = LoginErrorCode.NONE;

        public boolean isNeedShowWebView() {
            return mResultType.isNeedShowWebView();
        }

        @Override
        public String toString() {
            return "LoginResultInfo(type=" + mResultType + ", code=" + mResultCode + ", text=" + mResultText + ")";
        }
    }

    public static class AccountInfo {
        public String mNaverFullId;
        public String mEffectiveId;
        public String mIdNo;
        public String mIdType;
        public boolean mIsGroup;
    }

    /**
     * Both parts exist from the start, so setters and toString can write and read their fields
     * without null checks.
     */
    public LoginResultInfo mLoginResultInfo = new LoginResultInfo();
    public AccountInfo mAccountInfo = new AccountInfo();
    /**
     * Stays null until it is set or until setResultCode creates one.
     */
    public ResponseData responseData;
    public String mToken;
    public String mTokenSecret;
    public RSAKey mRsaKey;

    public LoginResultInfo getLoginResultInfo() {
        return mLoginResultInfo;
    }

    public ResponseData getResponseData() {
        return responseData;
    }

    public void setResponseData(ResponseData responseData) {
        this.responseData = responseData;
    }

    public boolean isLoginSuccess() {
        return mLoginResultInfo.mResultType == LoginResultType.SUCCESS;
    }

    /**
     * A failure the server explained (a title or text came with it).
     */
    public boolean isLoginFail() {
        // Example: setResultCode(CONNECTION_FAIL, "timeout") stores "timeout" as the text, so this
        // is true; with a null message and no title it is false.
        return !isLoginSuccess() && (mLoginResultInfo.mResultText != null || mLoginResultInfo.mResultTitle != null);
    }

    /**
     * Setting the type through here keeps mErrorMsgCode matching it, e.g. TOKEN_EXPIRED brings
     * COMMON_SIGNIN_TOKEN_EXPIRED.
     */
    public void setLoginResultCode(LoginResultType type) {
        mLoginResultInfo.mResultType = type;
        mLoginResultInfo.mErrorMsgCode = type.getErrorCode();
    }

    /**
     * A request that did not get an answer: the status goes to responseData, the result type follows.
     */
    public void setResultCode(ResponseData.ResponseDataStat stat, String message) {
        if (responseData == null) {
            responseData = new ResponseData();
        }
        responseData.setResultCode(stat, message);
        // URL_ERROR, EXCEPTION_FAIL and CANCEL all fall to UNKNOWN_FAIL; CANCEL does not become
        // USER_CANCEL.
        switch (stat) {
            case SUCCESS: setLoginResultCode(LoginResultType.SUCCESS); break;
            case CONNECTION_TIMEOUT: setLoginResultCode(LoginResultType.CONNECTION_TIMEOUT); break;
            case NO_PEER_CERTIFICATE: setLoginResultCode(LoginResultType.NO_PEER_CERTIFICATE); break;
            case CONNECTION_FAIL: setLoginResultCode(LoginResultType.CONNECTION_FAIL); break;
            default: setLoginResultCode(LoginResultType.UNKNOWN_FAIL); break;
        }
        // The message replaces any server text, so a later isLoginFail sees it.
        mLoginResultInfo.mResultText = message;
    }

    public void setLoginResultData(LoginInfo loginInfo) {
        if (loginInfo == null) return;
        // The raw code is mapped and also kept as is: "need_webview" gives NEED_WEBVIEW, so
        // isNeedShowWebView turns true, while mResultCode keeps the lower-case string.
        setLoginResultCode(LoginResultType.fromCode(loginInfo.getCode()));
        mLoginResultInfo.mResultCode = loginInfo.getCode();
        mLoginResultInfo.mResultTitle = loginInfo.getTitle();
        mLoginResultInfo.mResultText = loginInfo.getText();
        mLoginResultInfo.mInAppViewUrl = loginInfo.getRedirectUrl();
    }

    public void setLoginResultData(AdditionalUserInfo userInfo) {
        if (userInfo == null) return;
        mAccountInfo.mNaverFullId = userInfo.getId();
        // The full id and the effective id both take the same server id here.
        mAccountInfo.mEffectiveId = userInfo.getId();
        mAccountInfo.mIdNo = userInfo.getIdNo();
        mAccountInfo.mIdType = userInfo.getIdType();
        // "Y" in any letter case marks a group account; null or anything else does not.
        mAccountInfo.mIsGroup = "Y".equalsIgnoreCase(userInfo.getIsgroup());
    }

    public void setLoginResultData(OAuth oauth) {
        if (oauth == null) return;
        mToken = oauth.getToken();
        mTokenSecret = oauth.getTokenSecret();
    }

    public void setLoginResultData(RSAKey rsaKey) {
        // There is no null check, so a null key clears one set earlier.
        mRsaKey = rsaKey;
    }

    /**
     * After a logout answer: a successful one drops the login state and the cookies here.
     */
    public void processAfterLogout(Context context, boolean isRemoveAccount, boolean isBackground,
                                   String nidClientSecret, LogoutEventCallback callback) {
        // Only a successful logout clears the login state; the callback then hears the same
        // success flag.
        if (isLoginSuccess()) {
            NidLoginManager.INSTANCE.clearLoginState();
        }
        if (callback != null) {
            callback.onLogoutResult(isLoginSuccess());
        }
    }

    @Override
    public String toString() {
        return "LoginResult(" + mLoginResultInfo + ", id=" + mAccountInfo.mNaverFullId + ")";
    }
}
