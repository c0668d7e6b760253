/*
 * Builds a vertical layout in code that holds a SurfaceView above a TextureView, each with equal
 * weight so they split the screen height. Two one-shot latches let another thread wait until each
 * view's drawing surface is usable. The surface latch opens on the first size report after the
 * surface is created, and the texture latch opens when the SurfaceTexture becomes available. Both
 * latches are public and start at one, so code that awaits them blocks until onCreate has run and
 * the views are laid out.
 */
package com.navercorp.vtech;

import android.app.Activity;
import android.graphics.SurfaceTexture;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.TextureView;
import android.widget.LinearLayout;

import java.util.concurrent.CountDownLatch;

/**
 *
 * 액티비티를 만들고, 해당 액티비티의 레이아웃 영역에 Surface View, Texture View 를 추가
 */

public class V2SurfaceAndTextureViewActivity extends Activity {

    public static final int DEFAULT_INDEX;

    /**
     * Each latch starts at one, so its first countDown releases every waiter and later calls leave
     * it at zero.
     */
    public final CountDownLatch surfaceReady = new CountDownLatch(1);
    public final CountDownLatch textureReady = new CountDownLatch(1);

    static {
        DEFAULT_INDEX = 0;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 1. Layout 생성
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT
                , LinearLayout.LayoutParams.MATCH_PARENT
                , 2.0f
        ));

        // 2. SurfaceView 생성
        SurfaceView surfaceView = new SurfaceView(this);
        // A height of 0 with weight 1 makes the height come from the weight, so both views share
        // the space equally.
        surfaceView.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT
                , 0
                , 1.0f
        ));

        // 2-1. SurfaceHolder.Callback 을 설정
        surfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder surfaceHolder) {
            }

            @Override
            public void surfaceChanged(SurfaceHolder surfaceHolder, int i, int i1, int i2) {
                // Waiters are released in surfaceChanged rather than surfaceCreated, so the
                // surface has a known size by then; repeat calls do nothing once the count is
                // zero.
                surfaceReady.countDown();
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
            }
        });

        // 3. TextureView 생성
        TextureView textureView = new TextureView(this);
        textureView.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT
                , 0
                , 1.0f
        ));

        // 3-1. TextureView.SurfaceTextureListener 을 설정
        textureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int i, int i1) {
                textureReady.countDown();
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int i, int i1) {
            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
                // Returning true lets the TextureView release the SurfaceTexture itself after this
                // callback.
                return true;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
            }
        });

        // 4. SurfaceView, TextureView 을 Layout 에 Add
        layout.addView(surfaceView);
        layout.addView(textureView);

        // 5. Layout 을 ContentView 에 Set
        setContentView(layout);
    }
}
