// Stand-in for the SDK's native EGL extension binding (libvtech EGL14Ext, a .so that can't be had here).
// Fences are signalled at once (no GPU runs here), images are plain handles bound to nothing.
package android.opengl;

import java.util.concurrent.atomic.AtomicLong;

public class EGL14Ext {
    public static final int EGL_CONDITION_SATISFIED_KHR = 0x30F6;
    public static final int EGL_SYNC_FENCE_KHR = 0x30F9;
    public static final EGLSyncKHR EGL_NO_SYNC_KHR = new EGLSyncKHR(0);

    private static final AtomicLong sNextHandle = new AtomicLong(1);

    public static EGLSyncKHR eglCreateSyncKHR(EGLDisplay dpy, int type, int[] attribList, int offset) {
        return new EGLSyncKHR(sNextHandle.getAndIncrement());
    }

    public static int eglClientWaitSyncKHR(EGLDisplay dpy, EGLSyncKHR sync, int flags, long timeout) {
        return EGL_CONDITION_SATISFIED_KHR;
    }

    public static boolean eglWaitSyncKHR(EGLDisplay dpy, EGLSyncKHR sync, int flags) {
        return true;
    }

    public static boolean eglDestroySyncKHR(EGLDisplay dpy, EGLSyncKHR sync) {
        return true;
    }

    public static EGLImageKHR eglCreateImageKHR(EGLDisplay dpy, EGLContext ctx, int target, int buffer,
                                                int[] attribList, int offset) {
        return new EGLImageKHR(sNextHandle.getAndIncrement());
    }

    public static boolean eglDestroyImageKHR(EGLDisplay dpy, EGLImageKHR image) {
        return true;
    }

    public static void glEGLImageTargetTexture2DOES(int target, EGLImageKHR image) {
    }
}
