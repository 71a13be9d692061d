/*
 * Shows a place name in a list row. The whole name gets one colour, and each occurrence of each
 * search word gets a second colour layered on top.
 */
package cc.join.join_cycling.classes.views.viewHolders

import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import cc.join.join_cycling.JOINApplication
import cc.join.join_cycling.R

internal class LocationViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    private val placeView: TextView = itemView.findViewById(R.id.sb)

    init {
        placeView.typeface = JOINApplication.gothamMediumTypeface
    }

    /**
     * searchTerm is split on single spaces, so "a  b" gives "a", "", "b", and the empty word is
     * skipped below. Matching uses case-sensitive indexOf on the original placeName.
     */
    fun highlightSearchTerms(placeName: CharSequence, searchTerm: String) {
        val toHighlight = searchTerm.split(" ")
        val spBP = SpannableString(placeName)

        if (spBP.isNotEmpty()) {
            // The base colour spans the whole name. The highlight spans added afterwards cover
            // only the matched ranges inside it.
            spBP.setSpan(ForegroundColorSpan(ContextCompat.getColor(JOINApplication.appContext, R.color.q)), 0, spBP.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }

        for (_search in toHighlight) {

            if(_search.isEmpty()) {
                continue
            }

            var index = 0

            // The loop ends when no further match exists or the index passes the end. For example,
            // "Main" in "Main Street Main" is marked at 0..4 and 12..16.
            while (index < spBP.length && placeName.indexOf(_search, index) != -1) {

                // Save this position for next run if needed.
                index = placeName.indexOf(_search, index)

                if (!_search.isEmpty()) {
                    spBP.setSpan(ForegroundColorSpan(ContextCompat.getColor(JOINApplication.appContext, R.color.j)), index, index + _search.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                }

                // The index moves past the whole match, so matches never overlap: "aa" in "aaa" is
                // marked only at 0..2.
                index += _search.length
            }
        }

        placeView.text = spBP
    }

}
