// Stand-in for the SDK's native EGL extension binding (libvtech EGL14Ext, a .so that can't be had here):
// an EGL_KHR_image_base image known by its native handle.
package android.opengl;

public class EGLImageKHR extends EGLObjectHandle {
    EGLImageKHR(long handle) {
        super(handle);
    }
}
