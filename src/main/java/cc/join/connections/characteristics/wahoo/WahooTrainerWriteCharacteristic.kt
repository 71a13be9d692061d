/*
 * Builds the byte commands written to a Wahoo trainer's control characteristic. Every command
 * starts with an opcode byte from OpCodes. Numeric parameters are scaled, rounded to whole numbers
 * and clamped into an unsigned 16-bit range before they are appended.
 */
package cc.join.connections.characteristics.wahoo

import cc.join.Power
import cc.join.connections.characteristics.gattspecification.Format
import cc.join.connections.characteristics.gattspecification.toByteArray
import kotlin.math.roundToInt

internal object WahooTrainerWriteCharacteristic {
    enum class OpCodes(val code: Byte) {
        Success(0x01),
        Unlock(0x20),
        SetResistanceMode(0x40),
        SetStandardMode(0x41),
        SetErgMode(0x42),
        SetSimMode(0x43),
        SetSimCRR(0x44),
        SetSimWindResistance(0x45),
        SetSimGrade(0x46),
        SetSimWindSpeed(0x47),
        SetWheelCircumference(0x48)
    }

    fun unlockCommand(): ByteArray = byteArrayOf(OpCodes.Unlock.code, 0xEE.toByte(), 0xFC.toByte())

    fun buildErgModeCommand(power: Power): ByteArray {
        // Power is rounded to whole watts and clamped to 0..65535 so it fits in UInt16. For
        // example, 250.6 W is sent as 251, and a negative value is sent as 0.
        val payload = power.watts.roundToInt().coerceIn(0, 0xFFFF).toByteArray(Format.UInt16)
        return byteArrayOf(OpCodes.SetErgMode.code) + payload
    }

    fun buildSimModeCommand(weight: Double, descendingCoefficient: Double, airResistance: Double): ByteArray {
        // Each value is scaled to keep its decimals as an integer. For example, a weight of 75.5
        // becomes 7550 and a coefficient of 0.004 becomes 40.
        val weightBytes = toUInt16Bytes(weight * 100)
        val descendingCoefficientBytes = toUInt16Bytes(descendingCoefficient * 1e4)
        val airResistanceBytes = toUInt16Bytes(airResistance * 1e3)
        return byteArrayOf(OpCodes.SetSimMode.code) + weightBytes + descendingCoefficientBytes + airResistanceBytes
    }

    fun buildSimGradeCommand(grade: Double): ByteArray {
        // Integer division gives 32767. A grade of 0 maps to 32767, 1 maps to 65534 and -1 maps to
        // 0. For example, 0.05 gives 34405.35, which rounds to 34405. Grades outside -1..1 are
        // clamped by toUInt16Bytes.
        val normalized = 0xFFFF / 2
        val value = grade * normalized + normalized
        return byteArrayOf(OpCodes.SetSimGrade.code, *toUInt16Bytes(value))
    }

    /**
     * All scaled values share this rounding and clamping, so out-of-range inputs saturate instead
     * of wrapping.
     */
    private fun toUInt16Bytes(value: Double): ByteArray =
        value.roundToInt().coerceIn(0, 0xFFFF).toByteArray(Format.UInt16)
}
