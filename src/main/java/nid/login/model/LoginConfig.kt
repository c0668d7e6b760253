package nid.login.model

/**
 * The session a login opened: the session key (NID_SES), the cookie id (NID_JKL) and the auth
 * cookie (NID_AUT) the server set.
 */
data class LoginConfig(
    val sessionKey: String?,
    val nid: String?,
    val nidAuth: String?,
)
