/*
 * Holds one activity record that Gson fills from the JSON keys named in @SerializedName, and
 * derives display values from it: a duration string, a pace, a distance with unit, a parsed Date
 * and decoded map points. Each derived property returns null when a field it needs is null, and
 * none of them cache anything, so every read recomputes. Pace and distance pass through
 * FormatUtils, so their numbers and units follow the app's preferred unit setting.
 */
package cc.join.join_cycling.classes.models.workouts

import cc.join.join_cycling.JOINApplication
import cc.join.join_cycling.R
import cc.join.join_cycling.classes.enums.RouteSourceType
import cc.join.join_cycling.classes.enums.SportType
import cc.join.join_cycling.classes.utils.FormatUtils
import cc.join.join_cycling.classes.utils.UnitType
import com.google.android.gms.maps.model.LatLng
import com.google.gson.annotations.SerializedName
import com.google.maps.android.PolyUtil
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.TimeUnit
import kotlin.math.roundToLong

data class ExternalWorkout (
    @SerializedName("activityId") var id: Int = -1,
    @SerializedName("localTime") var localtime: String? = null,
    @SerializedName("sportType") var sportType: SportType? = null,
    @SerializedName("distance") var distance: Double? = null,
    @SerializedName("duration") var duration: Int? = null,
    @SerializedName("estimatedRpe") var rpe: Int? = null,
    @SerializedName("normalizedPower") var power: Int? = null,
    @SerializedName("averageHeartRate") var heartRate: Int? = null,
    @SerializedName("averageSpeed") var speed: Double? = null,
    @SerializedName("polyline") var polyline: String? = null,
    @SerializedName("sourceType") var source: RouteSourceType? = null,
    @SerializedName("isEligibleForPlannedActivity") var isEligibleForPlannedActivity: Boolean? = null,
    @SerializedName("isSuggestedForPlannedActivity") var isSuggestedForPlannedActivity: Boolean? = null,
    @SerializedName("sourceUrl") var url: String? = null
) {
    /**
     * The id check rejects only exactly 0, so the default id of -1 passes and validity then rests
     * on sportType alone.
     */
    fun isValid() = this.id != 0 && this.sportType != null

    val formattedDuration: String?
        get() {
            return if(duration != null){
                // Whole hours come first and the minutes come from the leftover seconds, with
                // remaining seconds dropped: 3725 s gives 1 hour, 125 s left, 2 minutes, shown as
                // "1:02".
                val hours = TimeUnit.SECONDS.toHours(duration!!.toLong())
                val durationMinutes = TimeUnit.SECONDS.toMinutes(duration!!.toLong() - TimeUnit.HOURS.toSeconds(hours))
                if (durationMinutes < 10) "$hours:0$durationMinutes" else "$hours:$durationMinutes"
            } else null
        }

    val avgPace: String?
        get() {
            return if(duration != null && distance != null){
                if(sportType == SportType.RUNNING){
                    // Running pace is seconds per converted distance unit, rounded; with 1500 s
                    // over a converted distance of 5.0 it is 300 s, split into 5 minutes and 0
                    // seconds, giving "5:00 /unit".
                    var pace: Long = ((duration!!/ FormatUtils.getAppPreferredFormattedValue(distance!!, UnitType.RUNNING_PACE))).roundToLong()
                    val unit: String = FormatUtils.getAppPreferredFormattedUnit(UnitType.RUNNING_PACE)
                    val durationMinutes = TimeUnit.SECONDS.toMinutes(pace)
                    pace -= TimeUnit.MINUTES.toSeconds(durationMinutes)
                    if (pace < 10) "$durationMinutes:0$pace /$unit" else "$durationMinutes:$pace /$unit"
                }else{
                    // Every sport other than RUNNING takes this branch and gets seconds per 100
                    // units of the swimming-pace conversion: 1200 s over a value of 1000 gives 120
                    // s, shown as "2:00".
                    var pace: Long = ((duration!! * 100 /FormatUtils.getAppPreferredFormattedValue(distance!!, UnitType.SWIMMING_PACE))).roundToLong()
                    val unit: String = FormatUtils.getAppPreferredFormattedUnit(UnitType.SWIMMING_PACE)
                    val durationMinutes = TimeUnit.SECONDS.toMinutes(pace)
                    pace -= TimeUnit.MINUTES.toSeconds(durationMinutes)
                    if (pace < 10) "$durationMinutes:0$pace /$unit" else "$durationMinutes:$pace /$unit"

                }
            } else null
        }


    fun getFormattedDate(): Date? {
        // The pattern has no zone, so the text is read in the device's default time zone, and a
        // string not matching it makes parse throw, which is not caught here.
        val input = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.getDefault())
        return  this.localtime?.let { input.parse(it) }
    }

    val formattedDistance: String?
        get() = if(distance != null){
            val distanceValue = distance!!.toDouble()
            val formatted: String
            val unit: String
            // Swimming distance is labeled with the metre or yard string chosen by the metric
            // preference, while other sports take their unit from FormatUtils.
            if (sportType == SportType.SWIMMING) {
                formatted = FormatUtils.localeStringFormat(    FormatUtils.getAppPreferredFormattedValue(distanceValue,
                    UnitType.SWIMMING_PACE))
                unit = JOINApplication.appContext.getString(  if(FormatUtils.isAppPreferredMetricSystem()) R.string.UNITS_distance_measure_m  else R.string.UNITS_distance_measure_yd)
            } else {
                formatted = FormatUtils.localeStringFormat(FormatUtils.getAppPreferredFormattedValue(
                    distanceValue, UnitType.DISTANCE))
                unit = FormatUtils.getAppPreferredFormattedUnit(UnitType.DISTANCE)
            }

            "$formatted $unit"
        }else null

    val points: List<LatLng>?
        get() {
            return try{
                // The encoded polyline is decoded again on every read, and any decode failure is
                // turned into null.
                polyline?.let { PolyUtil.decode(it).toMutableList() }
            }catch (e: Exception){
                null
            }
        }
}
