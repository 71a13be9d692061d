package cc.join.join_cycling.classes.views.viewHolders

import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import cc.join.join_cycling.JOINApplication
import cc.join.join_cycling.R

/**
 * This header has no per-row text. Its only per-row change is configureForSelectWorkoutLayout.
 */
class CategoryHeaderViewHolder(
        itemView: View
): RecyclerView.ViewHolder(itemView){

    private val headerTitleTextView: TextView = itemView.findViewById(R.id.workouts_title_text_view)
    private val descriptionTextView: TextView = itemView.findViewById(R.id.category_list_description_text_view)

    init {

        // Setup header title font
        headerTitleTextView.typeface = JOINApplication.gothamBlackTypeface

        // Setup header description
        descriptionTextView.typeface = JOINApplication.gothamBookTypeface
    }

    /*
     **********************************
     * MARK: - Setup
     **********************************
     */

    /**
     * For the select workout layout,
     * hide the description text view and remove the title top and bottom margins
     */
    fun configureForSelectWorkoutLayout() {

        // Nothing restores the description or the margins, so this layout lasts for the holder's
        // lifetime. The margins change only when the title's params are
        // RelativeLayout.LayoutParams; otherwise the safe casts leave them as they are.
        descriptionTextView.visibility = View.GONE

        (headerTitleTextView.layoutParams as? RelativeLayout.LayoutParams)?.topMargin = 0
        (headerTitleTextView.layoutParams as? RelativeLayout.LayoutParams)?.bottomMargin = 0
    }
}
