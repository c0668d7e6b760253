/*
 * Writes the variant entries of an HLS multivariant playlist for media playlists the player builds
 * itself. The playlists are split by stream type, and UNKNOWN ones are left out. The audio tracks
 * are folded into one HlsVariant summary: codec set, group id, and peak and mean bitrate. Then it
 * writes either audio-only variants, or audio renditions followed by video variants that add the
 * audio figures to their own. All text goes straight into the receiving StringBuilder.
 */
package com.naver.prismplayer.manifest.hls

import com.naver.prismplayer.player.quality.AudioTrack
import com.naver.prismplayer.player.quality.VideoTrack

/**
 * Writes the multivariant playlist entries of [playlists] (URIs relative to [baseUrl]): each audio
 * playlist as an #EXT-X-MEDIA rendition of its group ([audioGroupId] when it has none), and each
 * video playlist as an #EXT-X-STREAM-INF variant whose bandwidth and codecs include the audio of
 * that group. With no video playlist, the audio playlists are the variants.
 */
fun StringBuilder.appendMasterPlaylist(
    audioGroupId: String?,
    subtitleGroupId: String?,
    baseUrl: String,
    playlists: List<MediaPlaylist>
) {
    val videos = playlists.filter { it.param.streamType == MediaPlaylistStreamType.VIDEO }
    val audios = playlists.filter { it.param.streamType == MediaPlaylistStreamType.AUDIO }
    val audioTracks = audios.mapNotNull { it.param.track as? AudioTrack }
    // Audio tracks at 64000 and 128000 give maxAudioBitrate 128000 and avgAudioBitrate 96000
    // (integer division). Codecs are de-duplicated, and an empty set becomes null so that no audio
    // codec is appended.
    val variant = HlsVariant(
        audioCodecs = audioTracks.mapNotNull { it.codecs }.toSet().takeIf { it.isNotEmpty() },
        audioGroupId = audios.firstNotNullOfOrNull { it.param.groupId } ?: audioGroupId,
        textGroupId = subtitleGroupId,
        maxAudioBitrate = audioTracks.maxOfOrNull { it.bitrate.toLong() } ?: 0L,
        avgAudioBitrate = if (audioTracks.isEmpty()) 0L else audioTracks.sumOf { it.bitrate.toLong() } / audioTracks.size
    )
    // Audio-only case: each audio playlist becomes its own variant carrying just its bitrate and
    // codecs. No rendition, group or AUDIO attribute is written.
    if (videos.isEmpty()) {
        audios.forEach { playlist ->
            val track = playlist.param.track as? AudioTrack
            val tag = HlsTagWriter("#EXT-X-STREAM-INF", this)
            tag.appendAttribute("BANDWIDTH=${track?.bitrate ?: 0}")
            track?.codecs?.let { tag.appendAttribute("CODECS=\"$it\"") }
            appendLine()
            appendLine(baseUrl + playlist.param.fileName)
        }
        return
    }
    audios.forEachIndexed { index, playlist ->
        val track = playlist.param.track
        val tag = HlsTagWriter("#EXT-X-MEDIA", this)
        tag.appendAttribute("TYPE=AUDIO")
        // A playlist without its own group id falls back to the variant's. That is the first group
        // id found among the audio playlists, or else the audioGroupId argument.
        tag.appendAttribute("GROUP-ID=\"${playlist.param.groupId ?: variant.audioGroupId}\"")
        tag.appendAttribute("NAME=\"${playlist.param.name ?: track.id}\"")
        track.language?.let { tag.appendAttribute("LANGUAGE=\"$it\"") }
        // Only the first audio rendition is marked as the default.
        tag.appendAttribute("DEFAULT=${if (index == 0) "YES" else "NO"}")
        tag.appendAttribute("AUTOSELECT=YES")
        tag.appendAttribute("URI=\"${baseUrl + playlist.param.fileName}\"")
        appendLine()
    }
    videos.forEach { playlist ->
        val track = playlist.param.track as? VideoTrack
        val tag = HlsTagWriter("#EXT-X-STREAM-INF", this)
        // BANDWIDTH is a peak figure, so it adds the highest audio bitrate: a 2000000 video with
        // audio at 64000 and 128000 gives 2128000.
        tag.appendAttribute("BANDWIDTH=${(track?.bitrate ?: 0) + variant.maxAudioBitrate}")
        if (variant.avgAudioBitrate > 0 || (track?.bitrate ?: 0) > 0) {
            // AVERAGE-BANDWIDTH adds the mean audio bitrate instead, which is 2096000 in the same
            // example. It is left out only when both parts are zero.
            tag.appendAttribute("AVERAGE-BANDWIDTH=${(track?.bitrate ?: 0) + variant.avgAudioBitrate}")
        }
        if (track != null && track.width > 0 && track.height > 0) {
            tag.appendAttribute("RESOLUTION=${track.width}x${track.height}")
        }
        if (track != null && track.frameRate > 0) {
            // Locale.US keeps the decimal point a dot whatever the device locale, so 29.97 is
            // written as 29.970.
            tag.appendAttribute("FRAME-RATE=%.3f".format(java.util.Locale.US, track.frameRate))
        }
        val codecs = listOfNotNull(track?.codecs) + variant.audioCodecs.orEmpty()
        if (codecs.isNotEmpty()) {
            tag.appendAttribute("CODECS=\"${codecs.joinToString(",")}\"")
        }
        // AUDIO links the variant to the rendition group written above, and it is written only
        // when such renditions exist.
        if (audios.isNotEmpty() && variant.audioGroupId != null) {
            tag.appendAttribute("AUDIO=\"${variant.audioGroupId}\"")
        }
        appendLine()
        appendLine(baseUrl + playlist.param.fileName)
    }
}
