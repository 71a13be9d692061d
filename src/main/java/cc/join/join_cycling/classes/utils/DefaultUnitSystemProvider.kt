/*
 * Takes the unit system from the stored user choice and falls back to one derived from the device
 * locale's country.
 */
package cc.join.join_cycling.classes.utils

import cc.join.features.base.UnitSystem
import cc.join.features.base.UnitSystemRepository
import cc.join.join_cycling.JOINApplication
import java.util.Locale

internal class DefaultUnitSystemProvider : UnitSystemProvider {

    private val unitSystemRepository
        get() = UnitSystemRepository

    private val localeUnitSystem: UnitSystem
        get() {
            // Only Liberia, Myanmar and the US map to imperial: en_US gives IMPERIAL, while de_DE
            // or an empty country gives METRIC.
            return when (Locale.getDefault().country) {
                "LR", "MM", "US" -> UnitSystem.IMPERIAL
                else -> UnitSystem.METRIC
            }
        }

    override fun getUnitSystem(): UnitSystem {
        return unitSystemRepository.loadUnitSystem(JOINApplication.getAppContext())
            ?: localeUnitSystem
    }
}
