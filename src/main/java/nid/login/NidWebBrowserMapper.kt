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

    fun toLoginResult(response: NidWebBrowserOAuthResponse?): LoginResult? {
        val result = LoginResult()

        NidLog.d(TAG, "toLoginResult() | reponse : $response")
        // A null response yields a result with EXCEPTION_FAIL, but a non-"Success" code yields
        // null, so callers must handle both.
        if (response == null) {
            result.setResultCode(ResponseData.ResponseDataStat.EXCEPTION_FAIL, "response is null")
            return result
        }

        // The match is exact and case-sensitive, and a null code also counts as failure.
        if ("Success" != response.f().i()) {
            NidLog.d(TAG, "toLoginResult() | reponse.loginInfo.code is NOT \"Success\"")
            return null
        }

        // f() and i() are used without null checks, so a response that reaches this point must
        // carry both.
        result.setLoginResultData(
            LoginInfo(
                response.f().k(),
                response.f().i(),
                response.f().m(),
                response.f().o(),
                response.f().j(),
                response.f().l(),
                response.f().n()
            )
        )

        // The last argument is always null.
        result.setLoginResultData(
            AdditionalUserInfo(
                response.i().p(),
                response.i().q(),
                response.i().r(),
                response.i().s(),
                response.i().t(),
                response.i().u(),
                response.i().n(),
                response.i().m(),
                response.i().o(),
                response.i().v(),
                response.i().w(),
                null
            )
        )

        // A null g() or h() still produces OAuth and RSAKey objects, with null fields.
        result.setLoginResultData(
            OAuth(
                response.g()?.d(),
                response.g()?.e()
            )
        )

        result.setLoginResultData(
            RSAKey(
                response.h()?.g(),
                response.h()?.e(),
                response.h()?.f()
            )
        )

        return result
    }
}
