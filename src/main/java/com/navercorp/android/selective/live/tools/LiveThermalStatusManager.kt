/*
 * Records the device's thermal status on Android Q and later. init stores the PowerManager and
 * registers a listener that pushes every status change into LiveNeloHelper, then records and logs
 * the current status. clear logs the last status, resets the recorded state to null and
 * unregisters the same listener, so it should follow init. Both methods run inside runCatching, so
 * any failure only produces a warning log.
 */
package com.navercorp.android.selective.live.tools

import android.content.Context
import android.os.PowerManager

import com.navercorp.android.selective.common.tools.AndroidVersion
import com.navercorp.android.selective.live.ui.live.live.LiveStatusManager

/**
 * 디바이스 온도가 기록합니다.
 */
internal class LiveThermalStatusManager {
    private var powerManager: PowerManager? = null
    /**
     * Typed Any so the field's declared type does not name the listener interface, which exists
     * only from Android Q; it is cast back before each use.
     */
    private lateinit var thermalStatusListener: Any

    fun init(context: Context) {
        runCatching {
            AndroidVersion.isQOrHigherThen {
                powerManager = context.getSystemService(android.content.Context.POWER_SERVICE) as? PowerManager
                thermalStatusListener = PowerManager.OnThermalStatusChangedListener { state ->
                    LiveNeloHelper.setThermalState(state)
                    // The state is recorded on every change, but the log line is written only
                    // while a live is on air.
                    if (LiveStatusManager.isLiveOnAir()) {
                        LiveLogger.iWithNeloAndLiveType(
                            TAG,
                            "[ThermalState] state가 변경되었습니다.",
                            ", state=${state}"
                        )
                    }
                }
                powerManager?.let { powerManager ->
                    val thermalStatusListener =
                        thermalStatusListener as? PowerManager.OnThermalStatusChangedListener
                            ?: return@isQOrHigherThen
                    powerManager.addThermalStatusListener(
                        thermalStatusListener,
                    )
                }
                LiveNeloHelper.setThermalState(powerManager?.currentThermalStatus)
                LiveLogger.iWithNelo(
                    TAG,
                    "[ThermalState] 디바이스 온도 기록 시작. state=${powerManager?.currentThermalStatus}"
                )
            }
        }.onFailure {
            LiveLogger.wWithNelo(TAG, "[ThermalState] 디바이스 온도 기록 시도 실패")
        }
    }

    fun clear() {
        runCatching {
            AndroidVersion.isQOrHigherThen {
                LiveLogger.iWithNelo(
                    TAG,
                    "[ThermalState] 디바이스 온도 기록 종료. state=${powerManager?.currentThermalStatus}"
                )
                LiveNeloHelper.setThermalState(null)
                // With no PowerManager, as when init never ran, this block is skipped and the
                // lateinit listener is never read.
                powerManager?.let { powerManager ->
                    val thermalStatusListener =
                        thermalStatusListener as? PowerManager.OnThermalStatusChangedListener
                            ?: return@let
                    powerManager.removeThermalStatusListener(
                        thermalStatusListener,
                    )
                }
            }
        }.onFailure {
            LiveLogger.wWithNelo(TAG, "[ThermalState] 디바이스 온도 기록 종료 실패")
        }
    }

    companion object {
        private const val TAG = "LiveThermalStatusManager"
    }
}
