package com.naver.prismplayer.player

import androidx.media3.common.C
import androidx.media3.common.Format
import androidx.media3.extractor.Extractor
import androidx.media3.extractor.ExtractorInput
import androidx.media3.extractor.ExtractorOutput
import androidx.media3.extractor.PositionHolder
import androidx.media3.extractor.SeekMap

/**
 * Unknown 형태 (plain text)로 들어오는 track을 subtitle로 출력하기 위한 처리.
 */
internal class UnknownTextExtractor(private val format: Format) : Extractor {

    /**
     * Initializes the extractor with an [ExtractorOutput]. Called at most once.
     *
     * @param output An [ExtractorOutput] to receive extracted data.
     */
    override fun init(output: ExtractorOutput) {
        // There is a single text track with id 0, and the stream is unseekable with unknown
        // duration.
        val trackOutput = output.track(0, C.TRACK_TYPE_TEXT)
        output.seekMap(SeekMap.Unseekable(C.TIME_UNSET))
        output.endTracks()
        trackOutput.format(format
            .buildUpon()
            .setSampleMimeType("text/x-unknown")
            .setCodecs(format.sampleMimeType)
            .build())
    }

    /**
     * Any input is accepted.
     */
    override fun sniff(input: ExtractorInput) = true

    override fun read(input: ExtractorInput, seekPosition: PositionHolder): Int {
        // Input is skipped and never written as samples. Reading continues until skip reports end
        // of input.
        val bytesToRead = input.skip(Integer.MAX_VALUE)
        return if (bytesToRead == C.RESULT_END_OF_INPUT) Extractor.RESULT_END_OF_INPUT else Extractor.RESULT_CONTINUE
    }

    override fun release() {}

    override fun seek(position: Long, timeUs: Long) {}
}
