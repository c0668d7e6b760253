/*
 * Kinds of tracked screen, each carrying a fixed integer code.
 */
package com.navercorp.ntracker.ntrackersdk

enum class ScreenType(val value: Int) {
    ACTIVITY(1),
    FRAGMENT(2)
}
