/*
 * Single callback that the search presenter calls when a selection is confirmed.
 */
package cc.join.join_cycling.classes.sections.events.search

interface SearchEventsSelectionInterface {
    fun onSelectionConfirmed()
}
