package nid.login.model

import com.navercorp.nid.login.api.model.LoginResult

/**
 * The login_info part of an answer, read: the result, the messages and the page to show when the
 * server asks for one.
 */
data class NidLoginInfo(
    val result: LoginResult.LoginResultType,
    val code: String?,
    val primaryMessage: String?,
    val secondaryMessage: String?,
    val webViewUrl: String?,
    val timestamp: Long = 0,
) {
    val loginStatus: LoginResult.LoginResultType
        get() = result

    val isSuccess: Boolean
        get() = result == LoginResult.LoginResultType.SUCCESS

    val hasErrorMessage: Boolean
        get() = !primaryMessage.isNullOrEmpty() || !secondaryMessage.isNullOrEmpty()

    /**
     * The text to show for a failure: the secondary message, else the primary one.
     */
    val errorMessage: String?
        get() = secondaryMessage?.takeUnless { it.isEmpty() } ?: primaryMessage
}
