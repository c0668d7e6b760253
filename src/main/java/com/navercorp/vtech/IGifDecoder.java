package com.navercorp.vtech;

import android.graphics.Bitmap;
import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;

/**
 * A GIF decoder that hands out its frames one after another: read the data once, then take the current frame
 * (getNextFrame) and move on (advance); the delays say how long each frame shows.
 */
public interface IGifDecoder {
    Bitmap getNextFrame();

    Bitmap getNextFrame(int width, int height);

    void read(Uri uri) throws IOException;

    void read(InputStream stream, int readLimit);

    void advance();

    void close();

    int getCurrentFrameIndex();

    int getDelay(int index);

    int getFrameCount();

    int getHeight();

    int getNextDelay();

    int getWidth();

    void resetFrameIndex();
}
