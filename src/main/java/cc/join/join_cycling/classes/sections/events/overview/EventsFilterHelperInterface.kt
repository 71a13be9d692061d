/*
 * Gives filter dialogs an activity and is told when filters change.
 */
package cc.join.join_cycling.classes.sections.events.overview

import android.app.Activity

interface EventsFilterHelperInterface {
    fun onFilterChanged()
    val context: Activity?
}
