/*
 * Holds the request code the SDK's activities use when starting sign-in for a result.
 */
package com.navercorp.nid.activity

object NidActivityRequestCode {
    const val SIGN_IN = 100
}
