package com.naver.prismplayer.security

/**
 * What showed that the device is rooted, in the order the checks run.
 */
enum class RootingReason {
    ROOTING_FILE,
    TEST_KEY,
    SUPERUSER_COMMAND,
    ROOTING_PACKAGE
}
