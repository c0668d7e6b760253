package nid.login.model

/**
 * The answer to deleting a simple-login token: whether the server dropped it.
 */
data class DeleteTokenResult(
    val isSuccess: Boolean,
    val loginInfo: NidLoginInfo?,
)
