package com.navercorp.android.selective.live.model.live.socket

/**
 * A row of the live chat list: a user's chat, a system message or a notice.
 */
interface BaseLiveChatResult
