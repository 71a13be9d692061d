/*
 * Moshi adapter that turns a JSON string into a GoalSubcategory by wrapping it, and writes back
 * its value string unchanged.
 */
package cc.join.backend.internal.adapters

import cc.join.GoalSubcategory
import com.squareup.moshi.FromJson
import com.squareup.moshi.ToJson

internal object GoalSubCategoryAdapter {

    @FromJson
    fun fromJson(value: String): GoalSubcategory {
        return GoalSubcategory(value)
    }

    @ToJson
    fun toJson(subcategory: GoalSubcategory): String {
        return subcategory.value
    }
}
