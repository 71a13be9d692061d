/*
 * Draws the route as one stroked path on a Canvas, with the points projected flat and centred in
 * the padded area.
 */
package cc.join.features.traininghistory.detail

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.unit.dp
import com.google.android.gms.maps.model.LatLng

/**
 * The route of a training on a plain background: no map tiles are fetched. The points are fitted
 * into the area left by mapPadding, keeping their aspect ratio (longitude scaled by the latitude).
 */
@Composable
fun StaticGoogleMap(
    polyline: List<LatLng>,
    modifier: Modifier = Modifier,
    mapPadding: PaddingValues = PaddingValues(),
) {
    val routeColor = MaterialTheme.colorScheme.primary
    Canvas(modifier.background(MaterialTheme.colorScheme.surfaceVariant).padding(mapPadding)) {
        // With fewer than two points nothing is drawn, so an empty or one-point list shows only
        // the background.
        if (polyline.size < 2) return@Canvas
        // Longitude is scaled by the cosine of the mean latitude. At 60° that factor is 0.5, so a
        // degree east spans half as far as a degree north.
        val cosLat = Math.cos(Math.toRadians(polyline.map { it.latitude }.average()))
        val xs = polyline.map { it.longitude * cosLat }
        // Latitude is negated because canvas y grows downward, which puts north at the top.
        val ys = polyline.map { -it.latitude }
        // The 1e-9 floor keeps the scale finite when every point shares one longitude or latitude.
        val width = (xs.max() - xs.min()).coerceAtLeast(1e-9)
        val height = (ys.max() - ys.min()).coerceAtLeast(1e-9)
        // The smaller ratio fits both extents, and left or top centres the other axis. For
        // example, a 200x100 area with extents of 2 by 2 gives scale 50, a 100x100 route, left 50
        // and top 0.
        val scale = minOf(size.width / width, size.height / height)
        val left = (size.width - width * scale) / 2
        val top = (size.height - height * scale) / 2
        val path = Path()
        xs.indices.forEach { i ->
            val point = Offset((left + (xs[i] - xs.min()) * scale).toFloat(), (top + (ys[i] - ys.min()) * scale).toFloat())
            if (i == 0) path.moveTo(point.x, point.y) else path.lineTo(point.x, point.y)
        }
        drawPath(path, routeColor, style = Stroke(width = 4.dp.toPx()))
    }
}
