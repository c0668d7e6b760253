/*
 * Stand-in for androidx.camera:camera-core's UseCase (camera-core is not served): the base of Preview.
 */
package androidx.camera.core;

public abstract class UseCase {
}
