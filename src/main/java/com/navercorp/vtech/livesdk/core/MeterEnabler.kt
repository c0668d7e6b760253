package com.navercorp.vtech.livesdk.core

import com.navercorp.vtech.broadcast.record.audio.FullScaleMeter

/**
 * FullScaleMeter 인스턴스의 상태를 활성화로 강제 변환하는 함수입니다.
 * 이 함수는 FullScaleMeter를 입력으로 받아 해당 인스턴스의 isEnabled
 * 플래그를 true로 설정합니다.
 *
 * @param fsMeter 활성화할 FullScaleMeter 인스턴스.
 */
object MeterEnabler : (FullScaleMeter) -> Unit {
    override fun invoke(fsMeter: FullScaleMeter) {
        // Only ever sets isEnabled to true; this never turns a meter off.
        fsMeter.apply { isEnabled = true }
    }
}
