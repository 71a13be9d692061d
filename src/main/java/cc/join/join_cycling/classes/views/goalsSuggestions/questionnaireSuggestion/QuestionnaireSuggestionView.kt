/*
 * A custom RelativeLayout that inflates a card with a title, a description and a confirm button,
 * gives each one its typeface, and fills them from an Info value. Each constructor inflates the
 * layout and looks up the three child views only outside edit mode. bindInfo relies on the fields
 * that initViews sets, so it should only be called on an instance built at runtime.
 */
package cc.join.join_cycling.classes.views.goalsSuggestions.questionnaireSuggestion

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.Button
import android.widget.RelativeLayout
import android.widget.TextView

import cc.join.join_cycling.JOINApplication
import cc.join.join_cycling.R

class QuestionnaireSuggestionView: RelativeLayout {
    private lateinit var titleTextView : TextView
    private lateinit var descriptionTextView : TextView
    private lateinit var confirmButton : Button

    /**
     * All fields are nullable. A null title, description or confirmTitle clears that text, and a
     * null tapConfirmBlock makes a tap on the button do nothing.
     */
    data class Info(
        val title: String? = null,
        val description: String? = null,
        val confirmTitle: String? = null,
        val tapConfirmBlock: (() -> Unit)? = null
    )

    constructor(context: Context?) : super(context) {
        /**
         * The layout editor preview builds the view in edit mode; in that case nothing is inflated
         * and the lateinit fields stay unset.
         */
        if (!isInEditMode)
            initViews()
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        if (!isInEditMode)
            initViews()
    }
    constructor(context: Context?, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        if (!isInEditMode)
            initViews()
    }

    private fun initViews() {
        val mInflater = LayoutInflater.from(context)
        mInflater.inflate(R.layout.questionnaire_suggestion_layout, this)
        titleTextView = findViewById(R.id.goal_title)
        descriptionTextView = findViewById(R.id.goal_description)
        confirmButton = findViewById(R.id.confirm_button)

        titleTextView.typeface = JOINApplication.gothamBlackTypeface
        descriptionTextView.typeface = JOINApplication.gothamBookTypeface
        confirmButton.typeface = JOINApplication.gothamBoldTypeface
    }

    /**
     * A null info clears all three texts. Each call replaces the click listener set by the
     * previous call, so only the latest block runs on a tap.
     */
    fun bindInfo(info: Info?) {
        titleTextView.text = info?.title
        descriptionTextView.text = info?.description
        confirmButton.text = info?.confirmTitle
        confirmButton.setOnClickListener {
            info?.tapConfirmBlock?.invoke()
        }
    }
}
