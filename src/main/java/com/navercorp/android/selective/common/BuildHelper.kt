/*
 * Chooses which build flavor the app targets and picks per-flavor strings from it. The flavor is
 * read once when the object loads: it comes from the stored preference when isDeveloper or isDebug
 * is true, and is fixed to REAL otherwise. setFlavor changes and persists it. getBuildString
 * returns the value for the current flavor, then optionally swaps its scheme and host for
 * serverOverride.
 */
package com.navercorp.android.selective.common

import com.navercorp.android.selective.common.tools.preference.DefaultPreference
import security.hmac.HmacUrlEncryptor
import java.util.Locale

object BuildHelper {
    private const val BUILD_FLAVOR_KEY = "build_flavor"

    private const val DEVELOPER = "developer"

    private var flavor =
        if (isDeveloper() || isDebug()) {
            // An unknown or missing stored name resolves to REAL through BuildFlavor.getFlavor.
            BuildFlavor.getFlavor(DefaultPreference.getString(BUILD_FLAVOR_KEY, "real") ?: "real")
        } else {
            BuildFlavor.getFlavor("real")
        }

    @JvmStatic
    fun getFlavor() = flavor

    @JvmStatic
    fun setFlavor(flavor: BuildFlavor) {
        this.flavor = flavor
        DefaultPreference.setString(BUILD_FLAVOR_KEY, flavor.name)
        // HmacUrlEncryptor is reinitialised only after the new flavor is assigned and saved.
        HmacUrlEncryptor.init()
    }

    /**
     * Points every per-build http(s) endpoint at another server ("http://127.0.0.1:8080"): its scheme, host and
     * port replace the endpoint's, the path stays. Null (the default) keeps the build's own hosts.
     */
    @JvmStatic
    var serverOverride: String? = null

    /**
     * QA2 는 qa2 값이 비어 있으면 qa 값을 사용한다.
     */
    fun getBuildString(dev: String, qa: String, stage: String, real: String, qa2: String = "") =
        when (getFlavor()) {
            BuildFlavor.DEV -> dev
            BuildFlavor.QA -> qa
            BuildFlavor.QA2 -> qa2.ifEmpty { qa }
            BuildFlavor.STAGE -> stage
            BuildFlavor.REAL -> real
        }.let { value ->
            serverOverride?.let { server -> value.replace(Regex("^https?://[^/]+"), server.trimEnd('/')) } ?: value
        }

    fun getHmacKey(): String = when (getFlavor()) {
        // The three test flavors share one key name.
        BuildFlavor.DEV, BuildFlavor.QA, BuildFlavor.QA2 -> "DEV"
        BuildFlavor.STAGE -> "STAGE"
        BuildFlavor.REAL -> "REAL"
    }

    fun isDebug(): Boolean {
        return false
    }

    fun isDeveloper(): Boolean {
        return "release".lowercase(Locale.ROOT) == DEVELOPER
    }

    fun isDev(): Boolean = getFlavor() == BuildFlavor.DEV

    fun isReal(): Boolean = getFlavor() == BuildFlavor.REAL
}
