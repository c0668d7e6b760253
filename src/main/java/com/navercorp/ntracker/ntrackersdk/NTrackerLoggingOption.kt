package com.navercorp.ntracker.ntrackersdk

/**
 * Options given at initialization; their ordinals are printed in the init banner.
 */
enum class NTrackerLoggingOption {
    DISABLE_APP_LIFECYCLE,
    DISABLE_ADID,
    COLLECT_IAB,
    COLLECT_SCREEN_LIFECYCLE,
}
