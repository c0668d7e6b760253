/*
 * Lists the supported social providers, each with a display name, and maps a stored name string
 * back to a constant.
 */
package com.navercorp.nid.idp.domain.vo

import androidx.annotation.Keep

@Keep
enum class NidIDPType(val idpName: String) {
    NONE("None"),

    FACEBOOK("Facebook"),

    LINE("LINE"),

    GOOGLE("Google");

    companion object {
        @Keep
        fun from(name: String?): NidIDPType {
            if (name == null) {
                return NONE
            }
            values().forEach {
                if (name == it.name) {
                    return it
                }
            }
            return NONE
        }
    }
}
