/*
 * Turns a GoalService.AllGoalsResponse into the GoalsOverview model. API events are mapped to
 * Event, and goals are grouped by the response's category definitions. A category with at most one
 * subcategory becomes a flat SimpleList. A category with more subcategories becomes a
 * CategorizedList holding one SimpleList per subcategory. buildGoalsOverview and the toGoals
 * extension are the only public entry points.
 */
package cc.join.join_cycling.classes.sections.smartTraining.goals.overview

import cc.join.BikeType
import cc.join.backend.services.GoalService
import cc.join.join_cycling.classes.models.events.Event
import cc.join.join_cycling.classes.models.goals.Goal

object GoalsOverviewHelper {

    private fun convertDistance(distance: GoalService.ApiEvent.Distance): Event.Distance {
        return Event.Distance(
            distance = distance.distance,
            elevation = distance.elevation,
            minLevel = distance.minLevel,
            maxLevel = distance.maxLevel,
            isDefault = distance.isDefault
        )
    }

    /**
     * highlightedAttendees is always empty here; each bike type value is converted with toInt and
     * matched to a BikeType code, and values with no matching code are silently dropped.
     */
    private fun convertEvents(events: List<GoalService.ApiEvent>): List<Event> {
        return events.map { event ->
            Event(
                id = event.id,
                name = event.name,
                description = event.description,
                country = event.country,
                photoUrl = event.photoURL,
                homeUrl = event.homeURL,
                startDate = event.startDate,
                endDate = event.endDate,
                numDays = event.numDays,
                distances = event.distances.map { convertDistance(it) }.toTypedArray(),
                bikeTypes = event.bikeTypes.mapNotNull { bikeTypeValue -> BikeType.entries.firstOrNull { it.code == bikeTypeValue.toInt() } }.toTypedArray(),
                isFeatured = event.isFeatured,
                numAttendees = event.numAttendees,
                highlightedAttendees = emptyArray(),
                isJoined = event.isJoined,
                isUserGoal = event.isUserGoal,
                goalId = event.goalId
            )
        }
    }

    private fun groupGoals(response: GoalService.AllGoalsResponse): List<GoalsOverviewProvider.GroupedGoals> {
        val categories = response.categories
        // Keys follow the order of categories; goals whose category has no definition are left
        // out, and a repeated category key keeps the last goal list.
        val goalsByCategory = categories.associate { category -> category.category to response.goals.filter { it.category == category.category } }

        return goalsByCategory.mapNotNull { (category, allGoals) ->
            val definition = categories.firstOrNull { it.category == category } ?: return@mapNotNull null

            // Zero or one subcategory gives a flat list of every goal in the category, ignoring
            // goal.subcategory; for example, two subcategories produce a CategorizedList with two
            // sections.
            if (definition.subcategories.size <= 1) {
                GoalsOverviewProvider.SimpleList(
                    name = definition.name,
                    description = definition.description,
                    iconUrl = definition.iconUrl,
                    goals = allGoals.toGoals()
                )
            } else {
                // Goals are refiltered from the full response per subcategory; goals whose
                // subcategory matches none of the definitions do not appear, and an empty
                // subcategory still yields a section with no goals.
                val sectionsList = definition.subcategories.map { subcategory ->
                    val matchingGoals = response.goals.filter { goal ->
                        goal.category == category && goal.subcategory == subcategory.subcategory
                    }

                    subcategory to matchingGoals

                }.map { (subcategory, subcategoryGoals) ->
                    // Subcategories reuse the icon of their parent category.
                    GoalsOverviewProvider.SimpleList(
                        name = subcategory.name,
                        description = subcategory.description,
                        iconUrl = definition.iconUrl,
                        goals = subcategoryGoals.toGoals()
                    )
                }

                GoalsOverviewProvider.CategorizedList(
                    name = definition.name,
                    description = definition.description,
                    iconUrl = definition.iconUrl,
                    subcategoryList = sectionsList
                )
            }
        }
    }

    fun buildGoalsOverview(response: GoalService.AllGoalsResponse): GoalsOverviewProvider.GoalsOverview {
        return GoalsOverviewProvider.GoalsOverview(
            goals = groupGoals(response),
            events = convertEvents(response.events)
        )
    }

}

/**
 * Public entry point for mapping API goals; delegates to the private convertGoals.
 */
fun List<GoalService.ApiGoal>.toGoals(): List<Goal> = convertGoals(list = this)

private fun convertGoals(list: List<GoalService.ApiGoal>): List<Goal> {
    // A one-to-one mapping that keeps list order, with goalId becoming id and goalType becoming
    // type.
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
