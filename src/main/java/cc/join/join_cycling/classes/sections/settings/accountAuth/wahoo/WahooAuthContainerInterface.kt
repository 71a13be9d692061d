/*
 * Lets the Wahoo container presenter ask its screen to close.
 */
package cc.join.join_cycling.classes.sections.settings.accountAuth.wahoo

interface WahooAuthContainerInterface {
    fun close()
}
