/*
 * Empty contract that the container activity implements and passes to its presenter as the view.
 */
package cc.join.join_cycling.classes.sections.workoutScore

interface WorkoutScoreContainerInterface {
}
