/*
 * RouteSourceView shows an icon for the service a route came from and hides itself when that
 * source has no icon. The init block inflates and attaches the layout through view binding.
 * showSource maps the type to a drawable through iconResFor and sets the view's own visibility, so
 * callers need no separate check.
 */
package cc.join.join_cycling.classes.views.routeSourceView

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.RelativeLayout
import androidx.core.content.ContextCompat
import cc.join.join_cycling.JOINApplication
import cc.join.join_cycling.R
import cc.join.join_cycling.classes.enums.RouteSourceType
import cc.join.join_cycling.databinding.ViewRouteSourceBinding

class RouteSourceView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : RelativeLayout(context, attrs) {
    private val binding: ViewRouteSourceBinding

    init {
        val inflater = LayoutInflater.from(context)
        binding = ViewRouteSourceBinding.inflate(inflater, this, true)
    }

    /**
     * GARMIN, WAHOO, STRAVA and ZWIFT have icons; the other listed types and null map to no icon.
     * With no else branch, a new RouteSourceType value has to be added here before this compiles.
     */
    private fun iconResFor(type: RouteSourceType?): Int? {
        return when (type) {
            RouteSourceType.GARMIN -> R.drawable.ic_garmin
            RouteSourceType.WAHOO -> R.drawable.ic_wahoo
            RouteSourceType.STRAVA -> R.drawable.ic_strava
            RouteSourceType.ZWIFT -> R.drawable.ic_zwift
            RouteSourceType.MANUAL,
            RouteSourceType.GPX,
            RouteSourceType.GPSIES,
            RouteSourceType.JOIN,
            null -> null
        }
    }

    /**
     * A null icon sets the view to GONE, so the same call both shows and hides the badge.
     */
    fun showSource(type: RouteSourceType?) {
        val icon = iconResFor(type)
        if (icon != null) {
            binding.routeSourceImageView.setImageDrawable(ContextCompat.getDrawable(JOINApplication.Companion.appContext, icon))
            setVisibility(VISIBLE)
        } else {
            setVisibility(GONE)
        }
    }
}
