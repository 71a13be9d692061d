/*
 * Lets the container presenter close its screen without holding the activity.
 */
package cc.join.join_cycling.classes.sections.groups.configuration.containerActivity

interface ConfigureGroupContainerInterface {
    fun close()
}
