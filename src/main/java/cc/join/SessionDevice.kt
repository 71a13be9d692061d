/*
 * Identifies a device in a session by id, display name and type. Equality and hashing cover all
 * three, so the same id with a different name counts as a different device.
 */
package cc.join

class SessionDevice(
    val id: DeviceId,
    val name: String,
    val deviceType: SessionDeviceType
) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SessionDevice) return false

        if (id != other.id) return false
        if (name != other.name) return false
        if (deviceType != other.deviceType) return false

        return true
    }

    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + name.hashCode()
        result = 31 * result + deviceType.hashCode()
        return result
    }

    override fun toString(): String {
        return "SessionDevice(id=$id, name=$name, deviceType=$deviceType)"
    }
    
}
