/*
 * Sorts cameras reported through a (cameraId, SourceParameter) callback into front and rear lists,
 * each entry a LiveCameraInfo built with liveManager's camera manager. For each camera it picks
 * one supported source config and files the camera by facing. The lists belong to the caller and
 * are filled in place, one entry per invocation at most.
 */
package com.navercorp.android.selective.live.ui.live.live

import com.navercorp.android.selective.live.model.live.camera.LiveCameraInfo
import com.navercorp.android.selective.live.model.live.camera.LiveCameraType
import com.navercorp.vtech.source.CameraVideoSource
import com.navercorp.vtech.source.Facing
import com.navercorp.vtech.source.SourceConfig
import com.navercorp.vtech.source.core.SourceParameter

private class CameraSelectionCallback(
    private val frontCameraList: ArrayList<LiveCameraInfo>,
    private val liveManager: LiveManager,
    private val rearCameraList: ArrayList<LiveCameraInfo>
) : Function2<Int, SourceParameter, Unit> {

    override fun invoke(cameraId: Int, sourceParameter: SourceParameter) {
        // Among the supported configs, the one with the largest width times fps wins. For example,
        // 1920 wide at 30 fps (57,600) beats 1280 at 30 fps (38,400). If the key is absent or the
        // list is empty, nothing is added.
        sourceParameter.get<MutableList<SourceConfig>>(
            CameraVideoSource.SourceParameterKey.SUPPORTED_SOURCE_CONFIG
        )?.maxByOrNull { it.resolution.width * it.fps }?.let { sourceConfig ->
            when (sourceParameter.get<Facing>(CameraVideoSource.SourceParameterKey.CAMERA_FACING)) {
                // Only front and back facings are kept; any other or missing facing falls to the
                // empty else branch.
                Facing.FACING_FRONT -> {
                    frontCameraList.add(
                        LiveCameraInfo(
                            cameraManager = liveManager.cameraManager,
                            cameraId = cameraId.toString(),
                            sourceConfig = sourceConfig,
                            type = LiveCameraType.CAMERA1
                        )
                    )
                }

                Facing.FACING_BACK -> {
                    rearCameraList.add(
                        LiveCameraInfo(
                            cameraManager = liveManager.cameraManager,
                            cameraId = cameraId.toString(),
                            sourceConfig = sourceConfig,
                            type = LiveCameraType.CAMERA1
                        )
                    )
                }

                else -> {}
            }
        }
    }
}
