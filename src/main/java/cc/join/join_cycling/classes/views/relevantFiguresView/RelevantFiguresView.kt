/*
 * A single card view whose one inflated layout serves two modes: bindAthleticDataInfo and
 * bindTrainingStatisticsInfo each set a fixed visibility pattern over shared children and fill
 * them from nested data classes. bindPeriodInfo writes period figures into the same column text
 * views and sets the variation icons, while selectPeriod forwards a selection to the embedded
 * radio group. All methods write into the same views, so values from an earlier call stay until a
 * later call overwrites them. A null cell sets its TextView text to null, which displays as empty.
 */
package cc.join.join_cycling.classes.views.relevantFiguresView

import android.content.Context
import android.text.SpannableString
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import cc.join.join_cycling.JOINApplication
import cc.join.join_cycling.R
import cc.join.join_cycling.classes.customControls.radioGroupSelectionView.RadioGroupSelectionView
import cc.join.join_cycling.databinding.ViewRelevantFiguresBinding

class RelevantFiguresView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : RelativeLayout(context, attrs) {

    /**
     * Created once in init; every bind method mutates these same children rather than rebuilding
     * the layout.
     */
    private val binding: ViewRelevantFiguresBinding

    init {
        // Passing true attaches the inflated root directly to this RelativeLayout, so no separate
        // addView is needed.
        binding = ViewRelevantFiguresBinding.inflate(LayoutInflater.from(context), this, true)
    }

    /**
     * Reached only from bindTrainingStatisticsInfo when highlightedInfo is non-null; otherwise
     * these views keep whatever an earlier bind left in them.
     */
    private fun bindHighlightedInfo(info: TrainingStatisticsHighlightedInfo) {
        binding.textFifteen.text = info.column1Row1Info?.value
        binding.textFourteen.text = info.column1Row1Info?.title

        binding.textSeventeen.text = info.column2Row1Info?.value
        binding.textSixteen.text = info.column2Row1Info?.title

        binding.layoutNine.visibility = if (info.shouldShowAction) VISIBLE else GONE
        binding.textThirteen.text = info.actionTitle

        // The listener is attached even when layoutNine is GONE; a null listener removes any
        // earlier one.
        binding.layoutNine.setOnClickListener(info.mainActionListener)
    }

    fun bindPeriodInfo(info: TrainingStatisticsPeriodInfo) {
        binding.textFour.text = info.column1Row1Info?.value
        binding.textThree.text = info.column1Row1Info?.title

        binding.textSix.text = info.column1Row2Info?.value
        binding.textFive.text = info.column1Row2Info?.title

        binding.textTen.text = info.column2Row1Info?.value
        binding.textNine.text = info.column2Row1Info?.title

        binding.textTwelve.text = info.column2Row2Info?.value
        binding.textEleven.text = info.column2Row2Info?.title

        // Only NOTHING hides the icon; a null variation is not NOTHING, so the icon stays visible.
        binding.imageOne.visibility =
            if (info.column1ValueVariation == VariationType.NOTHING) GONE else VISIBLE
        binding.imageTwo.visibility =
            if (info.column2ValueVariation == VariationType.NOTHING) GONE else VISIBLE

        // Anything other than INCREMENT, including DECREMENT and null, picks drawable A. For
        // example, INCREMENT shows C, while DECREMENT or null shows A.
        binding.imageOne.setImageResource(if (info.column1ValueVariation == VariationType.INCREMENT) R.drawable.C else R.drawable.A)

        binding.imageTwo.setImageResource(if (info.column2ValueVariation == VariationType.INCREMENT) R.drawable.C else R.drawable.A)
        // The third-row layout is shown only by athletic-data mode, so period figures always hide
        // it.
        binding.layoutFive.visibility = GONE
    }

    /**
     * Switches to athletic-data mode by hiding the statistics controls (info button, radio group,
     * message layout and variation icons) and showing the additional title and the edit layout.
     */
    fun bindAthleticDataInfo(info: AthleticDataInfo) {
        binding.imageButton.visibility = View.GONE
        binding.layoutFourteen.visibility = View.GONE
        binding.layoutSeventeen.visibility = View.GONE
        binding.radioGroupSelection.visibility = View.GONE
        binding.layoutSixteen.visibility = View.GONE
        binding.imageOne.visibility = View.GONE
        binding.imageTwo.visibility = View.GONE
        binding.textOne.visibility = View.VISIBLE
        binding.layoutOne.visibility = View.VISIBLE

        // The third row appears only when column1Row3Info is present; a null third cell hides
        // layoutFive.
        binding.layoutFive.visibility =
            if (info.column1Row3Info != null) VISIBLE else GONE

        // The label is read through the application context, and Kotlin's uppercase() uses
        // locale-invariant rules.
        binding.textTwo.text = JOINApplication.appContext.getString(R.string.X0)
            .uppercase()

        binding.textNineteen.text = info.title
        binding.textOne.text = info.additionTitle

        binding.textFour.text = info.column1Row1Info?.value
        binding.textThree.text = info.column1Row1Info?.title

        binding.textSix.text = info.column1Row2Info?.value
        binding.textFive.text = info.column1Row2Info?.title

        binding.textEight.text = info.column1Row3Info?.value
        binding.textSeven.text = info.column1Row3Info?.title

        binding.textTen.text = info.column2Row1Info?.value
        binding.textNine.text = info.column2Row1Info?.title

        binding.textTwelve.text = info.column2Row2Info?.value
        binding.textEleven.text = info.column2Row2Info?.title

        binding.textEleven.text = info.column2Row2Info?.title

        // A null editActionListener clears any listener attached by an earlier bind.
        binding.layoutOne.setOnClickListener(info.editActionListener)
    }

    /**
     * Statistics mode uses the inverse visibility pattern of athletic-data mode. layoutSixteen
     * shows only when mainDataInfo is non-null and shouldShowMessage is true.
     */
    fun bindTrainingStatisticsInfo(info: TrainingStatisticsInfo) {
        binding.imageButton.visibility = View.VISIBLE
        binding.textOne.visibility = View.GONE
        binding.layoutFourteen.visibility = View.VISIBLE
        binding.layoutSeventeen.visibility = View.VISIBLE
        binding.radioGroupSelection.visibility = View.VISIBLE
        binding.layoutSixteen.visibility = if (info.mainDataInfo?.shouldShowMessage == true) VISIBLE else GONE
        binding.layoutOne.visibility = View.GONE
        binding.layoutFive.visibility = View.GONE

        binding.textNineteen.text = info.title
        binding.textEighteen.text = info.mainDataInfo?.message

        binding.button.text = info.mainDataInfo?.messageActionTitle

        binding.imageButton.setOnClickListener(info.titleInfoActionListener)

        // A null highlightedInfo skips the highlighted block entirely rather than clearing it.
        info.highlightedInfo?.let { bindHighlightedInfo(it) }

        binding.button.setOnClickListener(info.mainDataInfo?.messageActionListener)

        binding.radioGroupSelection.bindInfo(info.mainDataInfo?.periodsSelectionViewInfo, true)
    }

    /**
     * The index is forwarded without any range check here.
     */
    fun selectPeriod(index: Int) {
        binding.radioGroupSelection.selectIndex(index)
    }

    /**
     * The secondary constructor wraps a plain String in a SpannableString, so callers can pass
     * either styled or plain text.
     */
    data class ColumnRowInfo(val value: SpannableString, val title: String) {
        constructor(value: String, title: String) : this(
            SpannableString(value),
            title
        )
    }

    /**
     * In bindPeriodInfo, NOTHING hides a column's icon and INCREMENT selects drawable C; every
     * other case selects drawable A.
     */
    enum class VariationType {
        INCREMENT,
        DECREMENT,
        NOTHING
    }

    /**
     * The variation fields drive imageOne and imageTwo; the cell fields fill the first two rows of
     * each column.
     */
    data class TrainingStatisticsPeriodInfo(
        val column1Row1Info: ColumnRowInfo?,
        val column1ValueVariation: VariationType?,
        val column1Row2Info: ColumnRowInfo?,
        val column2Row1Info: ColumnRowInfo?,
        val column2ValueVariation: VariationType?,
        val column2Row2Info: ColumnRowInfo?,
    )

    data class TrainingStatisticsHighlightedInfo(
        val column1Row1Info: ColumnRowInfo?,
        val column2Row1Info: ColumnRowInfo?,
        val shouldShowAction: Boolean,
        val actionTitle: String,
        val mainActionListener: OnClickListener?,
    )

    /**
     * Its nullable periodsSelectionViewInfo is passed straight to the radio group's bindInfo.
     */
    data class TrainingStatisticsMainDataInfo(
        val periodsSelectionViewInfo: RadioGroupSelectionView.Info?,
        val shouldShowMessage: Boolean,
        val message: String,
        val messageActionTitle: String,
        val messageActionListener: OnClickListener?,
    )

    data class TrainingStatisticsInfo(
        val title: String?,
        val titleInfoActionListener: OnClickListener?,
        val highlightedInfo: TrainingStatisticsHighlightedInfo?,
        val mainDataInfo: TrainingStatisticsMainDataInfo?,
    )

    enum class PeriodSelectionView {
        SEVEN_DAYS,
        TWENTY_EIGHT_DAYS,
        THIS_YEAR,
    }

    /**
     * Only column 1 has a third row; its presence controls layoutFive visibility.
     */
    data class AthleticDataInfo(
        val title: String,
        val additionTitle: String?,
        val column1Row1Info: ColumnRowInfo?,
        val column1Row2Info: ColumnRowInfo?,
        val column1Row3Info: ColumnRowInfo?,
        val column2Row1Info: ColumnRowInfo?,
        val column2Row2Info: ColumnRowInfo?,
        val editActionTitle: String?,
        val editActionListener: OnClickListener?,
    )
}
