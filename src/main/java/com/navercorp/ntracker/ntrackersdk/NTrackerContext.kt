/*
 * Holds the SDK's shared state in one singleton: device, advertising and app set ids, the session
 * id and request counter, the sampling policy, default and custom event parameters, and the
 * collector address. initialize must run first. It fills the lateinit fields, seeds defaultParams
 * with the device id and SSAID, and starts a session. updateAdid and updateAppSetId later add
 * their ids to the same map. Senders read getParams, buildHeaders and getCollectorUrl for each
 * request.
 */
package com.navercorp.ntracker.ntrackersdk

import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.os.Looper
import android.os.SystemClock
import com.google.android.gms.appset.AppSet
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.navercorp.ntracker.ntrackersdk.model.SamplingPolicy
import com.navercorp.ntracker.ntrackersdk.system.DeliveryQueue
import com.navercorp.ntracker.ntrackersdk.util.AdIdProvider
import com.navercorp.ntracker.ntrackersdk.util.DeviceIdProvider
import com.navercorp.ntracker.ntrackersdk.util.DeviceInfo
import com.navercorp.ntracker.ntrackersdk.util.Logger
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicInteger
import kotlin.math.abs

class NTrackerContext private constructor() {

    companion object {
        //SDK version : MAJOR.MINOR.PATCH
        const val VERSION = "2.5.0"
        const val RESERVED_ID = 2222222222L

        /**
         * Wraps the current collector address in a one-element list; that address depends on the
         * phase, the manifest override and whether appID is set yet.
         */
        fun getCollectorUrls(): List<String> {
            return listOf(getInstance().getCollectorUrl())
        }

        /**
         * Set only through setAppName; reading it through getAppName before that throws
         * UninitializedPropertyAccessException.
         */
        private lateinit var appName: String

        fun getAppName(): String {
            return appName
        }

        private fun hasAppName(): Boolean {
            return ::appName.isInitialized
        }

        fun setAppName(appName: String) {
            NTrackerContext.appName = appName
        }

        /**
         * Built when the companion loads, so instance field initializers such as startTime and
         * initTimeElapsed read the clocks at that moment.
         */
        private val INSTANCE: NTrackerContext = NTrackerContext()
        private val TAG = NTrackerContext::class.java.simpleName

        fun getInstance() = INSTANCE

        // Depends on INSTANCE, so it has to be declared after it
        private val COLLECTOR_URL =
            if(INSTANCE.isExtensionEnabled) "https://ext-collector.example/nlog/sdk/v1/"
            else "https://collector.example/nlog/sdk/v1/"

        private val COLLECTOR_URL_STG =
            if(INSTANCE.isExtensionEnabled) "https://ext-collector-stg.example/nlog/sdk/v1/"
            else "https://collector-stg.example/nlog/sdk/v1/"
    }

    private lateinit var userAgent: String
    private var phase: NTrackerPhase = NTrackerPhase.RELEASE

    private lateinit var appID: String
    private lateinit var nLogCorp: String
    private lateinit var nLogService: String

    private var deviceId: String = ""
    private var adid: String = ""
    private var appSetId: String = ""
    private var startTime: Long = System.currentTimeMillis()

    private lateinit var appContext: Context
    private var customCollectorUrl: String? = null

    private val defaultParams : MutableMap<String, Any> = ConcurrentHashMap()
    private val customParams : MutableMap<String, Any> = ConcurrentHashMap()
    private var cookieProvider: CookieProvider = NullCookieProvider()
    private var sessionId: String = ""
    private var lastResetTime: Long = SystemClock.elapsedRealtime()
    private val initTimeElapsed: Long = SystemClock.elapsedRealtime()
    private var requestCount = AtomicInteger(0)
    private lateinit var deviceInfo: DeviceInfo
    private lateinit var loggingOptions: Set<NTrackerLoggingOption>
    private lateinit var samplingInfo: SamplingPolicy

    private val collectorDomainKey = "com.navercorp.ntracker.collector_domain"
    /**
     * Compares two string literals that differ as written, so this is false and the companion
     * picks the non-extension collector addresses.
     */
    val isExtensionEnabled: Boolean = "ntracker".contentEquals("ntrackerExt")

    internal val isSampled: Boolean
        get() {
            // Before initialize there is no policy, so sampling is reported as off instead of
            // throwing.
            if(!::samplingInfo.isInitialized) {
                return false
            }
            return samplingInfo.isServiceSampled
        }

    /**
     * Reads samplingInfo without the guard that isSampled uses, so calling this before initialize
     * throws.
     */
    fun isEventSampled(eventType: String): Boolean {
        return samplingInfo.shouldSample(eventType)
    }

    /**
     * Starts a new session. It resets the counter and reset time, then joins the base-32 start
     * second with the base-32 seconds since start, padded to five digits. For example, startTime
     * 64000 ms gives "20", and 100 s later gives "34" padded to "00034", so the id is "2000034".
     */
    fun refreshSessionId() {
        requestCount.set(0)
        lastResetTime = SystemClock.elapsedRealtime()
        val fixedPart = (startTime / 1000).toString(32)
        // abs keeps a backwards clock from adding a minus sign. 0x01FF_FFFF is 32^5 minus 1, the
        // largest value five base-32 digits hold, so this part never exceeds five characters.
        val timePart = (abs((System.currentTimeMillis() - startTime) / 1000)).coerceAtMost(0x01FF_FFFF).toString(32).padStart(5, '0')
        sessionId = "$fixedPart$timePart"
    }

    /**
     * Keys for the built-in identifiers in defaultParams; setCustomParam rejects these names.
     */
    enum class UserInfo(val key: String) {
        DEVICEID("ni"),
        SSAID("ssaid"),
        ADID("adid"),
        APPSETID("idfv"),
    }

    @Synchronized
    fun setCookieProvider(cookieProvider: CookieProvider) {
        this.cookieProvider = cookieProvider
    }

    /**
     * A reserved UserInfo key is logged and ignored. A null value removes the name, and any other
     * value adds or replaces it.
     */
    @Synchronized
    fun setCustomParam(name: String, obj: Any?) {
        if(UserInfo.values().any { it.key == name }) {
            Logger.warnIfEnabled(TAG, "cannot use name. ('$name' is used as default name)")
            return
        }

        if(null == obj) {
            customParams.remove(name)
        } else {
            customParams[name] = obj
        }
    }

    fun checkIabOption() {
        if (!loggingOptions.contains(NTrackerLoggingOption.COLLECT_IAB)) {
            return
        }
    }

    fun verifyIabOption() {
        if (!loggingOptions.contains(NTrackerLoggingOption.COLLECT_IAB)) {
            return
        }
    }

    /**
     * Fetches the advertising id synchronously, hence the main-thread check. With DISABLE_ADID,
     * adid and its param keep their previous values. A null result is stored as an empty string.
     */
    fun updateAdid() {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Logger.error(TAG, "'UpdateADID' Must be called from Worker Thread!!")
            return
        }

        if(loggingOptions.contains(NTrackerLoggingOption.DISABLE_ADID)) {
            return
        }

        val adidResult = AdIdProvider.fetchAdIdInfo(appContext)
        adid = adidResult?.getId() ?: ""
        defaultParams[UserInfo.ADID.key] = adid
        Logger.debugIfEnabled(TAG, "ADID is $adid")
    }

    /**
     * Calls complete once on each handled path: after the app set id task succeeds or fails, when
     * Play Services is unavailable, or when its classes are missing. Only success stores the id in
     * defaultParams. Other exceptions propagate without calling complete.
     */
    fun updateAppSetId(complete: () -> Unit) {
        try {
            val googleApi = GoogleApiAvailability.getInstance()
            val checkResult = googleApi.isGooglePlayServicesAvailable(appContext)
            if (checkResult == ConnectionResult.SUCCESS) {
                val client = AppSet.getClient(appContext)
                client.appSetIdInfo.addOnSuccessListener {
                    appSetId = it.id
                    defaultParams[UserInfo.APPSETID.key] = appSetId
                    Logger.infoIfEnabled(TAG, "appSetID is ${it.id} " +
                            "(scope: ${if(it.scope == 1) "APP" else "DEVELOPER"})")
                    complete()
                }.addOnFailureListener {
                    Logger.infoIfEnabled(TAG, "appSetID update failed.")
                    complete()
                }
            } else {
                complete()
            }

        } catch (nope: ClassNotFoundException) {
            complete()
        }
    }

    fun validateIabOption() {
        if (!loggingOptions.contains(NTrackerLoggingOption.COLLECT_IAB)) {
            return
        }
    }

    /**
     * Can be called again; each call overwrites every field it sets.
     */
    fun initialize(
        appContext: Context?,
        appID: String,
        corp: String,
        service: String,
        loggingOption: Set<NTrackerLoggingOption>,
        phase: NTrackerPhase
    ) {
        // Returning here leaves the lateinit fields unset, so later calls such as getAppId or
        // buildHeaders throw.
        if(null == appContext) {
            Logger.error(TAG, "App Context is NULL. NTracker Init Fail.")
            return
        }

        deviceInfo = DeviceInfo(appContext)
        this.appContext = appContext
        this.appID = appID
        this.nLogCorp = corp
        this.nLogService = service
        this.loggingOptions = loggingOption
        this.phase = phase
        deviceId = DeviceIdProvider.fetchDeviceId(appContext)
        // The sampling bucket is computed from the device id, so the id must be fetched first.
        samplingInfo = SamplingPolicy(DeviceIdProvider.computeBucket(deviceId))
        userAgent = "nApps (Android ${deviceInfo.androidVersion}; ${Build.MANUFACTURER} ${deviceInfo.deviceModel}; ${appID}; ${deviceInfo.displayInfo})"
        // Reads the collector domain from the manifest meta-data. A missing key yields null. Any
        // exception, including a missing meta-data bundle, also yields null, so the default
        // addresses are used.
        customCollectorUrl = try {
            val info = appContext.packageManager.getApplicationInfo(
                appContext.packageName, PackageManager.GET_META_DATA)
            val customAddress = info.metaData.getString(collectorDomainKey)
            Logger.debugIfEnabled(TAG, "custom collector domain : [$customAddress]")
            customAddress?.let {
                "https://$it/nlog/sdk/v1/"
            }
        } catch (nope: Exception) {
            null
        }
        defaultParams[UserInfo.DEVICEID.key] = deviceId
        defaultParams[UserInfo.SSAID.key] = deviceInfo.ssaid
        refreshSessionId()
    }

    fun getCollectorUrl(): String {
        // A custom domain applies only in RELEASE; DEBUG always uses the staging address.
        val baseUrl = when(phase) {
            NTrackerPhase.RELEASE -> customCollectorUrl ?: COLLECTOR_URL
            NTrackerPhase.DEBUG -> COLLECTOR_URL_STG
        }
        // appID follows the base path's trailing slash directly; before initialize only the base
        // is returned.
        return if(::appID.isInitialized) {
            "$baseUrl$appID"
        } else {
            baseUrl
        }
    }

    fun getAdid(): String {
        return adid;
    }

    fun getAppContext(): Context {
        return appContext
    }

    fun getAppId(): String {
        return appID
    }

    fun getAppSetId(): String {
        return appSetId
    }

    fun getInitTimeElapsed() = initTimeElapsed

    fun getCustomCollectorUrl(): String? {
        return customCollectorUrl
    }

    fun getDeviceId(): String {
        return deviceId
    }

    fun getDeviceInfo(): DeviceInfo {
        return deviceInfo
    }

    fun getRequestCount(): Int {
        return requestCount.get()
    }

    fun getLastResetTime(): Long {
        return lastResetTime
    }

    fun getLoggingOptions(): Set<NTrackerLoggingOption> {
        return loggingOptions
    }

    fun getCorp(): String {
        return nLogCorp
    }

    fun getService(): String {
        return nLogService
    }

    fun getPhase(): NTrackerPhase {
        return phase
    }

    fun getSessionId(): String {
        return sessionId
    }

    @Synchronized
    fun getParams(includeCustomParams: Boolean): Map<String, Any> {
        return if (includeCustomParams) {
            customParams + defaultParams
        } else {
            defaultParams
        }
    }

    /**
     * Anonymous requests carry only Connection and User-Agent. Other requests also send the
     * advertising and app set ids, which may be empty, plus a Cookie header only when the provider
     * returns one. userAgent is lateinit, so both branches throw before initialize.
     */
    fun buildHeaders(queueType: DeliveryQueue.QueueType): Map<String, String> {
        return when(queueType == DeliveryQueue.QueueType.ANONYMOUS) {
            true -> mapOf(
                HEADER_CONNECTION to "close",
                HEADER_USER_AGENT to userAgent,
            )
            false -> {
                val cookie = cookieProvider.getCookie()
                listOfNotNull(
                    HEADER_CONNECTION to "close",
                    HEADER_USER_AGENT to userAgent,
                    HEADER_ADID to adid,
                    HEADER_APPSETID to appSetId,
                    cookie?.let { HEADER_COOKIE to it }
                ).toMap()
            }
        }
    }

    fun incrementRequestCount() {
        requestCount.incrementAndGet()
    }


    /**
     * Default provider, so no Cookie header is sent until setCookieProvider installs another.
     */
    class NullCookieProvider : CookieProvider {
        override fun getCookie(): String? {
            return null
        }
    }

    private val HEADER_CONNECTION = "Connection"
    private val HEADER_COOKIE = "Cookie"
    private val HEADER_USER_AGENT = "User-Agent"
    private val HEADER_ADID = "da-dd"
    private val HEADER_APPSETID = "da-dv"
}
