/*
 * Four plain constants with no data or behaviour of their own.
 */
package com.navercorp.android.selective.livecommerceviewer.tools.extension

enum class MoveDirection {
    LEFT, TOP, RIGHT, BOTTOM;
}
