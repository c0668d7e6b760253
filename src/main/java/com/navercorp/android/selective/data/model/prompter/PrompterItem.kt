/*
 * Prompter entry for a broadcast; no field has a default.
 */
package com.navercorp.android.selective.data.model.prompter

data class PrompterItem(
    val broadcastId: Long,
    val title: String,
    val isWaiting: Boolean,
    val url: String
)
