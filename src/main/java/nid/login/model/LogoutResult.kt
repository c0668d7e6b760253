package nid.login.model

/**
 * A logout answer, read: its login_info and the account it closed.
 */
data class LogoutResult(
    val loginInfo: NidLoginInfo?,
    val userInfo: NidUserInfo?,
)
