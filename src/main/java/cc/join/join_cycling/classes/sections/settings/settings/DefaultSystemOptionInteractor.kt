/*
 * Translates between the settings screen's three-way SystemOption and the stored UnitSystem, where
 * a null stored value stands for AUTO in both directions.
 */
package cc.join.join_cycling.classes.sections.settings.settings

import android.content.Context
import cc.join.features.base.UnitSystem
import cc.join.features.base.UnitSystemRepository

class DefaultSystemOptionInteractor(private val context: Context) : SystemOptionInteractor {
    private val unitSystemRepository = UnitSystemRepository

    override fun getSystemOption(): SystemOption {
        // A missing stored choice reads as AUTO, so the picker shows AUTO until a concrete system
        // is saved.
        return when (unitSystemRepository.loadUnitSystem(context)) {
            null -> SystemOption.AUTO
            UnitSystem.METRIC -> SystemOption.METRIC
            UnitSystem.IMPERIAL -> SystemOption.IMPERIAL
        }
    }

    override fun setSystemOption(value: SystemOption) {
        val unitSystem = when (value) {
            SystemOption.AUTO -> null
            SystemOption.METRIC -> UnitSystem.METRIC
            SystemOption.IMPERIAL -> UnitSystem.IMPERIAL
        }

        unitSystemRepository.saveUnitSystem(context, unitSystem)
    }
}
