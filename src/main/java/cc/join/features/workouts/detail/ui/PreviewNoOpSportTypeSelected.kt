/*
 * Sport type selection callback whose invoke ignores the chosen SportType.
 */
package cc.join.features.workouts.detail.ui

import cc.join.SportType

private class PreviewNoOpSportTypeSelected : (SportType) -> Unit {
    override fun invoke(sportType: SportType) {
    }
}
