package cc.join.connections.ble

import java.util.UUID

/** GATT services that the peripherals talk to (Bluetooth SIG assigned numbers, ANT+ FE-C over BLE). */
enum class BleServices(val uuid: UUID) {
    HeartRateService(shortToUuid("180D")),
    CyclingSpeedCadenceService(shortToUuid("1816")),
    CyclingPowerService(shortToUuid("1818")),
    FitnessMachineService(shortToUuid("1826")),
    FitnessEquipmentControlService(UUID.fromString("6E40FEC1-B5A3-F393-E0A9-E50E24DCCA9E")),
}
