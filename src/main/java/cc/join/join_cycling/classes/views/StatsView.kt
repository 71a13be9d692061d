/*
 * Fills a row of stat cells in one of three modes. showActivity hides every row, then shows the
 * cells that have data and counts them. The count becomes the layout's weightSum, so the visible
 * cells share the width. showSummary and showCompact fill a fixed set of cells from raw metres and
 * string resources. Missing values show "-" in these two modes. setExternalWorkoutInfo maps an
 * external workout onto showActivity. Every mode returns the same binding so callers can adjust it
 * further.
 */
package cc.join.join_cycling.classes.views

import android.content.Context
import android.graphics.PorterDuff
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout

import androidx.core.content.ContextCompat

import cc.join.SportType
import cc.join.join_cycling.JOINApplication
import cc.join.join_cycling.R
import cc.join.join_cycling.classes.extensions.getIconRes
import cc.join.join_cycling.classes.extensions.getLabel
import cc.join.join_cycling.classes.utils.FormatUtils
import cc.join.join_cycling.classes.utils.UnitType
import cc.join.join_cycling.classes.views.externalActivityView.ExternalActivityView
import cc.join.join_cycling.classes.views.externalWorkoutView.ExternalWorkoutView
import cc.join.join_cycling.databinding.ViewStatsBinding

class StatsView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : RelativeLayout(context, attrs) {

    /**
     * A null input gives "-". Otherwise the metres are converted to the display unit for
     * UnitType.DISTANCE and shown as the number, a space and the unit label. The elevation and
     * speed helpers below differ only in the UnitType.
     */
    private fun formatDistance(distanceMeters: Double?): String {
        if (distanceMeters == null) return "-"
        val unitType = UnitType.DISTANCE
        val converted = FormatUtils.convert(distanceMeters, unitType)
        return FormatUtils.formatNumber(converted) + " " + FormatUtils.unitLabel(unitType)
    }

    private fun formatElevation(elevationMeters: Double?): String {
        if (elevationMeters == null) return "-"
        val unitType = UnitType.ELEVATION
        val converted = FormatUtils.convert(elevationMeters, unitType)
        return FormatUtils.formatNumber(converted) + " " + FormatUtils.unitLabel(unitType)
    }

    private fun formatSpeed(speedMeters: Double?): String {
        if (speedMeters == null) return "-"
        val unitType = UnitType.SPEED
        val converted = FormatUtils.convert(speedMeters, unitType)
        return FormatUtils.formatNumber(converted) + " " + FormatUtils.unitLabel(unitType)
    }

    /**
     * Inflated and attached to this view while the view is being constructed, so every public
     * method can use it at once.
     */
    private val binding: ViewStatsBinding = ViewStatsBinding.inflate(LayoutInflater.from(context), this, true)
    
    fun showActivity(info: ExternalActivityView.Info): ViewStatsBinding {
        // Counts the cells this call shows. It ends up as weightSum.
        var activeFields = 0
        // Show the container and hide all rows
        binding.statsLayout.visibility = VISIBLE
        // Hide every row first, so nothing from an earlier call stays visible. labelLayout and
        // elevationLayout stay hidden for the rest of this method.
        binding.primaryCountLayout.visibility = GONE
        binding.distanceLayout.visibility = GONE
        binding.extraLayout.visibility = GONE
        binding.labelLayout.visibility = GONE
        binding.speedLayout.visibility = GONE
        binding.secondaryCountLayout.visibility = GONE
        binding.elevationLayout.visibility = GONE

        // Sport type + icon
        val sportType = info.sportType
        // The sport cell counts as the first field. Without a sport type, the icon, tint and label
        // are cleared, and the cell is not counted.
        if (sportType != null) {
            binding.iconImageView.setImageResource(sportType.getIconRes())
            binding.iconImageView.setColorFilter(ContextCompat.getColor(context, R.color.j), PorterDuff.Mode.SRC_ATOP)
            binding.sportTextView.text = sportType.getLabel(JOINApplication.appContext)
            activeFields = 1
        } else {
            binding.iconImageView.setImageDrawable(null)
            binding.iconImageView.clearColorFilter()
            binding.sportTextView.text = ""
        }

        // Visibility follows the same null check as the let below, so the cell is counted whenever
        // a primary count exists.
        binding.primaryCountLayout.visibility = if (info.primaryCount != null) VISIBLE else GONE
        info.primaryCount?.let {
            binding.primaryCountTextView.text = "$it " + JOINApplication.appContext.getString(R.string.u3)
            if (binding.primaryCountLayout.visibility == View.VISIBLE) {
                activeFields++
            }
        }

        // With details present, only speed and the secondary count are added: no distance and no
        // extra cell.
        if (info.details != null) {
            // Strength workouts get no speed cell, so speedLayout stays GONE from the reset.
            if (info.sportType != SportType.STRENGTH) {
                binding.speedLayout.visibility = if (info.speed != null || info.speedText != null) VISIBLE else GONE
                // Cycling always gets a string, because formatSpeed returns "-" for null. Example:
                // cycling with a null speed and speedText "5:00" shows the cell with "-". Other
                // sports show speedText as given.
                val text: String? = if (info.sportType == SportType.CYCLING) formatSpeed(info.speed) else info.speedText
                text?.let {
                    binding.speedTextView.text = it
                    if (binding.speedLayout.visibility == View.VISIBLE) {
                        activeFields++
                    }
                }
            }
            binding.secondaryCountLayout.visibility = if (info.secondaryCount != null) VISIBLE else GONE
            info.secondaryCount?.let {
                binding.secondaryCountTextView.text = "$it " + JOINApplication.appContext.getString(R.string.t3)
                if (binding.secondaryCountLayout.visibility == View.VISIBLE) {
                    activeFields++
                }
            }
        } else {
            binding.distanceLayout.visibility = if (info.distanceText != null) View.VISIBLE else View.GONE
            info.distanceText?.let {
                binding.distanceTextView.text = it
                if (binding.distanceLayout.visibility == View.VISIBLE) {
                    activeFields++
                }
            }
            binding.secondaryCountLayout.visibility = if (info.secondaryCount != null) View.VISIBLE else View.GONE
            info.secondaryCount?.let {
                binding.secondaryCountTextView.text = "$it " + JOINApplication.appContext.getString(R.string.t3)
                if (binding.secondaryCountLayout.visibility == View.VISIBLE) {
                    activeFields++
                }
            }
            // The extra cell is shown only if fewer than 4 fields are counted so far. Example:
            // sport, primary count, distance and secondary count make 4, so extra stays hidden.
            // Speed, checked after it, can still raise the count to 5.
            binding.extraLayout.visibility = if (activeFields < 4 && info.extraText != null) View.VISIBLE else View.GONE
            info.extraText?.let {
                binding.extraTextView.text = it
                if (binding.extraLayout.visibility == View.VISIBLE) {
                    activeFields++
                }
            }
            if (info.sportType != SportType.STRENGTH) {
                binding.speedLayout.visibility = if (info.speed != null || info.speedText != null) VISIBLE else GONE
                val text: String? = if (info.sportType == SportType.CYCLING) formatSpeed(info.speed) else info.speedText
                text?.let {
                    binding.speedTextView.text = it
                    if (binding.speedLayout.visibility == View.VISIBLE) {
                        activeFields++
                    }
                }
            }
        }

        // Example: sport, distance and speed visible gives a weightSum of 3.
        binding.statsLayout.weightSum = activeFields.toFloat()
        return binding
    }

    /**
     * An outside platform's workout: its sport, distance and duration, and its speed (cycling) or
     * pace (other sports).
     */
    fun setExternalWorkoutInfo(info: ExternalWorkoutView.Info): ViewStatsBinding = showActivity(
        ExternalActivityView.Info(
            sportType = SportType.entries.find { it.name == info.sportType?.name },
            speed = info.speed,
            speedText = info.pace,
            distanceText = info.distance,
            extraText = info.duration
        )
    )

    /**
     * Shows the label row and hides speed, but leaves weightSum and the other rows as earlier
     * calls set them. A null icon falls back to R.drawable.a, and null labels show "-".
     */
    fun showSummary(
        iconRes: Int?,
        labelRes: Int?,
        distanceMeters: Double?,
        elevationLabelRes: Int?,
        elevationMeters: Double?
    ): ViewStatsBinding {
        binding.statsLayout.visibility = VISIBLE
        binding.labelLayout.visibility = VISIBLE
        binding.speedLayout.visibility = GONE

        // Icon
        binding.iconImageView.setImageResource(iconRes ?: R.drawable.a)

        // Label
        binding.sportTextView.text = labelRes?.let { JOINApplication.appContext.getString(it) } ?: "-"

        // Distance
        binding.distanceTextView.text = formatDistance(distanceMeters)

        // Elevation
        binding.labelTextView.text = elevationLabelRes?.let { JOINApplication.appContext.getString(it) } ?: "-"
        binding.elevationTextView.text = formatElevation(elevationMeters)
        return binding
    }

    fun showCompact(
        iconRes: Int?,
        labelRes: Int?,
        distanceMeters: Double?,
        elevationMeters: Double?
    ): ViewStatsBinding {
        binding.statsLayout.visibility = VISIBLE
        // Fixed at 3 here, unlike showActivity, which counts the cells. Other rows keep whatever
        // visibility earlier calls gave them.
        binding.statsLayout.weightSum = 3.0f
        binding.labelLayout.visibility = GONE
        binding.speedLayout.visibility = GONE

        binding.iconImageView.setImageResource(iconRes ?: R.drawable.a)
        binding.sportTextView.text = labelRes?.let { JOINApplication.appContext.getString(it) } ?: "-"
        binding.distanceTextView.text = formatDistance(distanceMeters)
        binding.elevationTextView.text = formatElevation(elevationMeters)

        // Requests a redraw after the texts and weightSum change.
        invalidate()
        return binding
    }
}
