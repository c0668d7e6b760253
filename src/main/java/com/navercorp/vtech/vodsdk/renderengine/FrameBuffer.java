/*
 * Wraps one OpenGL ES framebuffer object together with the color render targets and the optional
 * depth/stencil target attached to it. create generates the GL handle and sizes a slot array from
 * GL_MAX_COLOR_ATTACHMENTS, falling back to one slot. It can attach a first render target at slot
 * 0, and it returns the framebuffer unbound with nothing attached. setRenderTarget keeps the slot
 * array and renderTargetCount in step and attaches textures at once; bindWithAttach and
 * unbindWithDetach reattach or detach slots 0 to renderTargetCount-1 around drawing. release frees
 * every held target and deletes the handle, and all GL calls need a current context on the calling
 * thread.
 */
package com.navercorp.vtech.vodsdk.renderengine;

import android.opengl.GLES20;
import android.opengl.GLES30;
import android.util.Log;

import com.navercorp.vtech.opengl.GLUtils;

import java.util.Locale;

/**
 * <p>A FrameBuffer binds a {@link RenderTarget} to the OpenGL ES framebuffer
 * object.</p>
 */

public final class FrameBuffer {

    private static final String LOG_TAG = FrameBuffer.class.getSimpleName();
    private static final String DEFAULT_KEY = FrameBuffer.class.getName() + ".default";
    /**
     * Serializes glGenFramebuffers between threads that call create at the same time.
     */
    private static final Object LOCK = new Object();

    public static FrameBuffer create(String id) {

        // A size of 0x0 skips render target creation, so the framebuffer starts with no color
        // target and getWidth/getHeight return 0.
        return create(id, 0, 0);
    }

    public static FrameBuffer create(String id, int width, int height) {

        return create(id, width, height, Texture.Format.RGBA);
    }

    /**
     * Returns null only when a positive size was given and RenderTarget.create fails. A zero size
     * skips the render target, and a negative width or height also skips it here but then throws
     * IllegalArgumentException in the constructor.
     */
    public static FrameBuffer create(String id, int width, int height, Texture.Format format) {

        RenderTarget renderTarget = null;

        if (width > 0 && height > 0) {

            renderTarget = RenderTarget.create(width, height, format);

            if (renderTarget == null) {

                Log.e(LOG_TAG, "Failed to create render target for frame buffer.");

                return null;
            }
        }

        // glGenFramebuffers writes the new name into an array, so a one-element array carries it
        // out.
        int[] handle = new int[] {0};

        synchronized (LOCK) {
            GLES20.glGenFramebuffers(1, handle, 0);
            GLUtils.checkGlError("glGenFramebuffers");
        }

        FrameBuffer fbo = new FrameBuffer(id, width, height, handle[0]);

        int[] maxTargetCount = {0};

        // GL_MAX_COLOR_ATTACHMENTS is an ES 3.0 enum, and on an ES 2.0 context the query sets a GL
        // error, which the next check turns into a single slot.
        GLES20.glGetIntegerv(GLES30.GL_MAX_COLOR_ATTACHMENTS, maxTargetCount, 0);

        if (GLES20.glGetError() != GLES20.GL_NO_ERROR) {

            // max target count default
            maxTargetCount[0] = 1;

        }

        // Math.max keeps at least one slot even if the driver reports 0, so slot 0 always exists
        // for getRenderTarget() and getWidth/getHeight.
        fbo.renderTargets = new RenderTarget[Math.max(1, maxTargetCount[0])];

        if (renderTarget != null) {
            // Uses autoRelease true, so this framebuffer owns the target made above and frees it
            // when the slot is replaced or on release. This call also leaves the framebuffer
            // bound.
            fbo.setRenderTarget(renderTarget, 0);
        }

        // Detaches the slot-0 texture while the framebuffer is still bound from setRenderTarget,
        // then binds 0. Callers must use bindWithAttach to attach it again before drawing.
        fbo.unbindWithDetach(GLES20.GL_FRAMEBUFFER);

        return fbo;
    }

    private String identifier;
    private int handle;
    private int renderTargetCount;
    private RenderTarget[] renderTargets;
    private DepthStencilTarget depthStencilTarget = null;

    /**
     * A handle of 0 passes the check; only negative values are rejected.
     */
    private FrameBuffer(String id, int width, int height, int handle) {

        if (id == null) {
            throw new NullPointerException("id == null");
        }

        if (width < 0 || height < 0) {
            throw new IllegalArgumentException("width < 0 || height < 0");
        }

        if (handle < 0) {
            throw new IllegalArgumentException("handle < 0");
        }

        identifier = id;
        this.handle = handle;
        // Counts non-null slots. Only setRenderTarget and release change it, and
        // bindWithAttach/unbindWithDetach walk slots 0 to renderTargetCount-1 by it.
        renderTargetCount = 0;
    }

    public void bindWithAttach() {

        bindWithAttach(GLES20.GL_FRAMEBUFFER);
    }

    /**
     * The binding uses the given target, but attachments always go to GL_FRAMEBUFFER. Slots are
     * read from 0 upward up to renderTargetCount, so targets are expected to fill slots from index
     * 0 without gaps.
     */
    public void bindWithAttach(int target) {

        GLES20.glBindFramebuffer(target, handle);
        GLUtils.checkGlError("glBindFramebuffer");

        for (int i = 0; i < renderTargetCount; i++) {

            GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER,
                                          GLES20.GL_COLOR_ATTACHMENT0 + i,
                                          GLES20.GL_TEXTURE_2D,
                                          renderTargets[i].getTexture().getHandle(),
                                          0);
            GLUtils.checkGlError("glFrameBufferTexture2D");
        }

        // On an incomplete status the framebuffer stays bound when the RuntimeException is thrown.
        int status = GLES20.glCheckFramebufferStatus(GLES20.GL_FRAMEBUFFER);

        if (status != GLES20.GL_FRAMEBUFFER_COMPLETE) {

            String message = "Framebuffer status incomplete: 0x" + Integer.toHexString(status);

            Log.e(LOG_TAG, message);

            throw new RuntimeException(message);
        }
    }

    /**
     * Unlike unbindWithDetach, this leaves the textures attached to the framebuffer object.
     */
    public void unbind() {

        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        GLUtils.checkGlError("glBindFramebuffer");
    }

    public void unbindWithDetach() {

        unbindWithDetach(GLES20.GL_FRAMEBUFFER);
    }

    /**
     * The detach calls act on whatever framebuffer is bound to GL_FRAMEBUFFER, so this one must
     * still be bound. That is why detaching comes before the bind to 0.
     */
    public void unbindWithDetach(int target) {

        for (int i = 0; i < renderTargetCount; i++) {

            GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER,
                                          GLES20.GL_COLOR_ATTACHMENT0 + i,
                                          GLES20.GL_TEXTURE_2D,
                                          0,
                                          0);
            GLUtils.checkGlError("glFrameBufferTexture2D");
        }

        GLES20.glBindFramebuffer(target, 0);
        GLUtils.checkGlError("glBindFramebuffer");
    }

    /**
     * Attaches only to COLOR_ATTACHMENT0 of the currently bound framebuffer and does not update
     * renderTargets or renderTargetCount, so the caller must call bind() first.
     */
    public void attach(RenderTarget renderTarget) {

        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER,
                GLES20.GL_COLOR_ATTACHMENT0,
                GLES20.GL_TEXTURE_2D,
                renderTarget.getTexture().getHandle(),
                0);
        GLUtils.checkGlError("glFrameBufferTexture2D");

        int status = GLES20.glCheckFramebufferStatus(GLES20.GL_FRAMEBUFFER);
        if (status != GLES20.GL_FRAMEBUFFER_COMPLETE) {
            String message = "Framebuffer status incomplete: 0x" + Integer.toHexString(status);
            Log.e(LOG_TAG, message);
            throw new RuntimeException(message);
        }
    }

    public void detach() {

        // Clears COLOR_ATTACHMENT0 of whatever framebuffer is currently bound; the slot array is
        // untouched.
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER,
                GLES20.GL_COLOR_ATTACHMENT0,
                GLES20.GL_TEXTURE_2D,
                0,
                0);
        GLUtils.checkGlError("glFrameBufferTexture2D");
    }

    public void bind() {

        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, handle);
        GLUtils.checkGlError("glBindFramebuffer");
    }

    /**
     * The framebuffer owns its depth/stencil target: a different value releases the previous one,
     * and passing the same object again does nothing. With null, the old target is released and no
     * GL call is made. Otherwise it binds, attaches depth, and attaches stencil either from the
     * same renderbuffer (packed) or from a separate stencil renderbuffer (DEPTH_STENCIL format).
     * It then unbinds, leaving framebuffer 0 bound whatever was bound before. An incomplete status
     * is only logged here, not thrown.
     */
    public void setDepthStencilTarget(DepthStencilTarget depthStencilTarget) {

        if (this.depthStencilTarget == depthStencilTarget) {
            return;
        }

        if (this.depthStencilTarget != null) {
            this.depthStencilTarget.release();
            this.depthStencilTarget = null;
        }

        this.depthStencilTarget = depthStencilTarget;

        if (depthStencilTarget != null) {
            bind();
            GLES20.glFramebufferRenderbuffer(GLES20.GL_FRAMEBUFFER,
                    GLES20.GL_DEPTH_ATTACHMENT,
                    GLES20.GL_RENDERBUFFER,
                    this.depthStencilTarget.getRenderbufferId());

            GLUtils.checkGlError("glFramebufferRenderbuffer");

            if (depthStencilTarget.isPacked()) {
                GLES20.glFramebufferRenderbuffer(GLES20.GL_FRAMEBUFFER,
                        GLES20.GL_STENCIL_ATTACHMENT,
                        GLES20.GL_RENDERBUFFER,
                        this.depthStencilTarget.getRenderbufferId());
                GLUtils.checkGlError("glFramebufferRenderbuffer");
            } else if (depthStencilTarget.getFormat() == DepthStencilTarget.Format.DEPTH_STENCIL) {
                GLES20.glFramebufferRenderbuffer(GLES20.GL_FRAMEBUFFER,
                        GLES20.GL_STENCIL_ATTACHMENT,
                        GLES20.GL_RENDERBUFFER,
                        this.depthStencilTarget.getStencilRenderbufferId());
                GLUtils.checkGlError("glFramebufferRenderbuffer");
            }

            int status = GLES20.glCheckFramebufferStatus(GLES20.GL_FRAMEBUFFER);
            if (status != GLES20.GL_FRAMEBUFFER_COMPLETE) {
                Log.e(LOG_TAG, String.format(Locale.US, "Framebuffer status incomplete: 0x%x", status));
            }

            unbind();
        }

    }

    public DepthStencilTarget getDepthStencilTarget() {
        return depthStencilTarget;
    }

    /**
     * Size comes from slot 0 only. It is 0 when slot 0 is empty or after release has cleared the
     * array.
     */
    public int getHeight() {

        if (renderTargets != null && renderTargets[0] != null) {

            return renderTargets[0].getHeight();
        }

        return 0;
    }

    public String getId() {

        return identifier;
    }

    public int getRenderTargetCount() {

        return renderTargetCount;
    }

    public int getWidth() {

        if (renderTargets != null && renderTargets[0] != null) {
            return renderTargets[0].getWidth();
        }

        return 0;
    }

    public RenderTarget getRenderTarget() {

        return getRenderTarget(0);
    }

    public void setRenderTarget(RenderTarget renderTarget) {

        setRenderTarget(renderTarget, true);
    }

    public void setRenderTarget(RenderTarget renderTarget, boolean autoRelease) {

        setRenderTarget(renderTarget, 0, autoRelease);
    }

    /**
     * An index outside 0 to slot count - 1 throws ArrayIndexOutOfBoundsException.
     */
    public RenderTarget getRenderTarget(int index) {

        return renderTargets[index];
    }

    public void setRenderTarget(RenderTarget renderTarget, int index) {

        setRenderTarget(renderTarget, index, true);
    }

    /**
     * Passing the target already in the slot returns before anything is released or reattached. An
     * index at or above the slot count fails with ArrayIndexOutOfBoundsException on the array
     * read.
     */
    public void setRenderTarget(RenderTarget renderTarget, int index, boolean autoRelease) {

        if (index < 0) {
            throw new IllegalArgumentException("index < 0");
        }

        if (renderTargets[index] == renderTarget) {

            return;
        }

        setRenderTarget(renderTarget, index, GLES20.GL_TEXTURE_2D, autoRelease);
    }

    /**
     * Replaces a slot and keeps renderTargetCount in step. For example, with A in slot 0 and count
     * 1, setting B gives 1, then 0, then 1. Setting null gives 0 and makes no GL call, so any GL
     * attachment is left as it was. A non-null target is attached with textureTarget and checked
     * for completeness, and the framebuffer is left bound. This overload has no same-object check.
     */
    public void setRenderTarget(RenderTarget renderTarget, int index, int textureTarget, boolean autoRelease) {

        RenderTarget prev = renderTargets[index];

        if (prev != null) {

            if (autoRelease) {
                // With autoRelease false, the caller keeps ownership of the replaced target.
                prev.release();
            }

            renderTargets[index] = null;

            renderTargetCount--;
        }

        renderTargets[index] = renderTarget;

        if (renderTarget != null) {

            renderTargetCount++;

            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, handle);
            GLUtils.checkGlError("glBindFramebuffer");

            GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER,
                    GLES20.GL_COLOR_ATTACHMENT0 + index,
                    textureTarget,
                    renderTarget.getTexture().getHandle(),
                    0);
            GLUtils.checkGlError("glFrameBufferTexture2D");

            int status = GLES20.glCheckFramebufferStatus(GLES20.GL_FRAMEBUFFER);

            if (status != GLES20.GL_FRAMEBUFFER_COMPLETE) {

                String message = "Framebuffer status incomplete: 0x" + Integer.toHexString(status);

                Log.e(LOG_TAG, message);

                throw new RuntimeException(message);
            }
        }
    }

    /**
     * Releases every held target, including ones set with autoRelease false. It then deletes the
     * GL handle and sets it to -1, so a second call deletes nothing. Afterward renderTargets is
     * null, so getWidth/getHeight return 0.
     */
    public void release() {

        if (renderTargets != null) {

            for (int i = 0, len = renderTargets.length; i < len; i++) {

                RenderTarget renderTarget = renderTargets[i];

                if (renderTarget != null) {

                    renderTarget.release();
                    renderTargets[i] = null;
                }
            }

            renderTargets = null;
            renderTargetCount = 0;
        }

        if (depthStencilTarget != null) {

            depthStencilTarget.release();
            depthStencilTarget = null;
        }

        if (handle > 0) {

            // A local array shadows the field because glDeleteFramebuffers takes an array.
            int[] handle = {this.handle};

            GLES20.glDeleteFramebuffers(1, handle, 0);

            this.handle = -1;
        }
    }
}
