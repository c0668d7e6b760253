package app.player

import com.naver.prismplayer.MediaProjectionType
import com.naver.prismplayer.MediaStereoMode
import com.naver.prismplayer.video.DisplayMode
import com.naver.prismplayer.video.omnidirection.InteractionSensor
import projection.ZoomConfig

/**
 * How a [VideoController] draws into the view it is attached to: the stereo layout and projection of
 * the video, the sensor that turns it, its zoom and its display mode.
 */
class AttachOptions(
    val stereoMode: MediaStereoMode,
    val projectionType: MediaProjectionType,
    val interactionSensor: InteractionSensor,
    val zoomConfig: ZoomConfig,
    val displayMode: DisplayMode
)
