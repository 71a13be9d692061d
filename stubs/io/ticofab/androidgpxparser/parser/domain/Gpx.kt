/*
 * Stand-in for the GPX model of the android-gpx-parser library (io.ticofab), which no Maven
 * repository serves: a parsed GPX 1.1 file's tracks (segments of points) and routes, with just the
 * members the create-route import reads.
 */
package io.ticofab.androidgpxparser.parser.domain

open class Point(val latitude: Double, val longitude: Double, val elevation: Double?)

class TrackPoint(latitude: Double, longitude: Double, elevation: Double?) : Point(latitude, longitude, elevation)

class RoutePoint(latitude: Double, longitude: Double, elevation: Double?) : Point(latitude, longitude, elevation)

class TrackSegment(val trackPoints: List<TrackPoint>)

class Track(val trackSegments: List<TrackSegment>)

class Route(val routePoints: List<RoutePoint>)

class Gpx(val tracks: List<Track>, val routes: List<Route>)
