package com.navercorp.android.vgx.lib;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLSurface;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.AttributeSet;
import android.view.TextureView;

/**
 * A TextureView drawn by OpenGL ES on its own thread, as GLSurfaceView is: an EGL context and window surface
 * are made when the view's SurfaceTexture becomes available, and each render (continuous, or on requestRender)
 * calls onDrawFrame and swaps. Subclasses draw in the onSurfaceCreated / onSurfaceChanged / onDrawFrame hooks.
 */
public class BaseGlTextureView extends TextureView implements TextureView.SurfaceTextureListener {
    private int clientVersion = 2;
    private int[] configSpec = {8, 8, 8, 8, 16, 0};
    private int renderMode = GLSurfaceView.RENDERMODE_CONTINUOUSLY;
    private HandlerThread glThread;
    private Handler glHandler;
    private EGLDisplay display;
    private EGLContext eglContext;
    private EGLSurface eglSurface;
    private int surfaceWidth;
    private int surfaceHeight;
    private boolean paused = false;

    public BaseGlTextureView(Context context) {
        super(context);
        setSurfaceTextureListener(this);
    }

    public BaseGlTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSurfaceTextureListener(this);
    }

    public void setEGLContextClientVersion(int version) {
        clientVersion = version;
    }

    public void setEGLConfigChooser(int redSize, int greenSize, int blueSize, int alphaSize, int depthSize,
                                    int stencilSize) {
        configSpec = new int[]{redSize, greenSize, blueSize, alphaSize, depthSize, stencilSize};
    }

    public void setRenderMode(int renderMode) {
        this.renderMode = renderMode;
        requestRender();
    }

    public int getRenderMode() {
        return renderMode;
    }

    public void requestRender() {
        Handler handler = glHandler;
        if (handler != null) {
            handler.post(this::drawOnGlThread);
        }
    }

    public void queueEvent(Runnable event) {
        Handler handler = glHandler;
        if (handler != null) {
            handler.post(event);
        }
    }

    public void onPause() {
        paused = true;
    }

    public void onResume() {
        paused = false;
        requestRender();
    }

    /** The GL context is new: GL objects can be made. */
    protected void onSurfaceCreated() {
    }

    protected void onSurfaceChanged(int width, int height) {
    }

    protected void onDrawFrame() {
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        surfaceWidth = width;
        surfaceHeight = height;
        glThread = new HandlerThread("BaseGlTextureView");
        glThread.start();
        glHandler = new Handler(glThread.getLooper());
        glHandler.post(() -> {
            createEgl(surface);
            onSurfaceCreated();
            onSurfaceChanged(surfaceWidth, surfaceHeight);
        });
        requestRender();
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
        surfaceWidth = width;
        surfaceHeight = height;
        queueEvent(() -> onSurfaceChanged(width, height));
        requestRender();
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        Handler handler = glHandler;
        HandlerThread thread = glThread;
        glHandler = null;
        glThread = null;
        if (handler != null) {
            handler.post(this::releaseEgl);
            thread.quitSafely();
        }
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }

    private void createEgl(SurfaceTexture surface) {
        display = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY);
        int[] version = new int[2];
        EGL14.eglInitialize(display, version, 0, version, 1);
        int[] attribs = {
                EGL14.EGL_RED_SIZE, configSpec[0], EGL14.EGL_GREEN_SIZE, configSpec[1],
                EGL14.EGL_BLUE_SIZE, configSpec[2], EGL14.EGL_ALPHA_SIZE, configSpec[3],
                EGL14.EGL_DEPTH_SIZE, configSpec[4], EGL14.EGL_STENCIL_SIZE, configSpec[5],
                EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT, EGL14.EGL_NONE
        };
        EGLConfig[] configs = new EGLConfig[1];
        int[] numConfigs = new int[1];
        EGL14.eglChooseConfig(display, attribs, 0, configs, 0, 1, numConfigs, 0);
        eglContext = EGL14.eglCreateContext(display, configs[0], EGL14.EGL_NO_CONTEXT,
                new int[]{EGL14.EGL_CONTEXT_CLIENT_VERSION, clientVersion, EGL14.EGL_NONE}, 0);
        eglSurface = EGL14.eglCreateWindowSurface(display, configs[0], surface, new int[]{EGL14.EGL_NONE}, 0);
        EGL14.eglMakeCurrent(display, eglSurface, eglSurface, eglContext);
    }

    private void drawOnGlThread() {
        if (paused || eglSurface == null) {
            return;
        }
        onDrawFrame();
        EGL14.eglSwapBuffers(display, eglSurface);
        if (renderMode == GLSurfaceView.RENDERMODE_CONTINUOUSLY) {
            requestRender();
        }
    }

    private void releaseEgl() {
        if (display != null) {
            EGL14.eglMakeCurrent(display, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_CONTEXT);
            EGL14.eglDestroySurface(display, eglSurface);
            EGL14.eglDestroyContext(display, eglContext);
            EGL14.eglTerminate(display);
        }
        display = null;
        eglSurface = null;
        eglContext = null;
    }
}
