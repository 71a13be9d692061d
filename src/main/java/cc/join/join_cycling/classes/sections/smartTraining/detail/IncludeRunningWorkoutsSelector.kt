/*
 * Stateless function object that returns the includeRunningWorkouts flag of a running settings
 * response and can be used as a (Response) -> Boolean.
 */
package cc.join.join_cycling.classes.sections.smartTraining.detail

import cc.join.backend.services.RunningSettingsService

internal object IncludeRunningWorkoutsSelector : (RunningSettingsService.Response) -> Boolean {
            override fun invoke(it: RunningSettingsService.Response): Boolean {
                return it.includeRunningWorkouts
            }
        }
