/*
 * Describes what loading the goals overview returns. A suspending loadOverview call gives an
 * ApiResponse that wraps a GoalsOverview: a list of events plus goal groups, where each group is
 * either a flat SimpleList or a CategorizedList that nests SimpleLists.
 */
package cc.join.join_cycling.classes.sections.smartTraining.goals.overview

import cc.join.backend.ApiResponse
import cc.join.join_cycling.classes.models.events.Event
import cc.join.join_cycling.classes.models.goals.Goal

import com.google.gson.annotations.SerializedName

interface GoalsOverviewProvider {
    suspend fun loadOverview(): ApiResponse<GoalsOverview>


    data class GoalsOverview(
        val goals: List<GroupedGoals>,
        val events: List<Event>
    )

    /**
     * Gson fills subcategoryList from the JSON key subCategoryList.
     */
    data class CategorizedList(
        override val name: String,
        override val description: String,
        override val iconUrl: String,
        @SerializedName("subCategoryList")
        val subcategoryList: List<SimpleList>
    ) : GroupedGoals()

    data class SimpleList(
        override val name: String,
        override val description: String,
        override val iconUrl: String,
        val goals: List<Goal>
    ) : GroupedGoals()

    sealed class GroupedGoals {
        abstract val name: String
        abstract val description: String
        abstract val iconUrl: String
    }

}
