/*
 * Holds the string keys shared by the browser code: the link URL, the login flag, the login id and
 * type, the result title, text and code, and the user agent.
 */
package com.navercorp.nid.browser

public class NidBrowserConstants {
    public companion object {
        public const val LINK_URL_STRING: String = "LINK_URL_STRING"
        public const val IS_FOR_LOGIN: String = "IS_FOR_LOGIN"

        public const val LOGIN_ID: String = "LOGIN_ID"
        public const val LOGIN_TYPE: String = "LOGIN_TYPE"
        public const val RESULT_TITLE: String = " RESULT_TITLE"
        public const val RESULT_TEXT: String = " RESULT_TEXT"
        public const val RESULT_CODE: String = " RESULT_CODE"

        public const val USER_AGENT: String = "USER_AGENT"
    }
}
