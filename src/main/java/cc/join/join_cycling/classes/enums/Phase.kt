/*
 * Describes training phases. Each phase has a key string plus drawable and string resource ids for
 * its background, title, description, icon and badge.
 */
package cc.join.join_cycling.classes.enums

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import cc.join.join_cycling.R

/**
 * The fields hold resource ids rather than resolved text, unlike the label enums here. Turning an
 * id into text or an image is left to the caller at display time.
 */
enum class Phase(
    val key: String,
    @DrawableRes val backgroundIcon: Int,
    @StringRes val title: Int,
    @StringRes val description: Int,
    @DrawableRes val icon: Int,
    @DrawableRes val badgeIcon: Int,
) {
    /**
     * Each key is a lowercase string. INJURY uses the compound key injured_or_sick rather than its
     * constant name.
     */
    REST_WEEK(
        key = "rest",
        backgroundIcon = R.drawable.a0,
        title = R.string.S8,
        description = R.string.T8,
        icon = R.drawable.Y,
        badgeIcon = R.drawable.Z,
    ),
    INJURY(
        key = "injured_or_sick",
        backgroundIcon = R.drawable.R,
        title = R.string.O8,
        description = R.string.P8,
        icon = R.drawable.O,
        badgeIcon = R.drawable.P,
    ),
    NORMAL(
        key = "normal",
        backgroundIcon = R.drawable.U,
        title = R.string.Q8,
        description = R.string.R8,
        icon = R.drawable.S,
        badgeIcon = R.drawable.T,
    ),
    RAMP_UP(
        key = "ramp_up",
        backgroundIcon = R.drawable.X,
        title = R.string.K8,
        description = R.string.L8,
        icon = R.drawable.V,
        badgeIcon = R.drawable.W,
    ),
    TAPER(
        key = "taper",
        backgroundIcon = R.drawable.d0,
        title = R.string.U8,
        description = R.string.V8,
        icon = R.drawable.b0,
        badgeIcon = R.drawable.c0,
    ),
    EVENT(
        key = "event",
        backgroundIcon = R.drawable.N,
        title = R.string.M8,
        description = R.string.N8,
        icon = R.drawable.L,
        badgeIcon = R.drawable.M,
    ),
    ;
}
