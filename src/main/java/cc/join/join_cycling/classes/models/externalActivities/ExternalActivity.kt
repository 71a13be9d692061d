/*
 * Holds one externally recorded activity read from JSON through Gson's SerializedName keys, and
 * turns its raw values into values for display. Distance and duration feed the speed, pace,
 * distance and duration formatters. The encoded polyline decodes to map coordinates, and the local
 * time string parses to a Date. isValid checks for a usable id and sport type. All fields are
 * private, so outside code reads them only through the getters.
 */
package cc.join.join_cycling.classes.models.externalActivities

import cc.join.Rpe
import cc.join.SportType
import cc.join.join_cycling.JOINApplication
import cc.join.join_cycling.R
import cc.join.join_cycling.classes.enums.RouteSourceType
import cc.join.join_cycling.classes.utils.FormatUtils
import cc.join.join_cycling.classes.utils.UnitType

import com.google.android.gms.maps.model.LatLng
import com.google.gson.annotations.SerializedName
import com.google.maps.android.PolyUtil

import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.TimeUnit

import kotlin.time.Duration.Companion.seconds

/**
 * Every field is nullable except id, whose constructor default of -1 isValid treats as missing.
 */
data class ExternalActivity(
    @SerializedName("activityId")
    private var id: Int = -1,
    @SerializedName("localTime")
    private var localtime: String? = null, // ISO date
    @SerializedName("sportType")
    private var sportType: SportType? = null,
    @SerializedName("distance")
    private var distance: Double? = null,
    @SerializedName("duration")
    private var duration: Int? = null, // in seconds
    @SerializedName("expectedRpe")
    private var expectedRpe: Rpe? = null,
    @SerializedName("normalizedPower")
    private var power: Int? = null,
    @SerializedName("averageHeartRate")
    private var heartRate: Int? = null,
    @SerializedName("averageSpeed")
    private var speed: Double? = null,
    @SerializedName("polyline")
    private var polyline: String? = null,
    @SerializedName("sourceType")
    private var source: RouteSourceType? = null,
    @SerializedName("isEligibleForPlannedActivity")
    private var isEligibleForPlannedActivity: Boolean? = null,
    @SerializedName("isSuggestedForPlannedActivity")
    private var isSuggestedForPlannedActivity: Boolean? = null,
    @SerializedName("sourceUrl")
    private var url: String? = null,
    @SerializedName("shouldUploadToStrava")
    private var shouldUploadToStrava: Boolean? = null
) {
    fun getId(): Int = id
    fun getSportType(): SportType? = sportType

    fun getPower(): Int? = power
    fun getSpeed(): Double? = speed

    fun getExpectedRpe():Rpe? = expectedRpe

    fun getSource(): RouteSourceType? = source
    fun getUrl(): String? = url
    fun getIsEligibleForPlannedActivity(): Boolean? = isEligibleForPlannedActivity
    fun getIsSuggestedForPlannedActivity(): Boolean? = isSuggestedForPlannedActivity

    fun getHeartRate(): Int? = heartRate
    /**
     * A malformed polyline makes decoding throw. That exception becomes null, the same result as
     * an absent polyline, so callers cannot tell the two cases apart.
     */
    fun decodePolyline(): List<LatLng>? =
        try {
            polyline?.let { PolyUtil.decode(it).toMutableList() }
        } catch (e: Exception) {
            null
        }

    /**
     * Requires a non-zero id other than the -1 default and a known sport type.
     */
    fun isValid(): Boolean =
        this.id != 0 && this.id != -1 && this.sportType != null

    /**
     * The pattern has no zone, so the text is read in the device's default time zone. Text after
     * the seconds is ignored, but text that does not match from the start throws an uncaught
     * ParseException.
     */
    fun parseLocalTime(): Date? {
        val dateFormat: DateFormat = SimpleDateFormat(
            "yyyy-MM-dd'T'HH:mm:ss",
            Locale.getDefault()
        )
        return localtime?.let { dateFormat.parse(it) }
    }

    /**
     * A missing duration is passed as zero seconds rather than returning null; only a missing
     * distance yields null.
     */
    fun formatAverageSpeed(): String? =
        distance?.let { FormatUtils.formatAverageSpeed(it.toFloat(), (duration ?: 0).seconds) }

    fun formatPace(): String? =
        distance?.let { FormatUtils.formatPace(it.toFloat(), (duration ?: 0).seconds) }

    fun formatDistance(): String? {
        val distance = this.distance ?: return null

        val distanceFormatted: String
        val unitLabel: String

        // Swimming converts with the swimming-pace unit type and takes a metric or imperial label
        // from string resources. Every other sport uses the general distance unit and its label.
        if (this.sportType == SportType.SWIMMING) {
            distanceFormatted =
                FormatUtils.formatDecimal(FormatUtils.convertToUnit(distance, UnitType.SWIMMING_PACE))
            val useMetric = FormatUtils.isMetric()
            unitLabel =
                JOINApplication.getAppContext()
                    .getString(if (useMetric) R.string.unit_swimming_metric else R.string.unit_swimming_imperial)
        } else {
            val unit = UnitType.DISTANCE
            distanceFormatted = FormatUtils.formatDecimal(FormatUtils.convertToUnit(distance, unit))
            unitLabel = FormatUtils.getUnitLabel(unit)
        }

        return "$distanceFormatted $unitLabel"
    }

    /**
     * Seconds are truncated, not rounded: 3725 s gives 1 hour, then (3725 - 3600) / 60 = 2
     * minutes, formatted as "1:02". A 45-minute activity gives "0:45".
     */
    fun formatDuration(): String? {
        val duration = this.duration ?: return null

        val durationSeconds = duration.toLong()
        val hours = TimeUnit.SECONDS.toHours(durationSeconds)
        val minutes = TimeUnit.SECONDS.toMinutes(durationSeconds - TimeUnit.HOURS.toSeconds(hours))

        // Minutes are always below 60 after the hours are removed, so padding values under 10
        // keeps them at two digits.
        val prefix = if (minutes < 10) ":0" else ":"

        return "$hours$prefix$minutes"
    }

}
