/*
 * Maps playback times to byte offsets of whole blocks in WAV sample data, so a seek lands on a
 * block boundary after the data start. The constructor derives block count and duration from the
 * input length once. getSeekPoints turns a time into a block index with the inverse of bytesToUs,
 * clamps it, then converts back so the returned time matches that block.
 */
package com.naver.prismplayer.media3.extractor.wav;

import androidx.media3.common.util.Util;
import androidx.media3.extractor.SeekMap;
import androidx.media3.extractor.SeekPoint;

/** Seek map for WAV streams. */
/* package */ final class WavSeekMap implements SeekMap {

  private final WavHeader header;
  private final int bitrate;
  private final long dataStartPosition;
  private final long durationUs;
  private final long frameCount;

  public WavSeekMap(WavHeader header, int bitrate, long dataStartPosition, long inputLength) {
    this.header = header;
    this.bitrate = bitrate;
    this.dataStartPosition = dataStartPosition;
    // Integer division drops a trailing partial block; for example, a 1044-byte input with data at
    // 44 and blockSize 4 gives 250 blocks.
    this.frameCount = (inputLength - dataStartPosition) / header.blockSize;
    this.durationUs = bytesToUs(frameCount);
  }

  @Override
  public boolean isSeekable() {
    return true;
  }

  @Override
  public long getDurationUs() {
    return durationUs;
  }

  @Override
  public SeekPoints getSeekPoints(long timeUs) {
    // Calculate the containing frames position.
    long frameIndex = timeUs * header.sampleRateHz / (1000000L * bitrate);
    // Times past the end map to the last block.
    long blockIndex = Util.constrainValue(frameIndex, 0, frameCount - 1);

    // Calculate the corresponding frame-aligned time.
    long seekPosition = dataStartPosition + blockIndex * header.blockSize;
    long seekTimeUs = bytesToUs(blockIndex);

    SeekPoint seekPoint = new SeekPoint(seekTimeUs, seekPosition);
    // When the block starts before the requested time, the following block is added so the pair
    // brackets it; the last block has no successor, so it stands alone.
    if (seekTimeUs < timeUs && blockIndex != frameCount - 1) {
      long secondSeekPosition = dataStartPosition + (blockIndex + 1) * header.blockSize;
      long secondSeekTimeUs = bytesToUs(blockIndex + 1);
      SeekPoint secondSeekPoint = new SeekPoint(secondSeekTimeUs, secondSeekPosition);
      return new SeekPoints(seekPoint, secondSeekPoint);
    } else {
      return new SeekPoints(seekPoint);
    }
  }

  /**
   * Computes position times bitrate times 1,000,000 divided by sampleRateHz without overflowing
   * the intermediate product.
   */
  private long bytesToUs(long position) {
    return Util.scaleLargeTimestamp(position * bitrate, 1000000, header.sampleRateHz);
  }
}
