/*
 * Contract through which the adapter reads the predictions and the query, and reports a tapped row
 * by its position.
 */
package cc.join.join_cycling.classes.sections.common.searchLocation

import com.google.android.libraries.places.api.model.AutocompletePrediction

interface SearchLocationAdapterInterface {
    fun selectItem(position: Int)
    fun getQuery(): String
    fun getPrediction(position: Int): AutocompletePrediction?
    fun getPredictionCount(): Int
}
