/*
 * Renders one onboarding page from an Info holding three resource ids: an image, a title and a
 * description. The constructor inflates the layout, looks up the child views and applies
 * typefaces, so the view is ready before bind is called. bind picks one of two layouts by page
 * index: the first page uses its own icon, title and description views, and every other page uses
 * a second set. On the first page a configured phrase inside the description is set in the bold
 * typeface.
 */
package cc.join.join_cycling.classes.sections.onBoarding

import android.content.Context
import android.text.SpannableString
import android.text.Spanned
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes

import cc.join.join_cycling.JOINApplication
import cc.join.join_cycling.R
import cc.join.join_cycling.classes.customControls.customTypefaceSpan.CustomTypefaceSpan

class FeatureInfoView
    @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null)
    : RelativeLayout(context, attrs) {
        // Being a data class, two Infos are equal when all three resource ids match. The getters
        // expose the private constructor values.
        data class Info(@DrawableRes private val imageId: Int,
                        @StringRes private val titleId: Int,
                        @StringRes private val descriptionId: Int) {
                fun getDescriptionId(): Int = descriptionId
                fun getImageId(): Int = imageId
                fun getTitleId(): Int = titleId
        }

        private val firstFrame: FrameLayout
        private val secondFrame: FrameLayout
        private val icon: ImageView
        private val firstIcon: ImageView
        private val firstTitle: TextView
        private val secondTitle: TextView
        private val firstDescription: TextView
        private val secondDescription: TextView

        init {
                // Inflation must come before the findViewById calls, since it attaches the
                // layout's children to this view.
                LayoutInflater.from(context).inflate(R.layout.view_feature_info, this)
                firstFrame = findViewById(R.id.container)
                secondFrame = findViewById(R.id.second_container)
                firstIcon = findViewById(R.id.first_icon)
                icon = findViewById(R.id.icon)
                secondTitle = findViewById(R.id.second_title)
                secondDescription = findViewById(R.id.second_description)
                firstTitle = findViewById(R.id.first_title)
                firstDescription = findViewById(R.id.first_description)

                applyTypefaces()
        }

        private fun applyTypefaces() {
                secondTitle.typeface = JOINApplication.gothamBoldTypeface
                secondDescription.typeface = JOINApplication.gothamBookTypeface
                firstTitle.typeface = JOINApplication.gothamBoldTypeface
                firstDescription.typeface = JOINApplication.gothamBookTypeface
        }

        // A null info leaves the view unchanged. Only index 0 is special; any other index,
        // including negatives, gets the second layout.
        fun bind(info: Info?, index: Int) {
                info?.let {
                        // On page 0 the shared icon is INVISIBLE, not GONE, so it still takes its
                        // space in the layout while firstIcon is shown.
                        this.icon.visibility = if (index == 0) View.INVISIBLE else View.VISIBLE
                        this.firstIcon.visibility = if (index == 0) View.VISIBLE else View.GONE
                        this.firstTitle.visibility = if (index == 0) View.VISIBLE else View.GONE
                        this.firstDescription.visibility = if (index == 0) View.VISIBLE else View.GONE
                        this.secondTitle.visibility = if (index == 0) View.GONE else View.VISIBLE
                        this.secondDescription.visibility = if (index == 0) View.GONE else View.VISIBLE

                        // The image is set on the shared icon even on page 0, where that icon is
                        // hidden.
                        this.icon.setImageResource(it.getImageId())

                        (if (index == 0) this.firstTitle else this.secondTitle).text = context.resources.getString(it.getTitleId())

                        val descriptionString = context.resources.getString(it.getDescriptionId())

                        if (index == 0) {
                                val boldedText = JOINApplication.getAppContext().getString(R.string.feature_info_highlighted_text)
                                // indexOf is case-sensitive and finds only the first occurrence.
                                // For example, "Plan your ride today" with the phrase "ride" gives
                                // 10, so the span covers characters 10 to 14.
                                val boldBeginIndex = descriptionString.indexOf(boldedText, 0)
                                val spannableString = SpannableString(descriptionString)

                                // When the phrase is absent indexOf returns -1, and the
                                // description is shown unstyled.
                                if (boldBeginIndex >= 0) {
                                        val boldCustomTypefaceSpan = CustomTypefaceSpan("", JOINApplication.gothamBoldTypeface)
                                        // With SPAN_EXCLUSIVE_INCLUSIVE, text inserted at the
                                        // span's end is also bolded, while text inserted at its
                                        // start is not.
                                        spannableString.setSpan(boldCustomTypefaceSpan, boldBeginIndex, boldBeginIndex + boldedText.length,
                                                Spanned.SPAN_EXCLUSIVE_INCLUSIVE)
                                }
                                this.firstDescription.text = spannableString
                        } else {
                                this.secondDescription.text = descriptionString
                        }
                }
        }
}
