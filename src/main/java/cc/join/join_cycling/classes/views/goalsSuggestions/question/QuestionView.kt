/*
 * Shows one question line. Outside edit mode, the constructors inflate layout r2 and set the book
 * typeface on its hc text view. bindInfo then writes the question after passing it through
 * formatText.
 */
package cc.join.join_cycling.classes.views.goalsSuggestions.question

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.RelativeLayout
import android.widget.TextView
import cc.join.join_cycling.JOINApplication
import cc.join.join_cycling.R
import cc.join.join_cycling.classes.extensions.formatText

class QuestionView : RelativeLayout {
    data class Info(
        var question: String? = null
    )

    private lateinit var questionTextView: TextView

    constructor(context: Context?) : super(context) {
        if (!this.isInEditMode) this.initViews()
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        if (!this.isInEditMode) this.initViews()
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        if (!this.isInEditMode) this.initViews()
    }

    private fun initViews() {
        val view = LayoutInflater.from(this.context).inflate(R.layout.r2, this)
        this.questionTextView = view.findViewById(R.id.hc)

        this.questionTextView.typeface = JOINApplication.Companion.gothamBookTypeface
    }

    /**
     * A null info or null question leaves the current text in place rather than clearing it, so a
     * view that is bound again keeps its earlier question.
     */
    fun bindInfo(info: Info?) {
        info?.question?.let {
            this.questionTextView.text = it.formatText()
        }
    }

}
