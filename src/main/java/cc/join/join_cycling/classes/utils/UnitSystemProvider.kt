/*
 * Contract for supplying the unit system that values are shown in.
 */
package cc.join.join_cycling.classes.utils

import cc.join.features.base.UnitSystem

interface UnitSystemProvider {

    fun getUnitSystem(): UnitSystem
}
