/*
 * Declares what a video player component offers its callers: binding to an Android View with
 * options, feeding it touch events, querying camera-mode support and playback state, pausing,
 * resuming and releasing, and setting display mode and surface callbacks.
 */
package app.player;

import android.view.MotionEvent;
import android.view.View;

import com.naver.prismplayer.video.CameraMode;
import com.naver.prismplayer.video.DisplayMode;
import com.naver.prismplayer.video.VideoSurfaceCallback;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface VideoController {
    public abstract void attachView(@NotNull View view, @NotNull AttachOptions options);

    /**
     * The event may be null, and what the returned boolean means is left to each implementation.
     */
    public abstract boolean handleTouch(@Nullable MotionEvent event);

    public abstract boolean isCameraModeSupported(@NotNull CameraMode cameraMode);

    public abstract boolean isPlaying();

    public abstract void pause();

    public abstract void release();

    public abstract void resume();

    public abstract void setDisplayMode(@NotNull DisplayMode displayMode);

    public abstract void setSurfaceCallback(@Nullable VideoSurfaceCallback callback);
}
