/*
 * Loads the goal overview from GoalService and turns the returned blocks into a GoalsOverview with
 * GoalsOverviewHelper, mapping them through the ApiResponse's map.
 */
package cc.join.join_cycling.classes.sections.smartTraining.goals.overview

import cc.join.backend.ApiResponse
import cc.join.backend.services.GoalService

class DefaultGoalsOverviewProvider(private val goalService: GoalService) : GoalsOverviewProvider {

    override suspend fun loadOverview(): ApiResponse<GoalsOverviewProvider.GoalsOverview> {
        val result = goalService.getGoalOverview()
        return result.map { blocks -> GoalsOverviewHelper.buildGoalsOverview(blocks) }
    }
}
