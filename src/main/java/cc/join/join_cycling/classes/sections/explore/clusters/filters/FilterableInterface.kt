/*
 * Receiver of the applied filter bundle and the count of active filters.
 */
package cc.join.join_cycling.classes.sections.explore.clusters.filters

import android.os.Bundle

interface FilterableInterface {
    fun onFiltersApplied(filters: Bundle?, filtersCount: Int?)
}
