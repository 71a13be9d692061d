/*
 * Reads and writes GoalService.ApiCategory as a JSON object with the keys id, name, description,
 * iconUrl and subcategories. The JSON key "id" fills the category property, a GoalCategory that is
 * decoded by whatever adapter Moshi supplies for that type. fromJson collects each value into a
 * nullable local and skips unknown keys. It builds the category only after the object closes, so
 * all five keys are required and none may be null. The nested subcategory list goes to a list
 * adapter that Moshi resolves for ApiSubcategory elements.
 */
package cc.join.backend.services

import cc.join.GoalCategory
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

internal class GoalService_ApiCategoryJsonAdapter(
  moshi: Moshi
) : JsonAdapter<GoalService.ApiCategory>() {
  private val options: JsonReader.Options = JsonReader.Options.of("id", "name", "description",
      "iconUrl", "subcategories")

  private val categoryAdapter: JsonAdapter<GoalCategory> =
      moshi.adapter(GoalCategory::class.java, emptySet(), "category")

  /**
   * One String adapter serves name, description and iconUrl, because none of them carries
   * qualifier annotations.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "name")

  private val subcategoriesAdapter: JsonAdapter<List<GoalService.ApiCategory.ApiSubcategory>> =
      moshi.adapter(Types.newParameterizedType(List::class.java,
      GoalService.ApiCategory.ApiSubcategory::class.java), emptySet(), "subcategories")

  override fun fromJson(reader: JsonReader): GoalService.ApiCategory {
    var category: GoalCategory? = null
    var name: String? = null
    var description: String? = null
    var iconUrl: String? = null
    var subcategories: List<GoalService.ApiCategory.ApiSubcategory>? = null

    reader.beginObject()
    while (reader.hasNext()) {
      // Index 0 is the JSON key "id" but fills category. Error messages therefore give the
      // property name first and the JSON name second, as in unexpectedNull("category", "id").
      when (reader.selectName(options)) {
        0 -> category = categoryAdapter.fromJson(reader) ?: throw Util.unexpectedNull("category",
            "id", reader)
        1 -> name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name", "name",
            reader)
        2 -> description = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("description", "description",
            reader)
        3 -> iconUrl = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("iconUrl",
            "iconUrl", reader)
        4 -> subcategories = subcategoriesAdapter.fromJson(reader) ?: throw Util.unexpectedNull("subcategories",
            "subcategories", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // If "id" is absent, category stays null and missingProperty reports it as category/id. An
    // object that has every other key but lacks "subcategories" still throws here.
    return GoalService.ApiCategory(
        category = category ?: throw Util.missingProperty("category", "id", reader),
        name = name ?: throw Util.missingProperty("name", "name", reader),
        description = description ?: throw Util.missingProperty("description", "description",
            reader),
        iconUrl = iconUrl ?: throw Util.missingProperty("iconUrl", "iconUrl", reader),
        subcategories = subcategories ?: throw Util.missingProperty("subcategories", "subcategories",
            reader)
    )
  }

  override fun toJson(writer: JsonWriter, value: GoalService.ApiCategory?) {
    // A null argument throws instead of writing JSON null; wrapping the adapter with nullSafe() is
    // the way to allow nulls.
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    categoryAdapter.toJson(writer, value.category)
    writer.name("name")
    stringAdapter.toJson(writer, value.name)
    writer.name("description")
    stringAdapter.toJson(writer, value.description)
    writer.name("iconUrl")
    stringAdapter.toJson(writer, value.iconUrl)
    writer.name("subcategories")
    subcategoriesAdapter.toJson(writer, value.subcategories)
    writer.endObject()
  }

  /**
   * The capacity 45 is exactly the length of the text built: 21 characters of prefix, 23 of type
   * name and one closing parenthesis.
   */
  override fun toString(): String = buildString(45) {
      append("GeneratedJsonAdapter(").append("GoalService.ApiCategory").append(')') }
}
