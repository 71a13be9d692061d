/*
 * Pairs an old and a new integer result, each null when absent.
 */
package cc.join.join_cycling.classes.models.smartTraining

import com.google.gson.annotations.SerializedName

class ResultsChange(
    @SerializedName("oldValue")
    val old: Int? = null,

    @SerializedName("newValue")
    val new: Int? = null,
)
