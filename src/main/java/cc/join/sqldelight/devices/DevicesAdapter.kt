/*
 * Builds the devices table adapter, which stores each SessionDeviceType as a fixed camel-case
 * string and turns it back into the type.
 */
package cc.join.sqldelight.devices

import app.cash.sqldelight.ColumnAdapter
import cc.join.SessionDeviceType
import cc.join.devices.Devices

fun devicesAdapter(): Devices.Adapter =
    Devices.Adapter(
        deviceTypeAdapter = object : ColumnAdapter<SessionDeviceType, String> {
            // Any string outside these five makes error() throw an IllegalStateException, so a row
            // holding an unrecognized device type fails when it is read.
            override fun decode(databaseValue: String): SessionDeviceType = when (databaseValue) {
                "smartTrainer" -> SessionDeviceType.SmartTrainer
                "power" -> SessionDeviceType.Power
                "speed" -> SessionDeviceType.Speed
                "heartRate" -> SessionDeviceType.HeartRate
                "cadence" -> SessionDeviceType.Cadence
                else -> error("Unknown device type $databaseValue")
            }

            // The strings here must match the decode branches exactly, or stored rows will not
            // read back.
            override fun encode(value: SessionDeviceType): String = when (value) {
                SessionDeviceType.Speed -> "speed"
                SessionDeviceType.Power -> "power"
                SessionDeviceType.HeartRate -> "heartRate"
                SessionDeviceType.Cadence -> "cadence"
                SessionDeviceType.SmartTrainer -> "smartTrainer"
            }
        },
    )
