/*
 * Base for a pipeline output that holds one sprite, either borrowed from the caller or an owned
 * copy, plus a finished flag that OutputPipeline checks after each update. Subclasses provide
 * initialize, start, update, stop and release, which OutputPipeline calls over the stage's life.
 */
package com.navercorp.android.vgx.lib.io.output;

import com.navercorp.android.vgx.lib.Sprite2;
import com.navercorp.android.vgx.lib.filter.VgxFilter;

import gl.AssetResources;

public abstract class OutputStage {
    protected AssetResources context;
    protected Sprite2 frame;
    private boolean finished = false;
    protected boolean ownsFrame = false;

    public OutputStage(AssetResources context, Sprite2 frame, boolean isDrawnSprite, boolean ownsFrame) {
        this.context = context;
        // Cleared first so setInput finds no previous sprite to release.
        this.frame = null;
        setInput(frame, ownsFrame);
        // Only the constructor sets finished, so a stage built with isDrawnSprite true is removed
        // by the pipeline after its first update.
        this.finished = isDrawnSprite;
    }

    public abstract void initialize();
    public void setInput(Sprite2 frame, boolean ownsFrame) {
        // 입력받은 관리권을 초기화한다. 외부에서 할당된 경우와 로컬에서 할당된 경우가 있다.
        if(this.ownsFrame && this.frame != null) {
            this.frame.release();
        }
        this.frame = null;

        // 새로 입력받은 관리권을 적용한다.
        this.ownsFrame = ownsFrame;

        // An owned input is copied by drawing it into a new texture of the same size with a
        // one-shot copy filter, so later changes to the caller's sprite don't reach this stage.
        // The context must already be set.
        if(ownsFrame) {
            // 로컬 관리권이라면 복사본을 생성한다.
            if(this.frame == null) {
                this.frame = new Sprite2();
                this.frame.initRectTexture(context, frame.getTextureWidth(), frame.getTextureHeight());
            }

            if (!this.frame.isValid() ||
                    this.frame.getTextureWidth() != frame.getTextureWidth() ||
                    this.frame.getTextureHeight() != frame.getTextureHeight()) {
                this.frame.release();
                this.frame.initRectTexture(context, frame.getTextureWidth(), frame.getTextureHeight());
            }

            VgxFilter activity = new VgxFilter();
            activity.create(context);
            activity.drawFrame(this.frame, frame, this.frame.getBounds());
            activity.release();


        } else {
            // 외부 관리권이라면 frame 만 복사한다.
            this.frame = frame;
        }
    }
    public Sprite2 getFrame() {
        return this.frame;
    }

    public boolean isFinished() {
        return this.finished;
    }

    public abstract void start();
    public abstract void update();
    public abstract void stop();
    public abstract void release();
}
