/*
 * Keeps an ordered list of output stages and drives them through a lifecycle: add (which
 * initializes), start, repeated update, stop and release. Methods that iterate or modify the list
 * synchronize on the list itself, because stages can be added or removed while others are being
 * updated. renderOutput copies a rendered frame into one stage's own sprite with a one-shot copy
 * filter. exportImage appends a bitmap-saving stage fed from the first stage's sprite. setContext
 * must be called before either, since both use the stored GL context.
 */
package com.navercorp.android.vgx.lib.io.output;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;

import androidx.annotation.NonNull;

import com.navercorp.android.vgx.lib.BitmapFileSaver;
import com.navercorp.android.vgx.lib.SaveCallback;
import com.navercorp.android.vgx.lib.Sprite2;
import com.navercorp.android.vgx.lib.filter.VgxFilter;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import gl.AssetResources;

public class OutputPipeline {

    private int width;
    private int height;
    private List<OutputStage> outputs = new LinkedList<>();
    private AssetResources glContext;

    /**
     * Returns the new stage's index, which shifts down whenever updateOutputs removes an earlier
     * finished stage.
     */
    public int addOutput(OutputStage output) {
        synchronized (outputs) {
            output.initialize();
            outputs.add(output);
            return outputs.size() - 1;
        }
    }

    /**
     * 영상 스테이지에 프레임을 설정한다. (Single output 환경)
     */
    public void renderFrame(Sprite2 frame) {
        renderOutput(frame, 0);
    }

    public void renderOutput(Sprite2 frame, int pos) {
        synchronized (outputs) {
            // An index past the end is ignored silently, unlike getOutput, which throws.
            if(outputs.size() > pos) {
                Sprite2 outputFrame = outputs.get(pos).getFrame();

                // Only a sprite without a framebuffer is reinitialized, at the size of the
                // incoming frame; an existing framebuffer is kept as it is.
                if(!outputFrame.isFramebufferCreated()) {
                    outputFrame.release();
                    outputFrame.initRectTexture(glContext, frame.getTextureWidth(), frame.getTextureHeight());
                }

                // A fresh copy filter is created, used and released on every call, so nothing is
                // kept between calls.
                VgxFilter activity = new VgxFilter();
                activity.create(glContext);
                activity.drawFrame(outputFrame, frame, outputFrame.getBounds());
                activity.release();
            }
        }

    }

    public void initializeOutputs() {
        synchronized (outputs) {
            for(OutputStage output : outputs) {
                output.initialize();
            }
        }
    }

    public OutputStage getFirstOutput() {
        return getOutput(0);
    }

    /**
     * @return 파이프라인 구성 중 pos 번째에 해당하는 OutputStage 를 반환한다.
     */
    public OutputStage getOutput(int pos) {
        // This read is unsynchronized and throws a RuntimeException for an index at or past the
        // size.
        if(outputs.size() > pos) {
            return outputs.get(pos);
        } else {
            throw new RuntimeException("Out of range (pos < " + outputs.size() + ").");
        }
    }
    public Bitmap getBitmap() {
        
        return null;
    }

    /**
     * Both getters return the live list, so callers iterating it should synchronize on it as this
     * class does.
     */
    public List<OutputStage> getOutputs() {
        return outputs;
    }

    public List<OutputStage> getOutputList() {
        return outputs;
    }

    public Rect getBounds() {
        return new Rect(0, 0, width, height);
    }

    public void startOutputs() {
        // OutputStage 의 개수가 변경될 수 있으므로 동기화할 필요가 있다.
        synchronized (outputs) {
            for(OutputStage output : outputs) {
                output.start();
            }
        }
    }

    public void updateOutputs() {
        // OutputStage 의 개수가 변경될 수 있으므로 동기화할 필요가 있다.
        synchronized (outputs) {
            // An explicit iterator lets finished stages be removed during the walk without a
            // ConcurrentModificationException.
            Iterator<OutputStage> iterator = outputs.iterator();
            while(iterator.hasNext()) {
                OutputStage output = iterator.next();
                output.update();

                // update 이후 finished 상태이면 해제하고 제거한다.
                if(output.isFinished()) {
                    output.release();
                    iterator.remove();
                }
            }
        }

    }

    public void onFrameEnd() {
    }

    public void stopOutputs() {
        // OutputStage 의 개수가 변경될 수 있으므로 동기화할 필요가 있다.
        synchronized (outputs) {
            for(OutputStage output : outputs) {
                output.stop();
            }
        }
    }

    /**
     * Only affects the rectangle that getBounds returns.
     */
    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public void setContext(AssetResources glContext) {
        this.glContext = glContext;
    }

    public void releaseOutputs() {
        synchronized (outputs) {
            for (OutputStage output : outputs) {
                output.release();
            }
            outputs.clear();
        }
    }

    public void exportImage(Context applicationContext, int index, @NonNull Uri uri, String fileName, SaveCallback callback) {
        // The saver reads the first stage's sprite, so at least one output must exist, otherwise
        // get(0) throws.
        BitmapFileSaver createBitmapSaver = new BitmapFileSaver(
                glContext,
                applicationContext,
                getOutputs().get(0).frame,
                uri,
                fileName,
                callback,
                true);
        createBitmapSaver.initialize();
        addOutput(createBitmapSaver);
    }
}
