/*
 * Adds a check so a factory can state which view-model classes it builds.
 */
package cc.join.join_cycling.viewmodelproviders

import androidx.lifecycle.ViewModelProvider

interface ViewModelProviderFactory : ViewModelProvider.Factory {
    fun supportsModelClass(toType : Class<*>) : Boolean
}
