/*
 * Contract for one animation frame: its size, offset, display time, and drawing itself into a
 * bitmap.
 */
package animated.frame;

import android.graphics.Bitmap;

public interface AnimatedFrame {
    void drawFrame(int width, int height, Bitmap bitmap);

    int getXOffset();

    int getYOffset();

    int getDurationMs();

    int getHeight();

    int getWidth();
}
