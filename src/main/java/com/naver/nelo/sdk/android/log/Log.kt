package com.naver.nelo.sdk.android.log

import com.naver.nelo.sdk.android.utils.LogFormatter
import java.io.Serializable
import java.util.concurrent.ConcurrentHashMap
import org.json.JSONObject

data class Log(
    var projectUrl: String,
    var logType: LogType,
    var time: Long,
    var attributes: ConcurrentHashMap<String, Any?>
) : Serializable {

    /**
     * JSON 객체로 변환한다.
     */
    fun toJson(): JSONObject {
        // Only attributes are serialized; projectUrl, logType and time are not in the JSON.
        return JSONObject(attributes)
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Log) return false

        return projectUrl == other.projectUrl &&
                logType == other.logType &&
                time == other.time &&
                attributes == other.attributes
    }

    override fun hashCode(): Int {
        var result = projectUrl.hashCode()
        result = result * 31 + logType.hashCode()
        result = result * 31 + time.hashCode()
        // The hash covers the mutable attributes map, so changing a Log after putting it in a hash
        // set or map key makes it unfindable.
        result = result * 31 + attributes.hashCode()
        return result
    }

    fun toJsonString(): String {
        return JSONObject(attributes).toString()
    }

    /**
     * 로그 객체의 전체 데이터 크기 계산
     * 각 속성의 크기를 더해서 최종 데이터 크기를 반환
     * @return 계산된 크기 값
     */
    fun computePayloadSize(): Long {
        var size = 0L
        for (entry in attributes.entries) {
            val key = entry.key
            val value = entry.value
            size += key.length
            // Counts characters, not bytes: {"a": 12} gives 1 + 2 = 3, and a null value adds 4 for
            // "null".
            size += value.toString().length
        }
        return size
    }

    /**
     * 로그 객체의 상세 메타데이터 문자열 반환
     * URL, 타입, 타임스탬프, 속성 정보를 포함
     * @return 형식화된 로그 정보 문자열
     */
    override fun toString(): String {
        return "Log(projectUrl='$projectUrl', logType=$logType, time=$time, attributes=${LogFormatter.format(toJsonString())})"
    }
}
