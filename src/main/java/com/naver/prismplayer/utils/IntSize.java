/*
 * Mutable width and height pair with value equality, data-class style component accessors and copy
 * helpers.
 */
package com.naver.prismplayer.utils;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class IntSize {
    private int width;
    private int height;

    public IntSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /**
     * Default-argument helper. Bit 0 of mask keeps the source width and bit 1 keeps its height, so
     * mask 2 with width 640 gives width 640 and the original height. The last parameter is
     * ignored.
     */
    public static IntSize copy$default(IntSize size, int width, int height, int mask, Object unused) {
        return size.copy((mask & 1) != 0 ? size.width : width, (mask & 2) != 0 ? size.height : height);
    }

    public final int component1() {
        return this.width;
    }

    public final int component2() {
        return this.height;
    }

    public final int getWidth() {
        return this.width;
    }

    public final int getHeight() {
        return this.height;
    }

    public final void setHeight(int height) {
        this.height = height;
    }

    /**
     * Equality and hashCode both use the mutable fields, so an instance should not be changed
     * while it is used as a hash key.
     */
    @Override
    public boolean equals(@Nullable Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof IntSize)) {
            return false;
        }
        IntSize size = (IntSize) other;
        if (this.width != size.width) {
            return false;
        }
        return this.height == size.height;
    }

    @NotNull
    public String toString() {
        // Prints with the prefix Size, not IntSize.
        return "Size(width=" + this.width + ", height=" + this.height + ")";
    }

    public final void setWidth(int width) {
        this.width = width;
    }

    public int hashCode() {
        // Example: width 2 and height 3 give a hash of 2*31+3 = 65.
        return Integer.hashCode(this.width) * 31 + Integer.hashCode(this.height);
    }

    @NotNull
    public final IntSize copy(int width, int height) {
        return new IntSize(width, height);
    }

}
