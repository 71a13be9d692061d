/*
 * Lets the Zwift container presenter ask its screen to close.
 */
package cc.join.join_cycling.classes.sections.settings.accountAuth.zwift

interface ZwiftAuthContainerInterface {
    fun close()
}
