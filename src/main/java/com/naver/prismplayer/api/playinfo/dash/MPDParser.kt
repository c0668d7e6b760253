/*
 * Parses an MPD text in two passes: readTree first turns the XML into a tree of Node values that
 * keep local names, attributes and trimmed text. parse then walks that tree from the MPD root
 * through periods, adaptation sets and representations into the MPD model. A base address is
 * passed down the walk, and each level's BaseURL child is resolved against its parent's base, so
 * every href, manifestUrl and segment template is made absolute at the level where it appears.
 * Representations inherit protections, their segment template and several attributes from their
 * adaptation set when they lack their own. The parser has no fields, so it keeps nothing between
 * calls.
 */
package com.naver.prismplayer.api.playinfo.dash

import android.util.Xml
import com.naver.prismplayer.ContentProtection
import com.naver.prismplayer.ProtectionSystem
import com.naver.prismplayer.player.quality.AudioTrack
import com.naver.prismplayer.player.quality.QualityTrack
import com.naver.prismplayer.player.quality.TrackVariant
import com.naver.prismplayer.player.quality.VideoTrack
import org.xmlpull.v1.XmlPullParser
import java.io.StringReader
import java.util.UUID
import androidx.media3.common.MimeTypes as Media3MimeTypes

/**
 * Reads the DASH play info ([MPD]) of the VOD play API 3: the standard MPD elements (Period,
 * AdaptationSet, Representation, SegmentTemplate, SegmentTimeline, BaseURL, ContentProtection,
 * Role) and the video's meta, a `VideoMeta` element in a SupplementalProperty of the period,
 * whose children name the model's parts (Summary, EndCredits, Thumbnails, TrackingSet,
 * MetaPolicySet, SubtitleSet, Advertise). Namespace prefixes are ignored.
 */
class MPDParser {

    /**
     * A parsed element holds its name without prefix, its attributes keyed by local name, its
     * child elements in document order, and its non-blank text chunks trimmed and joined (null
     * when there are none).
     */
    private class Node(val name: String, val attributes: Map<String, String>) {
        val children = mutableListOf<Node>()
        var text: String? = null

        operator fun get(attribute: String): String? = attributes[attribute]
        /**
         * child returns the first match only, so a repeated element such as a second BaseURL is
         * ignored wherever child or childText is used.
         */
        fun child(name: String): Node? = children.firstOrNull { it.name == name }
        fun all(name: String): List<Node> = children.filter { it.name == name }
        fun childText(name: String): String? = child(name)?.text
    }

    /**
     * Parses [text]; relative addresses are taken against [baseUrl] when one is given.
     *
     * @throws IllegalArgumentException when the text is not an MPD document
     */
    fun parse(baseUrl: String, text: String): MPD {
        val root = readTree(text)
        require(root.name == "MPD") { "Not an MPD document: <${root.name}>" }
        // The document's own BaseURL, resolved against the request address, becomes the base for
        // all periods; with none, baseUrl itself is used.
        val base = resolve(baseUrl, root.childText("BaseURL")?.trim()) ?: baseUrl
        return MPD(
            videoId = root["videoId"],
            dynamic = root["type"] == "dynamic",
            expireTime = root["expireTime"],
            periods = root.all("Period").map { period(it, base) },
            body = text
        )
    }

    private fun readTree(text: String): Node {
        val parser = Xml.newPullParser()
        // Namespace processing is off, so names keep their prefixes and localName strips them;
        // this is how an xlink:href attribute is read as href by period.
        parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false)
        parser.setInput(StringReader(text))
        val stack = ArrayDeque<Node>()
        var root: Node? = null
        while (true) {
            when (parser.next()) {
                XmlPullParser.START_TAG -> {
                    val attributes = LinkedHashMap<String, String>()
                    for (i in 0 until parser.attributeCount) {
                        // Two attributes with the same local name share one key, and the later one
                        // overwrites the earlier.
                        attributes[localName(parser.getAttributeName(i))] = parser.getAttributeValue(i)
                    }
                    val node = Node(localName(parser.name), attributes)
                    // The first start tag, met while the stack is empty, becomes the root; every
                    // later one is added to the element still open on top of the stack.
                    stack.lastOrNull()?.children?.add(node) ?: run { root = node }
                    stack.addLast(node)
                }
                XmlPullParser.TEXT -> stack.lastOrNull()?.let { node ->
                    val value = parser.text
                    // Each non-blank chunk is trimmed before it is appended, so whitespace between
                    // child elements never becomes text, and several chunks of one element are
                    // joined with no separator.
                    if (!value.isNullOrBlank()) node.text = (node.text ?: "") + value.trim()
                }
                // Closing a tag pops its element, so the next text or child belongs to the parent.
                XmlPullParser.END_TAG -> stack.removeLastOrNull()
                XmlPullParser.END_DOCUMENT -> break
            }
        }
        return root ?: throw IllegalArgumentException("Empty document")
    }

    private fun localName(name: String): String = name.substringAfter(':')

    private fun resolve(base: String?, url: String?): String? {
        if (url.isNullOrBlank()) return url
        if (base.isNullOrEmpty() || url.contains("://")) return url
        return base.substringBeforeLast('/') + "/" + url.removePrefix("/")
    }

    private fun period(node: Node, base: String?): Period {
        val periodBase = resolve(base, node.childText("BaseURL")?.trim()) ?: base
        // VideoMeta elements from every SupplementalProperty are gathered; a period without any
        // keeps null rather than an empty list, and a missing or unparseable start or duration
        // falls back to 0 and -1.
        val metas = node.all("SupplementalProperty").flatMap { it.all("VideoMeta") }.map { videoMeta(it) }
        return Period(
            id = node["id"],
            startMs = parseDurationMs(node["start"]) ?: 0L,
            durationMs = parseDurationMs(node["duration"]) ?: -1L,
            href = resolve(periodBase, node["href"]),
            adaptationSets = node.all("AdaptationSet").map { adaptationSet(it, periodBase) },
            supplementalProperties = metas.takeIf { it.isNotEmpty() }
        )
    }

    private fun adaptationSet(node: Node, base: String?): AdaptationSet {
        val setBase = resolve(base, node.childText("BaseURL")?.trim()) ?: base
        // The set's protections are parsed once and handed to each representation as a fallback;
        // elements whose system is not recognised are dropped.
        val protections = node.all("ContentProtection").mapNotNull { contentProtection(it) }
        // Only the SegmentTemplate node is passed down, not a built template, so each
        // representation resolves it against its own base address.
        val template = node.child("SegmentTemplate")
        return AdaptationSet(
            id = node["id"],
            mimeType = node["mimeType"],
            manifestUrl = resolve(setBase, node["manifestUrl"]),
            roles = node.all("Role").map { role(it) }.takeIf { it.isNotEmpty() },
            representations = node.all("Representation").map { representation(it, node, setBase, protections, template) }
        )
    }

    private fun representation(
        node: Node,
        set: Node,
        base: String?,
        setProtections: List<ContentProtection>,
        setTemplate: Node?
    ): Representation {
        val id = node["id"] ?: ""
        // A representation that lists its own protections uses only those; the set's protections
        // apply only when it lists none.
        val protections = node.all("ContentProtection").mapNotNull { contentProtection(it) }.ifEmpty { setProtections }
        val baseUrl = node.childText("BaseURL")?.trim()
        val representationBase = resolve(base, baseUrl) ?: base
        // baseURL keeps the representation's own BaseURL resolved against the set base; the
        // non-null assertion holds because resolve returns non-null for any non-null address.
        return Representation(
            id = id,
            track = track(id, node, set),
            contentProtections = protections.takeIf { it.isNotEmpty() },
            baseURL = baseUrl?.let { BaseURL(resolve(base, it)!!) },
            manifestUrl = resolve(representationBase, node["manifestUrl"]),
            segmentInfo = (node.child("SegmentTemplate") ?: setTemplate)?.let { segmentTemplate(it, representationBase) }
        )
    }

    /**
     * mimeType, codecs, lang, size, frame rate, sampling rate and channel configuration fall back
     * to the adaptation set's values; bandwidth, resolution and label come from the representation
     * alone.
     */
    private fun track(id: String, node: Node, set: Node): QualityTrack {
        val mimeType = node["mimeType"] ?: set["mimeType"]
        val codecs = node["codecs"] ?: set["codecs"]
        val bitrate = node["bandwidth"]?.toIntOrNull() ?: 0
        val language = node["lang"] ?: set["lang"]
        val resolution = node["resolution"]?.toIntOrNull()
        // A resolution attribute alone selects a TrackVariant, before any audio or video test.
        if (resolution != null) {
            return TrackVariant(id, bitrate, resolution, node["secureKey"], mimeType, codecs = codecs, language = language)
        }
        // Only the first codec of a list gives the sample type, e.g. "avc1.64001f,mp4a.40.2"
        // yields the type of avc1.64001f.
        val sampleMimeType = codecs?.let { Media3MimeTypes.getMediaMimeType(it.substringBefore(',')) }
        val width = (node["width"] ?: set["width"])?.toIntOrNull() ?: 0
        val height = (node["height"] ?: set["height"])?.toIntOrNull() ?: 0
        // Without a container type, a representation with no width whose first codec maps to an
        // audio type, such as "mp4a.40.2", is taken as audio; everything else becomes a
        // VideoTrack.
        val isAudio = mimeType?.startsWith("audio/") == true || (mimeType == null && width == 0 && sampleMimeType?.startsWith("audio/") == true)
        return if (isAudio) {
            val channels = (node.child("AudioChannelConfiguration") ?: set.child("AudioChannelConfiguration"))?.get("value")?.toIntOrNull() ?: 0
            AudioTrack(
                id, bitrate, language, label = node["label"], channelCount = channels, sampleMimeType = sampleMimeType,
                codecs = codecs, sampleRate = (node["audioSamplingRate"] ?: set["audioSamplingRate"])?.toIntOrNull() ?: 0,
                containerMimeType = mimeType
            )
        } else {
            VideoTrack(
                id, bitrate, width, height, frameRate = parseFrameRate(node["frameRate"] ?: set["frameRate"]),
                sampleMimeType = sampleMimeType, containerMimeType = mimeType, codecs = codecs, language = language
            )
        }
    }

    private fun segmentTemplate(node: Node, base: String?): SegmentTemplate {
        // A missing, unparseable or non-positive timescale becomes 1, which also keeps the
        // divisions below from dividing by zero.
        val timescale = node["timescale"]?.toLongOrNull()?.takeIf { it > 0 } ?: 1L
        val timeline = node.child("SegmentTimeline")?.let { timelineNode ->
            val elements = mutableListOf<SegmentTimelineElement>()
            var time = 0L
            timelineNode.all("S").forEach { s ->
                time = s["t"]?.toLongOrNull() ?: time
                val duration = s["d"]?.toLongOrNull() ?: 0L
                repeat((s["r"]?.toIntOrNull() ?: 0).coerceAtLeast(0) + 1) {
                    // Times go from timescale units to milliseconds by integer division: timescale
                    // 90000, t=0, d=180000, r=2 gives three segments starting at 0, 2000 and 4000
                    // ms, each 2000 ms long.
                    elements.add(SegmentTimelineElement(time * 1000 / timescale, duration * 1000 / timescale))
                    time += duration
                }
            }
            SegmentTimeline(elements)
        }
        // initializationRange comes from an Initialization child's range attribute, not from the
        // template's own initialization attribute.
        return SegmentTemplate(
            initialization = resolve(base, node["initialization"])?.let { UrlTemplate(it) },
            mediaTemplate = resolve(base, node["media"])?.let { UrlTemplate(it) },
            segmentTimeline = timeline,
            startNumber = node["startNumber"]?.toLongOrNull() ?: 1L,
            timescale = timescale,
            initializationRange = node.child("Initialization")?.get("range")
        )
    }

    private fun contentProtection(node: Node): ContentProtection? {
        val scheme = node["schemeIdUri"]
        // A urn:uuid: scheme is looked up by the UUID after the nine-character prefix; a malformed
        // UUID or a null result falls back to the value attribute, and when both fail the element
        // yields null.
        val system = scheme?.takeIf { it.startsWith("urn:uuid:", true) }
            ?.let { runCatching { ProtectionSystem.fromUuid(UUID.fromString(it.substring(9).lowercase())) }.getOrNull() }
            ?: ProtectionSystem.fromScheme(node["value"])
            ?: return null
        // The license address is the licenseUrl attribute, else the text of a laurl or Laurl
        // child.
        val licenseUrl = node["licenseUrl"] ?: node.childText("laurl") ?: node.childText("Laurl")
        return ContentProtection(system, licenseUrl)
    }

    private fun role(node: Node): Role = Role(
        schemeIdUri = node["schemeIdUri"],
        value = node["value"],
        loudnessNormalize = node.child("LoudnessNormalize")?.let {
            // toBoolean is true only for "true" in any letter case, so a missing enable attribute
            // leaves normalization off.
            LoudnessNormalize(
                enable = it["enable"].toBoolean(),
                mode = it["mode"],
                targetLoudness = it["targetLoudness"]?.toFloatOrNull(),
                contentEncoding = it["contentEncoding"],
                data = it.text
            )
        }
    )

    private fun source(node: Node?): Source? = node?.let { Source(it["type"], it["patternType"], it.text) }

    /**
     * Each part is built only when its element exists, so absent parts stay null. In a Tracking,
     * url falls back to the element text, and timeTable "10, 30,x" becomes [10, 30]. CallbackData
     * without a name is skipped, a repeated name keeps its last value, and an empty map becomes
     * null.
     */
    private fun videoMeta(node: Node): VideoMeta = VideoMeta(
        summary = node.child("Summary")?.let {
            Summary(it.childText("Title"), it.childText("Description"), it.child("Cover")?.let { c -> Cover(c["link"]) })
        },
        endCredits = node.child("EndCredits")?.let { EndCredits(it.child("Provider")?.let { p -> Provider(p["name"]) }) },
        thumbnails = node.child("Thumbnails")?.let { thumbs ->
            Thumbnails(
                seekingThumbnail = thumbs.child("SeekingThumbnail")?.let { s ->
                    SeekingThumbnail(
                        page = s.child("Page")?.let {
                            // Missing or unparseable numbers in Page and Piece become 0.
                            Page(it["totalPieceSize"]?.toLongOrNull() ?: 0L, it["row"]?.toIntOrNull() ?: 0, it["column"]?.toIntOrNull() ?: 0)
                        },
                        piece = s.child("Piece")?.let {
                            Piece(it["width"]?.toIntOrNull() ?: 0, it["height"]?.toIntOrNull() ?: 0, it["interval"]?.toLongOrNull() ?: 0L)
                        },
                        source = source(s.child("Source"))
                    )
                },
                thumbnailSet = thumbs.child("ThumbnailSet")?.let { set ->
                    ThumbnailSet(set["type"], set.all("Thumbnail").map {
                        // targetTimeMs stays null when missing or unparseable, unlike the other
                        // numbers here.
                        SceneThumbnail(it["targetTimeMs"]?.toLongOrNull(), source(it.child("Source")))
                    })
                }
            )
        },
        trackingSet = node.child("TrackingSet")?.let { set ->
            TrackingSet(set["tid"], set.all("Tracking").map { t ->
                Tracking(
                    type = t["type"] ?: "",
                    event = t["event"] ?: "",
                    url = t["url"] ?: t.text ?: "",
                    timeTable = t["timeTable"]?.split(',')?.mapNotNull { it.trim().toIntOrNull() },
                    callbackData = t.all("CallbackData").mapNotNull { c -> c["name"]?.let { it to (c["value"] ?: "") } }
                        .toMap().takeIf { it.isNotEmpty() }
                )
            })
        },
        metaPolicySet = node.child("MetaPolicySet")?.let { set ->
            MetaPolicySet(set.all("Policy").map { p ->
                MetaPolicyItem(p["componentType"] ?: "", p["url"] ?: "", p.all("EventTable").map {
                    MetaPolicyEventItem(it["mediaTime"]?.toLongOrNull() ?: 0L, it["eventId"] ?: "")
                })
            })
        },
        subtitleSet = node.child("SubtitleSet")?.let { set ->
            SubtitleSet(set.all("Subtitle").map {
                // The subtitle address falls back to the element's text when there is no url
                // attribute.
                Subtitle(it["language"], it["country"], it["locale"], it["label"], it["type"], it["fanName"], it["url"] ?: it.text)
            })
        },
        advertise = node.child("Advertise")?.let { Advertise(it["info"], source(it.child("Source"))) }
    )

    /**
     * Reads a frame rate as a number or a fraction: "30000/1001" gives about 29.97 and "25" gives
     * 25. A missing or unparseable numerator or a zero denominator gives 0, and an unparseable
     * denominator counts as 1.
     */
    private fun parseFrameRate(value: String?): Float {
        value ?: return 0f
        val parts = value.split('/')
        val numerator = parts[0].toFloatOrNull() ?: return 0f
        val denominator = parts.getOrNull(1)?.toFloatOrNull() ?: 1f
        return if (denominator != 0f) numerator / denominator else 0f
    }

    companion object {
        /**
         * The pattern takes an optional sign, days, and a time part of hours, minutes and seconds,
         * each allowing decimals; years, months and weeks do not match, so such values yield null.
         */
        private val DURATION = Regex("^(-)?P(?:(\\d+(?:\\.\\d+)?)D)?(?:T(?:(\\d+(?:\\.\\d+)?)H)?(?:(\\d+(?:\\.\\d+)?)M)?(?:(\\d+(?:\\.\\d+)?)S)?)?$")

        /**
         * An ISO 8601 duration ("PT1H2M3.5S", "P1DT2H") in milliseconds; null when it is none.
         */
        @JvmStatic
        fun parseDurationMs(value: String?): Long? {
            val match = value?.trim()?.let { DURATION.matchEntire(it) } ?: return null
            // Groups that did not match come out as empty strings and count as 0: "PT1H2M3.5S"
            // gives 3600000 + 120000 + 3500 = 3723500, "-PT2S" gives -2000, and a bare "P" gives
            // 0; fractions of a millisecond are cut off.
            val (sign, days, hours, minutes, seconds) = match.destructured
            val ms = (days.toDoubleOrNull() ?: 0.0) * 86_400_000 +
                (hours.toDoubleOrNull() ?: 0.0) * 3_600_000 +
                (minutes.toDoubleOrNull() ?: 0.0) * 60_000 +
                (seconds.toDoubleOrNull() ?: 0.0) * 1000
            return (if (sign == "-") -ms else ms).toLong()
        }
    }
}
