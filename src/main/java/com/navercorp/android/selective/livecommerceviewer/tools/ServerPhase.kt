/*
 * Names the server environments and maps names, build flavors and hosts to them or to key labels.
 * hmacKey groups the six phases into three labels, while hmacKeyForHost matches host text and
 * returns one of six phase names.
 */
package com.navercorp.android.selective.livecommerceviewer.tools

enum class ServerPhase {
    DEV, QA, QA2, BETA, STAGE, REAL;

    val hmacKey: String
        get() = when (this) {
            DEV, QA, QA2 -> "DEV"
            BETA, STAGE -> "STAGE"
            else -> "REAL"
        }

    val isUseDevSessionTokenTime: Boolean
        get() = this == DEV || this == QA || this == QA2

    companion object {

        fun fromName(name: String?): ServerPhase {
            // Matching is exact and case-sensitive, so null, "dev" or an unknown name all give
            // REAL.
            return when (name) {
                "DEV" -> DEV
                "QA" -> QA
                "QA2" -> QA2
                "BETA" -> BETA
                "STAGE" -> STAGE
                else -> REAL
            }
        }

        fun fromFlavor(flavor: BuildFlavor): ServerPhase {
            // Any flavor not listed maps to REAL.
            return when (flavor) {
                BuildFlavor.DEV -> DEV
                BuildFlavor.QA -> QA
                BuildFlavor.QA2 -> QA2
                BuildFlavor.BETA -> BETA
                BuildFlavor.STAGE -> STAGE
                else -> REAL
            }
        }

        fun hmacKeyForHost(host: String): String {
            // QA2 is checked before QA since a QA2 host also contains "QA"
            return when {
                // Checks run top to bottom, so a host containing both "dev" and "stage" yields
                // "DEV". The result is a phase name, so a QA2 host gives "QA2" even though
                // QA2.hmacKey is "DEV".
                host.contains("DEV", ignoreCase = true) -> "DEV"
                host.contains("QA2", ignoreCase = true) -> "QA2"
                host.contains("QA", ignoreCase = true) -> "QA"
                host.contains("BETA", ignoreCase = true) -> "BETA"
                host.contains("STAGE", ignoreCase = true) -> "STAGE"
                else -> "REAL"
            }
        }
    }
}
