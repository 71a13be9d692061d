/*
 * Three capability states for one connection, covering activity import, activity export and
 * workout export. Equality compares all three in order, and the hash mixes them with a multiplier
 * of 31. Two instances are equal only when every state matches.
 */
package cc.join

class ThirdPartyConnectionCapabilities(
    val activityImport: ThirdPartyConnectionCapabilityState,
    val activityExport: ThirdPartyConnectionCapabilityState,
    val workoutExport: ThirdPartyConnectionCapabilityState,
) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ThirdPartyConnectionCapabilities) return false

        if (activityImport != other.activityImport) return false
        if (activityExport != other.activityExport) return false
        if (workoutExport != other.workoutExport) return false

        return true
    }

    /**
     * Enum hashCode is identity-based on the JVM, so equal instances can hash differently from one
     * run to the next.
     */
    override fun hashCode(): Int {
        var result = activityImport.hashCode()
        result = 31 * result + activityExport.hashCode()
        result = 31 * result + workoutExport.hashCode()
        return result
    }

    override fun toString(): String {
        return "ThirdPartyConnectionCapabilities(activityImport=$activityImport, activityExport=$activityExport, workoutExport=$workoutExport)"
    }

}
