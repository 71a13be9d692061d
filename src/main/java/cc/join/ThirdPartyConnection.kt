/*
 * Pairs a connected flag with a set of capability states for one external service. Equality and
 * hashing cover both, and the capabilities part uses that type's own field-by-field equality.
 */
package cc.join

class ThirdPartyConnection(
    val isConnected: Boolean,
    val capabilities: ThirdPartyConnectionCapabilities,
) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ThirdPartyConnection) return false

        if (isConnected != other.isConnected) return false
        if (capabilities != other.capabilities) return false

        return true
    }

    override fun hashCode(): Int {
        var result = isConnected.hashCode()
        result = 31 * result + capabilities.hashCode()
        return result
    }

    override fun toString(): String {
        return "ThirdPartyConnection(isConnected=$isConnected, capabilities=$capabilities)"
    }

}
