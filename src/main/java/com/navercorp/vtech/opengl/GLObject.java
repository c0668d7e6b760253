package com.navercorp.vtech.opengl;

/**
 * A GL (or EGL) object known by its integer handle.
 */
public interface GLObject {
    int getHandle();
}
