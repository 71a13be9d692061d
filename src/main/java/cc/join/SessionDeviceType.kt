/*
 * Five sensor or trainer kinds, with camelCase labels such as "heartRate".
 */
package cc.join

enum class SessionDeviceType(
    val label: String
) {
    Speed("speed"),
    Power("power"),
    HeartRate("heartRate"),
    Cadence("cadence"),
    SmartTrainer("smartTrainer")
}
