/*
 * Wraps an RTMPPublisher created with the main looper and keeps the connection details, reporting
 * its statistics and forwarding its buffer-emptying calls. The caller's listener is wrapped so
 * that an info event of type 1 marks the stream connected, and a stop event clears that flag and
 * releases the publisher. Each event is also forwarded to the caller's listener when one is given.
 * A static helper scans a byte range for the NAL start code 00 00 01 and reports the four-byte
 * form when a zero byte precedes it.
 */
package com.navercorp.vtech.livesdk.core;

import androidx.annotation.Nullable;

import com.navercorp.vtech.broadcast.publisher.RTMPListener;
import com.navercorp.vtech.broadcast.publisher.RTMPPublisher;
import com.navercorp.vtech.ktlib.NioBufferExtKt;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * RTMPPublisher를 감싸는 RTMP 송출 스트림.
 */
public class RtmpStream implements StreamStats, RtmpSink {

    public RTMPPublisher.RTMPOptions options;

    public final RTMPPublisher publisher;
    public final String url;
    public final String streamKey;
    public final String appName;
    public final String user;
    public final String password;

    /**
     * Volatile because these flags are written from publisher callbacks or control calls and read
     * elsewhere: emptying is set by both empty calls, and connected is toggled by the wrapped
     * listener.
     */
    public volatile boolean emptying = false;
    public volatile boolean connected = false;
    /**
     * Starts at -1.0, which getBitrate reports until the field is assigned.
     */
    public volatile double bitrate = -1.0;

    /**
     * A one-megabyte (1048576 bytes) direct buffer in the platform's native byte order.
     */
    public ByteBuffer buffer = ByteBuffer.allocateDirect(1048576).order(ByteOrder
            .nativeOrder());

    // 연결 상태를 갱신하고 이벤트를 주어진 리스너에 전달하는 리스너를 만든다.
    public final RTMPListener.RTMPEventListener wrapListener(@Nullable RTMPListener.RTMPEventListener delegate) {
        return new RTMPListener.RTMPEventListener() {

            @Override
            public void onError(int id, int errorNumber, int param) {
                if (delegate != null) {
                    delegate.onError(id, errorNumber, param);
                }
            }

            @Override
            public void onInfo(int id, int infoType, int param) {
                // Only info type 1 sets the connected flag; every other info type is just passed
                // through.
                if (infoType == 1) {
                    connected = true;
                }
                if (delegate != null) {
                    delegate.onInfo(id, infoType, param);
                }
            }

            @Override
            public void onProxyStatus(int id, boolean connectionStatus, int value) {
                if (delegate != null) {
                    delegate.onProxyStatus(id, connectionStatus, value);
                }
            }

            @Override
            public void onStart(int id) {
                if (delegate != null) {
                    delegate.onStart(id);
                }
            }

            @Override
            public void onStop(int id) {
                if (delegate != null) {
                    delegate.onStop(id);
                }

                // The flag is cleared after forwarding, so the delegate's onStop still sees
                // connected as true; the publisher is then released on every stop.
                connected = false;

                publisher.Release();
            }
        };
    }

    public RtmpStream(String url, String streamKey, String appName, String user, String
            password, @Nullable String flashVersion, @Nullable String ytProject, @Nullable RTMPListener.RTMPEventListener
            listener) {
        // The wrapper reads the publisher field only when onStop runs, so it can be built before
        // the field is assigned.
        publisher = RTMPPublisher.createWithMainLooper(wrapListener(listener));
        // The flash version and project settings are optional and are applied only when non-null.
        if (flashVersion != null) {
            publisher.SetFlashVersion(flashVersion);
        }
        if (ytProject != null) {
            publisher.SetYtProject(ytProject);
        }
        this.url = url;
        this.streamKey = streamKey;
        this.appName = appName;
        this.user = user;
        this.password = password;
    }

    /**
     * 앞쪽의 0 바이트들과 그 뒤의 첫 바이트(시작 코드)를 건너뛰고 나머지를 배열로 반환한다.
     */
    public final byte[] stripLeadingZeros(ByteBuffer buffer) {
        // Works on a duplicate, so the caller's buffer position is untouched. The loop consumes
        // every zero byte and also the first nonzero one: for example, 00 00 00 01 65 88 yields
        // {65, 88}. An empty or all-zero remainder makes get throw BufferUnderflowException.
        ByteBuffer dup = buffer.duplicate();
        while (dup.get() == 0) {}
        return NioBufferExtKt.remainingArray(dup);
    }

    @Override
    public double getBitrate() {
        return bitrate;
    }

    /**
     * aspect의 [fromIndex, fromIndex + length) 범위에서 NAL 시작 코드(0x000001)의 위치를 찾는다.
     * 시작 코드 앞의 바이트도 0이면(0x00000001) 그 바이트의 위치를 반환한다.
     *
     * @param aspect    입력 바이트 배열
     * @param fromIndex 시작 인덱스
     * @param length    검색할 길이
     * @return 시작 코드의 위치. 찾지 못하면 fromIndex + length
     */
    public static int findStartCode(final byte[] aspect, int fromIndex, final int length) {
        final int startIndex = fromIndex;
        final int endIndex = fromIndex + length;
        // The scans stop before endIndex - 3 so that reads up to fromIndex + 2 stay inside the
        // range.
        final int endIndexMinusThree = endIndex - 3;
        // For example, a length of 10 gives roundBound = fromIndex + 2, and after those two bytes
        // exactly 8 remain for the word loop.
        final int roundBound = fromIndex + (length & 3); // remaining length becomes a multiple of 4

        // Search bytes up to roundBound for 0x000001.

        for (; fromIndex < roundBound && fromIndex < endIndexMinusThree; ++fromIndex) {
            if (aspect[fromIndex] == 0 && aspect[fromIndex + 1] == 0 &&
                    aspect[fromIndex + 2] == 1) {
                // When the byte just before the match is also zero and lies inside the range, the
                // result moves back one so that 00 00 00 01 is reported from its first zero; each
                // return below repeats this rule.
                return startIndex < fromIndex
                        && fromIndex < endIndex
                        && aspect[fromIndex - 1] == 0 ? fromIndex - 1 : fromIndex;
            }
        }

        // Search remaining bytes for 0x000001, four bytes at a time.

        int endIndexMinusSix = endIndex - 6;
        // Steps four bytes at a time; the bound endIndex - 6 keeps reads up to fromIndex + 5 in
        // range, because the branches below look up to two bytes past the word.
        for (; fromIndex < endIndexMinusSix; fromIndex += 4) {
            // The four bytes are packed into one int so that a single test can flag a word that
            // may hold a zero byte.
            int x = (aspect[fromIndex] << 24 | aspect[fromIndex + 1] << 16 |
                    aspect[fromIndex + 2] << 8 | aspect[fromIndex + 3]);
            // This is the zero-byte test: the result is nonzero when a packed byte is zero. For
            // example, x = 0x41004243 gives 0x3FFF4142 & 0xBEFFBDBC & 0x80808080 = 0x00800000.
            if (((x - 0x01010101)
                    & (~x) & 0x80808080) != 0) {
                // At least one of the four bytes read was zero.

                if (aspect[fromIndex + 1] == 0) {
                    // With byte 1 zero, a start code can begin at offset 0 (bytes 0 to 2) or at
                    // offset 1 (bytes 1 to 3) of this word.
                    if (aspect[fromIndex] == 0
                            && aspect[fromIndex + 2] == 1) {
                        // 0x000001 at fromIndex

                        return startIndex < fromIndex
                                && fromIndex < endIndex
                                && aspect[fromIndex - 1] == 0 ? fromIndex - 1 : fromIndex;
                    } else if (aspect[fromIndex + 2] == 0
                            && aspect[fromIndex + 3] == 1) {
                        // 0x000001 at fromIndex + 1

                        fromIndex += 1;
                        return startIndex < fromIndex
                                && fromIndex < endIndex
                                && aspect[fromIndex - 1] == 0 ? fromIndex - 1 : fromIndex;
                    }
                }

                // With byte 3 zero, a start code can begin at offset 2 (bytes 2 to 4) or offset 3
                // (bytes 3 to 5). Together with the byte-1 test, this covers all four offsets,
                // because each start code has a zero at byte 1 or 3 of the word.
                if (aspect[fromIndex + 3] == 0) {
                    if (aspect[fromIndex + 2] == 0 &&
                            aspect[fromIndex + 4] == 1) {
                        // 0x000001 at fromIndex + 2

                        fromIndex += 2;
                        return startIndex < fromIndex
                                && fromIndex < endIndex
                                && aspect[fromIndex - 1] == 0 ? fromIndex - 1 : fromIndex;

                    } else if (aspect[fromIndex + 4] == 0 &&
                            aspect[fromIndex + 5] == 1) {
                        // 0x000001 at fromIndex + 3

                        fromIndex += 3;
                        return startIndex < fromIndex
                                && fromIndex < endIndex
                                && aspect[fromIndex - 1] == 0 ? fromIndex - 1 : fromIndex;
                    }
                }
            }
        }

        // The tail scan goes one byte at a time over whatever the word loop left, up to endIndex -
        // 3.
        for (; fromIndex < endIndexMinusThree; ++fromIndex) {
            if (aspect[fromIndex] == 0 &&
                    aspect[fromIndex + 1] == 0 &&
                    aspect[fromIndex + 2] == 1) {
                break;
            }
        }
        // Reaching the bound means no match, so the result becomes endIndex, which the check below
        // passes through unchanged because fromIndex < endIndex fails.
        if (fromIndex >= endIndexMinusThree) {
            // 시작 코드를 찾지 못함
            fromIndex = endIndex;
        }
        // For example, bytes 00 00 00 01 65 with fromIndex 0 and length 5 match at index 1 in the
        // tail loop, and since aspect[0] is zero, 0 is returned.
        return startIndex < fromIndex
                && fromIndex < endIndex
                && aspect[fromIndex - 1] == 0 ? fromIndex - 1 : fromIndex;
    }

    @Override
    public int getRtt() {
        // The statistics getters read the publisher on every call, with nothing cached here.
        return publisher.GetRTT();
    }

    @Override
    public int getSendBytes() {
        return publisher.GetSendBytes();
    }

    @Override
    public int getBufferBytes() {
        return publisher.GetBufferBytes();
    }

    @Override
    public int getBufferDuration() {
        return publisher.GetBufferDuration();
    }

    @Override
    public void emptyVideoBuffer() {
        // The flag is set before the publisher call, so other threads already see emptying as true
        // while that call runs.
        emptying = true;
        publisher.EmptyVideoBuffer();
    }

    @Override
    public void emptyBuffer() {
        emptying = true;
        publisher.EmptyBuffer();
    }
}
