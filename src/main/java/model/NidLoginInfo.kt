package model

/**
 * The login_info of an answer, as the logout steps name it.
 */
typealias NidLoginInfo = nid.login.model.LoginInfo2
