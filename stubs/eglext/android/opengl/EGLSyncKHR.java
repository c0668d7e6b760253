// Stand-in for the SDK's native EGL extension binding (libvtech EGL14Ext, a .so that can't be had here):
// an EGL_KHR_fence_sync object known by its native handle.
package android.opengl;

public class EGLSyncKHR extends EGLObjectHandle {
    EGLSyncKHR(long handle) {
        super(handle);
    }
}
