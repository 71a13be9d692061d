/*
 * Names the three mutually exclusive states NearbyCyclistsView can display.
 */
package cc.join.join_cycling.classes.customControls.nearbyCyclistsView

enum class NearbyCyclistsLayoutMode {
    LOADING,
    PERMISSIONS,
    CYCLISTS,
}
