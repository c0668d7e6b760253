/*
 * Keeps the current build flavor in process-wide state and maps it to per-flavor strings, server
 * phases and labels. The flavor is set once when the object loads, from the saved preference only
 * when isMockEnabled is true; since it returns false, the flavor starts as REAL. setFlavor
 * replaces it and saves the name, so later selectByFlavor, getServerPhase and getServerLabel calls
 * use the new value.
 */
package com.navercorp.android.selective.livecommerceviewer.tools

import android.content.Context
import com.navercorp.android.selective.livecommerceviewer.tools.preference.DefaultPreference

internal object BuildHelper {

    const val PREF_KEY_BUILD_FLAVOR = "build_flavor"

    private var flavor: BuildFlavor =
        if (isMockEnabled()) {
            // The saved enum name goes back through fromName, so it maps to the same flavor, and a
            // value it does not recognize gives REAL.
            BuildFlavor.fromName(DefaultPreference.getString(PREF_KEY_BUILD_FLAVOR, "real"))
        } else {
            BuildFlavor.fromName("real")
        }

    fun selectByFlavor(
        dev: String,
        qa: String,
        qa2: String,
        beta: String,
        stage: String,
        real: String,
    ): String {
        return when (flavor) {
            BuildFlavor.DEV -> dev
            BuildFlavor.QA -> qa
            BuildFlavor.QA2 -> qa2
            BuildFlavor.BETA -> beta
            BuildFlavor.STAGE -> stage
            BuildFlavor.REAL -> real
        }
    }

    fun setFlavor(context: Context?, flavor: BuildFlavor) {
        // Without a context, neither the in-memory flavor nor the saved preference changes.
        context ?: return
        this.flavor = flavor
        DefaultPreference.putString(PREF_KEY_BUILD_FLAVOR, flavor.name)
    }

    fun getFlavor(): BuildFlavor {
        return flavor
    }

    fun getServerPhase(): ServerPhase {
        return when (flavor) {
            BuildFlavor.DEV -> ServerPhase.DEV
            BuildFlavor.QA -> ServerPhase.QA
            BuildFlavor.QA2 -> ServerPhase.QA2
            BuildFlavor.BETA -> ServerPhase.BETA
            BuildFlavor.STAGE -> ServerPhase.STAGE
            BuildFlavor.REAL -> ServerPhase.REAL
        }
    }

    fun getServerLabel(): String {
        return when (flavor) {
            // DEV, QA and QA2 share the "DEV" label, and BETA and STAGE share "STAGE".
            BuildFlavor.DEV, BuildFlavor.QA, BuildFlavor.QA2 -> "DEV"
            BuildFlavor.BETA, BuildFlavor.STAGE -> "STAGE"
            else -> "REAL"
        }
    }

    // When enabled, the flavor is restored from preferences instead of the fixed default
    fun isMockEnabled(): Boolean {
        return false
    }

    fun isReal(): Boolean {
        return flavor == BuildFlavor.REAL
    }

    /**
     * True for REAL, STAGE and BETA; false for DEV, QA and QA2.
     */
    fun isProductionLike() = isReal() || isStage() || isBeta()

    private fun isStage(): Boolean {
        return flavor == BuildFlavor.STAGE
    }

    private fun isBeta(): Boolean {
        return flavor == BuildFlavor.BETA
    }
}
