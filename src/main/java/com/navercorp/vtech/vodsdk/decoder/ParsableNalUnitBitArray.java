/*
 * Reads bits most-significant-first from a byte range of an H.264 or HEVC NAL unit while passing
 * over emulation prevention bytes. The cursor is a byte index plus a 0 to 7 bit offset; each time
 * a move crosses into a new byte, the next byte is tested for the 00 00 03 pattern and skipped if
 * it matches. Exp-Golomb decoding is built on readBit and readBits. A position check after each
 * move lets the cursor sit exactly at limit only on a byte boundary.
 */
package com.navercorp.vtech.vodsdk.decoder;

import com.google.android.exoplayer2.util.Assertions;

final class ParsableNalUnitBitArray {
    /**
     * Bit offset within data[bytePosition], counted from the most significant bit.
     */
    private int bitPosition;
    private int bytePosition;
    private byte[] data;
    private int limit;

    void reset(byte[] data, int offset, int limit) {
        this.data = data;
        this.bytePosition = offset;
        this.limit = limit;
        this.bitPosition = 0;
        checkInvariants();
    }

    boolean readBit() {
        boolean returnValue = (this.data[this.bytePosition] & (128 >> this.bitPosition)) != 0;
        skipBit();
        return returnValue;
    }

    void skipBits(int numBits) {
        int oldBytePosition = this.bytePosition;
        // Example: at bit 6, skipping 11 bits moves 1 byte and bit 6 + 3 = 9, which carries to the
        // next byte at bit 1.
        int numBytes = numBits / 8;
        this.bytePosition = oldBytePosition + numBytes;
        this.bitPosition += numBits - (numBytes * 8);
        int i = this.bitPosition;
        if (i > 7) {
            this.bytePosition++;
            this.bitPosition = i - 8;
        }
        // Step over any emulation prevention bytes inside the skipped range
        int position = oldBytePosition + 1;
        while (true) {
            if (position <= this.bytePosition) {
                if (isEmulationPreventionByte(position)) {
                    this.bytePosition++;
                    // After an emulation prevention byte at p, the next cannot start before p + 3
                    // because it needs two zero bytes first; this +2 plus the loop's +1 jumps
                    // there.
                    position += 2;
                }
                position++;
            } else {
                checkInvariants();
                return;
            }
        }
    }

    int readBits(int numBits) {
        int bytesToRead;
        int result = 0;
        this.bitPosition += numBits;
        while (true) {
            int bitPosition = this.bitPosition;
            // Strictly greater than 8: each pass moves one whole byte into result, shifted left by
            // the bits still owed from later bytes.
            if (bitPosition > 8) {
                this.bitPosition = bitPosition - 8;
                result |= (this.data[this.bytePosition] & 255) << this.bitPosition;
                int bytePosition = this.bytePosition;
                if (isEmulationPreventionByte(bytePosition + 1)) {
                    bytesToRead = 2;
                } else {
                    bytesToRead = 1;
                }
                this.bytePosition = bytePosition + bytesToRead;
            } else {
                // The mask drops already-consumed high bits of the first byte: from bit 4,
                // readBits(8) takes byte0 << 4 and byte1 >> 4, masked to 0xFF.
                int mask = -1 >>> (32 - numBits);
                int value = mask & (((this.data[this.bytePosition] & 255) >> (8 - this.bitPosition)) | result);
                // Landing exactly on the byte end advances to the next byte so bitPosition stays
                // within 0 to 7.
                if (this.bitPosition == 8) {
                    this.bitPosition = 0;
                    this.bytePosition = this.bytePosition + (!isEmulationPreventionByte(this.bytePosition + 1) ? 1 : 2);
                }
                checkInvariants();
                return value;
            }
        }
    }

    int readUnsignedExpGolombCode() {
        return readExpGolombCodeNum();
    }

    int readSignedExpGolombCode() {
        int codeNum = readExpGolombCodeNum();
        // Maps code numbers 1, 2, 3, 4 to +1, -1, +2, -2; 0 maps to 0.
        return ((codeNum % 2 == 0 ? -1 : 1) * ((codeNum + 1) / 2)) + 0;
    }

    /**
     * Counts zeros up to the first 1, then reads that many bits: 00101 has two zeros then 01,
     * giving 3 + 1 = 4; a lone 1 gives 0.
     */
    private int readExpGolombCodeNum() {
        int leadingZeros = 0;
        while (!readBit()) {
            leadingZeros++;
        }
        int codeNum = (1 << leadingZeros) - 1;
        return codeNum + (leadingZeros > 0 ? readBits(leadingZeros) : 0);
    }

    void skipBit() {
        int newBitPosition = this.bitPosition + 1;
        this.bitPosition = newBitPosition;
        if (newBitPosition == 8) {
            this.bitPosition = 0;
            int i = this.bytePosition;
            this.bytePosition = i + (isEmulationPreventionByte(i + 1) ? 2 : 1);
        }
        checkInvariants();
    }

    /**
     * Matches 0x03 preceded by two zero bytes, from index 2 and below limit; such a byte carries
     * no payload bits.
     */
    private boolean isEmulationPreventionByte(int position) {
        return 2 <= position && position < this.limit && this.data[position] == 3 && this.data[position + (-2)] == 0 && this.data[position + (-1)] == 0;
    }

    private void checkInvariants() {
        int bytePosition = this.bytePosition;
        int limit = this.limit;
        Assertions.checkState(bytePosition >= 0 && (bytePosition < limit || (bytePosition == limit && this.bitPosition == 0)));
    }

    ParsableNalUnitBitArray(byte[] data, int offset, int limit) {
        reset(data, offset, limit);
    }
}
