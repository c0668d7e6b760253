/*
 * Stand-in for androidx.camera:camera-core's Quirk (the registry serves no camera-core): the marker interface of a
 * device's camera quirks, which the project's app.camera.SupportedSizes extends.
 */
package androidx.camera.core.impl;

public interface Quirk {
}
