/*
 * Renders a Distance as default-locale decimal text in kilometers or miles, with a caller-chosen
 * number of fraction digits (one by default).
 */
package cc.join.ui.formatting

import cc.join.Distance
import java.util.Locale

object DistanceFormatter {

    fun formatKilometers(distance: Distance, precision: Int = 1): String =
        "%.${precision}f".format(Locale.getDefault(), distance.meters / 1000f)

    fun formatMiles(distance: Distance, precision: Int = 1): String =
        "%.${precision}f".format(Locale.getDefault(), distance.miles)

}
