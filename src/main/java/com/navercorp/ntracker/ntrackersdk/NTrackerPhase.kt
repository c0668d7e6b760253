/*
 * Deployment phase; getName gives its lowercase label, and DEBUG selects staging collectors.
 */
package com.navercorp.ntracker.ntrackersdk

enum class NTrackerPhase {
    /**
     * INTERNAL TEST
     */
    DEBUG,
    /**
     * NORMAL USE
     */
    RELEASE;

    fun getName(): String {
        return when (this) {
            DEBUG -> "debug"
            RELEASE -> "release"
        }
    }
}
