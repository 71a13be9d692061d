/*
 * A two-choice answer control. Outside edit mode, each constructor inflates layout g2 and keeps
 * both buttons. bindInfo must come after that, since it writes labels and click listeners onto
 * those buttons. Tapping a button marks it selected, clears the other one and then runs the
 * matching callback from Info. Binding again replaces both listeners, so only the latest Info's
 * callbacks fire.
 */
package cc.join.join_cycling.classes.views.goalsSuggestions.answers.booleanType

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.RelativeLayout
import cc.join.join_cycling.JOINApplication
import cc.join.join_cycling.R

class AnswerBooleanView : RelativeLayout {
    /**
     * These are the labels and tap callbacks for the two buttons. A null label shows empty text,
     * and a null callback means a tap only changes selection.
     */
    data class Info(
        var firstText: String? = null,
        var secondText: String? = null,
        var tapFirstButtonBlock: (() -> Unit)? = null,
        var tapSecondButtonBlock: (() -> Unit)? = null
    )

    private lateinit var firstButton: Button
    private lateinit var secondButton: Button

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

    /**
     * Selection is kept exclusive by hand. The tapped button is selected and the other cleared
     * before the callback runs, so the callback already sees the new selection state.
     */
    private fun onFirstButtonClick(info: Info?, view: View) {
        view.isSelected = true
        secondButton.isSelected = false
        info?.tapFirstButtonBlock?.invoke()
    }

    private fun onSecondButtonClick(info: Info?, view: View) {
        view.isSelected = true
        firstButton.isSelected = false
        info?.tapSecondButtonBlock?.invoke()
    }

    private fun initViews() {
        val view = LayoutInflater.from(this.context).inflate(R.layout.g2, this)
        this.firstButton = view.findViewById(R.id.s5)
        this.secondButton = view.findViewById(R.id.Qd)

        this.firstButton.typeface = JOINApplication.Companion.gothamBoldTypeface
        this.secondButton.typeface = JOINApplication.Companion.gothamBoldTypeface
    }

    /**
     * A null info still installs both listeners, so taps keep toggling selection but run no
     * callback.
     */
    fun bindInfo(info: Info?) {
        this.firstButton.text = info?.firstText
        this.secondButton.text = info?.secondText

        this.firstButton.setOnClickListener { onFirstButtonClick(info, it) }
        this.secondButton.setOnClickListener { onSecondButtonClick(info, it) }
    }

}
