/*
 * Enumerates exactly two source values, WEB and PREFERENCE, for callers to branch on.
 */
package com.navercorp.android.selective.livecommerceviewer.tools.startingpoint

enum class LocalSlCtxFrom {
    WEB, PREFERENCE
}
