package com.navercorp.vtech.broadcast.stats;

import androidx.annotation.NonNull;

import java.util.UUID;

public final class AnalogContent
{

    @NonNull
    public final String cid;
    /**
     * Only LIP streams get the RTMP stream key set when streaming begins.
     */
    public final boolean lipStream;

    public AnalogContent(@NonNull final String cid,
                          final boolean isLipStream)
    {
        this.cid = cid;
        this.lipStream = isLipStream;
    }

    /**
     * LIP 라이브 스트림용 부가 동작을 수행하도록 하는 정보입니다.<br>
     *
     * @param streamSeq LIP 라이브 스트림 고유 식별자
     */
    public static AnalogContent ofLipStreamWithStreamSeq(int streamSeq)
    {
        // Both overloads produce the same cid text, e.g. 42 and 42L both give "42", so the cid
        // does not depend on which overload is used.
        return new AnalogContent(String.valueOf(streamSeq), true);
    }

    /**
     * LIP 라이브 스트림용 부가 동작을 수행하도록 하는 정보입니다.<br>
     *
     * @param streamSeq LIP 라이브 스트림 고유 식별자
     */
    public static AnalogContent ofLipStreamWithStreamSeq(long streamSeq)
    {
        return new AnalogContent(String.valueOf(streamSeq), true);
    }

    /**
     * A random UUID gives each non-LIP broadcast its own cid.
     */
    public static AnalogContent ofNonLipStreamWithRandomUniqueId()
    {
        String uniqueId = UUID.randomUUID().toString();
        return new AnalogContent(uniqueId, false);
    }


    @NonNull
    public String getCid()
    {
        return cid;
    }

    public boolean isLipStream()
    {
        return lipStream;
    }

    @Override
    public String toString()
    {
        return "AnalogContent(cid='" + cid + '\'' +
                ", isLipStream=" + lipStream + ')';
    }

}
