/*
 * Turns a set of download requirements into Media3 Requirements bit flags, where a Wi-Fi
 * requirement also sets the general network flag.
 */
package com.naver.prismplayer.offline

import androidx.media3.exoplayer.scheduler.Requirements

fun Iterable<DownloadRequirement>.toFlags(): Int {
    var flags = 0
    for (requirement in this) {
        flags = flags or requirement.flag
        if (requirement == DownloadRequirement.NETWORK_WIFI)
            flags = flags or DownloadRequirement.NETWORK.flag
    }
    return flags
}

fun Iterable<DownloadRequirement>.toRequirements() = Requirements(toFlags())
