package nid.login.model

import com.navercorp.nid.login.network.model.OAuth
import com.navercorp.nid.login.network.model.RSAKey

/**
 * A login answer, read: its login_info, the account, the session cookies (kept in loginConfig, as the
 * view models pass it to SaveCookieUseCase), the simple-login token and the server key.
 */
data class NidLoginResult(
    val loginInfo: NidLoginInfo?,
    val userInfo: NidUserInfo?,
    val loginConfig: LoginConfig?,
    val oauth: OAuth?,
    val serverKey: RSAKey? = null,
)
