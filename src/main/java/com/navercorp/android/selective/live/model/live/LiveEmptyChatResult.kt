/*
 * Chat result implementing BaseLiveChatResult with no members of its own.
 */
package com.navercorp.android.selective.live.model.live

import com.navercorp.android.selective.live.model.live.socket.BaseLiveChatResult

class LiveEmptyChatResult: BaseLiveChatResult
