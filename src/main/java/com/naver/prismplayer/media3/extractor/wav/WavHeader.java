package com.naver.prismplayer.media3.extractor.wav;

/**
 * The format of a WAV stream as its header gives it: channels, sample rate, bytes per second,
 * block size (bytes per frame), bits per sample and sample encoding.
 */
/* package */ final class WavHeader {

  public final int numChannels;
  public final int sampleRateHz;
  public final int averageBytesPerSecond;
  public final int blockSize;
  public final int bitsPerSample;
  public final int encoding;

  public WavHeader(
      int numChannels,
      int sampleRateHz,
      int averageBytesPerSecond,
      int blockSize,
      int bitsPerSample,
      int encoding) {
    this.numChannels = numChannels;
    this.sampleRateHz = sampleRateHz;
    this.averageBytesPerSecond = averageBytesPerSecond;
    this.blockSize = blockSize;
    this.bitsPerSample = bitsPerSample;
    this.encoding = encoding;
  }
}
