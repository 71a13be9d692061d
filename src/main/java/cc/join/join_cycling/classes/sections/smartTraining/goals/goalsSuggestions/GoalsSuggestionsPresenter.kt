/*
 * Walks the user through a tree of GoalsSuggestions fetched from DefaultSmartTrainingDataProvider,
 * where each answer's result is the next node, ending at a suggested plan or action.
 * currentSuggestions is the node shown and selectedPath holds the answer index taken at each
 * depth, so truncatePathTo can rebuild an earlier node by replaying the path from rootSuggestions.
 * answersByPosition separately caches answer lists per depth for the view. broadcastGoalSelected
 * reports the outcome by local broadcast.
 */
package cc.join.join_cycling.classes.sections.smartTraining.goals.goalsSuggestions

import android.content.Intent

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import cc.join.GoalId
import cc.join.features.base.OnResponseReceivedListener
import cc.join.features.base.RestError
import cc.join.join_cycling.JOINApplication
import cc.join.join_cycling.R
import cc.join.join_cycling.classes.managers.dataProviders.DefaultSmartTrainingDataProvider
import cc.join.join_cycling.classes.models.smartTraining.GoalsSuggestions

class GoalsSuggestionsPresenter(private val view: GoalsSuggestionsInterface?) {
    /**
     * Replaced only by a successful load; every replay in truncatePathTo starts here.
     */
    private var rootSuggestions: GoalsSuggestions? = null
    /**
     * Becomes null when a chosen answer has no result, after which the text getters fall back to
     * "-" or null.
     */
    private var currentSuggestions: GoalsSuggestions? = null
    /**
     * One entry per selection, in order: entry i is the index chosen at depth i, counted from the
     * root's question.
     */
    private val selectedPath = ArrayList<Int>()
    /**
     * Filled only by saveAnswersAt and keyed by depth; a key may map to null when that node had no
     * answers.
     */
    private val answersByPosition = LinkedHashMap<Int, ArrayList<GoalsSuggestions.Answer>?>()

    private val currentQuestion: GoalsSuggestions.Question?
        get() = currentSuggestions?.question

    private fun loadSuggestions() {
        view?.setLoading(true)
        DefaultSmartTrainingDataProvider().getGoalsSuggestions(object : OnResponseReceivedListener {
            override fun onResponseReceived(result: Any?, error: RestError?) {
                view?.setLoading(false)
                // A failed or non-GoalsSuggestions result leaves the previous tree, node and path
                // as they were.
                val suggestions = result as? GoalsSuggestions
                if (suggestions != null) {
                    // The root and current node are replaced; selectedPath and
                    // answersByPosition start over from the root.
                    rootSuggestions = suggestions
                    currentSuggestions = rootSuggestions
                    selectedPath.clear()
                    answersByPosition.clear()
                    view?.showSuggestions()
                } else {
                    view?.showLoadError()
                }
            }
        })
    }

    private val suggestedGoalId: GoalId?
        get() = currentSuggestions?.suggestedPlan?.goalId

    private val isEventSelection: Boolean
        get() = currentSuggestions?.suggestedAction?.type == GoalsSuggestions.SuggestedAction.SuggestedActionType.EVENT_SELECTION

    fun applyLightStatusBar() {
        view?.applyLightStatusBar()
    }

    fun onViewCreated() {
        // Unlike retry, this sets up the view's listeners before requesting.
        view?.setUpListeners()
        loadSuggestions()
    }

    // Walks the answer tree along the selected path to find the node at the given depth.
    fun truncatePathTo(position: Int) {
        // Nothing to drop at or past the end, e.g. path [2,0] with position 2.
        if (position >= selectedPath.size) return

        var node = rootSuggestions
        for (i in 0 until position) {
            val answers = node?.question?.answers
            // A level without answers uses up a path entry but leaves node unchanged.
            if (answers != null) {
                // A stored index beyond the answers aborts, leaving path and current node
                // untouched.
                if (selectedPath[i] >= answers.size) return
                node = answers[selectedPath[i]].result
            }
        }

        // Example: path [2,0,1] with position 1 replays the root's answer 2, keeps [2] and makes
        // that answer's result current.
        selectedPath.subList(position, selectedPath.size).clear()
        currentSuggestions = node
    }

    fun removeAnswerOptionsFromTreePosition(position: Int) {
        // Keeps depths up to and including position; position -1 empties the cache.
        answersByPosition.entries.removeAll { it.key > position }
    }

    fun retry() {
        loadSuggestions()
    }

    fun getAnswerCount(position: Int): Int =
        answersByPosition.entries.find { it.key == position }?.value?.size ?: 0

    fun getAnswerText(answerIndex: Int, position: Int): String {
        val list = answersByPosition.entries.find { it.key == position }?.value ?: return "-"
        if (answerIndex >= list.size) return "-"
        return list[answerIndex].text ?: "-"
    }

    fun goBack() {
        view?.popBackStack()
    }

    fun broadcastGoalSelected() {
        val intent = Intent("goalSuggestionSelectedLB")
        // The goal id is attached only when the node suggests a plan with one, and the event flag
        // only for an event-selection action.
        suggestedGoalId?.let { intent.putExtra("goalId", it.value) }
        if (isEventSelection) intent.putExtra("goalsSuggestionsChooseEvent", true)
        LocalBroadcastManager.getInstance(JOINApplication.appContext).sendBroadcast(intent)
        view?.popBackStack()
    }

    // Edge 0 selects the first answer, any other value the last one.
    fun selectEdgeAnswer(edge: Int) {
        val question = currentQuestion
        currentSuggestions = when (edge) {
            0 -> question?.answers?.firstOrNull()?.result
            else -> question?.answers?.lastOrNull()?.result
        }
        // The path stores the index of the answer chosen, or edge as passed when there are no answers.
        val answers = question?.answers
        // Example: four answers and edge 1 stores 3; no answers and edge 1 stores 1 while
        // currentSuggestions becomes null.
        selectedPath.add(if (edge == 0 || answers.isNullOrEmpty()) edge else answers.lastIndex)
        view?.onQuestionChanged()
    }

    fun selectAnswer(index: Int) {
        // A missing question or answers, or an index past the end, changes nothing and skips
        // onQuestionChanged.
        val question = currentQuestion ?: return
        val answers = question.answers ?: return
        if (index >= answers.size) return
        currentSuggestions = answers[index].result
        selectedPath.add(index)
        view?.onQuestionChanged()
    }

    fun getAnswerExplanation(index: Int): String? {
        val answers = currentQuestion?.answers ?: return null
        if (index >= answers.size) return null
        return answers[index].explanationText
    }

    val firstAnswerText: String
        get() = currentQuestion?.answers?.firstOrNull()?.text ?: "-"

    val lastAnswerText: String
        get() = currentQuestion?.answers?.lastOrNull()?.text ?: "-"

    val questionText: String?
        get() = currentQuestion?.text

    val questionType: GoalsSuggestions.Question.QuestionType?
        get() = currentQuestion?.type

    fun getResultType(): GoalsSuggestions.ResultType? = currentSuggestions?.type

    fun getPathAt(position: Int): Int? {
        if (position >= selectedPath.size) return null
        return selectedPath[position]
    }

    fun getPrimaryButtonLabel(): String {
        return when {
            // A plan with a goal id wins over an event-selection action; anything else shows "-".
            currentSuggestions?.suggestedPlan?.goalId != null ->
                JOINApplication.appContext.getString(R.string.goals_suggestions_choose_plan)
            currentSuggestions?.suggestedAction?.type == GoalsSuggestions.SuggestedAction.SuggestedActionType.EVENT_SELECTION ->
                JOINApplication.appContext.getString(R.string.goals_suggestions_choose_event)
            else -> "-"
        }
    }

    /**
     * Text comes from whichever of suggestedPlan or suggestedAction matches the node's type, so a
     * type without its matching field shows "-".
     */
    fun getResultText(): String = when (currentSuggestions?.type) {
        GoalsSuggestions.ResultType.SUGGESTED_PLAN -> currentSuggestions?.suggestedPlan?.description ?: "-"
        GoalsSuggestions.ResultType.SUGGESTED_ACTION -> currentSuggestions?.suggestedAction?.description ?: "-"
        else -> "-"
    }

    fun getResultSubtext(): String = when (currentSuggestions?.type) {
        GoalsSuggestions.ResultType.SUGGESTED_PLAN -> currentSuggestions?.suggestedPlan?.name ?: "-"
        GoalsSuggestions.ResultType.SUGGESTED_ACTION ->
            if (currentSuggestions?.suggestedAction?.type ==
                GoalsSuggestions.SuggestedAction.SuggestedActionType.EVENT_SELECTION
            ) {
                JOINApplication.appContext.getString(R.string.goals_suggestions_choose_event_description)
            } else "-"
        else -> "-"
    }

    fun saveAnswersAt(position: Int) {
        // Overwrites any earlier list at this depth, storing null when the current node has no
        // answers; getAnswerCount and getAnswerText read only what is saved here.
        answersByPosition[position] = currentQuestion?.answers
    }

    fun clearViews() {
        view?.clearViews()
    }
}
