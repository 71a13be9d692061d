/*
 * Converts the JSON object for a goal to and from GoalService.ApiGoal with Moshi. fromJson scans
 * the keys once against the options table and hands each value to a delegate adapter chosen in the
 * constructor. It checks required fields only after the object ends. toJson writes the eight keys
 * back in a fixed order. Two keys are renamed on the way: categoryId holds category and
 * subcategoryId holds subcategory. subcategory and trainingPeriod are optional, and every other
 * field is required.
 */
package cc.join.backend.services

import cc.join.GoalCategory
import cc.join.GoalId
import cc.join.GoalSubcategory
import cc.join.GoalType
import cc.join.backend.services.GoalService.ApiGoal
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class GoalService_ApiGoalJsonAdapter(moshi: Moshi) : JsonAdapter<ApiGoal>() {

  /**
   * The position of each name is the branch number selectName returns in fromJson, so reordering
   * this list without the branches misroutes values.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("goalId", "goalType", "categoryId",
      "subcategoryId", "name", "description", "isDefault", "trainingPeriod")


  private val goalIdAdapter: JsonAdapter<GoalId> = moshi.adapter(GoalId::class.java, emptySet(), "goalId")


  private val goalTypeAdapter: JsonAdapter<GoalType> = moshi.adapter(GoalType::class.java, emptySet(),
      "goalType")


  /**
   * How a GoalCategory is read from the categoryId value depends on the adapter Moshi has
   * registered for that type.
   */
  private val categoryAdapter: JsonAdapter<GoalCategory> = moshi.adapter(GoalCategory::class.java,
      emptySet(), "category")


  /**
   * Typed nullable, since subcategoryId may be absent or null.
   */
  private val subcategoryAdapter: JsonAdapter<GoalSubcategory?> = moshi.adapter(
      GoalSubcategory::class.java, emptySet(), "subcategory")


  /**
   * Shared by name and description.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "name")


  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(),
      "isDefault")


  private val trainingPeriodAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "trainingPeriod")

  /**
   * A null local after the loop means the key never appeared. A required key present with JSON
   * null fails at once through unexpectedNull; for example "categoryId": null reports category and
   * categoryId. If a key is duplicated, the last value is kept.
   */
  override fun fromJson(reader: JsonReader): ApiGoal {
    var goalId: GoalId? = null
    var goalType: GoalType? = null
    var category: GoalCategory? = null
    var subcategory: GoalSubcategory? = null
    var name: String? = null
    var description: String? = null
    var isDefault: Boolean? = null
    var trainingPeriod: String? = null

    reader.beginObject()
    while (reader.hasNext()) {
      // Unknown keys (-1) are skipped together with their whole value, so reading continues at the
      // next key.
      when (reader.selectName(options)) {
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          goalId = goalIdAdapter.fromJson(reader) ?: throw Util.unexpectedNull("goalId", "goalId", reader)
        }
        1 -> {
          goalType = goalTypeAdapter.fromJson(reader)
              ?: throw Util.unexpectedNull("goalType", "goalType", reader)
        }
        2 -> {
          category = categoryAdapter.fromJson(reader)
              ?: throw Util.unexpectedNull("category", "categoryId", reader)
        }
        // No null check here, so both an absent and a null subcategoryId yield a null subcategory;
        // the same holds for trainingPeriod.
        3 -> {
          subcategory = subcategoryAdapter.fromJson(reader)
        }
        4 -> {
          name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name", "name", reader)
        }
        5 -> {
          description = stringAdapter.fromJson(reader)
              ?: throw Util.unexpectedNull("description", "description", reader)
        }
        6 -> {
          isDefault = booleanAdapter.fromJson(reader)
              ?: throw Util.unexpectedNull("isDefault", "isDefault", reader)
        }
        7 -> {
          trainingPeriod = trainingPeriodAdapter.fromJson(reader)
        }
      }
    }
    reader.endObject()
    // For example, an object with only goalId, goalType and categoryId fails on name, the first
    // missing required field in this list.
    return ApiGoal(
        goalId = goalId ?: throw Util.missingProperty("goalId", "goalId", reader),
        goalType = goalType ?: throw Util.missingProperty("goalType", "goalType", reader),
        category = category ?: throw Util.missingProperty("category", "categoryId", reader),
        subcategory = subcategory,
        name = name ?: throw Util.missingProperty("name", "name", reader),
        description = description ?: throw Util.missingProperty("description", "description", reader),
        isDefault = isDefault ?: throw Util.missingProperty("isDefault", "isDefault", reader),
        trainingPeriod = trainingPeriod
    )
  }

  /**
   * Rejects a null ApiGoal; callers that need null must wrap this adapter with nullSafe().
   */
  override fun toJson(writer: JsonWriter, value_: ApiGoal?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("goalId")
    goalIdAdapter.toJson(writer, value_.goalId)
    writer.name("goalType")
    goalTypeAdapter.toJson(writer, value_.goalType)
    writer.name("categoryId")
    categoryAdapter.toJson(writer, value_.category)
    writer.name("subcategoryId")
    subcategoryAdapter.toJson(writer, value_.subcategory)
    writer.name("name")
    stringAdapter.toJson(writer, value_.name)
    writer.name("description")
    stringAdapter.toJson(writer, value_.description)
    writer.name("isDefault")
    booleanAdapter.toJson(writer, value_.isDefault)
    writer.name("trainingPeriod")
    trainingPeriodAdapter.toJson(writer, value_.trainingPeriod)
    writer.endObject()
  }

  override fun toString(): String {
    // 41 is the exact length: 21 for GeneratedJsonAdapter(, 19 for GoalService.ApiGoal and 1 for
    // the closing parenthesis.
    return StringBuilder(41).apply {
      append("GeneratedJsonAdapter(").append("GoalService.ApiGoal").append(')')
    }.toString()
  }
}
