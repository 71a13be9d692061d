/*
 * Contract the presenter uses to finish the hosting screen.
 */
package cc.join.join_cycling.classes.sections.settings.accountAuth.garmin

interface GarminAuthContainerInterface {

    fun close()
}
