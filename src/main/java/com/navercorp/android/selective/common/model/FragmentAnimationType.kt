/*
 * Lists the transition styles a fragment change can use, including none.
 */
package com.navercorp.android.selective.common.model

enum class FragmentAnimationType {
    SLIDE_BOTTOM, SLIDE_RIGHT, NOTHING
}
