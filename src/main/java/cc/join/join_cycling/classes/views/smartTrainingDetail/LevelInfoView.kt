/*
 * Draws a level summary in one of two states. With no initial level it shows a pending state; with
 * one it shows the initial and current values, a change image, an accuracy bar and info and share
 * buttons. Construction inflates the layout, stores each child in a lateinit field, then sets
 * typefaces and the fixed accuracy gradient. After that, bindInfo is the only method that reacts
 * to data, and the caller supplies all click behaviour as three listeners. bindInfo formats each
 * level with formatLevel and passes the formatted text, not the Float, to updateLevelVariability.
 */
package cc.join.join_cycling.classes.views.smartTrainingDetail

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.text.SpannableString
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.TextView

import androidx.core.content.ContextCompat

import cc.join.join_cycling.JOINApplication
import cc.join.join_cycling.R
import cc.join.join_cycling.classes.customControls.shadeViews.ShadeImageButton
import cc.join.join_cycling.classes.utils.DimensionsUtils
import cc.join.join_cycling.classes.utils.FormatUtils

import java.text.DecimalFormatSymbols
import java.util.regex.Pattern

class LevelInfoView : RelativeLayout {
    companion object

    class Info {
        var initialLevel: Float? = null;
        var currentLevel: Float? = null;
        var accuracy: Int? = null
        var daysRemaining: Int? = null
    }

    /**
     * Every view field is assigned only in initViews, so reading one before that, or in edit mode,
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var initialLevelContainer : LinearLayout;
    private lateinit var initialLevelTitleTextView : TextView;
    private lateinit var maxLevelValueTextView : TextView;
    private lateinit var pendingLevelContainer: LinearLayout
    private lateinit var initialLevelValueTextView : TextView;
    private lateinit var currentLevelValueTextView : TextView;
    private lateinit var currentLevelValueContainer : RelativeLayout;
    private lateinit var currentLevelTitleTextView : TextView;
    private lateinit var levelVariabilityContainer : LinearLayout;
    private lateinit var levelVariabilityImageView : ImageView;
    private lateinit var daysRemainingTitleTextView : TextView;
    private lateinit var daysRemainingValueTextView : TextView;
    private lateinit var pendingLevelImageView : ImageView;
    private lateinit var showMoreTextView : TextView;
    private lateinit var pendingLevelMessageTextView : TextView;

    private lateinit var accuracyContainerLayout: LinearLayout
    private lateinit var accuracyTitleTextView: TextView
    private lateinit var accuracySeekBar : SeekBar;
    private lateinit var accuracyBackgroundView : View;
    private lateinit var levelCalculationInfoButtonContainer : RelativeLayout;
    private lateinit var levelAccuracyInfoButtonContainer : RelativeLayout;
    private lateinit var shareButton: ShadeImageButton

    constructor(context: Context?) : super(context) {
        // In layout-editor preview (edit mode) nothing is inflated and no field is set.
        if (!isInEditMode)
            initViews()
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        if (!isInEditMode)
            initViews()
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        if (!isInEditMode)
            initViews()
    }

    /**
     * Works on the displayed texts, so two levels that format to the same text hide the change
     * image. Otherwise each text becomes a Float after the default locale's decimal separator is
     * swapped for '.'. A text that fails to parse, such as "-", counts as 0. Example: with a comma
     * separator, "3,4" and "3,6" become 3.4 and 3.6, a positive difference of 0.2, so image C is
     * shown; a zero or negative difference shows image A.
     */
    private fun updateLevelVariability(initialLevelText: String, currentLevelText: String) {
        if (initialLevelText == currentLevelText) {
            levelVariabilityContainer.visibility = View.GONE
        }
        else {
            val decimalSymbol = DecimalFormatSymbols.getInstance().decimalSeparator;
            var previousLevel = 0f
            var newLevel = 0f
            try {
                previousLevel =
                    initialLevelText.replace(decimalSymbol, '.').toFloat()
            }
            catch (e: Exception) {}
            try {
                newLevel =
                    currentLevelText.replace(decimalSymbol, '.').toFloat()
            }
            catch (e: Exception) {}
            levelVariabilityContainer.visibility = View.VISIBLE
            if ((newLevel - previousLevel) > 0) {
                levelVariabilityImageView.setImageResource(R.drawable.C)
            }
            else {
                levelVariabilityImageView.setImageResource(R.drawable.A)
            }
        }
    }

    /**
     * Puts a fixed five-colour left-to-right gradient with 5dp corners behind the accuracy bar.
     * The bar is disabled, so its position changes only when bindInfo sets its progress.
     */
    private fun applyAccuracyGradient() {
        val gd = GradientDrawable(
            GradientDrawable.Orientation.LEFT_RIGHT, intArrayOf(
                ContextCompat.getColor(JOINApplication.getAppContext(), R.color.a),
                ContextCompat.getColor(JOINApplication.getAppContext(), R.color.b),
                ContextCompat.getColor(JOINApplication.getAppContext(), R.color.c),
                ContextCompat.getColor(JOINApplication.getAppContext(), R.color.d),
                ContextCompat.getColor(JOINApplication.getAppContext(), R.color.e)
            )
        )
        gd.cornerRadius = DimensionsUtils.dpToPx(5F).toFloat()
        accuracyBackgroundView.background = gd;
        accuracySeekBar.isEnabled = false;
    }

    private fun applyTypefaces() {
        initialLevelTitleTextView.typeface = JOINApplication.gothamBoldTypeface;
        maxLevelValueTextView.typeface = JOINApplication.gothamBlackTypeface;
        pendingLevelMessageTextView.typeface = JOINApplication.gothamBoldTypeface
        daysRemainingTitleTextView.typeface = JOINApplication.gothamBoldTypeface
        daysRemainingValueTextView.typeface = JOINApplication.gothamBlackTypeface
        initialLevelValueTextView.typeface = JOINApplication.gothamBlackTypeface
        currentLevelValueTextView.typeface = JOINApplication.gothamBlackTypeface;
        currentLevelTitleTextView.typeface = JOINApplication.gothamBoldTypeface;
        showMoreTextView.typeface = JOINApplication.gothamMediumTypeface
        accuracyTitleTextView.typeface = JOINApplication.gothamBoldTypeface
    }

    /**
     * Formats the level with FormatUtils.formatDecimal(level, 1) and finds the first '.' or ','.
     * It then applies an AbsoluteSizeSpan of textSize sp, converted to pixels, from that separator
     * to the end of the text. Example: "12,5" with textSize 16 gets the span on indices 2 to 4,
     * covering ",5". Text with no separator comes back unstyled, and a null level becomes "-".
     */
    private fun formatLevel(level: Float?, textSize: Float) : SpannableString {
        if (level != null) {
            val levelString = FormatUtils.formatDecimal(level, 1);

            //Set level integer part with default size and decimalpart with a lower size
            var levelSS: SpannableString
            var decimalIndex = -1;
            val pattern = Pattern.compile("[,.]")
            val matcher = pattern.matcher(levelString)

            if (matcher.find()) {
                decimalIndex = matcher.start()
                levelSS = SpannableString(levelString)
                levelSS.setSpan(
                    AbsoluteSizeSpan(DimensionsUtils.spToPx(textSize)),
                    decimalIndex,
                    levelString.length,
                    Spanned.SPAN_INCLUSIVE_INCLUSIVE
                )
            }
            else {
                levelSS = SpannableString(levelString)
            }
            return levelSS
        }
        else {
            return SpannableString("-")
        }
    }

    /**
     * All children must be looked up before applyTypefaces and applyAccuracyGradient, because both
     * read the lateinit fields.
     */
    private fun initViews() {
        LayoutInflater.from(context).inflate(R.layout.o2, this);

        initialLevelContainer = findViewById(R.id.y7);
        initialLevelTitleTextView = findViewById(R.id.x7);
        maxLevelValueTextView = findViewById(R.id.c8);
        pendingLevelContainer = findViewById(R.id.La)
        initialLevelValueTextView = findViewById(R.id.z7);
        currentLevelValueContainer = findViewById(R.id.q2);
        currentLevelValueTextView = findViewById(R.id.r2);
        currentLevelTitleTextView = findViewById(R.id.p2);
        levelVariabilityContainer = findViewById(R.id.f8);
        levelVariabilityImageView = findViewById(R.id.g8);
        daysRemainingTitleTextView = findViewById(R.id.J2)
        daysRemainingValueTextView = findViewById(R.id.K2)
        pendingLevelImageView = findViewById(R.id.Ma)
        showMoreTextView = findViewById(R.id.je)
        pendingLevelMessageTextView = findViewById(R.id.Na)

        accuracyContainerLayout = findViewById(R.id.b)
        accuracyTitleTextView = findViewById(R.id.e)
        accuracySeekBar = findViewById(R.id.d);
        accuracyBackgroundView = findViewById(R.id.ae);
        levelCalculationInfoButtonContainer = findViewById(R.id.Y7);
        levelAccuracyInfoButtonContainer = findViewById(R.id.X7)
        shareButton = findViewById(R.id.he)

        applyTypefaces()
        applyAccuracyGradient();
    }

    /**
     * A null info leaves the view as it is. Info.initialLevel alone picks the branch.
     * daysRemaining is read only in the pending branch, while currentLevel and accuracy are read
     * only in the level branch.
     */
    fun bindInfo(
        info: Info?,
        levelCalculationExplanationListener: OnClickListener,
        levelAccuracyExplanationListener: OnClickListener,
        shareLevelListener: OnClickListener
    ) {
        info?.let {
            // Pending state: both the show-more text and the pending image open the
            // level-calculation explanation, and the level values and the accuracy bar are hidden.
            if (info.initialLevel == null) {
                showMoreTextView.setOnClickListener(levelCalculationExplanationListener)
                initialLevelTitleTextView.visibility = View.GONE
                initialLevelContainer.visibility = View.GONE
                pendingLevelContainer.visibility = View.VISIBLE;
                currentLevelValueContainer.visibility = View.GONE
                accuracyContainerLayout.visibility = View.GONE
                pendingLevelImageView.visibility = View.VISIBLE;
                pendingLevelImageView.setOnClickListener(levelCalculationExplanationListener)
                // With the value container gone, the current-level title is pinned to the bottom
                // of its parent with a 15dp margin. The cast throws if that parent is not a
                // RelativeLayout.
                val currentTitleLayoutParams = currentLevelTitleTextView.layoutParams as RelativeLayout.LayoutParams
                currentTitleLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
                currentTitleLayoutParams.bottomMargin = DimensionsUtils.dpToPx(15F)
                currentLevelTitleTextView.layoutParams = currentTitleLayoutParams
                // A missing daysRemaining is shown as "-".
                daysRemainingValueTextView.text = info.daysRemaining?.toString() ?: "-"
            }
            else {
                // Level state: the calculation info button replaces the show-more text, and the
                // share and accuracy info controls get their listeners.
                showMoreTextView.visibility = View.GONE
                levelCalculationInfoButtonContainer.visibility = View.VISIBLE
                shareButton.visibility = View.VISIBLE
                levelCalculationInfoButtonContainer.setOnClickListener(levelCalculationExplanationListener)
                levelAccuracyInfoButtonContainer.setOnClickListener(levelAccuracyExplanationListener)
                shareButton.setOnClickListener(shareLevelListener)

                // The same formatting is used for both levels, with the decimal part sized 12sp
                // for the initial level and 16sp for the current one.
                val initialLevelSS = formatLevel(info.initialLevel, 12f)
                val currentLevelSS = formatLevel(info.currentLevel, 16f)
                initialLevelValueTextView.text = initialLevelSS;
                currentLevelValueTextView.text = currentLevelSS;
                // Only the plain text is passed on, without spans; if currentLevel was null, its
                // "-" parses to 0 there.
                updateLevelVariability(initialLevelSS.toString(), currentLevelSS.toString())
                // A null accuracy keeps the bar's previous progress, and SeekBar clamps values
                // outside its range.
                info.accuracy?.let {
                    accuracySeekBar.progress = it
                }
            }
        }
    }
}
