/*
 * Contract for saving state into a Bundle and restoring it from one.
 */
package cc.join.join_cycling.classes.listeners

import android.os.Bundle

interface RestorableInterface {
    fun saveState(outState: Bundle)

    fun restoreState(savedState: Bundle)
}
