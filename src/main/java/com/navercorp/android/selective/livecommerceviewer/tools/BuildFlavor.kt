/*
 * Build flavors chosen by name; fromName uppercases its input before matching, so "qa2" gives QA2,
 * and any unknown name falls back to REAL.
 */
package com.navercorp.android.selective.livecommerceviewer.tools

enum class BuildFlavor {
    DEV,
    QA,
    QA2,
    BETA,
    STAGE,
    REAL,
    ;

    companion object {
        fun fromName(flavor: String): BuildFlavor {
            return BuildFlavor.entries.firstOrNull {
                it.name == flavor.uppercase()
            } ?: REAL
        }
    }
}
