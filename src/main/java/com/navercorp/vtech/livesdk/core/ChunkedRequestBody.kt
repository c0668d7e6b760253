package com.navercorp.vtech.livesdk.core

import okhttp3.MediaType
import okhttp3.RequestBody
import okio.BufferedSink
import okio.buffer
import okio.gzip

/**
 * Writes the wrapped body gzip-compressed, so its length is unknown in advance.
 */
class ChunkedRequestBody(
    val body: RequestBody
) : RequestBody() {
    /**
     * A length of -1 marks it as unknown, so OkHttp sends the body with chunked transfer encoding.
     */
    override fun contentLength(): Long {
        return -1
    }

    override fun contentType(): MediaType? {
        return body.contentType()
    }

    override fun writeTo(sink: BufferedSink) {
        // Closing the gzip sink writes the gzip trailer; without use() the body would end
        // truncated.
        sink.gzip().buffer().use {
            body.writeTo(it)
        }
    }
}
