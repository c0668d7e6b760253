/*
 * Parses H.264 and HEVC sequence parameter sets from raw NAL unit bytes into small value objects.
 * parseSpsData and parseHevcSpsData each wrap the byte range in a new ParsableNalUnitBitArray and
 * read fields strictly in bitstream order. Every skip or discarded read exists to keep the cursor
 * aligned with the next field, so moving or removing one shifts every later value. The H.264 path
 * fills SpsData and hands the optional VUI and HRD sections to parseVuiData and parseHrdData. The
 * HEVC path keeps only whether reordering is possible, and neither parse method touches mutable
 * static state.
 */
package com.navercorp.vtech.vodsdk.decoder;

import android.util.Log;

final class NalUnitUtil {
    /**
     * Pixel aspect ratio per aspect_ratio_idc read in parseVuiData, valid for indices 0 through
     * 16. Index 255 is handled separately, and any other index falls back to 1.0.
     */
    static final float[] ASPECT_RATIO_TABLE;
    static final byte[] NAL_UNIT_START_CODE = {0, 0, 0, 1};
    private static final Object LOCK = new Object();
    private static int[] scratchArray = new int[10];

    private NalUnitUtil() {
    }

    static {
        float[] f = new float[17];
        ASPECT_RATIO_TABLE = f;
        f[0] = 1.0f;
        f[1] = 1.0f;
        f[2] = 1.0909091f;
        f[3] = 0.90909094f;
        f[4] = 1.4545455f;
        f[5] = 1.2121212f;
        f[6] = 2.1818182f;
        f[7] = 1.8181819f;
        f[8] = 2.909091f;
        f[9] = 2.4242425f;
        f[10] = 1.6363636f;
        f[11] = 1.3636364f;
        f[12] = 1.939394f;
        f[13] = 1.6161616f;
        f[14] = 1.3333334f;
        f[15] = 1.5f;
        f[16] = 2.0f;
    }

    /**
     * Values from an H.264 SPS that callers need; width and height are already cropped to pixels,
     * and vuiData is null when the SPS carries no VUI section.
     */
    static final class SpsData {
        final int seqParameterSetId;
        final int width;
        final int height;
        final boolean separateColorPlaneFlag;
        final boolean frameMbsOnlyFlag;
        /**
         * frameNumLength and picOrderCntLsbLength are bit counts with the bitstream's minus-4
         * offset already added back; picOrderCntLsbLength stays 0 unless picOrderCountType is 0.
         */
        final int frameNumLength;
        final int picOrderCountType;
        final int picOrderCntLsbLength;
        final boolean deltaPicOrderAlwaysZeroFlag;
        final VuiData vuiData;

        SpsData(int seqParameterSetId, int width, int height, boolean separateColorPlaneFlag, boolean frameMbsOnlyFlag,
                int frameNumLength, int picOrderCountType, int picOrderCntLsbLength,
                boolean deltaPicOrderAlwaysZeroFlag, VuiData vuiData) {
            this.seqParameterSetId = seqParameterSetId;
            this.width = width;
            this.height = height;
            this.separateColorPlaneFlag = separateColorPlaneFlag;
            this.frameMbsOnlyFlag = frameMbsOnlyFlag;
            this.frameNumLength = frameNumLength;
            this.picOrderCountType = picOrderCountType;
            this.picOrderCntLsbLength = picOrderCntLsbLength;
            this.deltaPicOrderAlwaysZeroFlag = deltaPicOrderAlwaysZeroFlag;
            this.vuiData = vuiData;
        }

        /**
         * numReorderFrames is 0 when the VUI has no bitstream restriction section,
         * pixelWidthAspectRatio defaults to 1.0, and hrdData is null when neither HRD section is
         * present.
         */
        static final class VuiData {
            final HrdData hrdData;
            final int numReorderFrames;
            final float pixelWidthAspectRatio;

            VuiData(int numReorderFrames, float pixelWidthAspectRatio, HrdData hrdData) {
                this.numReorderFrames = numReorderFrames;
                this.pixelWidthAspectRatio = pixelWidthAspectRatio;
                this.hrdData = hrdData;
            }

            /**
             * Holds no fields; only whether VuiData has one or null tells that HRD parameters were
             * found.
             */
            static final class HrdData {
                HrdData() {
                }
            }
        }
    }

    /**
     * Records only whether the HEVC SPS allows reordered pictures, which parseHevcSpsData reports
     * as B-slice support.
     */
    static final class HevcSpsData {
        private final boolean hasBSlice;

        HevcSpsData(boolean hasBSlice) {
            this.hasBSlice = hasBSlice;
        }

        boolean hasBSlice() {
            return this.hasBSlice;
        }
    }

    static final class PpsData {
        PpsData() {
        }
    }

    static HevcSpsData parseHevcSpsData(byte[] data, int nalOffset, int nalLimit) {
        ParsableNalUnitBitArray bitArray = new ParsableNalUnitBitArray(data, nalOffset, nalLimit);
        // Skips the two-byte NAL header; the next skip drops the 4-bit video parameter set id.
        bitArray.skipBits(16);
        bitArray.skipBits(4);
        int maxNumSubLayersMinus1 = bitArray.readBits(3);
        // Temporal id nesting flag.
        bitArray.skipBit();
        // Profile, tier and level carry nothing used here but must be consumed to reach the SPS id
        // and the chroma format.
        skipProfileTierLevel(true, maxNumSubLayersMinus1, bitArray);
        bitArray.readUnsignedExpGolombCode();
        int chromaFormatIdc = bitArray.readUnsignedExpGolombCode();
        // Chroma format 3 is followed by a separate colour plane flag that must be stepped over.
        if (chromaFormatIdc == 3) {
            bitArray.skipBit();
        }
        int picWidthInLumaSamples = bitArray.readUnsignedExpGolombCode();
        int picHeightInLumaSamples = bitArray.readUnsignedExpGolombCode();
        // Conformance window offsets are read only to advance past them; the result does not use
        // the picture size.
        if (bitArray.readBit()) {
            int confWinLeftOffset = bitArray.readUnsignedExpGolombCode();
            int confWinRightOffset = bitArray.readUnsignedExpGolombCode();
            int confWinTopOffset = bitArray.readUnsignedExpGolombCode();
            int confWinBottomOffset = bitArray.readUnsignedExpGolombCode();
        }
        // Bit depths and the picture order count LSB length are consumed for alignment only.
        int bitDepthLumaMinus8 = bitArray.readUnsignedExpGolombCode();
        int bitDepthChromaMinus8 = bitArray.readUnsignedExpGolombCode();
        int log2MaxPicOrderCntLsbMinus4 = bitArray.readUnsignedExpGolombCode();
        boolean spsSubLayerOrderingInfoPresentFlag = bitArray.readBit();
        // Room for every sub-layer, since the highest one is always read
        int spsSubLayersArraySize = maxNumSubLayersMinus1 + 1;
        int[] maxDecPicBufferingMinus1 = new int[spsSubLayersArraySize];
        int[] maxNumReorderPics = new int[spsSubLayersArraySize];
        int[] maxLatencyIncreasePlus1 = new int[spsSubLayersArraySize];
        // Without per-sub-layer ordering info only the highest sub-layer's triple is present: with
        // maxNumSubLayersMinus1 = 2 and the flag clear, the loop runs once for index 2 and indices
        // 0 and 1 stay 0.
        int i = spsSubLayerOrderingInfoPresentFlag ? 0 : maxNumSubLayersMinus1;
        while (true) {
            int i2 = maxNumSubLayersMinus1;
            if (i > i2) {
                break;
            }
            maxDecPicBufferingMinus1[i] = bitArray.readUnsignedExpGolombCode();
            maxNumReorderPics[i] = bitArray.readUnsignedExpGolombCode();
            maxLatencyIncreasePlus1[i] = bitArray.readUnsignedExpGolombCode();
            i++;
            maxNumSubLayersMinus1 = i2;
        }
        // B slices are reported when the highest sub-layer permits at least one reordered picture;
        // 0 means output order equals decode order.
        return new HevcSpsData(maxNumReorderPics[maxNumSubLayersMinus1] > 0);
    }

    static SpsData parseSpsData(byte[] data, int nalOffset, int nalLimit) {
        ParsableNalUnitBitArray bitArray = new ParsableNalUnitBitArray(data, nalOffset, nalLimit);
        // Skips the one-byte NAL header; the next 8 bits are profile_idc.
        bitArray.skipBits(8);
        int profileIdc = bitArray.readBits(8);
        // Constraint flags and level_idc, not needed here.
        bitArray.skipBits(16);
        int seqParameterSetId = bitArray.readUnsignedExpGolombCode();
        // Profiles outside the list below omit the chroma format field, so it defaults to 1 and
        // the separate colour plane flag to false.
        int chromaFormatIdc = 1;
        boolean separateColorPlaneFlag = false;
        if (profileIdc == 100 || profileIdc == 110 || profileIdc == 122 || profileIdc == 244 || profileIdc == 44 || profileIdc == 83 || profileIdc == 86 || profileIdc == 118 || profileIdc == 128 || profileIdc == 138) {
            chromaFormatIdc = bitArray.readUnsignedExpGolombCode();
            if (chromaFormatIdc == 3) {
                separateColorPlaneFlag = bitArray.readBit();
            }
            // Luma and chroma bit depths and the transform bypass flag are consumed for alignment.
            bitArray.readUnsignedExpGolombCode();
            bitArray.readUnsignedExpGolombCode();
            bitArray.skipBit();
            boolean seqScalingMatrixPresentFlag = bitArray.readBit();
            if (seqScalingMatrixPresentFlag) {
                // Chroma format 3 adds four more 8x8 lists, giving 12 instead of 8; the first six
                // lists are 4x4 with 16 entries, the rest 8x8 with 64.
                int limit = chromaFormatIdc != 3 ? 8 : 12;
                for (int i = 0; i < limit; i++) {
                    if (bitArray.readBit()) {
                        skipScalingList(bitArray, i < 6 ? 16 : 64);
                    }
                }
            }
        }
        int frameNumLength = bitArray.readUnsignedExpGolombCode() + 4;
        int picOrderCntType = bitArray.readUnsignedExpGolombCode();
        int picOrderCntLsbLength = 0;
        boolean deltaPicOrderAlwaysZeroFlag = false;
        // Type 0 carries an explicit LSB length, type 1 carries offsets and a per-frame cycle that
        // are skipped, and any other type reads nothing further here.
        if (picOrderCntType == 0) {
            picOrderCntLsbLength = bitArray.readUnsignedExpGolombCode() + 4;
        } else if (picOrderCntType == 1) {
            deltaPicOrderAlwaysZeroFlag = bitArray.readBit();
            bitArray.readSignedExpGolombCode();
            bitArray.readSignedExpGolombCode();
            long numRefFramesInPicOrderCntCycle = bitArray.readUnsignedExpGolombCode();
            for (int i2 = 0; i2 < numRefFramesInPicOrderCntCycle; i2++) {
                bitArray.readUnsignedExpGolombCode();
            }
        }
        // Maximum reference frame count and the gaps-in-frame-num flag are not kept.
        bitArray.readUnsignedExpGolombCode();
        bitArray.skipBit();
        int picWidthInMbs = bitArray.readUnsignedExpGolombCode() + 1;
        int picHeightInMapUnits = bitArray.readUnsignedExpGolombCode() + 1;
        boolean frameMbsOnlyFlag = bitArray.readBit();
        // Without frame_mbs_only each map unit is a field pair, so the height in macroblocks
        // doubles: 34 map units give 68 macroblock rows.
        int frameHeightInMbs = (2 - (frameMbsOnlyFlag ? 1 : 0)) * picHeightInMapUnits;
        // The adaptive frame/field flag exists only when frame_mbs_only is clear.
        if (!frameMbsOnlyFlag) {
            bitArray.skipBit();
        }
        bitArray.skipBit();
        // Macroblocks are 16 pixels square, so 120 by 68 macroblocks give a 1920x1088 coded frame
        // before cropping.
        int frameWidth = picWidthInMbs * 16;
        int frameHeight = frameHeightInMbs * 16;
        boolean frameCroppingFlag = bitArray.readBit();
        if (frameCroppingFlag) {
            int frameCropLeftOffset = bitArray.readUnsignedExpGolombCode();
            int frameCropRightOffset = bitArray.readUnsignedExpGolombCode();
            int frameCropTopOffset = bitArray.readUnsignedExpGolombCode();
            int frameCropBottomOffset = bitArray.readUnsignedExpGolombCode();
            // Crop offsets are given in chroma sample units
            int cropUnitX = 1;
            // Units follow chroma subsampling: format 1 gives 2 across and twice the field factor
            // down, format 2 gives 2 and the field factor, formats 0 and 3 give 1 and the field
            // factor.
            int cropUnitY = 2 - (frameMbsOnlyFlag ? 1 : 0);
            if (chromaFormatIdc != 0) {
                cropUnitX = chromaFormatIdc == 3 ? 1 : 2;
                cropUnitY *= chromaFormatIdc == 1 ? 2 : 1;
            }
            // Example: 1088 coded rows with bottom offset 4 at format 1 with progressive frames
            // lose 4 * 2 = 8 rows, giving 1080.
            frameWidth -= (frameCropLeftOffset + frameCropRightOffset) * cropUnitX;
            frameHeight -= (frameCropTopOffset + frameCropBottomOffset) * cropUnitY;
        }
        SpsData.VuiData vuiData = null;
        // VUI presence flag; without it vuiData stays null.
        if (bitArray.readBit()) {
            vuiData = parseVuiData(bitArray);
        }
        return new SpsData(seqParameterSetId, frameWidth, frameHeight, separateColorPlaneFlag, frameMbsOnlyFlag, frameNumLength, picOrderCntType, picOrderCntLsbLength, deltaPicOrderAlwaysZeroFlag, vuiData);
    }

    /**
     * Advances past the HEVC profile_tier_level structure without keeping any value.
     * profilePresentFlag selects whether the general profile fields are present, and
     * maxNumSubLayersMinus1 sizes the per-sub-layer flag arrays.
     */
    private static void skipProfileTierLevel(boolean profilePresentFlag, int maxNumSubLayersMinus1, ParsableNalUnitBitArray data) {
        boolean[] generalProfileCompatibilityFlags = new boolean[32];
        if (profilePresentFlag) {
            data.skipBits(2);
            data.skipBits(1);
            int generalProfileIdc = data.readBits(5);
            for (int j = 0; j < 32; j++) {
                generalProfileCompatibilityFlags[j] = data.readBit();
            }
            data.skipBit();
            data.skipBit();
            data.skipBit();
            data.skipBit();
            // Both branches skip 43 bits in total; the split only follows the two field layouts
            // chosen by the profile.
            if (generalProfileIdc == 4 || generalProfileCompatibilityFlags[4] || generalProfileIdc == 5 || generalProfileCompatibilityFlags[5] || generalProfileIdc == 6 || generalProfileCompatibilityFlags[6] || generalProfileIdc == 7 || generalProfileCompatibilityFlags[7]) {
                data.skipBits(9);
                data.skipBits(34);
            } else {
                data.skipBits(43);
            }
            data.skipBits(1);
        }
        // General level idc, read only to advance.
        data.readBits(8);
        boolean[] subLayerProfilePresentFlag = new boolean[maxNumSubLayersMinus1];
        boolean[] subLayerLevelPresentFlag = new boolean[maxNumSubLayersMinus1];
        for (int i3 = 0; i3 < maxNumSubLayersMinus1; i3++) {
            subLayerProfilePresentFlag[i3] = data.readBit();
            subLayerLevelPresentFlag[i3] = data.readBit();
        }
        // When sub-layers exist, the flag pairs are padded with 2-bit slots up to 8 entries: with
        // maxNumSubLayersMinus1 = 2, six slots are skipped.
        if (maxNumSubLayersMinus1 > 0) {
            for (int i4 = maxNumSubLayersMinus1; i4 < 8; i4++) {
                data.skipBits(2);
            }
        }
        int[] subLayerProfileIdc = new int[maxNumSubLayersMinus1];
        // A present sub-layer profile occupies 88 bits and a present sub-layer level 8 bits.
        for (int i5 = 0; i5 < maxNumSubLayersMinus1; i5++) {
            if (subLayerProfilePresentFlag[i5]) {
                data.skipBits(3);
                subLayerProfileIdc[i5] = data.readBits(5);
                for (int j2 = 0; j2 < 32; j2++) {
                    data.skipBit();
                }
                data.skipBits(4);
                data.skipBits(43);
                data.skipBit();
            }
            if (subLayerLevelPresentFlag[i5]) {
                data.skipBits(8);
            }
        }
    }

    private static SpsData.VuiData parseVuiData(ParsableNalUnitBitArray data) {
        int numReorderFrames;
        SpsData.VuiData.HrdData hrdData;
        float pixelWidthHeightRatio = 1.0f;
        // Aspect ratio info flag; when clear the ratio stays 1.0.
        if (data.readBit()) {
            int aspectRatioIdc = data.readBits(8);
            // 255 signals an explicit sample aspect ratio: width 4 and height 3 give 1.3333; a
            // zero in either keeps 1.0 and avoids dividing by zero.
            if (aspectRatioIdc == 255) {
                int sarWidth = data.readBits(16);
                int sarHeight = data.readBits(16);
                if (sarWidth != 0 && sarHeight != 0) {
                    pixelWidthHeightRatio = (float) sarWidth / sarHeight;
                }
            } else {
                float[] fArr = ASPECT_RATIO_TABLE;
                // Indices past the table log a warning and keep 1.0.
                if (aspectRatioIdc < fArr.length) {
                    pixelWidthHeightRatio = fArr[aspectRatioIdc];
                } else {
                    Log.w("NalUnitUtil", "Unexpected aspect_ratio_idc value: " + aspectRatioIdc);
                }
            }
        }
        // Overscan info.
        if (data.readBit()) {
            data.skipBit();
        }
        // Video signal type: 4 bits of format and range, plus 24 bits of colour description when
        // flagged.
        if (data.readBit()) {
            data.skipBits(4);
            if (data.readBit()) {
                data.skipBits(24);
            }
        }
        // Chroma sample location fields.
        if (data.readBit()) {
            data.readUnsignedExpGolombCode();
            data.readUnsignedExpGolombCode();
        }
        // Timing info: two 32-bit fields and a fixed-frame-rate flag, 65 bits.
        if (data.readBit()) {
            data.skipBits(65);
        }
        boolean nalHrdParametersPresent = data.readBit();
        SpsData.VuiData.HrdData nalHrdData = nalHrdParametersPresent ? parseHrdData(data) : null;
        boolean vclHrdParametersPresent = data.readBit();
        // When both NAL and VCL HRD parameters are present the VCL result is kept; both are still
        // parsed so the cursor passes over each.
        if (vclHrdParametersPresent) {
            hrdData = parseHrdData(data);
        } else {
            hrdData = nalHrdData;
        }
        // The low-delay flag follows only if some HRD section was present.
        if (nalHrdParametersPresent || vclHrdParametersPresent) {
            data.readBit();
        }
        // Picture structure presence flag.
        data.readBit();
        // Bitstream restriction section: num_reorder_frames follows one flag and four Exp-Golomb
        // values; without the section it is 0.
        if (data.readBit()) {
            data.skipBit();
            data.readUnsignedExpGolombCode();
            data.readUnsignedExpGolombCode();
            data.readUnsignedExpGolombCode();
            data.readUnsignedExpGolombCode();
            numReorderFrames = data.readUnsignedExpGolombCode();
            data.readUnsignedExpGolombCode();
        } else {
            numReorderFrames = 0;
        }
        return new SpsData.VuiData(numReorderFrames, pixelWidthHeightRatio, hrdData);
    }

    /**
     * Consumes one HRD block: a buffer count minus one, 8 bits of scale fields, then per buffer
     * two Exp-Golomb values and a CBR flag, then 20 bits of trailing length fields. The loop is
     * inclusive, so a count of 0 still reads one buffer entry.
     */
    private static SpsData.VuiData.HrdData parseHrdData(ParsableNalUnitBitArray data) {
        int cpb_cnt_minus1 = data.readUnsignedExpGolombCode();
        data.skipBits(8);
        for (int i = 0; i <= cpb_cnt_minus1; i++) {
            data.readUnsignedExpGolombCode();
            data.readUnsignedExpGolombCode();
            data.skipBit();
        }
        data.skipBits(20);
        return new SpsData.VuiData.HrdData();
    }

    /**
     * Decodes delta-coded scaling values only to advance the cursor; once nextScale reaches 0 the
     * rest of the list repeats lastScale and reads no further bits.
     */
    private static void skipScalingList(ParsableNalUnitBitArray bitArray, int size) {
        int lastScale = 8;
        int nextScale = 8;
        for (int i = 0; i < size; i++) {
            if (nextScale != 0) {
                int deltaScale = bitArray.readSignedExpGolombCode();
                // Wraps modulo 256: lastScale 8 with delta -10 gives 254, and delta -8 gives 0,
                // which stops further reads for this list.
                nextScale = ((lastScale + deltaScale) + 256) % 256;
            }
            lastScale = nextScale == 0 ? lastScale : nextScale;
        }
    }
}
