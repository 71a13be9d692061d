package cc.join.connections.ble

import java.util.UUID

/** GATT characteristics that the peripherals read, write or subscribe to. */
enum class BleCharacteristics(val uuid: UUID) {
    HeartRateMeasurementCharacteristic(shortToUuid("2A37")),
    CyclingSpeedCadenceMeasurementCharacteristic(shortToUuid("2A5B")),
    CyclingPowerMeasurementCharacteristic(shortToUuid("2A63")),
    CyclingPowerFeatureCharacteristic(shortToUuid("2A65")),
    FitnessMachineFeatureCharacteristic(shortToUuid("2ACC")),
    IndoorBikeDataCharacteristic(shortToUuid("2AD2")),
    FitnessMachineControlPointCharacteristic(shortToUuid("2AD9")),

    /** FE-C over BLE: ANT messages from the trainer arrive as notifications here. */
    FitnessEquipmentControlReadCharacteristic(UUID.fromString("6E40FEC2-B5A3-F393-E0A9-E50E24DCCA9E")),

    /** FE-C over BLE: ANT acknowledged messages to the trainer are written here. */
    FitnessEquipmentControlWriteCharacteristic(UUID.fromString("6E40FEC3-B5A3-F393-E0A9-E50E24DCCA9E")),

    /** Wahoo's trainer control point, found under the cycling power service. */
    WahooTrainerWriteCharacteristic(UUID.fromString("A026E005-0A7D-4AB3-97FA-F1500F9FEB8B")),
}
