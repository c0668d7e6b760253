package com.navercorp.vtech.broadcast.publisher

interface RTMPEventListener {

    /***
     * Responsible for handling RTMP Lifecycle events occured within the publisher.
     */
    fun onStart(id: Int)

    fun onStop(id: Int)

    /***
     * Handles error status report on the RTMP Lifecycle.
     */
    fun onError(id: Int, err: Int, errInfo: Int)

    fun onProxyStatus(id: Int, result: Boolean, code: Int)

    fun onInfo(id: Int, info: Int, param: Int)

    companion object {
        /*
    These value is used to identify the distinct error types that may occur.
     */
        const val RTMP_ERROR_FAILED_CONNECT = 0
        // Error types are passed as err to onError. They reuse the numbers 0 to 3 that the info
        // codes also use, so read a value by which parameter carries it.
        const val RTMP_ERROR_FAILED_SEND_PACKET = 1
        const val RTMP_ERROR_DISCONNECTED = 2
        const val RTMP_ERROR_FAILED_CONNECT_MAX_TRIES = 3

        /*
    Following values are further detailed values on the error type. This value is sent as errInfo
    for onError.
     */
        const val RTMP_ERROR_INFO_SUCCESS = 0
        // The errInfo codes are not contiguous. They jump from 9 to 16, then to 81 to 86, and
        // unknown is 153. Do not treat them as an index or range-check them against a maximum.
        const val RTMP_ERROR_INFO_RTMP_URL = 1

        /* failed to create socket */
        const val RTMP_ERROR_INFO_SOCKET = 2

        /* failed to decide socket address information */
        const val RTMP_ERROR_INFO_SOCKET_ADDR_INFO = 3

        /* failed to connect socket */
        const val RTMP_ERROR_INFO_SOCKET_CONNECT = 4

        /* failed to handshake with media server */
        const val RTMP_ERROR_INFO_HANDSHAKE = 5

        /* failed to send RTMPConnect packet */
        const val RTMP_ERROR_INFO_CONNECT_PACKET = 6

        /* failed to connect RTMPStream */
        const val RTMP_ERROR_INFO_CONNECT_STREAM = 7

        /* failed to send FlvMetaTag */
        const val RTMP_ERROR_INFO_SEND_FLV_META = 8

        /* failed to send AVC Sequence Header */
        const val RTMP_ERROR_INFO_SEND_AVC_SEQ_HEADER = 9

        /* failed to send AAC Sequence Header */
        const val RTMP_ERROR_INFO_SEND_AAC_SEQ_HEADER = 16

        /* unknown error */
        const val RTMP_ERROR_INFO_UNKNOWN = 153
        // The auth failure details sit together in 81 to 86, apart from the connection and send
        // failures.
        const val RTMP_ERROR_INFO_AUTH_UNKNOWN = 81
        const val RTMP_ERROR_INFO_AUTH_FAILED_ID_PW = 82
        const val RTMP_ERROR_INFO_AUTH_NEED_ID_PW = 83
        const val RTMP_ERROR_INFO_AUTH_FAILED_ID = 84
        const val RTMP_ERROR_INFO_AUTH_FAILED_PW = 85
        const val RTMP_ERROR_INFO_AUTH_UNSUPPORTED = 86

        /*
    Below values are info events that can be reported to the library user while live broadcasting.
     */
        /*Connection status with media server*/
        const val RTMP_INFO_CONNECTING = 0
        // Info codes are passed as info to onInfo. They overlap in number with the error types, so
        // they are not interchangeable with them.
        const val RTMP_INFO_CONNECTED = 1
        const val RTMP_INFO_RECONNECTING = 2

        /**
         * buffer duration
         */
        const val RTMP_INFO_BUFFER_DURATION = 3
    }
}
