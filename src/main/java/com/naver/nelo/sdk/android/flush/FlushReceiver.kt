package com.naver.nelo.sdk.android.flush

import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import com.naver.nelo.sdk.android.SdkContextProvider
import com.naver.nelo.sdk.android.logger.LoggerHelper
import com.naver.nelo.sdk.android.utils.AppInfoUtils
import com.naver.nelo.sdk.android.utils.LogTag
import com.naver.nelo.sdk.android.config.SdkConfig

@SuppressLint("StaticFieldLeak")
object FlushReceiver : BroadcastReceiver() {

    private const val ACTION_FLUSH = "com.naver.nelo.sdk.android.flush"
    private const val EXTRA_MSG = "MSG"

    // @Volatile: 여러 스레드에서 읽고 쓰는 필드
    // @Volatile를 붙이면 항상 메모리에서 직접 읽고 씀 (CPU 캐시 X)
    // 하나의 스레드가 변경하면 다른 스레드도 즉시 최신 값 확인 가능
    @Volatile
    private var lastFlushTime = 0L

    private lateinit var mContext: Context

    /**
     * 이 object(FlushReceiver)를 호출하는 순간 초기화하도록 강제
     */
    fun init() {}

    /**
     * 메인 프로세스인 경우 플러시 이벤트를 받기 위해 BroadcastReceiver 를 등록한다.
     */
    init {
        // If this throws, mContext stays uninitialized and a later sendFlush or
        // requestFlushIfStale throws UninitializedPropertyAccessException.
        try {
            mContext = SdkContextProvider.instance.getContext()

            // Only the main process registers, so only the main process runs onReceive; other
            // processes can still send the broadcast.
            if (AppInfoUtils.isMainProcess(mContext)) {
                val intentFilter = IntentFilter().apply {
                    addAction(ACTION_FLUSH)
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    mContext.registerReceiver(this, intentFilter, Context.RECEIVER_NOT_EXPORTED)
                } else {
                    mContext.registerReceiver(this, intentFilter)
                }
            }

        } catch (e: Throwable) {
            LoggerHelper.warn(LogTag.tag, "FlushBroadcastReceiver, init error")
        }
    }

    /**
     * 모든 프로세스에 플러시 요청을 전송한다.
     * 메인 프로세스도 플러시 요청을 받기 때문에 본인에게도 요청을 보낸다.
     */
    fun sendFlush() {
        val intent = Intent().apply {
            action = ACTION_FLUSH
            putExtra(EXTRA_MSG, MSG_FLUSH)
        }
        mContext.sendBroadcast(intent)
        // Stamping the time here also holds off requestFlushIfStale for a full interval after an
        // explicit flush.
        lastFlushTime = System.currentTimeMillis()
    }

    /**
     * 마지막 플러시 이후 플러시 간격이 지난 경우에만 플러시 요청을 전송한다.
     */
    fun requestFlushIfStale() {
        // Throttle in milliseconds: with flushInterval 60000 and the last flush 20000 ms ago,
        // 20000 < 60000 and nothing is sent.
        if (System.currentTimeMillis() - lastFlushTime < SdkConfig.instance.flushInterval) {
            return
        }
        val intent = Intent().apply {
            action = ACTION_FLUSH
            putExtra(EXTRA_MSG, MSG_NETWORK_RECOVERED)
        }
        mContext.sendBroadcast(intent)
        lastFlushTime = System.currentTimeMillis()
    }

    /**
     * 브로드캐스트 이벤트 수신 시 보내지는 메시지에 따른 동작을 정의한다.
     * 브로드캐스트 이벤트는 각 프로세스의 FlushBroadcastReceiver 객체로 전송된다.
     */
    override fun onReceive(context: Context, intent: Intent) {
        // MSG_FLUSH flushes unconditionally, while MSG_NETWORK_RECOVERED flushes only if
        // connected; a missing or unknown MSG is ignored.
        if (intent.extras?.get(EXTRA_MSG) == MSG_FLUSH) {
            FlushManager.instance.flushAll()
        } else if (intent.extras?.get(EXTRA_MSG) == MSG_NETWORK_RECOVERED) {
            FlushManager.instance.flushIfConnected()
        }
    }

    /**
     * The values only need to differ from each other, because sender and receiver read the same
     * constants.
     */
    private const val MSG_FLUSH = 3
    private const val MSG_NETWORK_RECOVERED = 5
}
