package cc.join.join_cycling.classes.utils

import cc.join.Distance
import cc.join.Speed
import cc.join.features.base.UnitSystem
import java.text.NumberFormat
import java.util.Locale
import kotlin.math.roundToInt
import kotlin.time.Duration
import kotlin.time.DurationUnit

/**
 * Unit conversion and number formatting for the legacy screens. Stored values are metric: distance
 * and pace distances in metres, elevation in metres, speed in metres per second, height in
 * centimetres and weight in kilograms. They are shown in the user's unit system
 * (DefaultUnitSystemProvider: the stored choice, else the locale).
 */
object FormatUtils {

    private const val METERS_PER_MILE = 1609.344
    private const val FEET_PER_METER = 3.28084
    private const val YARDS_PER_METER = 1.0936133
    private const val CM_PER_INCH = 2.54
    private const val POUNDS_PER_KG = 2.2046226

    fun isMetric(): Boolean = DefaultUnitSystemProvider().getUnitSystem() == UnitSystem.METRIC

    fun isMetricSystem(): Boolean = isMetric()

    fun isPreferredSystemMetric(): Boolean = isMetric()

    fun usesMetricUnits(): Boolean = isMetric()

    fun isAppPreferredMetricSystem(): Boolean = isMetric()

    /**
     * The stored metric value in the unit shown for [unit]: distance and running-pace distance in
     * km or mi, swimming distance in m or yd, elevation in m or ft, speed in km/h or mph, height
     * in cm or in, weight in kg or lb.
     */
    fun convertValue(value: Double, unit: UnitType): Double {
        val metric = isMetric()
        return when (unit) {
            UnitType.DISTANCE, UnitType.RUNNING_PACE -> if (metric) value / 1000 else value / METERS_PER_MILE
            UnitType.SWIMMING_PACE -> if (metric) value else value * YARDS_PER_METER
            UnitType.ELEVATION -> if (metric) value else value * FEET_PER_METER
            UnitType.SPEED -> if (metric) value * 3.6 else value * 3600 / METERS_PER_MILE
            UnitType.HEIGHT -> if (metric) value else value / CM_PER_INCH
            UnitType.WEIGHT -> if (metric) value else value * POUNDS_PER_KG
        }
    }

    fun convert(value: Double, unit: UnitType): Double = convertValue(value, unit)

    fun convertToUnit(value: Double, unit: UnitType): Double = convertValue(value, unit)

    fun convertFromMetric(value: Double, unit: UnitType): Double = convertValue(value, unit)

    fun convertDistance(value: Double, unit: UnitType): Double = convertValue(value, unit)

    fun toDisplayUnit(value: Double, unit: UnitType): Double = convertValue(value, unit)

    fun getAppPreferredFormattedValue(value: Double, unit: UnitType): Double = convertValue(value, unit)

    /**
     * The inverse of [convertValue]: a value typed in the shown unit back to the stored one.
     */
    fun toStoredUnit(value: Double, unit: UnitType): Double {
        val shownPerStored = convertValue(1.0, unit)
        return value / shownPerStored
    }

    fun unitLabel(unit: UnitType): String {
        val metric = isMetric()
        return when (unit) {
            UnitType.DISTANCE -> if (metric) "km" else "mi"
            UnitType.ELEVATION -> if (metric) "m" else "ft"
            UnitType.HEIGHT -> if (metric) "cm" else "in"
            UnitType.WEIGHT -> if (metric) "kg" else "lb"
            UnitType.SPEED -> if (metric) "km/h" else "mph"
            UnitType.RUNNING_PACE -> if (metric) "km" else "mi"
            UnitType.SWIMMING_PACE -> if (metric) "100m" else "100yd"
        }
    }

    fun getUnitLabel(unit: UnitType): String = unitLabel(unit)

    fun unitSymbol(unit: UnitType): String = unitLabel(unit)

    fun getUnitSymbol(unit: UnitType): String = unitLabel(unit)

    fun distanceUnit(unit: UnitType): String = unitLabel(unit)

    fun formatValue(unit: UnitType): String = unitLabel(unit)

    fun getAppPreferredFormattedUnit(unit: UnitType): String = unitLabel(unit)

    /**
     * In the default locale, with at most [decimals] fraction digits and no trailing zeros.
     */
    fun formatNumber(distance: Double, decimals: Int = 1): String = formatDecimal(distance, decimals, 0)

    fun formatValue(value: Double): String = formatNumber(value)

    /**
     * In the default locale, with between [minDecimals] and [maxDecimals] fraction digits.
     */
    fun formatDecimal(value: Number, maxDecimals: Int = 2, minDecimals: Int = maxDecimals): String {
        val format = NumberFormat.getNumberInstance(Locale.getDefault())
        format.maximumFractionDigits = maxDecimals
        format.minimumFractionDigits = minDecimals
        return format.format(value.toDouble())
    }

    fun localeStringFormat(value: Double): String = String.format(Locale.getDefault(), "%.2f", value)

    /**
     * Trimmed, with the first letter of each word in capitals.
     */
    fun formatName(name: String?): String =
        name.orEmpty().trim().split(" ").joinToString(" ") { word -> word.replaceFirstChar { it.titlecase(Locale.getDefault()) } }

    /**
     * A distance in the shown unit (km or mi), as typed into the distance field.
     */
    fun formatDistance(distance: Distance): String {
        val value = if (isMetric()) distance.kilometers else distance.kilometers * 1000 / METERS_PER_MILE
        return formatDecimal(value, 2, 0)
    }

    /**
     * The speed of covering the typed distance (km or mi, either decimal separator) in [duration];
     * null for text that is no number or a zero duration.
     */
    fun speedFromDistance(distance: String, duration: Duration): Speed? {
        val shown = distance.replace(',', '.').toDoubleOrNull() ?: return null
        val seconds = duration.toDouble(DurationUnit.SECONDS)
        if (seconds <= 0) return null
        return Speed(toStoredUnit(shown, UnitType.DISTANCE) / seconds)
    }

    fun parseSpeed(distance: String, duration: Duration): Speed? = speedFromDistance(distance, duration)

    /**
     * Minutes and seconds per km or mi, e.g. "5:00 /km".
     */
    fun formatNonSwimPace(speed: Speed): String =
        formatPaceSeconds(convertValue(1.0, UnitType.RUNNING_PACE), speed.metersPerSecond) + " /" + unitLabel(UnitType.RUNNING_PACE)

    /**
     * Minutes and seconds per 100 m or 100 yd, e.g. "2:00 /100m".
     */
    fun formatSwimPace(speed: Speed): String =
        formatPaceSeconds(convertValue(1.0, UnitType.SWIMMING_PACE) / 100, speed.metersPerSecond) + " /" + unitLabel(UnitType.SWIMMING_PACE)

    fun formatPace(distanceMeters: Float, duration: Duration): String =
        formatNonSwimPace(Speed(distanceMeters / duration.toDouble(DurationUnit.SECONDS)))

    fun formatAverageSpeed(distanceMeters: Float, duration: Duration): String {
        val metersPerSecond = distanceMeters / duration.toDouble(DurationUnit.SECONDS)
        val speed = if (metersPerSecond.isFinite()) metersPerSecond else 0.0
        return formatDecimal(convertValue(speed, UnitType.SPEED), 1) + " " + unitLabel(UnitType.SPEED)
    }

    /**
     * "m:ss" for one shown unit, given how many shown units make a metre; "-:--" when not moving.
     */
    private fun formatPaceSeconds(unitsPerMeter: Double, metersPerSecond: Double): String {
        if (metersPerSecond <= 0 || !metersPerSecond.isFinite()) return "-:--"
        val seconds = (1 / unitsPerMeter / metersPerSecond).roundToInt()
        return String.format(Locale.getDefault(), "%d:%02d", seconds / 60, seconds % 60)
    }

    fun toCentimeters(feet: Int, inches: Int): Double = (feet * 12 + inches) * CM_PER_INCH

    fun toKilograms(pounds: Int, ounces: Int): Double = (pounds + ounces / 16.0) / POUNDS_PER_KG

    /**
     * Whole pounds first and ounces second.
     */
    fun toPoundsAndOunces(kilograms: Double): Pair<Int, Int> {
        val ounces = (kilograms * POUNDS_PER_KG * 16).roundToInt()
        return Pair(ounces / 16, ounces % 16)
    }

    /**
     * Feet first and inches second.
     */
    fun toFeetAndInches(centimeters: Double): Pair<Int, Int> {
        val inches = (centimeters / CM_PER_INCH).roundToInt()
        return Pair(inches / 12, inches % 12)
    }
}
