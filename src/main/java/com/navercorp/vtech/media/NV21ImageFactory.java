/*
 * Builds YUV_420_888 images over one buffer: a padded luma area, then one interleaved chroma area.
 * It either wraps a caller's buffer or copies a byte array into a pooled buffer. Strides and
 * padded height are rounded up to the alignment; for width 100, height 50 and alignment 16, the
 * luma stride is 112, the luma area is 112*64 = 7168 bytes and the chroma area is 32*112 = 3584
 * bytes. Pooled buffers go back to the pool only after the caller's close callback has run.
 */
package com.navercorp.vtech.media;

import androidx.annotation.NonNull;

import java.nio.Buffer;
import java.nio.ByteBuffer;

public final class NV21ImageFactory extends YUVImageFactory {
    /**
     * Rounding unit for strides and padded height in the byte-array path; align needs it to be a
     * power of two.
     */
    public final int alignment;

    public static Image createNV21Image(@NonNull ByteBuffer buffer, int width, int height,
        long ptsUs, float[] transformMatrix, int rotation, @NonNull Runnable onClose) {

        // Uses a default alignment of 16.
        return createNV21Image(buffer, 16, width, height, ptsUs, transformMatrix, rotation, onClose);
    }

    // Rounds value up to a multiple of alignment (alignment must be a power of two)
    public static int align(int value, int alignment) {
        // Adding alignment - 1 and then clearing the low bits rounds up, e.g. align(100, 16) = 115
        // & ~15 = 112, while 112 stays 112.
        return (value + alignment - 1) & ~(alignment - 1);
    }

    public static Image createNV21Image(@NonNull ByteBuffer buffer, int alignment, int width, int height,
        long ptsUs, float[] transformMatrix, int rotation, @NonNull Runnable onClose) {

        int yStride = NV21ImageFactory.align(width, alignment);
        int uvStride = yStride;
        int alignedHeight = NV21ImageFactory.align(height, alignment);

        int ySize = yStride * alignedHeight;
        int uvSize = alignedHeight / 2 * uvStride;

        int bufferCapacity = buffer.capacity();
        // The buffer must hold both padded areas; its bytes are used in place, not copied.
        if (bufferCapacity < ySize + uvSize) {
            throw new IllegalArgumentException("imgBuffer.capacity() < ySize + uvSize");
        }

        int offset = 0;
        Image.Plane[] planes = new Image.Plane[3];
        // The offset += ySize inside the argument list makes the luma plane span [0, ySize) and
        // leaves offset at ySize for the chroma plane.
        planes[0] = new Nv21Plane(yStride, 1, buffer, offset, offset += ySize);
        // U and V are interleaved in one area, so both chroma slots hold the same plane with pixel
        // stride 2, spanning [ySize, ySize + uvSize).
        planes[1] = planes[2] = new Nv21Plane(uvStride, 2, buffer, offset, offset += uvSize);

        // The caller's callback is passed on unchanged, since this buffer did not come from the
        // pool.
        return new Nv21Image(Image.PixelFormat.YUV_420_888, width, height, ptsUs, transformMatrix, rotation,
            planes, onClose);
    }

    /**
     * @param poolSize number of ByteBuffer being managed
     */
    public NV21ImageFactory(int poolSize) {
        this(poolSize, 16);
    }

    public NV21ImageFactory(int poolSize, int alignment) {
        super(poolSize);
        this.alignment = alignment;
    }

    /**
     * Runs the caller's callback first, and only then hands the buffer back to the pool for reuse
     * by later images.
     */
    private void runAndRelease(Runnable onClose, ByteBuffer buffer) {
        onClose.run();
        bufferPool.recycle(buffer);
    }

    @Override
    public Image createImage(byte[] imgData, int width, int height,
        long ptsUs, float[] transformMatrix, int rotation, Runnable onClose) {
        return createNV21Image(imgData, width, height, ptsUs,
            transformMatrix, rotation, onClose);
    }

    public Image createNV21Image(byte[] imgData, int width, int height,
        long ptsUs, float[] transformMatrix, int rotation, Runnable onClose) {
        int yStride = NV21ImageFactory.align(width, alignment);
        int uvStride = yStride;
        int alignedHeight = NV21ImageFactory.align(height, alignment);

        int ySize = yStride * alignedHeight;
        int uvSize = alignedHeight / 2 * uvStride;

        int ySrcSize = width * height;
        int uvSrcSize = width / 2 * (height / 2);

        // The source is tightly packed: width*height luma bytes, then two quarter-size chroma
        // blocks. For example, 100x50 needs 5000 + 1250 + 1250 = 7500 bytes.
        if (imgData.length < ySrcSize + uvSrcSize + uvSrcSize) {
            throw new IllegalArgumentException("imgData.length < y + c + c");
        }

        // When the width is already a multiple of the alignment, luma rows need no padding, so the
        // whole luma block is copied at once.
        if (width == yStride) {
            // Sized for the padded areas, which can exceed the source size when the height is not
            // aligned.
            ByteBuffer bb = bufferPool.obtain(ySize + uvSize);

            int src = 0;
            ((Buffer) bb).position(0);
            bb.put(imgData, src, ySrcSize);
            src += ySrcSize;

            ((Buffer) bb).position(ySize);
            // Chroma starts at the padded size ySize, not at ySrcSize, so any rows added by height
            // alignment sit between the two areas.
            bb.put(imgData, src, uvSrcSize + uvSrcSize);

            ((Buffer) bb).position(0);

            int offset = 0;
            Image.Plane[] planes = new Image.Plane[3];
            planes[0] = new Nv21Plane(yStride, 1, bb, offset, offset += ySize);
            planes[1] = planes[2] = new Nv21Plane(uvStride, 2, bb, offset, offset += uvSize);

            return new Nv21Image(Image.PixelFormat.YUV_420_888, width, height, ptsUs, transformMatrix, rotation,
                planes, () -> runAndRelease(onClose, bb));
        }

        int src = 0, dst = 0;
        ByteBuffer bb = bufferPool.obtain(ySize + uvSize);

        // Each luma row is copied, then the position jumps to the next stride boundary, leaving
        // stride - width padding bytes unwritten.
        for (int j = 0; j < height; j++) {
            bb.put(imgData, src, width);
            src += width;
            ((Buffer) bb).position(++dst * yStride);
        }

        // Each interleaved chroma row is written at the start of its padded row, after the luma
        // area.
        for (int j = 0; j < height / 2; j++) {
            ((Buffer) bb).position(ySize + j * uvStride);
            // width / 2 * 2 drops an odd last column, so a width of 101 copies 100 interleaved
            // chroma bytes per row.
            bb.put(imgData, src, width / 2 * 2);
            src += width / 2 * 2;
        }

        ((Buffer) bb).position(0);

        // The position was reset to 0 above; the planes use the same layout as in the aligned
        // path.
        int offset = 0;
        Image.Plane[] planes = new Image.Plane[3];
        planes[0] = new Nv21Plane(yStride, 1, bb, offset, offset += ySize);
        planes[1] = planes[2] = new Nv21Plane(uvStride, 2, bb, offset, offset += uvSize);

        return new Nv21Image(Image.PixelFormat.YUV_420_888, width, height, ptsUs, transformMatrix, rotation,
            planes, () -> runAndRelease(onClose, bb));

    }
}
