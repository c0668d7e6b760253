package com.navercorp.vtech.broadcast.record.filter.sticker;

import com.navercorp.vtech.util.opengl.math.Vector2;

/**
 * What the 3D sticker game needs of one tracked face for one sticker item: where the item sits
 * (in normalized device coordinates), how wide the face is, the item's scale and the head's
 * pitch, yaw and roll in radians. The native side reads these fields.
 */
public final class FaceInfoExt {
    public final int trackingId;
    public final int index;
    public final Vector2 position;
    public final float faceWidth;
    public final float scale;
    public final float pitch;
    public final float yaw;
    public final float roll;

    public FaceInfoExt(int trackingId, int index, Vector2 position, float faceWidth, float scale, float pitch,
            float yaw, float roll) {
        this.trackingId = trackingId;
        this.index = index;
        this.position = position;
        this.faceWidth = faceWidth;
        this.scale = scale;
        this.pitch = pitch;
        this.yaw = yaw;
        this.roll = roll;
    }
}
