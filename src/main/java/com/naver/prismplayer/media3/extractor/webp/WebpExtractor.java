/*
 * Recognises WebP input by its RIFF container header and hands all reading and seeking to a
 * SingleSampleExtractor that emits the input as one image/webp sample. sniff only peeks: it
 * compares the first four bytes with RIFF_ID, skips the four-byte chunk size, and compares the
 * next four with WEBP_ID. init must run before read so the delegate has an output to write to.
 */
package com.naver.prismplayer.media3.extractor.webp;

import androidx.media3.common.util.UnstableApi;
import androidx.media3.common.util.ParsableByteArray;
import androidx.media3.extractor.Extractor;
import androidx.media3.extractor.ExtractorInput;
import androidx.media3.extractor.ExtractorOutput;
import androidx.media3.extractor.SingleSampleExtractor;
import androidx.media3.extractor.PositionHolder;

import java.io.IOException;

/**
 * Extracts samples from WebP data.
 */
@UnstableApi
public final class WebpExtractor implements Extractor {

  private static final int HEADER_SIZE = 4;
  private static final int RIFF_ID = 0x52494646;
  private static final int WEBP_ID = 0x57454250;
  private final ParsableByteArray scratch;
  private final SingleSampleExtractor delegate;

  public WebpExtractor() {
    scratch = new ParsableByteArray(HEADER_SIZE);
    delegate = new SingleSampleExtractor(-1, -1, "image/webp");
  }

  @Override
  public void init(ExtractorOutput output) {
    delegate.init(output);
  }

  @Override
  public boolean sniff(ExtractorInput input) throws IOException {
    // reset rewinds the read position and sets the limit, so each four-byte check reads from the
    // start of the buffer; the later reset is needed for the same reason.
    scratch.reset(HEADER_SIZE);

    input.peekFully(scratch.getData(), 0, HEADER_SIZE);
    // readUnsignedInt reads big-endian, the byte order the tag constants are written in.
    if (scratch.readUnsignedInt() != RIFF_ID) {
      return false;
    }

    // Ignore chunk size
    input.advancePeekPosition(HEADER_SIZE);

    scratch.reset(HEADER_SIZE);
    input.peekFully(scratch.getData(), 0, HEADER_SIZE);
    return scratch.readUnsignedInt() == WEBP_ID;
  }

  @Override
  public int read(ExtractorInput input, PositionHolder seekPosition) throws IOException {
    return delegate.read(input, seekPosition);
  }

  @Override
  public void release() {
    // Do nothing.
  }

  @Override
  public void seek(long position, long timeUs) {
    delegate.seek(position, timeUs);
  }
}
