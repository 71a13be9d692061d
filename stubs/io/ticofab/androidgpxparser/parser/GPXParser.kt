/*
 * Stand-in for the GPX parser of the android-gpx-parser library (io.ticofab), which no Maven
 * repository serves. Reads a GPX 1.1 document from a stream with XmlPullParser: every <trk> with
 * its <trkseg>/<trkpt> points and every <rte> with its <rtept> points, each point's lat/lon
 * attributes and optional <ele>. Everything else in the file is skipped.
 */
package io.ticofab.androidgpxparser.parser

import android.util.Xml
import io.ticofab.androidgpxparser.parser.domain.Gpx
import io.ticofab.androidgpxparser.parser.domain.Route
import io.ticofab.androidgpxparser.parser.domain.RoutePoint
import io.ticofab.androidgpxparser.parser.domain.Track
import io.ticofab.androidgpxparser.parser.domain.TrackPoint
import io.ticofab.androidgpxparser.parser.domain.TrackSegment
import org.xmlpull.v1.XmlPullParser
import org.xmlpull.v1.XmlPullParserException
import java.io.InputStream

class GPXParser {

    /**
     * Throws XmlPullParserException when the stream is no GPX document or a point lacks its
     * coordinates.
     */
    fun parse(input: InputStream): Gpx {
        val parser = Xml.newPullParser()
        parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false)
        parser.setInput(input, null)
        parser.nextTag()
        parser.require(XmlPullParser.START_TAG, null, "gpx")
        val tracks = mutableListOf<Track>()
        val routes = mutableListOf<Route>()
        forEachChild(parser) {
            when (parser.name) {
                "trk" -> tracks.add(readTrack(parser))
                "rte" -> routes.add(Route(readPoints(parser, "rtept") { lat, lon, ele -> RoutePoint(lat, lon, ele) }))
                else -> skip(parser)
            }
        }
        return Gpx(tracks, routes)
    }

    private fun readTrack(parser: XmlPullParser): Track {
        val segments = mutableListOf<TrackSegment>()
        forEachChild(parser) {
            if (parser.name == "trkseg") {
                segments.add(TrackSegment(readPoints(parser, "trkpt") { lat, lon, ele -> TrackPoint(lat, lon, ele) }))
            } else {
                skip(parser)
            }
        }
        return Track(segments)
    }

    private fun <P> readPoints(parser: XmlPullParser, tag: String, make: (Double, Double, Double?) -> P): List<P> {
        val points = mutableListOf<P>()
        forEachChild(parser) {
            if (parser.name == tag) points.add(readPoint(parser, make)) else skip(parser)
        }
        return points
    }

    private fun <P> readPoint(parser: XmlPullParser, make: (Double, Double, Double?) -> P): P {
        val lat = parser.getAttributeValue(null, "lat")?.toDoubleOrNull()
        val lon = parser.getAttributeValue(null, "lon")?.toDoubleOrNull()
        if (lat == null || lon == null) throw XmlPullParserException("point without lat/lon", parser, null)
        var elevation: Double? = null
        forEachChild(parser) {
            if (parser.name == "ele") elevation = parser.nextText().trim().toDoubleOrNull() else skip(parser)
        }
        return make(lat, lon, elevation)
    }

    /** Calls block at the start tag of each direct child of the current element. */
    private fun forEachChild(parser: XmlPullParser, block: () -> Unit) {
        val depth = parser.depth
        while (true) {
            val event = parser.next()
            if (event == XmlPullParser.END_DOCUMENT) return
            if (event == XmlPullParser.END_TAG && parser.depth == depth) return
            if (event == XmlPullParser.START_TAG && parser.depth == depth + 1) block()
        }
    }

    private fun skip(parser: XmlPullParser) {
        var level = 1
        while (level > 0) {
            when (parser.next()) {
                XmlPullParser.START_TAG -> level++
                XmlPullParser.END_TAG -> level--
                XmlPullParser.END_DOCUMENT -> return
            }
        }
    }
}
