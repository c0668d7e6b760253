/*
 * Keeps player settings fetched from a remote server in one shared object, and answers lookups
 * from them with fixed defaults whenever nothing is loaded. load reads the copy stored in the
 * config preference, then asks the server for a newer one, sending the stored buildDate. It saves
 * any fresh body and publishes the chosen options through onLoaded, which also runs the A/B test
 * setup. apply and resetForTest set options straight from a string. addPop, bufferingThreshold,
 * isDenyListed and updatePlaybackParams all read the shared options field, so what they return
 * changes once a load or apply succeeds.
 */
package com.naver.prismplayer.api

import android.net.Uri
import android.annotation.SuppressLint
import com.naver.prismplayer.constant.ServiceId
import com.naver.prismplayer.logger.Logger
import com.naver.prismplayer.player.PlaybackParams
import com.naver.prismplayer.player.PrismPlayer
import com.naver.prismplayer.test.AbTest
import com.naver.prismplayer.utils.JsonUtils
import com.naver.prismplayer.utils.appendQueries
import com.naver.prismplayer.utils.buildUriWith
import com.naver.prismplayer.utils.formatTime
import com.naver.prismplayer.utils.subscribeIoObserveMainFlowable
import io.reactivex.Single

@SuppressLint("StaticFieldLeak")
object Gpop {
  private const val TAG = "Gpop"

  /**
   * Null until something is loaded or applied; every getter here treats null as "use the default".
   */
  internal var options: GpopOptions? = null
  /**
   * Makes loaded true even when options is null, so load(force = false) returns true at once
   * without fetching.
   */
  internal var markLoaded: Boolean = false

  val criminals: List<Criminal> get() = options?.criminals ?: emptyList()

  fun getLiveCallIntervalAtStarting(): Int {
    return options?.v1?.live?.callIntervalAtStarting
      ?: 2
  }

  val enableDeviceInfoLogs: Boolean get() = options?.v1?.log?.deviceInfoLog ?: false
  val neloQoe: Boolean get() = options?.v1?.log?.neloQoe ?: false

  /**
   * An entry for this serviceId wins over one whose serviceId is null. With entries [{7, count 3},
   * {null, count 8}], serviceId 7 gives 3 and 9 gives 8. No options, no list or no matching entry
   * gives defaultThreshold.
   */
  fun bufferingThreshold(serviceId: Int, defaultThreshold: Int = 5): Int {
    return options?.v1?.log?.bufferingThreshold?.let { list ->
      list.firstOrNull { it.serviceId == serviceId } ?: list.firstOrNull { it.serviceId == null }
    }?.bufferingCount ?: defaultThreshold
  }

  val observableUsers: List<String> get() = options?.observableUsers ?: emptyList()

  /**
   * Splits the host at its first dot, so "p1.example.com" gives ("p1", "example.com"). A null url,
   * a missing host, a host with no dot or a host starting with a dot gives null.
   */
  private fun parsePopAndHost(url: String?): Pair<String, String>? {
    url ?: return null
    val host = Uri.parse(url).host ?: return null
    val dotIndex = host.indexOf('.')
    return if (dotIndex <= 0 || dotIndex >= host.length) null else {
      val pop = host.substring(0, dotIndex)
      val domain = host.substring(dotIndex + 1)
      pop to domain
    }
  }

  fun addPop(uri: Uri): Uri {
    val (pop: String, domain: String) = when {
      uri.scheme.equals("http", true) -> parsePopAndHost(options?.url ?: options?.fallbackUrl)
      uri.scheme.equals("https", true) -> parsePopAndHost(options?.ssl ?: options?.fallbackSsl)
      else -> null
    } ?: return uri

    if (uri.host == domain) {
      // host/path => pop.host/path
      return uri.buildUpon().encodedAuthority(
        (uri.encodedUserInfo?.let { "$it@" } ?: "") + "$pop.$domain" + (if (uri.port != -1) ":${uri.port}" else "")
      ).build()
    }
    return uri
  }

  val loaded: Boolean
    get() = markLoaded || options != null

  fun load(): Single<Boolean> {
    return load(force = false)
  }

  private fun loadFromPreference(): GpopOptions? {
    val gpop = PrismPlayer.requireConfig.preference.getString("gpop")
    if (gpop.isNullOrEmpty()) {
      Logger.verbose(TAG, "No stored GPOP data.")
      return null
    }

    return gpopOptionsOf(gpop)
  }

  /**
   * Returns the parsed options with the raw body so the caller can store the exact text. A 204,
   * any other non-200 code, an empty or unparseable body, or any thrown error gives null instead
   * of an exception, and load then falls back to the stored copy.
   */
  private fun loadFromServer(buildDate: Long? = null, realGpop: Boolean = true): Pair<GpopOptions, String>? {
    return try {
      val url = GpopUri.uriOf(realGpop).buildUriWith {
        appendQueries("buildDate" to buildDate)
      }

      @Suppress("BlockingMethodInNonBlockingContext")
      val response = kotlin.runCatching {
        url.httpGet(logging = "GPOP").execute()
      }.onFailure {
        Logger.warn(TAG, "GPOP error", it)
      }.getOrNull() ?: return null

      if (response.responseCode == 200) {
        val body = response.body
        if (body.isEmpty()) {
          Logger.verbose(TAG, "Empty body!: buildDate=${buildDate?.formatTime()}")
          return null
        }
        val options = gpopOptionsOf(body) ?: return null
        // Tells options that came from the network apart from ones parsed out of the preference.
        options.fromServer = true
        options to body
      } else if (response.responseCode == 204) {
        Logger.verbose(TAG, "No Content: buildDate=${buildDate?.formatTime()}")
        null
      } else {
        Logger.warn(TAG, "HTTP error: code=${response.responseCode}")
        null
      }
    } catch (th: Throwable) {
      Logger.warn(TAG, "Unknown error: $th")
      null
    }
  }

  /**
   * Replaces the shared options, and hands its abTest section to AbTest.setup before the result is
   * logged.
   */
  private fun onLoaded(options: GpopOptions, reason: String) {
    Logger.verbose(TAG, "GPOP loaded: `$reason`")
    this.options = options.apply {
      v1?.abTest?.let {
        AbTest.setup(it)
      }
    }
    Logger.verbose(TAG, this.options.toString())
  }

  /**
   * Clears options and then applies data, which defaults to the stored preference string; null
   * data leaves options cleared. markLoaded is not touched.
   */
  internal fun resetForTest(data: String? = PrismPlayer.requireConfig.preference.getString("gpop")) {
    options = null
    if (data == null) return

    if (!Gpop.apply(data, "Preference")) {
      Logger.warn(TAG, "Failed to apply gpop (preference)")
    }
  }

  /**
   * Unless force is set, an earlier load or apply makes this return true at once. Otherwise the
   * blocking work runs inside Single.create, and a check for disposal between steps stops it
   * without emitting. Server options win over stored ones. If neither exists, the
   * NoSuchElementException is turned into false. onLoaded runs only on success, so a failed load
   * leaves the current options in place.
   */
  internal fun load(force: Boolean): Single<Boolean> {
    if (!force && loaded) {
      return Single.just(true)
    }

    Logger.verbose(TAG, "GPOP loading...")

    return Single.create<GpopOptions> {
      if (it.isDisposed) return@create
      val options = loadFromPreference()
      if (it.isDisposed) return@create
      val dateAndOptions = loadFromServer(options?.buildDate)
      if (it.isDisposed) return@create
      if (dateAndOptions != null) {
        Logger.verbose(TAG, "Save data from server")
        // Storing the body means the next load parses it from the preference and sends its
        // buildDate to the server.
        PrismPlayer.requireConfig.preference.putString("gpop", dateAndOptions.second)
      }
      if (it.isDisposed) return@create
      val newOptions = dateAndOptions?.first ?: options

      if (newOptions != null) {
        it.onSuccess(newOptions)
      } else {
        it.onError(NoSuchElementException())
      }
    }.subscribeIoObserveMainFlowable()
        .doOnSuccess { onLoaded(it, "load") }
        .map { true }
        .onErrorReturn { false }

  }

  /**
   * Empty or unparseable data returns false and leaves the current options as they are.
   */
  internal fun apply(data: String, reason: String): Boolean {
    Logger.verbose(TAG, "GPOP=${data.take(50)}")

    if (data.isEmpty()) return false
    val options = gpopOptionsOf(data) ?: return false
    onLoaded(options, reason)
    return true
  }

  fun isDenyListed(e: Throwable): Boolean {
    return isDenyListed(e.javaClass.name)
  }

  /**
   * Each deny-list pair is (name, exact). With exact set, the class name must be equal; otherwise
   * a prefix match is enough, so ("java.net.", false) matches java.net.SocketTimeoutException.
   * With no options or no list the result is false.
   */
  fun isDenyListed(errorClassName: String): Boolean {
    return options?.errorDenyList?.any {
      if (it.second) {
        errorClassName == it.first
      } else {
        errorClassName.startsWith(it.first)
      }
    } == true
  }

  /**
   * Returns without changing anything when there is no playback section. Otherwise it applies the
   * wifi or cellular defaults, the timeouts, the p2p settings and the low-latency settings. It
   * then applies the first playbackOverride whose serviceId matches, and whose serviceName, if
   * set, matches ignoring case.
   */
  fun updatePlaybackParams(playbackParams: PlaybackParams, wifi: Boolean, serviceId: Int = PrismPlayer.requireConfig.serviceId,
                           serviceName: String = "") {
    val legacyParams = options?.v1?.playback ?: run {
      return
    }

    val defaultParams = if (wifi) {
      legacyParams.wifi
    } else {
      legacyParams.cellular
    }

    var p2pEnabled = options?.v1?.playback?.p2pEnabled ?: false
    val excludedEngineVersions = mutableListOf<CharSequence>()

    // An entry with only p2p excludes that engine version for every player. An entry with only
    // player turns p2p off when it equals PrismPlayer.PRODUCT_ID. An entry with both excludes the
    // version only for this player, and one with neither is skipped.
    options?.v1?.playback?.p2pDenyList?.forEach { other ->
      val player: CharSequence? = JsonUtils.optString(other, "player")
      val legacy: CharSequence? = JsonUtils.optString(other, "p2p")

      if (player.isNullOrEmpty() && legacy.isNullOrEmpty()) return@forEach

      // JsonObject{p2p: String}
      if (player.isNullOrEmpty()) {
        if (legacy.isNullOrEmpty()) {
          return@forEach
        } else {
          excludedEngineVersions.add(legacy)
        }
      } else {
        // JsonObject{player: String}
        if (legacy.isNullOrEmpty()) {
          if (player == PrismPlayer.PRODUCT_ID) {
            p2pEnabled = false  // disabled all in this player
          }
          return@forEach
        } else {
          // JsonObject{p2p: String, player: String}
          if (player == PrismPlayer.PRODUCT_ID) {
            excludedEngineVersions.add(legacy)
          }
          return@forEach
        }
      }
    }

    playbackParams.initialBitrate = defaultParams.initialBitrate
    playbackParams.initialResolution = defaultParams.initialResolution
    playbackParams.maxResolution = defaultParams.maxResolution
    playbackParams.defaultResolution = defaultParams.defaultResolution

    playbackParams.connectionTimeoutMs = legacyParams.connectionTimeoutMs.toInt()
    playbackParams.readTimeoutMs = legacyParams.readTimeoutMs.toInt()

    // copy keeps any other p2pConfiguration fields the caller already set.
    playbackParams.p2pConfiguration = playbackParams.p2pConfiguration.copy(
      enabled = p2pEnabled,
      engineConnectTimeoutMs = legacyParams.p2pEngineConnectTimeoutMs,
      connectionTimeoutMs = legacyParams.p2pConnectionTimeOutMs.toInt(),
      readTimeoutMs = legacyParams.p2pReadTimeOutMs.toInt(),
      excludedEngineVersions = excludedEngineVersions.map { it.toString() }
    )

    playbackParams.lowLatencyLiveConfiguration = playbackParams.lowLatencyLiveConfiguration.copy(
      disableBlockingMediaSegment = legacyParams.lowLatencyLive.disableBlockingMediaSegment
    )

    // Runs last so its non-null fields replace the wifi or cellular defaults written above; null
    // fields keep those defaults.
    options?.v1?.playbackOverride?.firstOrNull {
      ServiceId.matches(it.serviceId, serviceId) && (it.serviceName.isNullOrEmpty() || it.serviceName.equals(serviceName, ignoreCase = true))
    }?.let { serviceOverride ->
      serviceOverride.initialBitrate?.let {
        playbackParams.initialBitrate = it.toLong()
      }
      serviceOverride.initialResolution?.let {
        playbackParams.initialResolution = it.toInt()
      }
      serviceOverride.maxResolution?.let {
        playbackParams.maxResolution = it.toInt()
      }
      serviceOverride.defaultResolution?.let {
        playbackParams.defaultResolution = it.toInt()
      }
    }
  }
}

/**
 * This URL with the Gpop pop prefixed to its host (see [Gpop.addPop]).
 */
fun String.addPop(): String = Gpop.addPop(Uri.parse(this)).toString()
