package cc.join.join_cycling.classes.sections.smartTraining.goals.overview

import cc.join.backend.services.GoalService
import cc.join.join_cycling.classes.models.goals.Goal

/**
 * Copies each ApiGoal field by field, keeping order. An empty list gives an empty list.
 */
fun List<GoalService.ApiGoal>.toGoals(): List<Goal> = convertGoals(list = this)

private fun convertGoals(list: List<GoalService.ApiGoal>): List<Goal> {
    return list.map { goal ->
        Goal(
            id = goal.goalId,
            type = goal.goalType,
            name = goal.name,
            description = goal.description,
            isDefault = goal.isDefault,
            trainingPeriod = goal.trainingPeriod,
        )
    }
}
