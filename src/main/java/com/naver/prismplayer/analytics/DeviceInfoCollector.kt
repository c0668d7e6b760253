/*
 * Builds a one-time JSON description of the device and returns it as indented text through an
 * RxJava Single. The report covers the OS build and CPU ABIs, Widevine DRM info, display metrics
 * and HDR types, and every decoder in the media codec list. A lazily created singleton, built from
 * the player config's application, owns the report. The report is built lazily on first use and
 * then cached, so every later subscription emits the same text. buildReportString turns any
 * throwable, including one from creating the singleton, into "{}".
 */
package com.naver.prismplayer.analytics

import android.content.Context
import android.media.MediaCodecInfo
import android.media.MediaCodecList
import android.os.Build
import com.naver.prismplayer.HdrType
import com.naver.prismplayer.player.PrismPlayer
import com.naver.prismplayer.security.WidevineDrmInfo
import io.reactivex.Single
import io.reactivex.SingleEmitter
import org.json.JSONArray
import org.json.JSONObject

class DeviceInfoCollector private constructor(context: Context) {
    companion object {
        private val instance by lazy {
            DeviceInfoCollector(PrismPlayer.requireConfig.application)
        }

        @JvmStatic
        fun createReportSingle(): Single<String> {
            return Single.create(::emitReport)
        }

        private fun emitReport(emitter: SingleEmitter<String>) {
            if (emitter.isDisposed) return
            emitter.onSuccess(buildReportString())
        }

        private fun buildReportString(): String {
            return try {
                // Android's JSONObject writes '/' as "\/", so the replace restores plain slashes,
                // for example in the build fingerprint; toString(4) indents by four spaces.
                instance.jsonInfo.toString(4)
                    .replace("\\/", "/")
            } catch (e: Throwable) {
                "{}"
            }
        }
    }

    private val jsonInfo by lazy { buildReport() }
    private val supportedDecoderCodecs by lazy { listDecoderCodecs() }
    /**
     * The DisplayMetrics text is captured once, so a later rotation or density change is not
     * reflected.
     */
    val displayMetrics: String by lazy { context.resources.displayMetrics.toString() }

    /**
     * Empty strings are skipped, so ["video/avc", ""] becomes a one-element array.
     */
    private fun Array<String>.toJsonArray(): JSONArray {
        return JSONArray().apply {
            for (element in this@toJsonArray) {
                if (element.isNotEmpty()) {
                    put(element)
                }
            }
        }
    }

    private fun listDecoderCodecs(): List<MediaCodecInfo> {
        val codecs = MediaCodecList(MediaCodecList.ALL_CODECS)
        // Encoders are dropped, so only decoders reach the "media" section.
        return codecs.codecInfos.filterTo(ArrayList()) { !it.isEncoder }
    }


    private fun buildSystemInfo(): JSONObject {
        return JSONObject()
            .put("RELEASE", Build.VERSION.RELEASE)
            .put("SDK_INT", Build.VERSION.SDK_INT)
            .put("BRAND", Build.BRAND)
            .put("MODEL", Build.MODEL)
            .put("MANUFACTURER", Build.MANUFACTURER)
            .put("DEVICE", Build.DEVICE)
            .put("TAGS", Build.TAGS)
            .put("FINGERPRINT", Build.FINGERPRINT)
            .put("ARCH", JSONObject()
                .put("os.arch", System.getProperty("os.arch"))
                .put("SUPPORTED_ABIS", JSONArray(Build.SUPPORTED_ABIS))
                .put("SUPPORTED_32_BIT_ABIS", JSONArray(Build.SUPPORTED_32_BIT_ABIS))
                .put("SUPPORTED_64_BIT_ABIS", JSONArray(Build.SUPPORTED_64_BIT_ABIS)))
    }

    private fun buildReport(): JSONObject {
        val report = JSONObject()
        // On failure, the parts collected so far stay in the report.
        runCatching {
            report
                .put("system", buildSystemInfo())
                .put("drm", JSONObject()
                    .put("widevine", WidevineDrmInfo.getInstance()?.toJson()))
                .put("display", JSONObject()
                    .put("metrics", displayMetrics)
                    .put("supportedHdrTypes", JSONArray(HdrType.supportedHdrTypes.map { hdrType -> hdrType.displayName }))
                )
                .put("media", buildDecodersInfo(supportedDecoderCodecs))
        }
        return report
    }

    private fun buildCodecInfo(info: MediaCodecInfo): JSONObject {
        return JSONObject().also { obj ->
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                obj.put("isVendor", info.isVendor)
                obj.put("isSoftwareOnly", info.isSoftwareOnly)
                obj.put("isHardwareAccelerated", info.isHardwareAccelerated)
            }
            obj.put("supportedTypes", info.supportedTypes.toJsonArray())
        }
    }

    private fun buildDecodersInfo(list: List<MediaCodecInfo>): JSONObject {
        return JSONObject().also { root ->
            root.put("decoders", JSONObject().also { decoders ->
                list.forEach { info -> decoders.put(info.name, buildCodecInfo(info)) }
            })
        }
    }
}
