/*
 * Binds one event list cell from a mutable CellInfo in one of two exclusive modes: a filter row
 * that shows a country description with the country name emphasised plus a GridButtonsView, or a
 * content row with title, subtitle, optional badge and a cover image loaded through Coil. bind
 * picks the mode from isFilterRow and hands filter setup to bindCountry. Typefaces are applied
 * once in init, while texts, visibilities and listeners are reassigned on every bind because the
 * holder is reused for different rows.
 */
package cc.join.join_cycling.classes.views.viewHolders

import android.text.SpannableString
import android.text.Spanned
import android.text.style.RelativeSizeSpan
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import cc.join.join_cycling.JOINApplication
import cc.join.join_cycling.R
import cc.join.join_cycling.classes.customControls.customTypefaceSpan.CustomTypefaceSpan
import cc.join.join_cycling.classes.models.events.Event
import cc.join.join_cycling.classes.views.gridButtonsView.GridButtonsView
import coil.Coil
import coil.request.ImageRequest

class EventViewHolder(itemView: View): RecyclerView.ViewHolder(itemView) {

    /**
     * Mutable holder the caller fills before bind; imageUrl defaults to "-", which bind treats as
     * "no cover" and uses to hide coverContainer.
     */
    class CellInfo {
        var imageUrl: String = "-"
        var title: String? = null
        var subtitle: String? = null
        var countryCode: Event.CountryCode? = null
        var gridInfo: GridButtonsView.Info? = null
        var badgeVisible: Boolean = false
        var isFilterRow: Boolean = false
        var cardClickListener: View.OnClickListener? = null
        var gridClickListener: View.OnClickListener? = null
        var itemClickListener: View.OnClickListener? = null
    }


    private val contentLayout = itemView.findViewById<RelativeLayout>(R.id.ge)
    private val coverImage = itemView.findViewById<ImageView>(R.id.d2)
    private val coverContainer = itemView.findViewById<View>(R.id.i3)

    private val clickableLayout = itemView.findViewById<RelativeLayout>(R.id.a2)
    private val countryText = itemView.findViewById<TextView>(R.id.b2)
    private val gridButtons = itemView.findViewById<GridButtonsView>(R.id.q5)
    private val gridContainer = itemView.findViewById<RelativeLayout>(R.id.o1)

    private val headerText = itemView.findViewById<TextView>(R.id.p1)
    private val titleText = itemView.findViewById<TextView>(R.id.If)
    private val subtitleText = itemView.findViewById<TextView>(R.id.Ze)

    private val badgeLayout = itemView.findViewById<RelativeLayout>(R.id.Y3)

    private val detailText = itemView.findViewById<TextView>(R.id.b4)
    private val footerText = itemView.findViewById<TextView>(R.id.Z3)

    /**
     * Typefaces are set once per holder; bind never changes them, so they survive recycling.
     */
    init {
        countryText.typeface = JOINApplication.gothamBoldTypeface

        titleText.typeface = JOINApplication.gothamBlackTypeface
        subtitleText.typeface = JOINApplication.gothamBookTypeface

        detailText.typeface = JOINApplication.gothamBlackTypeface
        footerText.typeface = JOINApplication.gothamBookTypeface

        headerText.typeface = JOINApplication.gothamBoldTypeface
    }

    /**
     * Styles the range start until end (end exclusive) with the black typeface and 1.1x size;
     * EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge unstyled, and callers must keep 0 <=
     * start <= end <= length.
     */
    private fun applyHighlight(string: SpannableString, start: Int, end: Int) {
        string.setSpan(
            CustomTypefaceSpan("", JOINApplication.gothamBlackTypeface),
            start,
            end,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        string.setSpan(
            RelativeSizeSpan(1.1f),
            start,
            end,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
    }

    /**
     * Runs only when info.isFilterRow is true, so the country layout's listeners and texts are left as
     * they were for hidden cells.
     */
    private fun bindCountry(info: CellInfo) {
        // Reassigned on every filter bind, so a null cardClickListener replaces the listener from
        // an earlier row.
        clickableLayout.setOnClickListener(info.cardClickListener)

        val countryCode = info.countryCode?.descriptionResId?.let { itemView.context.getString(it) }
        countryText.text = countryCode.orEmpty()

        // Grid buttons show whenever gridInfo exists, but gridContainer only when some selected
        // entry is true: selected [false, true] shows it, and a null gridInfo hides both.
        val hasGrid = info.gridInfo != null
        gridButtons.visibility = if (hasGrid) View.VISIBLE else View.GONE

        val hasSelected = info.gridInfo?.selected?.contains(true) == true
        gridContainer.visibility = if (hasSelected) View.VISIBLE else View.GONE
        gridContainer.setOnClickListener(info.gridClickListener)

        gridButtons.setButtons(info.gridInfo)

        if (info.countryCode != null) {
            // Falls back to an empty string when the country has no description resource.
            val countryString = countryCode.orEmpty()
            // Empty when nameResId is null; indexOf("") then returns 0, giving an empty highlight
            // range.
            val subString = info.countryCode?.nameResId?.let{ itemView.context.getString(it) }.orEmpty()

            var nameText = SpannableString(countryString)

            // Highlight the country name inside the description text
            val start = countryString.indexOf(subString)
            // Example: "Events in Spain" with name "Spain" gives start 10 and end 15; a name not
            // found gives start -1, and the check skips highlighting.
            val end = start + subString.length
            if (start >= 0 && end <= countryString.length) {
                applyHighlight(nameText, start, end)
            }
            // Replaces the plain text set above with the styled copy.
            countryText.text = nameText
        } else {
            // With no country code the whole fallback string is emphasised.
            val noCountryText = SpannableString(itemView.context.getString(R.string.f2))
            applyHighlight(noCountryText, 0, noCountryText.length)
            countryText.text = noCountryText
        }
    }

    /**
     * A null info returns early and leaves the cell showing whatever it was last bound to.
     */
    fun bind(info: CellInfo?) {

        if (info == null) {
            return
        }

        // clickableLayout and contentLayout are always set opposite, so exactly one of the two
        // modes is visible.
        clickableLayout.visibility = if (info.isFilterRow) View.VISIBLE else View.GONE

        if (info.isFilterRow) {
            bindCountry(info)
        }

        contentLayout.visibility = if (info.isFilterRow) View.GONE else View.VISIBLE
        badgeLayout.visibility = if (info.badgeVisible) View.VISIBLE else View.GONE

        titleText.text = info.title
        subtitleText.text = info.subtitle

        val url = info.imageUrl
        // A request is enqueued on every bind, including for "-"; Coil replaces an earlier request
        // aimed at the same ImageView, so a recycled cell does not receive the previous row's
        // image late.
        val imageLoader = Coil.imageLoader(coverImage.context)
        val request = ImageRequest.Builder(coverImage.context)
            .data(url)
            .target(coverImage)
            .crossfade(true)
            .build()

        imageLoader.enqueue(request)

        // Only the "-" sentinel hides the cover; any other string, even an empty one, keeps it
        // visible.
        coverContainer.visibility = if (info.imageUrl != "-") View.VISIBLE else View.GONE

        itemView.setOnClickListener(info.itemClickListener)
    }
}
