// Stand-in for the SDK's SoundTouch binding (a native time-stretcher .so that can't be had here): changes the tempo
// of interleaved 16-bit PCM by linear resampling (the duration scales by 1/tempo; the pitch is not kept). Input is
// processed as soon as it is put, so output is ready at once; a position between input frames carries across calls.
package com.navercorp.vtech.vodsdk.media;

import java.util.Arrays;

public class SoundTouch {
    private final int channels;
    private final int sampleRate;
    private final int sampleSizeBytes;
    private float tempo;

    private short[] input = new short[0];
    private int inputFrames = 0;
    private double position = 0;

    private byte[] output = new byte[0];
    private int outputBytes = 0;

    public SoundTouch(int channels, int sampleRate, int sampleSizeBytes, float tempo, int pitchSemiTones) {
        if (sampleSizeBytes != 2) {
            throw new IllegalArgumentException("only 16-bit samples are supported: " + sampleSizeBytes);
        }
        this.channels = channels;
        this.sampleRate = sampleRate;
        this.sampleSizeBytes = sampleSizeBytes;
        this.tempo = tempo;
    }

    public void setTempo(float tempo) {
        this.tempo = tempo;
    }

    public void putSamples(byte[] buffer, int offset, int length) {
        int frames = length / (channels * sampleSizeBytes);
        ensureInput(inputFrames + frames);
        for (int i = 0; i < frames * channels; i++) {
            int at = offset + i * 2;
            input[inputFrames * channels + i] = (short) ((buffer[at] & 0xFF) | (buffer[at + 1] << 8));
        }
        inputFrames += frames;
        process(false);
    }

    /**
     * Copies at most buffer.length bytes (whole frames) of the output and returns their count.
     */
    public int receiveSamples(byte[] buffer) {
        int frameBytes = channels * sampleSizeBytes;
        int n = Math.min(buffer.length, outputBytes) / frameBytes * frameBytes;
        System.arraycopy(output, 0, buffer, 0, n);
        System.arraycopy(output, n, output, 0, outputBytes - n);
        outputBytes -= n;
        return n;
    }

    /**
     * Bytes of output waiting to be received.
     */
    public int queuedSize() {
        return outputBytes;
    }

    /**
     * Turns the input still held into output (the last frames without a following one to blend with).
     */
    public void finishProcessing() {
        process(true);
    }

    /**
     * Drops all input and output held.
     */
    public void flushSamples() {
        inputFrames = 0;
        position = 0;
        outputBytes = 0;
    }

    public void release() {
        flushSamples();
        input = new short[0];
        output = new byte[0];
    }

    private void process(boolean finish) {
        while (finish ? position < inputFrames : position + 1 < inputFrames) {
            int frame = (int) position;
            double fraction = position - frame;
            int next = Math.min(frame + 1, inputFrames - 1);
            ensureOutput(outputBytes + channels * 2);
            for (int c = 0; c < channels; c++) {
                double a = input[frame * channels + c];
                double b = input[next * channels + c];
                int value = (int) Math.round(a + (b - a) * fraction);
                output[outputBytes++] = (byte) value;
                output[outputBytes++] = (byte) (value >> 8);
            }
            position += tempo;
        }
        int consumed = Math.min((int) position, inputFrames);
        System.arraycopy(input, consumed * channels, input, 0, (inputFrames - consumed) * channels);
        inputFrames -= consumed;
        position -= consumed;
        if (finish) {
            inputFrames = 0;
            position = 0;
        }
    }

    private void ensureInput(int frames) {
        if (input.length < frames * channels) {
            input = Arrays.copyOf(input, Math.max(frames * channels, input.length * 2));
        }
    }

    private void ensureOutput(int bytes) {
        if (output.length < bytes) {
            output = Arrays.copyOf(output, Math.max(bytes, output.length * 2));
        }
    }
}
