/*
 * Turns the numeric codes from RTMP publisher callbacks into readable log lines, and passes the
 * reconnect notice on to the live callbacks. onError and onInfo each look up their code in a
 * `when` table and log the result together with the stream id. Codes missing from a table give an
 * empty string. onProxyStatus, onStart and onStop only log. The listener list is held by
 * reference, so listeners the caller adds to it later still get notified. Of all the callbacks,
 * only info code 2 reaches those listeners.
 */
package com.navercorp.android.selective.live.ui.live.live.listener

import com.navercorp.android.selective.live.tools.LiveLogger
import com.navercorp.vtech.broadcast.publisher.RTMPEventListener

class LiveEventListener(
    private val callbackListenerList: ArrayList<OnLiveCallbackListener>,
) : RTMPEventListener {

    companion object {
        private const val TAG = "LiveEventListener"
    }

    @Suppress("LocalVariableName")
    override fun onError(id: Int, err: Int, errInfo: Int) {
        // Any err value outside 0–3 maps to an empty string, so the line is still logged but
        // starts with a blank part, for example ", <info message>, id = 5".
        val ERROR_MSG: String = when (err) {
            0 -> "RTMP 서버에 연결을 실패했습니다(RTMP_ERROR_FAILED_CONNECT)"
            1 -> "RTMP 데이터 전송에 실패했습니다(RTMP_ERROR_FAILED_SEND_PACKET)"
            2 -> "RTMP 서버와 연결이 종료되었습니다(RTMP_ERROR_DISCONNECTED)"
            3 -> "RTMP 서버 연결 재시도 횟수를 초과했습니다.(RTMP_ERROR_FAILED_CONNECT_MAX_TRIES)"
            else -> ""
        }
        // errInfo gives the detail behind err. The codes are not in numeric order (16 sits between
        // 8 and 9), which is harmless because `when` matches by value. Gaps such as 10–15 or 17–80
        // fall through to an empty string.
        val ERROR_INFO_MSG: String = when (errInfo) {
            0 -> "RTMP 연결 성공(RTMP_ERROR_INFO_SUCCESS)"
            1 -> "RTMP URL 정보가 올바르지 않습니다(RTMP_ERROR_INFO_RTMP_URL)"
            2 -> "소켓 생성에 실패했습니다.(RTMP_ERROR_INFO_SOCKET)"
            3 -> "URL에 접근할 수 없습니다.(RTMP_ERROR_INFO_SOCKET_ADDR_INFO)"
            4 -> "소켓 연결에 실패했습니다.(RTMP_ERROR_INFO_SOCKET_CONNECT)"
            5 -> "RTMP handshake 과정 중에 에러가 발생했습니다.(RTMP_ERROR_INFO_HANDSHAKE)"
            6 -> "패킷 전송 과정 중에 에러가 발생했습니다.(RTMP_ERROR_INFO_CONNECT_PACKET)"
            7 -> "스트림 연결 과정 중에 에러가 발생했습니다.(RTMP_ERROR_INFO_CONNECT_STREAM)"
            8 -> "FLV meta header 전송에 실패했습니다.(RTMP_ERROR_INFO_SEND_FLV_META)"

            16 -> "AAC seq header 전송에 실패했습니다.(RTMP_ERROR_INFO_SEND_AAC_SEQ_HEADER)"

            9 -> "AVC seq header 전송에 실패했습니다.(RTMP_ERROR_INFO_SEND_AVC_SEQ_HEADER)"

            81 -> "인증 과정에서 에러가 발생했습니다.(RTMP_ERROR_INFO_AUTH_UNKNOWN)"
            82 -> "1단계 인증 중, 아이디/패스워드가 잘못되었습니다.(RTMP_ERROR_INFO_AUTH_FAILED_ID_PW)"
            83 -> "1단계 인증 중, 아이디/패스워드가 필요합니다.(RTMP_ERROR_INFO_AUTH_NEED_ID_PW)"
            84 -> "2단계 인증 중, 아이디가 잘못되었습니다.(RTMP_ERROR_INFO_AUTH_FAILED_ID)"
            85 -> "2단계 인증 중, 패스워드가 잘못되었습니다.(RTMP_ERROR_INFO_AUTH_FAILED_PW)"
            86 -> "지원하지 않는 인증 방식입니다.(RTMP_ERROR_INFO_AUTH_UNSUPPORTED)"
            153 -> "알수없는 RTMP 에러가 발생했습니다.(RTMP_ERROR_INFO_UNKNOWN)"
            else -> ""
        }
        // Errors are logged at error level only. This method does not notify callbackListenerList.
        LiveLogger.eWithNelo(
            TAG,
            message = "[PRISM SDK] $ERROR_MSG, $ERROR_INFO_MSG, id = $id",
        )
    }

    override fun onInfo(id: Int, info: Int, param: Int) {
        val INFO_MSG: String = when (info) {
            0 -> "RTMP 서버와 연결중입니다.(RTMP_INFO_CONNECTING)"
            1 -> "RTMP 서버에 연결되었습니다.(RTMP_INFO_CONNECTED)"
            2 -> "RTMP 서버에 연결을 재시도합니다.(RTMP_INFO_RECONNECTING)"
            3 -> "RTMP 통신 객체 내부 버퍼에 남아있는 데이터의 duration (ms 단위)(RTMP_INFO_BUFFER_DURATION)"
            else -> ""
        }

        // param is not part of this message, so the value carried with info 3 does not appear in
        // the log.
        LiveLogger.iWithNelo(
            TAG,
            message = "[PRISM SDK] $INFO_MSG, id = $id",
        )

        // Only reconnecting (2) is forwarded. Connecting, connected and buffer-duration infos are
        // logged and then dropped.
        when (info) {
            // RTMP_INFO_RECONNECTING
            2 -> {
                // Listeners are called in list order, synchronously, on whatever thread invoked
                // onInfo.
                callbackListenerList.forEach { callbackListener ->
                    callbackListener.onReconnecting()
                }
            }
        }

    }

    override fun onProxyStatus(id: Int, result: Boolean, code: Int) {
        // The id argument is not logged here, unlike in onError and onInfo.
        LiveLogger.iWithNelo(
            TAG,
            message = "[PRISM SDK] RTMP onProxyStatus result : $result, code : $code",
        )
    }

    override fun onStart(id: Int) {
        LiveLogger.iWithNelo(
            TAG,
            message = "[PRISM SDK] RTMPListener onStart, id=$id",
        )
    }

    override fun onStop(id: Int) {
        LiveLogger.iWithNelo(
            TAG,
            message = "[PRISM SDK] RTMPListener onStop, id=$id",
        )
    }
}
