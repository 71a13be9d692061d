/*
 * Models a suggestion result read from JSON with Gson, where @SerializedName ties each property to
 * its key. A result carries a type and one of three payloads: a question, a suggested plan or a
 * suggested action. Each Answer of a question holds another GoalsSuggestions, so results nest into
 * a tree that a caller can walk answer by answer. All properties are nullable with null defaults,
 * so keys missing from the JSON stay null.
 */
package cc.join.join_cycling.classes.models.smartTraining

import cc.join.GoalId
import com.google.gson.annotations.SerializedName

/**
 * The value strings of ResultType match the keys of the three payload properties, but nothing here
 * checks that only the matching payload is set.
 */
class GoalsSuggestions(
    @SerializedName("type")
    var type: ResultType? = null,
    @SerializedName("question")
    var question: Question? = null,
    @SerializedName("suggestedPlan")
    var suggestedPlan: SuggestedPlan? = null,
    @SerializedName("suggestedAction")
    var suggestedAction: SuggestedAction? = null,
) {

    enum class ResultType {
        QUESTION {
            override val value = "question"
        },

        SUGGESTED_PLAN {
            override val value = "suggestedPlan"
        },

        SUGGESTED_ACTION {
            override val value = "suggestedAction"
        };

        abstract val value: String
    }

    class SuggestedPlan(
        @SerializedName("name")
        var name: String? = null,
        @SerializedName("description")
        var description: String? = null,
        @SerializedName("goalId")
        var goalId: GoalId? = null,
    )

    class SuggestedAction(
        @SerializedName("type")
        var type: SuggestedActionType? = null,
        @SerializedName("description")
        var description: String? = null,
    ) {

        enum class SuggestedActionType {
            EVENT_SELECTION {
                override val value = "eventSelection"
            };

            abstract val value: String
        }
    }

    class Question(
        @SerializedName("type")
        var type: QuestionType? = null,
        @SerializedName("text")
        var text: String? = null,
        @SerializedName("answers")
        var answers: java.util.ArrayList<Answer>? = null,
    ) {
        enum class QuestionType {
            BOOLEAN {
                override val value = "boolean"
            },

            OPTIONS {
                override val value = "options"
            };

            abstract val value: String
        }
    }

    class Answer(
        @SerializedName("text")
        var text: String? = null,
        @SerializedName("explanationText")
        var explanationText: String? = null,
        @SerializedName("result")
        var result: GoalsSuggestions? = null,
    )

}
