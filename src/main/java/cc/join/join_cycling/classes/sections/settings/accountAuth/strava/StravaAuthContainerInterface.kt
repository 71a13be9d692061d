/*
 * Lets the Strava container presenter ask its activity to close itself.
 */
package cc.join.join_cycling.classes.sections.settings.accountAuth.strava

interface StravaAuthContainerInterface {
    fun close()
}
