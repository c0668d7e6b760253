/*
 * Holds what a request returned: a status that starts as SUCCESS, the body text, the header map
 * and a cookie list. setResultCode records a status with its message, and setContent records the
 * body and headers.
 */
package com.navercorp.nid.login.api.model;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The raw answer of a request: its status, body, headers and the cookies it set.
 */
public class ResponseData {
    public enum ResponseDataStat {
        SUCCESS,
        URL_ERROR,
        NO_PEER_CERTIFICATE,
        CONNECTION_TIMEOUT,
        CONNECTION_FAIL,
        EXCEPTION_FAIL,
        CANCEL
    }

    public ResponseDataStat mStat = ResponseDataStat.SUCCESS;
    public String mContent;
    public Map<String, List<String>> mHeaders;
    /**
     * Starts empty rather than null, so callers can add or iterate at once.
     */
    public List<String> mCookieList = new ArrayList<>();
    public String mErrorMessage;

    public void setContent(String content, Map<String, List<String>> headers) {
        mContent = content;
        mHeaders = headers;
    }

    public void setResultCode(ResponseDataStat stat, String message) {
        mStat = stat;
        mErrorMessage = message;
    }

    @Override
    public String toString() {
        return "ResponseData(stat=" + mStat + ", content=" + mContent + ")";
    }
}
