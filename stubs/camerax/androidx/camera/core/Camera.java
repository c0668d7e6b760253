/*
 * Stand-in for androidx.camera:camera-core's Camera (camera-core is not served): what bindToLifecycle returns.
 */
package androidx.camera.core;

public interface Camera {
}
