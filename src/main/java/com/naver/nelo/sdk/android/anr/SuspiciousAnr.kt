/*
 * Serializable pair of a saved log and its process pid, matched later against the system's exit
 * records.
 */
package com.naver.nelo.sdk.android.anr

import com.naver.nelo.sdk.android.log.Log
import java.io.Serializable

data class SuspiciousAnr(val log: Log?, val pid: Int) : Serializable {
    companion object {
        private const val serialVersionUID = 1L
    }
    override fun toString(): String { return " pid = $pid, log = $log" }
}
