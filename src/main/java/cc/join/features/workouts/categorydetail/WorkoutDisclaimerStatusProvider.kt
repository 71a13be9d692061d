/*
 * Reports whether the workout disclaimer was shown and records its acknowledgement.
 */
package cc.join.features.workouts.categorydetail

interface WorkoutDisclaimerStatusProvider {
    fun isDisclaimerShown(): Boolean
    fun acknowledge()
}
