/*
 * Kinds of studio asset; Media stores each by its ordinal, so reordering entries changes what
 * saved rows mean.
 */
package com.navercorp.android.selective.live.model.live.room.studio

enum class AssetType {
    IMAGE,
    VIDEO,
    AUDIO,
    WEB_BROWSER,
    ANIM_TEXT,
    PRISM_CHAT,
    TEMPLATE,
}
