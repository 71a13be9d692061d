/*
 * Wraps a CustomSeekBar with a name label above it and a coloured background view that can take
 * the label's place. bind sets the label text, the starting progress and the value listener. The
 * other methods restyle the label, recolour the background and swap which of the two is shown. All
 * child views are found once in initViews, which the constructors skip in edit mode, so none of
 * these methods work in the layout editor.
 */
package cc.join.join_cycling.classes.views.timeSeekBarView

import android.content.Context
import android.graphics.Typeface
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView

import cc.join.join_cycling.JOINApplication
import cc.join.join_cycling.R
import cc.join.join_cycling.classes.sections.smartTraining.availability.AvailabilitySeekBarInterface
import cc.join.join_cycling.classes.views.customSeekBar.CustomSeekBar

class TimeSeekBarView : RelativeLayout {

    private lateinit var backgroundGradientView : View
    private lateinit var topNameTextView : TextView
    private lateinit var seekBar : CustomSeekBar

    constructor(context: Context?) : super(context) {

        if (!this.isInEditMode) {
            this.initViews()
        }
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {

        if (!this.isInEditMode) {
            this.initViews()
        }

    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {

        if (!this.isInEditMode) {
            this.initViews()
        }

    }

    private fun initViews() {

        View.inflate(context, R.layout.e2, this)

        this.backgroundGradientView = this.findViewById(R.id.ma)
        this.topNameTextView = this.findViewById(R.id.Nf)
        this.seekBar = this.findViewById(R.id.Yd)

        this.applyTypeface()

    }

    private fun applyTypeface () {

        this.topNameTextView.typeface = JOINApplication.gothamBoldTypeface

    }

    fun resetSeekBar () {

        // Animates back to the fixed progress value 360 rather than setting it at once.
        this.seekBar.animateToProgress(360)

    }

    fun bind(topName: String?, progress: Int, onValueChangedListener: AvailabilitySeekBarInterface, animated : Boolean? = true) {

        this.topNameTextView.text = topName

        // A null animated flag counts as true, the same as the default.
        this.seekBar.configure(progress, animated ?: true)

        this.seekBar.setOnValueChangedListener(onValueChangedListener)

    }

    /**
     * Defaults are the R.color.q colour, a size of 10 in scaled pixels (the TextView float setter
     * uses sp), and the same bold typeface that applyTypeface sets.
     */
    fun styleTopName (color : Int = context.getColor(R.color.q), size : Float = 10.0f, typeface: Typeface = JOINApplication.gothamBoldTypeface ) {

        topNameTextView.setTextColor(color)

        topNameTextView.textSize = size

        topNameTextView.typeface = typeface

    }

    fun setGradientColor(color: Int) {

        backgroundGradientView.setBackgroundColor(color)

    }

    fun setGradientVisibility (visibility : Boolean) {

        // Showing the gradient hides the name at once. Hiding it brings the name back only after
        // 300 ms, posted to the main looper.
        if (visibility) {

            backgroundGradientView.visibility = View.VISIBLE

            topNameTextView.visibility = View.INVISIBLE

        } else {

            Handler(Looper.getMainLooper()).postDelayed({

                backgroundGradientView.visibility = View.INVISIBLE

                topNameTextView.visibility = View.VISIBLE

            }, 300)

        }

    }

    companion object

}
