package nid.login.model

/**
 * The account behind a session.
 */
data class Profile(
    val id: String?,
    val nickname: String?,
    val email: String?,
)
