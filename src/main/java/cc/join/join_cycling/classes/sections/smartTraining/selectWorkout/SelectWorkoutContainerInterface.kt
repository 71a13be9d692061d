/*
 * Empty interface with no members; the select-workout presenter's only view type.
 */
package cc.join.join_cycling.classes.sections.smartTraining.selectWorkout

interface SelectWorkoutContainerInterface
