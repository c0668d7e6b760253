/*
 * Keeps one process-wide cache of basic log attributes (device, network, session and SDK identity)
 * and copies it into each log's attribute map. Each put or ensure helper fills its key only when
 * the key is absent, so most values are computed once per process. Network type and host are
 * overwritten by updateNetworkType and updateNetworkHost, which the network change callbacks call,
 * and resetSessionId replaces the session ID. init and fillInBasicInfo both run populateAll, while
 * getAttribute fills a single key on demand and then reads it.
 */
package com.naver.nelo.sdk.android.log

import android.annotation.SuppressLint
import android.content.Context
import android.os.Build
import android.text.TextUtils
import com.naver.nelo.sdk.android.SdkContextProvider
import com.naver.nelo.sdk.android.buffer.StorageAdapter
import com.naver.nelo.sdk.android.logger.LoggerHelper
import com.naver.nelo.sdk.android.utils.AppInfoUtils
import com.naver.nelo.sdk.android.utils.DeviceUtils
import com.naver.nelo.sdk.android.utils.LogTag
import com.naver.nelo.sdk.android.utils.NeloStringUtils
import com.naver.nelo.sdk.android.utils.NetworkInfoUtils
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap

/**
 * SDK 및 기기에 대한 기본 정보를 생성하는 역할을 담당한다.
 */
@SuppressLint("StaticFieldLeak")
object BasicInfoManager {
    /**
     * Assigned only in the object initializer; reading it before assignment throws
     * UninitializedPropertyAccessException, so helpers that need the context fail if that
     * assignment did not happen.
     */
    private lateinit var mContext: Context

    /**
     * 로그 기본 정보 저장 타입
     * - key-value 형태로 저장
     * - 수동 삭제 없음
     * - 객체 비교 없음
     * - 멀티스레드 환경에서 사용
     */
    private val basicInfoCache: ConcurrentHashMap<String, Any?> = ConcurrentHashMap(16)

    /**
     * 앱 Context 를 가져온다.
     */
    init {
        try {
            // Runs once, on first access to the object. If this throws, the failure is only logged
            // and mContext stays unassigned.
            mContext = SdkContextProvider.instance.getContext()
        } catch (e: Throwable) {
            LoggerHelper.error(LogTag.tag, "BasicInfoManager, init error", e)
        }
    }

    /**
     * 버퍼에 기본 로그 속성들의 캐시 저장
     */
    private fun populateAll() {
        // The steps are not guarded one by one: an exception in any step stops the rest for that
        // call, and the caller catches it. Because the cache is a ConcurrentHashMap, putting a
        // null value throws NullPointerException, so a source that returns null ends the run at
        // that step. A later call retries only the keys still missing.
        ensureNetworkType()
        ensureHost()
        putInstallId()
        putRooted()
        putCarrier()
        putCountryCode()
        ensureSessionId()
        putPlatform()
        putDeviceModel()
        putSdkVersion()
        putLocale()
        putLogSource()
        putLogType()
        putProcessName()
        putDeviceId()
        putProcessId()
    }


    /**
     * 이동통신사 정보 버퍼에 캐시 저장
     */
    private fun putCarrier() {
        if (!basicInfoCache.containsKey("Carrier")) {
            basicInfoCache.put(
                "Carrier",
                DeviceUtils.getCarrierName(mContext)
            )
        }
    }

    /**
     * 국가번호 정보 버퍼에 캐시 저장
     */
    private fun putCountryCode() {
        if (!basicInfoCache.containsKey("CountryCode")) {
            basicInfoCache.put(
                "CountryCode",
                DeviceUtils.getCountryCode(mContext)
            )
        }
    }

    /**
     * 장치 ID 정보 버퍼에 캐시 저장
     */
    private fun putDeviceId() {
        if (!basicInfoCache.containsKey("DeviceID")) {
            // An empty result counts the same as null here, since TextUtils.isEmpty is true for
            // both.
            var deviceId: String? = AppInfoUtils.getDeviceId(mContext)

            if (TextUtils.isEmpty(deviceId)) {
                // Makes sure the install ID is cached before it is read as the fallback device ID.
                putInstallId() // 실패 시 앱설치 정보로 발급
                // toString on a missing map value gives the text "null", so this line itself never
                // yields a Kotlin null.
                deviceId = basicInfoCache["NeloInstallID"].toString()
            }
            basicInfoCache["DeviceID"] = deviceId
        }
    }

    /**
     * 장치명 정보 버퍼에 캐시 저장
     */
    private fun putDeviceModel() {
        if (!basicInfoCache.containsKey("DeviceModel")) {
            basicInfoCache.put(
                "DeviceModel",
                Build.MODEL
            )
        }
    }

    private fun putInstallId() {
        // Besides being its own attribute, this value is the fallback that putDeviceId copies into
        // DeviceID.
        if (!basicInfoCache.containsKey("NeloInstallID")) {
            basicInfoCache.put(
                "NeloInstallID",
                StorageAdapter.getInstallId()
            )
        }
    }

    /**
     * 지역화 정보 버퍼에 캐시 저장
     */
    private fun putLocale() {
        if (!basicInfoCache.containsKey("Locale")) {
            basicInfoCache.put(
                "Locale",
                DeviceUtils.getLanguage()
            )
        }
    }

    private fun putLogSource() {
        if (!basicInfoCache.containsKey("logSource")) {
            basicInfoCache.put(
                "logSource",
                "nelo2-android"
            )
        }
    }

    private fun putLogType() {
        if (!basicInfoCache.containsKey("logType")) {
            basicInfoCache.put(
                "logType",
                "nelo2-log"
            )
        }
    }

    /**
     * 프로세스ID 정보를 버퍼에 캐시 저장
     */
    private fun putProcessId() {
        if (!basicInfoCache.containsKey("NeloProcessID")) {
            // String literals are interned on the JVM, so every thread locking on this literal
            // shares one monitor. The second containsKey check stops a thread that waited for the
            // lock from replacing the UUID the first thread stored, so the process keeps one ID.
            synchronized("NeloProcessID") {
                if (!basicInfoCache.containsKey("NeloProcessID")) {
                    val processID = NeloStringUtils.toStringOrDefault(
                        UUID.randomUUID(),
                        "-"
                    )

                    basicInfoCache.put(
                        "NeloProcessID",
                        processID
                    )
                }
            }
        }
    }

    /**
     * SDK 버전 정보 버퍼에 캐시 저장
     */
    private fun putSdkVersion() {
        if (!basicInfoCache.containsKey("NeloSDK")) {
            basicInfoCache.put(
                "NeloSDK",
                "android-sdk_1.9.0"
            )
        }
    }

    /**
     * 기본 호스트 정보 버퍼에 캐시 저장
     */
    private fun ensureHost() {
        // Only the first fill happens here. Later refreshes come from updateNetworkHost, which
        // overwrites the key.
        if (!basicInfoCache.containsKey("host")) {
            updateNetworkHost()
        }
    }

    /**
     * 기본 네트워크 타입 정보 버퍼에 캐시 저장
     */
    private fun ensureNetworkType() {
        // Like ensureHost, this fills the key once. After that, updateNetworkType alone changes
        // it.
        if (!basicInfoCache.containsKey("NetworkType")) {
            updateNetworkType()
        }
    }

    /**
     * 플랫폼 정보 버퍼에 캐시 저장
     */
    private fun putPlatform() {
        if (!basicInfoCache.containsKey("Platform")) {
            basicInfoCache.put(
                "Platform",
                "Android ${Build.VERSION.RELEASE}"
            )
        }
    }

    /**
     * 프로세스Name 정보 버퍼에 캐시 저장
     */
    private fun putProcessName() {
        if (!basicInfoCache.containsKey("processName")) {
            basicInfoCache.put(
                "processName",
                AppInfoUtils.getProcessName(mContext)
            )
        }
    }

    /**
     * 루팅된 장치 여부 정보 버퍼에 캐시 저장
     */
    private fun putRooted() {
        if (!basicInfoCache.containsKey("Rooted")) {
            basicInfoCache.put(
                "Rooted",
                if (DeviceUtils.isRooted()) "Rooted" else "Not Rooted"
            )
        }
    }

    /**
     * 세션ID 정보를 버퍼에 캐시 저장
     */
    fun ensureSessionId() {
        if (!basicInfoCache.containsKey("SessionID")) {
            // Uses the same double-checked pattern as putProcessId, so concurrent first calls
            // store a single session ID. resetSessionId writes without this lock and can still
            // replace it later.
            synchronized(
                "SessionID"
            ) {
                if (!basicInfoCache.containsKey("SessionID")) {
                    val sessionID = NeloStringUtils.toStringOrDefault(
                        UUID.randomUUID(),
                        "-"
                    )

                    basicInfoCache.put(
                        "SessionID",
                        sessionID
                    )
                }
            }
        }
    }

    /**
     * Copies the cache as it stands after populateAll into the caller's map, overwriting any
     * caller entries with the same keys. If populateAll throws partway, the catch skips putAll, so
     * the caller's map gets no basic info from this call.
     */
    fun fillInBasicInfo(attributes: ConcurrentHashMap<String, Any?>) {
        try {
            populateAll()
            attributes.putAll(basicInfoCache)
        } catch (e: Throwable) {
            LoggerHelper.warn(LogTag.tag, "BasicInfoManager, fillInBasicInfo error", e)
        }
    }

    /**
     * 키에 해당하는 기본 정보를 문자열로 반환한다. 알 수 없는 키이면 null 을 반환한다.
     */
    fun getAttribute(key: String): String? {
        // Each known key is filled if absent and then read. For example, "Carrier" runs putCarrier
        // and returns the cached carrier as text, while "foo" logs a warning and returns null.
        // Nothing here catches exceptions, so a failing fill reaches the caller.
        when (key) {
            "Carrier" -> {
                putCarrier()
                // The key is inside the when branch, so the toString of a missing value returns
                // "null" as text, not null.
                return basicInfoCache[key].toString()
            }

            "Locale" -> {
                putLocale()
                return basicInfoCache[key].toString()
            }

            "Rooted" -> {
                putRooted()
                return basicInfoCache[key].toString()
            }

            "SessionID" -> {
                ensureSessionId()
                return basicInfoCache[key].toString()
            }

            "NeloProcessID" -> {
                putProcessId()
                return basicInfoCache[key].toString()
            }

            "NeloSDK" -> {
                putSdkVersion()
                return basicInfoCache[key].toString()
            }

            "NeloInstallID" -> {
                putInstallId()
                return basicInfoCache[key].toString()
            }

            "NetworkType" -> {
                ensureNetworkType()
                return basicInfoCache[key].toString()
            }

            "host" -> {
                ensureHost()
                return basicInfoCache[key].toString()
            }

            "DeviceModel" -> {
                putDeviceModel()
                return basicInfoCache[key].toString()
            }

            "CountryCode" -> {
                putCountryCode()
                return basicInfoCache[key].toString()
            }

            "processName" -> {
                putProcessName()
                return basicInfoCache[key].toString()
            }

            "logType" -> {
                putLogType()
                return basicInfoCache[key].toString()
            }

            "DeviceID" -> {
                putDeviceId()
                return basicInfoCache[key].toString()
            }

            "Platform" -> {
                putPlatform()
                return basicInfoCache[key].toString()
            }

            "logSource" -> {
                putLogSource()
                return basicInfoCache[key].toString()
            }

            else -> {
                LoggerHelper.warn(LogTag.tag, "getAttribute, key = [$key] not found")
                return null
            }
        }
    }

    /**
     * Warms the cache ahead of the first log. On failure it logs at error level, and a later
     * fillInBasicInfo retries the keys that are still missing.
     */
    fun init() {
        try {
            populateAll()
        } catch (e: Throwable) {
            LoggerHelper.error(LogTag.tag, "BasicInfoManager, init() error", e)
        }
    }

    /**
     * 기본 호스트 정보 업데이트
     */
    fun updateNetworkHost() {
        // Unconditional write, so logs built after a network change carry the new host. The
        // network callbacks call this inside EventBuffer.record.
        basicInfoCache.put(
            "host",
            NetworkInfoUtils.getHost(mContext)
        )
        LoggerHelper.info(LogTag.tag, "updateNetworkHost, Thread = " + Thread.currentThread())
    }

    /**
     * 기본 네트워크 타입 정보 업데이트
     */
    fun updateNetworkType() {
        // Always overwrites the value. The log line below reads back the value just stored.
        basicInfoCache.put(
            "NetworkType",
            NetworkInfoUtils.getNetworkType(mContext)
        )
        LoggerHelper.info(
            LogTag.tag,
            "updateNetworkType, Thread = " + Thread.currentThread()
                    + ", NETWORK_TYPE = " + basicInfoCache["NetworkType"]
        )
    }

    /**
     * 세션ID를 갱신한다.
     */
    fun resetSessionId() {
        // Takes no lock and has no absent check: each call stores a fresh UUID in place of the
        // current one, and only maps filled after this point get the new session ID.
        val sessionID = NeloStringUtils.toStringOrDefault(
            UUID.randomUUID(),
            "-"
        )
        basicInfoCache.put(
            "SessionID",
            sessionID
        )
    }
}
