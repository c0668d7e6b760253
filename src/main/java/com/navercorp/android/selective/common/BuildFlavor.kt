/*
 * Lists the build flavors. getFlavor matches names regardless of case, so "qa2" gives QA2, and
 * unknown names fall back to REAL.
 */
package com.navercorp.android.selective.common

enum class BuildFlavor {
    DEV,
    QA,
    QA2,
    STAGE,
    REAL;

    companion object {
        fun getFlavor(flavor: String): BuildFlavor {
            return (values().find { type -> type.name == flavor.uppercase() } ?: REAL)
        }

        fun getFlavorStringArray() = values().map { it.name }.toTypedArray<String>()
    }
}
