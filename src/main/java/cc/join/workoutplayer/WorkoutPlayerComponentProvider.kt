/*
 * Lets an Application expose its one workout player component.
 */
package cc.join.workoutplayer

interface WorkoutPlayerComponentProvider {
    val workoutPlayerComponent: WorkoutPlayerComponent
}
