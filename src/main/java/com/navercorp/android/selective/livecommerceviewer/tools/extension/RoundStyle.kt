/*
 * Two plain constants with no data or behaviour of their own.
 */
package com.navercorp.android.selective.livecommerceviewer.tools.extension

enum class RoundStyle {
    ALL, TOP_ONLY;
}
