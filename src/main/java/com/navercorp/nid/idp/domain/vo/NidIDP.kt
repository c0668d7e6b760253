/*
 * Immutable description of one social identity provider: its type, display name and icon resources
 * for two button styles.
 */
package com.navercorp.nid.idp.domain.vo

import androidx.annotation.Keep

@Keep
data class NidIDP(
    val type: NidIDPType,
    val name: String,
    val iconResourceIdForRoundedButton: Int,
    val iconResourceIdForHorizontalButton: Int
)
