package nid.login.model

/**
 * One id of the simple-login list: whether it is the one logged in, whether it is kept as a
 * simple-login account (with a token), and when its token was issued.
 */
data class SimpleLoginId(
    val id: String,
    val isCurrentLogged: Boolean,
    val isAccountListed: Boolean,
    val tokenCreatedTimeStamp: Long,
) {
    val isCurrent: Boolean
        get() = isCurrentLogged

    fun isCurrentAccount(): Boolean = isCurrentLogged

    /**
     * Kept as a simple-login account, so a token pair is kept for it.
     */
    fun hasToken(): Boolean = isAccountListed
}
