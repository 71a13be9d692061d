/*
 * Lets the presenter close its screen without depending on the activity type.
 */
package cc.join.join_cycling.classes.sections.createRide

interface CreateRouteContainerInterface {
    fun close()
}
