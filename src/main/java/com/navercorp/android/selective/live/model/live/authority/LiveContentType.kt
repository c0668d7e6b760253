/*
 * Content kinds checked for authority: live broadcast or short clip.
 */
package com.navercorp.android.selective.live.model.live.authority

enum class LiveContentType {
    BROADCAST,
    SHORTCLIP,
}
