/*
 * Converts a browser OAuth login response into a LoginResult by copying login info, user info,
 * OAuth token and RSA key into it in turn. A null response yields a result marked EXCEPTION_FAIL,
 * while a response whose login code is not "Success" yields null, so callers must handle both
 * outcomes.
 */
package nid.login

import com.navercorp.nid.browser.data.remote.model.NidWebBrowserOAuthResponse
import com.navercorp.nid.log.NidLog
import com.navercorp.nid.login.api.model.LoginResult
import com.navercorp.nid.login.api.model.ResponseData
import com.navercorp.nid.login.network.model.AdditionalUserInfo
import com.navercorp.nid.login.network.model.LoginInfo
import com.navercorp.nid.login.network.model.OAuth
import com.navercorp.nid.login.network.model.RSAKey

object NidWebBrowserMapper {

    const val TAG: String = "NidWebBrowserMapper"

    /**
     * Returns null only for a non-"Success" code; otherwise it returns a LoginResult that is
     * either filled with data or marked as failed.
     */
    fun toLoginResult(response: NidWebBrowserOAuthResponse?): LoginResult? {
        val result = LoginResult()

        NidLog.d(TAG, "toLoginResult() | reponse : $response")
        if (response == null) {
            result.setResultCode(ResponseData.ResponseDataStat.EXCEPTION_FAIL, "response is null")
            return result
        }

        // Any code other than exactly "Success", compared case-sensitively, returns null without
        // setting a result code.
        if ("Success" != response.loginInfo.code) {
            NidLog.d(TAG, "toLoginResult() | reponse.loginInfo.code is NOT \"Success\"")
            return null
        }

        // loginInfo and userInfo are used without null checks, so a response that reaches this point must
        // carry both.
        result.setLoginResultData(
            LoginInfo(
                response.loginInfo.issueDateType,
                response.loginInfo.code,
                response.loginInfo.text,
                response.loginInfo.title,
                response.loginInfo.inappView,
                response.loginInfo.redirectUrl,
                response.loginInfo.timestamp
            )
        )

        // The last AdditionalUserInfo argument is always passed as null; the other fields come one
        // to one from userInfo.
        result.setLoginResultData(
            AdditionalUserInfo(
                response.userInfo.id,
                response.userInfo.idNo,
                response.userInfo.idType,
                response.userInfo.junior,
                response.userInfo.nbpterms,
                response.userInfo.privateSign,
                response.userInfo.birthday,
                response.userInfo.adult,
                response.userInfo.confidentialId,
                response.userInfo.realName,
                response.userInfo.isGroup,
                null
            )
        )

        // A null oauth or rsaKey still produces OAuth and RSAKey objects, with null fields.
        result.setLoginResultData(
            OAuth(
                response.oauth?.token,
                response.oauth?.tokenSecret
            )
        )

        result.setLoginResultData(
            RSAKey(
                response.rsaKey?.keyName,
                response.rsaKey?.evalue,
                response.rsaKey?.nvalue
            )
        )

        return result
    }
}
