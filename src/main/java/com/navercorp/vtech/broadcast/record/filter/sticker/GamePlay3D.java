/*
 * Drives a native 3D engine on a state-machine thread and renders into a Surface backed by an
 * external GL texture, which callers read through getFrameTexture and getTexMatrix. Public methods
 * post commands to GameplayStateMachine. InitState builds EGL and moves to ReadyState. CMD_START
 * moves ReadyState to RenderState, which sets up and runs the engine, and CMD_STOP or CMD_DESTROY
 * leads back to ReadyState. CMD_DESTROY in InitState or ReadyState quits the machine and, if a
 * ConditionVariable came with it, opens it. updateFrame and shutdown both block the calling thread
 * until the state-machine thread has handled their command.
 */
package com.navercorp.vtech.broadcast.record.filter.sticker;

import android.content.res.AssetManager;
import android.graphics.SurfaceTexture;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;
import android.opengl.GLES20;
import android.os.ConditionVariable;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.Surface;

import com.navercorp.vtech.broadcast.experimental.State;
import com.navercorp.vtech.broadcast.experimental.StateMachine;
import com.navercorp.vtech.opengl.EglCtx;
import com.navercorp.vtech.opengl.EglSurface;
import com.navercorp.vtech.opengl.GLTexture;

import java.util.Collections;
import java.util.List;

public class GamePlay3D {
    private static final String TAG = "GamePlay3D";

    private static final int EGL_DEPTH_SIZE = 24;
    private static final int EGL_STENCIL_SIZE = 8;

    /**
     * One array is reused, so each getTexMatrix call overwrites the values returned by the
     * previous call.
     */
    private float[] mTexMatrix = new float[16];
    private final GLTexture mTexture;
    private final SurfaceTexture mSurfaceTexture;
    private final Surface mSurface;
    private final Object mFrameLock = new Object();
    /**
     * The size starts at 1x1. The first updateFrame with any other size, e.g. 720x1280, sets the
     * buffer size and queues CMD_RESIZE.
     */
    private int mWidth = 1;
    private int mHeight = 1;
    private GameplayStateMachine mSm;
    private AssetManager mAsset;

    static {
        System.loadLibrary("gameplay");
    }

    public GamePlay3D(AssetManager asset) {
        mAsset = asset;
        // This native call runs before the state machine is created and started.
        preMessagePump();
        mSm = new GameplayStateMachine(this);
        mSm.start();
        mTexture = GLTexture.createTextureExt();
        mSurfaceTexture = new SurfaceTexture(mTexture.getHandle());
        mSurface = new Surface(mSurfaceTexture);
    }

    /**
     * Runs on its own thread and owns the EGL context and surface, so every EGL and engine call in
     * its states happens on that thread.
     */
    private static class GameplayStateMachine extends StateMachine {
        final static int CMD_INIT = 1;
        final static int CMD_DESTROY = 2;
        final static int CMD_FRAME = 3;
        final static int CMD_START = 4;
        final static int CMD_STOP = 5;
        final static int CMD_RESIZE = 6;
        final static int CMD_CHANGE_RESOURCE = 7;

        private EglCtx mEglCore = null;
        private EglSurface mEglSurface = null;

        private final InitState mInitState = new InitState();
        private final ReadyState mReadyState = new ReadyState();
        private final RenderState mRenderState = new RenderState();

        /**
         * Set true only after RenderState has drawn and swapped its first frame, and cleared on
         * exit. Other threads read it through hasLoadingFinished.
         */
        private boolean mHasLoadingFinished = false;
        private GamePlay3D mGp;

        GameplayStateMachine(GamePlay3D gp) {
            super(TAG);

            mGp = gp;

            addState(mInitState);
            addState(mReadyState);
            addState(mRenderState);

            setInitialState(mInitState);
        }


        class RenderState extends State {
            @Override
            public void enter() {
                logd("S3.enter");

                // Clears face data first, so the first frame renders with an empty list. After
                // that come engine setup, run, one frame and a swap, in that order, before loading
                // counts as finished.
                nativeSetFaceInfoList(Collections.emptyList());
                initGameplay(mGp.getAssets());
                gameInstanceRun();
                gameInstanceFrame();
                swapBuffers();
                mHasLoadingFinished = true;
            }

            @Override
            public void exit() {
                logd("S3.exit");

                // Cleared before the engine is torn down, so hasLoadingFinished reports false
                // while exit runs.
                mHasLoadingFinished = false;
                gameInstanceExit();
                destroyGameplay();
            }

            @Override
            public boolean processMessage(Message msg) {
                // CMD_FRAME arrives once per updateFrame call, so it is not logged.
                if (msg.what != CMD_FRAME)
                    logd("S3.processMessage what=" + getStringForCMD(msg.what));

                switch (msg.what) {
                    case CMD_STOP:
                    case CMD_DESTROY:
                        // CMD_DESTROY is handed to deferMessage before the move to ReadyState.
                        // ReadyState's own CMD_DESTROY branch releases EGL, quits and opens the
                        // caller's ConditionVariable. This state's exit() shuts the engine down
                        // first.
                        if (msg.what == CMD_DESTROY)
                            deferMessage(msg);
                        transitionTo(mReadyState);
                        break;
                    case CMD_FRAME:
                        gameInstanceFrame();
                        swapBuffers();
                        // Wakes the updateFrame caller waiting on mFrameLock, only after the frame
                        // has been drawn and swapped.
                        synchronized (mGp.mFrameLock) {
                            mGp.mFrameLock.notifyAll();
                        }
                        break;
                    case CMD_RESIZE:
                        // Passes the new size to the native side and swaps before telling the
                        // engine, in that order.
                        resize(mGp.getWidth(), mGp.getHeight());
                        swapBuffers();
                        onResizeGameplay(mGp.getWidth(), mGp.getHeight());
                        break;
                    case CMD_CHANGE_RESOURCE:
                        // A resource list can be set in any state. An obj that is not a List is
                        // ignored.
                        if (msg.obj instanceof List) {
                            nativeSetResourcePathList((List<String>) msg.obj);
                        }
                        break;
                    default:
                        return false;
                }
                return true;
            }
        }

        class ReadyState extends State {
            @Override
            public void enter() {
                logd("S2.enter");
            }

            @Override
            public void exit() {
                logd("S2.exit");
            }

            @Override
            public boolean processMessage(Message msg) {
                logd("S2.processMessage what=" + getStringForCMD(msg.what));
                switch (msg.what) {
                    case CMD_DESTROY:
                        // ReadyState is entered only after initEgl, so mEglCore is non-null for
                        // destroyEGLSurface.
                        destroyEGLMain();
                        quitNow();
                        if (msg.obj instanceof ConditionVariable)
                            ((ConditionVariable) msg.obj).open();
                        break;
                    case CMD_START:
                        // Clears the cancel flag that stopPlaying sets, before the engine is
                        // loaded again in RenderState.enter.
                        nativeLoadingCancel(false);
                        transitionTo(mRenderState);
                        break;
                    case CMD_RESIZE:
                        resize(mGp.getWidth(), mGp.getHeight());
                        break;
                    // No frame is drawn outside RenderState, but the waiter is still released so
                    // updateFrame does not block forever.
                    case CMD_FRAME:
                        synchronized (mGp.mFrameLock) {
                            mGp.mFrameLock.notifyAll();
                        }
                        break;
                    case CMD_CHANGE_RESOURCE:
                        if (msg.obj instanceof List) {
                            nativeSetResourcePathList((List<String>) msg.obj);
                        }
                        break;
                    default:
                        return false;
                }
                return true;
            }
        }

        class InitState extends State {
            @Override
            public void enter() {
                logd("S1.enter");
            }

            @Override
            public void exit() {
                logd("S1.exit");
            }

            @Override
            public boolean processMessage(Message msg) {
                logd("S1.processMessage what=" + getStringForCMD(msg.what));
                switch (msg.what) {
                    case CMD_INIT:
                    case CMD_START:
                        // msg.obj is used as the EGL window surface; setResourcePathList passes
                        // mSurface here. CMD_START is deferred so that ReadyState receives it and
                        // moves on to RenderState.
                        initEgl((Surface) msg.obj, mGp.getWidth(), mGp.getHeight());
                        if (msg.what == CMD_START) {
                            deferMessage(msg);
                        }
                        transitionTo(mReadyState);
                        break;
                    case CMD_CHANGE_RESOURCE:
                        if (msg.obj instanceof List) {
                            nativeSetResourcePathList((List<String>) msg.obj);
                        }
                        break;
                    case CMD_FRAME:
                        synchronized (mGp.mFrameLock) {
                            mGp.mFrameLock.notifyAll();
                        }
                        break;
                    // No EGL exists yet in this state, so it only quits and releases the waiting
                    // shutdown caller.
                    case CMD_DESTROY:
                        quitNow();
                        if (msg.obj instanceof ConditionVariable)
                            ((ConditionVariable) msg.obj).open();
                        break;
                    default:
                        return false;
                }
                return true;
            }
        }

        void initEgl(Surface surface, int width, int height) {
            // The context and surface are created once and reused by later calls;
            // postInitEGLGameplay runs every time.
            if (mEglCore == null) {
                mEglCore = new EglCtx.Builder()
                        .depthSize(EGL_DEPTH_SIZE)
                        .stencilSize(EGL_STENCIL_SIZE)
                        .build();
            }
            if (mEglSurface == null) {
                mEglSurface = EglSurface.createWindowSurface(mEglCore, surface);
                mEglSurface.makeCurrent();
            }
            postInitEGLGameplay(width, height, 0);
        }

        void destroyEGLMain() {
            destroyEGLSurface();
            if (mEglCore != null) {
                mEglCore.release();
                mEglCore = null;
            }
        }

        void destroyEGLSurface() {
            // Detaches the context before the surface is released.
            mEglCore.makeNothingCurrent();
            if (mEglSurface != null) {
                mEglSurface.release();
                mEglSurface = null;
            }
        }

        void resize(int width, int height) {
            postInitEGLGameplay(width, height, 0);
        }

        void swapBuffers() {
            mEglSurface.swapBuffers();
            GLES20.glFlush();
        }

        boolean hasLoadingFinished() {
            return mHasLoadingFinished;
        }

        void removeQueuedMessages(int command) {
            removeMessages(command);
        }

        /**
         * Returns -1 when no message is being processed.
         */
        int getCurrentCmd() {
            Message msg = getCurrentMessage();
            return (msg != null) ? msg.what : -1;
        }

        /**
         * Any code not listed maps to "CMD_UNKNOWN".
         */
        public static String getStringForCMD(int what) {
            String str = "CMD_UNKNOWN";
            switch (what) {
                case CMD_INIT:
                    str = "CMD_INIT";
                    break;
                case CMD_START:
                    str = "CMD_START";
                    break;
                case CMD_RESIZE:
                    str = "CMD_RESIZE";
                    break;
                case CMD_STOP:
                    str = "CMD_STOP";
                    break;
                case CMD_DESTROY:
                    str = "CMD_DESTROY";
                    break;
                case CMD_FRAME:
                    str = "CMD_FRAME";
                    break;
                case CMD_CHANGE_RESOURCE:
                    str = "CMD_CHANGE_RESOURCE";
                    break;
            }
            return str;
        }
    }

    private static native void preMessagePump();

    private static native void preInitEGLGameplay();

    private static native void postInitEGLGameplay(int width, int height, int rate);

    private static native void screenOrientationChanged(int orientation);

    private static native void initGameplay(AssetManager asset);

    private static native void destroyGameplay();

    private static native void onResizeGameplay(int screenWidth, int screenHeight);

    private static native void onSensorEventGameplay(int type, float data1, float data2, float data3);

    private static native void onSensorRotationGameplay(float data1, float data2, float data3, float data4);

    private static native void onTouchEventGameplay(MotionEvent e);

    private static native void gameInstanceRun();

    private static native void gameInstanceExit();

    private static native void gameInstanceFrame();

    private static native void gameInstancePause();

    private static native void gameInstanceResume();

    private static native void nativeSetFaceInfoList(List<FaceInfoExt> list);

    private static native void nativeSetResourcePathList(List<String> resourcePathList);

    private static native void nativeLoadingCancel(boolean cancel);

    public int getWidth() {
        return mWidth;
    }

    public int getHeight() {
        return mHeight;
    }

    public GLTexture getFrameTexture() {
        return mTexture;
    }

    public float[] getTexMatrix() {
        mSurfaceTexture.getTransformMatrix(mTexMatrix);
        return mTexMatrix;
    }

    private AssetManager getAssets() {
        return mAsset;
    }

    private final float[] quaternion = new float[4];

    public void sendSensorEvent(SensorEvent event) {
        if (event.sensor.getType() == Sensor.TYPE_ROTATION_VECTOR ||
                event.sensor.getType() == Sensor.TYPE_GAME_ROTATION_VECTOR) {
            // getQuaternionFromVector writes (w, x, y, z). The native call receives them reordered
            // as x, y, z, w.
            SensorManager.getQuaternionFromVector(quaternion, event.values);
            onSensorRotationGameplay(quaternion[1], quaternion[2], quaternion[3], quaternion[0]);
        } else {
            // Other sensor types forward only the first three values, so event.values needs at
            // least three entries.
            onSensorEventGameplay(event.sensor.getType(),
                    event.values[0],
                    event.values[1],
                    event.values[2]);
        }
    }

    public void sendTouchEvent(MotionEvent event) {
        onTouchEventGameplay(event);
    }

    public void startPlaying() {
        mSm.sendMessage(GameplayStateMachine.CMD_START);
    }

    public void stopPlaying() {
        // The cancel flag is set at once on the caller's thread, ahead of the queued CMD_STOP;
        // ReadyState clears it on the next CMD_START.
        nativeLoadingCancel(true);
        mSm.sendMessage(GameplayStateMachine.CMD_STOP);
    }

    public boolean hasLoadingFinished() {
        return mSm.hasLoadingFinished();
    }

    public void shutdown() {
        ConditionVariable cond = new ConditionVariable();
        // Blocks until the destroy branch in InitState or ReadyState opens cond. Only then are the
        // Surface, SurfaceTexture and texture released, after the EGL surface built on them is
        // gone.
        mSm.sendMessage(GameplayStateMachine.CMD_DESTROY, cond);
        cond.block();
        mSurface.release();
        mSurfaceTexture.release();
        mTexture.release();
    }

    public void setResourcePathList(final List<String> resourcePathList) {
        // Drops pending STOP, CHANGE_RESOURCE and START, then queues a STOP (unless a STOP is
        // being handled now), the new list and a START carrying mSurface. For example, from
        // RenderState the engine stops, takes the new paths, then restarts with them.
        mSm.removeQueuedMessages(GameplayStateMachine.CMD_STOP);
        mSm.removeQueuedMessages(GameplayStateMachine.CMD_CHANGE_RESOURCE);
        mSm.removeQueuedMessages(GameplayStateMachine.CMD_START);
        if (mSm.getCurrentCmd() != GameplayStateMachine.CMD_STOP)
            mSm.sendMessage(GameplayStateMachine.CMD_STOP);
        mSm.sendMessage(GameplayStateMachine.CMD_CHANGE_RESOURCE, resourcePathList);
        mSm.obtainMessage(GameplayStateMachine.CMD_START, mSurface).sendToTarget();
    }

    public void updateFrame(final List<FaceInfoExt> faceInfoList, int width, int height) {
        // A resize is queued only when the size changes. The SurfaceTexture buffer size is updated
        // first, on the caller's thread.
        if (mWidth != width || mHeight != height) {
            mSurfaceTexture.setDefaultBufferSize(width, height);
            mWidth = width;
            mHeight = height;
            mSm.sendMessage(GameplayStateMachine.CMD_RESIZE);
        }

        nativeSetFaceInfoList(faceInfoList);
        // The message is sent while holding mFrameLock. The state-machine thread can only notify
        // after wait() has released the lock, so the wake-up is not missed.
        synchronized (mFrameLock) {
            mSm.sendMessage(GameplayStateMachine.CMD_FRAME);
            try {
                mFrameLock.wait();
            } catch (InterruptedException e) {
                Log.e(TAG, "Exception while waiting " + e.getMessage());
                // Restores the interrupt flag after logging, so callers can still see that the
                // thread was interrupted.
                Thread.currentThread().interrupt();
            }
        }
    }

    public void updateTexImage() {
        try {
            // Latches the newest frame into mTexture. If that throws, the SurfaceTexture is
            // attached to the current context with the texture handle, and no frame is latched on
            // this call.
            mSurfaceTexture.updateTexImage();
        } catch (Exception e) {
            mSurfaceTexture.attachToGLContext(mTexture.getHandle());
        }
    }
}
