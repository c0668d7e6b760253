/*
 * Two update-check modes, told apart by whether in-app updates join forced ones.
 */
package com.navercorp.android.selective.nmodel

enum class AppUpdateCheckType {
    ONLY_FORCE_UPDATE,
    FORCE_AND_IN_APP_UPDATE,
}
