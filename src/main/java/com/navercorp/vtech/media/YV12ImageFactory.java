package com.navercorp.vtech.media;

import java.nio.Buffer;
import java.nio.ByteBuffer;

/**
 * Copies raw YV12 bytes into pooled buffers, with the luma height padded to a multiple of
 * alignment.
 */
public final class YV12ImageFactory extends YUVImageFactory {
    public final int alignment;

    /**
     * @param poolSize number of ByteBuffer being managed
     */
    public YV12ImageFactory(int poolSize) {
        this(poolSize, 16);
    }

    public YV12ImageFactory(int poolSize, int alignment) {
        super(poolSize);
        this.alignment = alignment;
    }

    private void runAndRelease(Runnable onClose, ByteBuffer buffer) {
        onClose.run();
        this.bufferPool.recycle(buffer);
    }

    @Override
    public Image createImage(byte[] imgData, int width, int height,
        long ptsUs, float[] transformMatrix, int rotation, Runnable onClose) {
        return createYV12Image(imgData, width, height, ptsUs,
            transformMatrix, rotation, onClose);
    }

    public Image createYV12Image(byte[] imgData, int width, int height,
        long ptsUs, float[] transformMatrix, int rotation, Runnable onClose) {
        // round width and height up to a multiple of alignment
        int alignMask = alignment - 1;
        // + binds tighter than &, so this line computes (width + alignMask) & ~alignMask.
        int yStride = width + alignMask & ~alignMask;
        int alignedHeight = height + alignMask & ~alignMask;
        // Each chroma plane is half the luma width. For example, 640x480 at alignment 16 gives
        // yStride 640, uvStride 320 and uvSize 240 * 320 = 76,800.
        int uvStride = yStride / 2;

        int ySize = yStride * alignedHeight;
        int uvSize = alignedHeight / 2 * uvStride;

        int ySrcSize = width * height;
        int uvSrcSize = width / 2 * (height / 2);

        if (imgData.length < ySrcSize + uvSrcSize + uvSrcSize) {
            throw new IllegalArgumentException("imgData.length < y + c + c");
        }

        if (width != yStride) {
            // implement this..
            throw new UnsupportedOperationException();
        }

        int src = 0;
        ByteBuffer bb = bufferPool.obtain(ySize + uvSize + uvSize);

        ((Buffer) bb).position(0);
        bb.put(imgData, src, ySrcSize);
        ((Buffer) bb).position(ySize);
        // src is advanced inside this call, so the next put reads the second chroma block at
        // ySrcSize + uvSrcSize.
        bb.put(imgData, src += ySrcSize, uvSrcSize);
        ((Buffer) bb).position(ySize + uvSize);
        bb.put(imgData, src + uvSrcSize, uvSrcSize);
        ((Buffer) bb).position(0);

        int offset = 0;
        Image.Plane[] planes = new Image.Plane[3];
        planes[0] = new Yv12Plane(yStride, 1, bb, offset, offset += ySize);
        // The two chroma planes are separate blocks, so each has pixel stride 1 and its own byte
        // range. YV12 stores V before U, so the first block is plane 2 (V) and the second plane 1 (U).
        planes[2] = new Yv12Plane(uvStride, 1, bb, offset, offset += uvSize);
        planes[1] = new Yv12Plane(uvStride, 1, bb, offset, offset += uvSize);

        return new Yv12Image(Image.PixelFormat.YUV_420_888, width, height,
            ptsUs, transformMatrix, rotation, planes, () -> runAndRelease(onClose, bb));
    }
}
