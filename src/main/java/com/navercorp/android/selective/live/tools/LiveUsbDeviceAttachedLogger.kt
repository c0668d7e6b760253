/*
 * Writes one debug log per USB device currently attached, giving its device and product names. Any
 * exception while reading the list is logged as an error instead of being thrown.
 */
package com.navercorp.android.selective.live.tools

import android.content.Context
import android.hardware.usb.UsbManager

import androidx.core.content.ContextCompat

/**
 * USB로 연결된 디바이스 정보를 로그로 전송합니다.
 */
internal class LiveUsbDeviceAttachedLogger {
    fun sendLog(context: Context?) {
        // A null context or a missing UsbManager ends the call without any log, and an empty
        // device list logs nothing either.
        context ?: return
        try {
            val usbManager = ContextCompat.getSystemService<UsbManager>(context, UsbManager::class.java)
            val deviceList = usbManager?.deviceList ?: return
            deviceList.values.forEach { usbDevice ->
                LiveLogger.dWithNelo(
                    TAG,
                    "usb로 연결된 디바이스 정보: deviceName=${usbDevice.deviceName}, productName=${usbDevice.productName}",
                )
            }
        } catch (e: Exception) {
            LiveLogger.eWithNelo(
                TAG,
                "usb로 연결된 디바이스 정보 획득 실패 ",
                throwable = e,
            )
        }
    }

    companion object {
        private const val TAG = "LiveUsbDeviceAttachedLogger"
    }
}
