/*
 * Moshi adapter wrapping a JSON string in GoalCategory and writing its value string back.
 */
package cc.join.backend.internal.adapters

import cc.join.GoalCategory
import com.squareup.moshi.FromJson
import com.squareup.moshi.ToJson

internal object GoalCategoryAdapter {
    @FromJson
    fun fromJson(value: String): GoalCategory = GoalCategory(value)

    @ToJson
    fun toJson(category: GoalCategory): String = category.value
}
