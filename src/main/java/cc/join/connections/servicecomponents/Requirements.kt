package cc.join.connections.servicecomponents

import android.bluetooth.le.ScanResult
import cc.join.connections.discovery.BleScanResultRequirement

/**
 * Matches a scan result only when every one of the given requirements matches it.
 *
 * @param requirements a variable number of BleScanResultRequirement
 */
class Requirements(vararg requirements: BleScanResultRequirement) : BleScanResultRequirement {
    private val requirements = requirements
    override fun matches(scanResult: ScanResult): Boolean {
        // Evaluation stops at the first failing requirement, so later ones are not called for that
        // result.
        for (requirement in requirements) {
            if (!requirement.matches(scanResult)) {
                return false
            }
        }
        // With no requirements given, every scan result matches.
        return true
    }
}
