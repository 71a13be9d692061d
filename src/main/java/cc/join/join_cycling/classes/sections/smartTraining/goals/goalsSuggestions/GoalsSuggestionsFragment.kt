/*
 * Builds a step-by-step questionnaire screen. Each question and its answer control are appended to
 * a vertical layout, and the screen ends with a suggested goal card that can be confirmed. A
 * presenter, set only through createInstance, owns the question tree and the chosen path. The
 * fragment asks it for texts and counts and reports taps, and the presenter calls back through the
 * interface methods to show loading, errors, the next question or the result. For boolean and
 * options questions the children of answersLayout come in question/answer pairs, so an answer's
 * child index halved gives its step in the path. Re-tapping an earlier answer removes every later
 * child and truncates the path before the new choice is applied.
 */
package cc.join.join_cycling.classes.sections.smartTraining.goals.goalsSuggestions

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.Button
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.TextView

import androidx.core.content.ContextCompat

import cc.join.features.base.BaseFragment
import cc.join.features.base.updateStatusBarAppearance
import cc.join.join_cycling.JOINApplication
import cc.join.join_cycling.R
import cc.join.join_cycling.classes.customControls.horizontalPickerView.HorizontalPickerView
import cc.join.join_cycling.classes.customControls.horizontalPickerView.adapters.OnStringSelectedListener
import cc.join.join_cycling.classes.customControls.horizontalPickerView.adapters.StringPickerAdapterDataSource
import cc.join.join_cycling.classes.customControls.shadeViews.ShadeImageButton
import cc.join.join_cycling.classes.extensions.children
import cc.join.join_cycling.classes.models.smartTraining.GoalsSuggestions
import cc.join.join_cycling.classes.views.goalsSuggestions.answers.booleanType.AnswerBooleanView
import cc.join.join_cycling.classes.views.goalsSuggestions.answers.optionsType.AnswerOptionsView
import cc.join.join_cycling.classes.views.goalsSuggestions.question.QuestionView
import cc.join.join_cycling.classes.views.goalsSuggestions.questionnaireSuggestion.QuestionnaireSuggestionView

class GoalsSuggestionsFragment : BaseFragment(), GoalsSuggestionsInterface {
    companion object {
        fun createInstance() =
            GoalsSuggestionsFragment().apply {
                // The presenter receives this fragment as its view. A fragment recreated by the
                // system through its no-argument constructor skips this and keeps a null
                // presenter, which restoreState handles.
                presenter = GoalsSuggestionsPresenter(this@apply)
            }
    }

    /**
     * These nullable view references are reset together in clearViews, so calls made after the
     * view is destroyed fall through the safe calls instead of touching stale views.
     */
    private var scrollView: ScrollView? = null
    private var rootContainer: ViewGroup? = null
    private var scrollShadow: View? = null
    private var backButton: ShadeImageButton? = null
    private var titleView: TextView? = null
    private var subtitleView: TextView? = null
    private var answersLayout: LinearLayout? = null
    private var progressBar: ProgressBar? = null
    private var loadingLayout: RelativeLayout? = null
    private var errorLayout: RelativeLayout? = null
    private var titleText: TextView? = null
    private var subtitleText: TextView? = null
    private var retryButton: Button? = null

    private var rootView: View? = null

    /**
     * Kept as a field so that the same listener instance can be removed in onDestroyView.
     */
    private val scrollListener =
        ViewTreeObserver.OnScrollChangedListener {
            updateScrollShadow()
        }

    /**
     * Supplies picker rows from the presenter, keyed by the options view's child index. When the
     * index or the presenter is missing, a row title falls back to "-" and the count to 0, which
     * leaves the picker empty.
     */
    private val pickerDataSourceListener = object : StringPickerAdapterDataSource {
        override fun getTitle(pickerView: HorizontalPickerView, position: Int): String =
            pickerView.indexOfPickerView()?.let {
                presenter?.getAnswerText(position, it)
            } ?: "-"

        override fun getCount(pickerView: HorizontalPickerView): Int =
            pickerView.indexOfPickerView()?.let {
                presenter?.getAnswerCount(it)
            } ?: 0
    }

    /**
     * Maps a picker back to its AnswerOptionsView by comparing tags, then routes the chosen
     * position through the same tap handling that the boolean buttons use.
     */
    private val pickerSelectionListener = object : OnStringSelectedListener {
        override fun onSelected(pickerView: HorizontalPickerView, position: Int) {
            answersLayout?.children?.first {
                it.tag == pickerView.tag
            }?.let {
                (it as? AnswerOptionsView)?.let {
                    handleTapAnswerAtPosition(it, position)
                }
            }
        }
    }

    private var presenter: GoalsSuggestionsPresenter? = null

    fun hasActionBar(): Boolean = true

    //region CREATION
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        // restoreState runs first, so popBackStack is called for a presenter-less fragment before
        // any views are bound.
        val view = inflater.inflate(R.layout.a1, container, false).also {
            restoreState(savedInstanceState)
            bindViews(it)
        }

        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Lets the presenter start its work once the views are bound, because the presentation
        // callbacks below depend on the fields set in bindViews.
        presenter?.onViewCreated()
    }

    override fun onDestroyView() {
        activity?.window?.decorView?.viewTreeObserver?.let {
            // The isAlive check matters because removing a listener from a ViewTreeObserver that
            // is no longer alive throws.
            if (it.isAlive) it.removeOnScrollChangedListener(scrollListener)
        }
        presenter?.clearViews()
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
        presenter?.applyLightStatusBar()
    }

    private fun bindViews(sourceView: View): Unit {
        scrollView = sourceView.findViewById(R.id.Hd)
        backButton = sourceView.findViewById(R.id.j0)
        rootContainer = sourceView.findViewById(R.id.p9)
        scrollShadow = sourceView.findViewById(R.id.Rf)
        answersLayout = sourceView.findViewById(R.id.U1)
        progressBar = sourceView.findViewById(R.id.h8)
        loadingLayout = sourceView.findViewById(R.id.i8)
        errorLayout = sourceView.findViewById(R.id.f4)
        titleText = sourceView.findViewById(R.id.j4)
        subtitleText = sourceView.findViewById(R.id.h4)
        retryButton = sourceView.findViewById(R.id.Ic)

        rootView = sourceView
    }

    private fun restoreState(savedInstanceState: Bundle?): Unit {
        // Saved state with no presenter means the fragment was restored by the system rather than
        // built by createInstance. It has no questionnaire data, so it is popped instead of shown.
        if (savedInstanceState != null && presenter == null) {
            popBackStack()
        }
    }

    private fun registerScrollListener(): Unit {
        // Adding a listener to an observer that is not alive would throw, so registration is
        // skipped in that case.
        if (scrollView?.viewTreeObserver?.isAlive == true) {
            scrollView?.viewTreeObserver?.addOnScrollChangedListener(scrollListener)
        }
    }

    private fun setClickListeners(): Unit {
        // The back button is looked up again from rootView using the same id that bindViews stored
        // in backButton.
        rootView?.findViewById<ImageButton>(R.id.j0)?.setOnClickListener {
            onBackClicked(it)
        }
        retryButton?.setOnClickListener {
            onRetryClicked(it)
        }
    }

    private fun applyTypefaces(): Unit {
        titleText?.typeface = JOINApplication.gothamBoldTypeface
        subtitleText?.typeface = JOINApplication.gothamBookTypeface
        retryButton?.typeface = JOINApplication.gothamMediumTypeface
        rootView?.findViewById<TextView>(R.id.If)?.typeface = JOINApplication.gothamBoldTypeface
        rootView?.findViewById<TextView>(R.id.a3)?.typeface = JOINApplication.gothamBookTypeface
    }
    //endregion

    //region Views creation
    private fun showAnswerForType() {
        presenter?.let {
            // Only boolean and options questions get an answer view. Only the boolean branch
            // scrolls here; the options view is added without a scroll.
            when(it.questionType) {
                GoalsSuggestions.Question.QuestionType.BOOLEAN -> {
                    addAnswerBooleanView()
                    scrollToBottom()
                }
                GoalsSuggestions.Question.QuestionType.OPTIONS -> addOptionsAnswerView()
                else -> {
                    // Don't show for other cases.
                }
            }
        }
    }

    private fun addQuestionView() {
        activity?.let {
            val info = QuestionView.Info(presenter?.questionText)
            val questionView = QuestionView(it)

            questionView.bindInfo(info)
            answersLayout?.addView(questionView)
            showAnswerForType()
        }
    }

    private fun addAnswerBooleanView() {
        activity?.let {
            val answerView = AnswerBooleanView(it)
            // Boolean answers are treated as positions 0 and 1, matching firstAnswerText and
            // lastAnswerText.
            val tapFirstButtonBlock = { handleTapAnswerAtPosition(answerView, 0)}
            val tapSecondButtonBlock = { handleTapAnswerAtPosition(answerView, 1)}
            val info = AnswerBooleanView.Info(
                firstText = presenter?.firstAnswerText,
                secondText = presenter?.lastAnswerText,
                tapFirstButtonBlock = tapFirstButtonBlock,
                tapSecondButtonBlock = tapSecondButtonBlock,
            )

            answerView.bindInfo(info)
            answersLayout?.addView(answerView)
        }
    }

    private fun addOptionsAnswerView() {
        activity?.let {
            val answerView = AnswerOptionsView(it)
            var count = 10 // An offset for tag number so it won't match index.

            answersLayout?.run {
                // For example, with three children already in the layout the tag becomes 13, while
                // the new view lands at index 3.
                count += children.count()
            }

            answerView.setOptions(pickerSelectionListener, pickerDataSourceListener, count)
            answerView.tag = count
            answersLayout?.addView(answerView)
            // After addView the new view is the last child, so the count minus one is its index.
            // With three prior children, answers are saved at index 3.
            presenter?.saveAnswersAt((answersLayout?.children?.count() ?: 0) - 1)
            answerView.setSelectedPosition(0) // Assume the first option is selected.
        }
    }

    /**
     * Displays the possible goals suggestions based on user answers.
     */
    private fun addQuestionnaireSuggestionView() {
        activity?.let {
            // Confirming the card hands the selected goal back to the presenter to broadcast.
            val tapConfirmButtonBlock: () -> Unit = {
                presenter?.broadcastGoalSelected()
            }
            val info = QuestionnaireSuggestionView.Info(
                description = presenter?.getResultSubtext(),
                title = presenter?.getResultText(),
                confirmTitle = presenter?.getPrimaryButtonLabel(),
                tapConfirmBlock = tapConfirmButtonBlock,
            )

            QuestionnaireSuggestionView(it).apply {
                bindInfo(info)
                answersLayout?.addView(this)
            }

            // Scrolls after adding so that the result card is brought into view.
            scrollToBottom()
        }
    }
//endregion

    private fun updateScrollShadow(): Unit {
        scrollShadow?.let {
            // The shadow shows only while the content is scrolled away from the top.
            val visibility = if ((scrollView?.scrollY ?: 0) > 0) View.VISIBLE else View.GONE
            it.visibility = visibility
        }

        rootContainer?.let {
            // Uses the same threshold as the shadow: a solid color at any positive scroll, and
            // transparent at the top.
            fun scrollPositionToColor(scrollY: Int) =
                if (scrollY > 0) {
                    ContextCompat.getColor(
                        JOINApplication.getAppContext(),
                        R.color.w
                    )
                }
                else Color.TRANSPARENT

            it.setBackgroundColor(scrollPositionToColor(scrollView?.scrollY ?: 0))
        }
    }

    private fun getAnswerForView(view: View): Int? {
        // indexOfFirst gives -1 when the view is not a child. The result is null only when
        // answersLayout is gone, which falls back to 0 on the next line.
        val childIndex = indexOfChild(view)
        // Each answer follows its question, so integer halving maps child 1 to step 0 and child 3
        // to step 1.
        val answerIndex = (childIndex ?: 0) / 2

        // Try to index the tree path.
        return presenter?.getPathAt(answerIndex)
    }

    /**
     * Compares the tapped position with the presenter's stored path entry for this view's step
     * before anything changes.
     */
    private fun handleTapAnswerAtPosition(view: View, selectedIndex: Int): Unit {
        // If tapped same position for the view, ignore it.
        if (getAnswerForView(view) == selectedIndex) {
            return
        }

        // Otherwise, remove the items after this answer and select the new one.
        removeAnswersAfter(view) {
            // This block runs after the later children are removed. Boolean views call
            // selectEdgeAnswer, while options views update their description first and then call
            // selectAnswer.
            when (view) {
                is AnswerBooleanView ->
                    presenter?.selectEdgeAnswer(selectedIndex)
                is AnswerOptionsView -> {
                    view.setDescription(presenter?.getAnswerExplanation(selectedIndex))
                    presenter?.selectAnswer(selectedIndex)
                }
            }
        }
    }

    private fun indexOfChild(view: View): Int? =
        answersLayout?.children?.indexOfFirst {
            // Identity comparison, so only the exact view instance matches, not an equal one.
            it === view
        }

    /**
     * Returns the child index of the AnswerOptionsView whose tag equals this view's tag. It
     * returns null if that child is another type or the layout is gone.
     */
    private fun View.indexOfPickerView(): Int? =
        answersLayout?.children?.first {
            it.tag == tag
        }?.let {
            (it as? AnswerOptionsView)?.run { indexOfChild(this) }
        }

    /** Pass in a view, get all the items after that view, remove them and execute the function */
    private fun removeAnswersAfter(anchorView: View, function: () -> Unit) {
        // Find the index, then remove all the answers starting from the last index to the parent view.
        val childIndex = indexOfChild(anchorView) ?: return
        val childrenSize = answersLayout?.children?.count()

        // When the anchor is the last child nothing follows it, so the path is left as it is and
        // only the action runs.
        if (childIndex + 1 == childrenSize) {
            function()
            return
        }

        // Remove all the views after the view for the index.
        val decreasingIndexIterator = ((answersLayout?.children?.count() ?: 0) - 1)
            .downTo(childIndex + 1)

        // Removing in descending order keeps the lower indices stable. For example, with six
        // children and the anchor at index 1, indices 5, 4, 3 and 2 are removed in that order.
        for (index in decreasingIndexIterator) {
            answersLayout?.removeViewAt(index)
        }

        // Adjust the path if needed.
        val adjustedChildIndex = childIndex / 2
        // For an anchor at index 1, the path is truncated to 1 / 2 = 0, while the tree position
        // call receives the raw child index 1.
        presenter?.truncatePathTo(adjustedChildIndex)
        presenter?.removeAnswerOptionsFromTreePosition(childIndex)
        function()
    }

    private fun scrollToBottom(function: (() -> Unit)? = null ): Unit {
        // Posting defers the scroll until after the pending layout of newly added views, so the
        // bottom includes them. The optional function runs right away, not after the scroll.
        scrollView?.post {
            scrollView?.fullScroll(View.FOCUS_DOWN)
        }
        function?.invoke()
    }

    //region EVENTS
    private fun onBackClicked(view: View) {
        presenter?.goBack()
    }

    private fun onRetryClicked(view: View) {
        presenter?.retry()
    }

    //endregion

    //region Presentation
    override fun setUpListeners() {
        // Must run after bindViews, since each step reads the bound view fields.
        applyTypefaces()
        setClickListeners()
        registerScrollListener()
    }

    override fun showSuggestions() {
        with (loadingLayout) {
            // Both the loading and error layouts are hidden, and the current question or
            // suggestion is appended to answersLayout.
            this?.visibility = View.GONE
        }
        with (errorLayout) {
            this?.visibility = View.GONE
        }
        onQuestionChanged()
    }

    /**
     * Progress bar visibility is handled separately, through setLoading.
     */
    override fun showLoadError() {
        with (loadingLayout) {
            this?.visibility = View.GONE
        }
        with (errorLayout) {
            this?.visibility = View.VISIBLE
        }
    }

    override fun setLoading(isLoading: Boolean) {
        with (progressBar) {
            this?.visibility = if (isLoading) View.VISIBLE else View.GONE
        }
    }

    override fun applyLightStatusBar() {
        updateStatusBarAppearance(true)
    }

    override fun clearViews() {
        // After this, every safe call on these fields does nothing, so late presenter callbacks
        // have no effect on a destroyed view.
        rootView = null
        scrollView = null
        rootContainer = null
        scrollShadow = null
        backButton = null
        titleView = null
        subtitleView = null
        answersLayout = null
        progressBar = null
        loadingLayout = null
        errorLayout = null
        titleText = null
        subtitleText = null
        retryButton = null
    }

    override fun onQuestionChanged() {
        presenter?.let {
            // Suggested plans and suggested actions share the same suggestion card, while a
            // question result appends a new question view.
            when (it.getResultType()) {
                GoalsSuggestions.ResultType.QUESTION -> addQuestionView()
                GoalsSuggestions.ResultType.SUGGESTED_PLAN ->
                    addQuestionnaireSuggestionView()

                GoalsSuggestions.ResultType.SUGGESTED_ACTION ->
                    addQuestionnaireSuggestionView()

                else -> {
                    // Other result types show nothing.
                }
            }
        }
    }
    //endregion
}
