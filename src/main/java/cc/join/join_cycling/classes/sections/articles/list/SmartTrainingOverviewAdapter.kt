/*
 * Feeds a RecyclerView with one header row followed by the articles, pulling all data and click
 * handling from a SmartTrainingOverviewAdapterInterface. Position 0 maps to view type 0 and the
 * header holder, and every later position maps to an article holder at index position minus one.
 * Each bind reads the interface afresh, so the adapter keeps no data of its own.
 */
package cc.join.join_cycling.classes.sections.articles.list

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import cc.join.join_cycling.R
import cc.join.join_cycling.classes.views.viewHolders.ArticleViewHolder
import cc.join.join_cycling.classes.views.viewHolders.SmartTrainingOverviewHeaderViewHolder

class SmartTrainingOverviewAdapter(
    private val mInterface: SmartTrainingOverviewAdapterInterface) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    // view type 0 is the header, every other position is an article
    override fun getItemViewType(position: Int): Int {
        return if (position == 0) 0 else 1
    }

    override fun getItemCount(): Int {
        // Adds one for the header, so zero articles still give a single header row, and 3 articles
        // give 4 rows.
        return mInterface.articleCount + 1
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Ignores positions past the last article row, the same bound that getItemCount reports.
        if (position >= mInterface.articleCount + 1) return

        if (holder is SmartTrainingOverviewHeaderViewHolder) {
            val cellInfo = mInterface.headerInfo
            // A null header info leaves the header holder unbound, so it keeps whatever it showed
            // before.
            if (cellInfo != null) {
                holder.bind(
                    cellInfo,
                    onSettingsActionClicked = { mInterface.onSettingsClick() },
                    onTopActionClicked = { mInterface.onTopActionClick() },
                    onSmartTrainingDetailClicked = { mInterface.onSmartTrainingDetailClick() },
                    onEnterFeedbackClicked = { mInterface.onFeedbackClick() },
                    onEditReadinessClicked = { mInterface.onReadinessDetailsClick(it) },
                    onEditMenstrualCycleClicked = { mInterface.onEditMenstrualCycleClick(it) }
                )
            }
        } else if (holder is ArticleViewHolder) {
            // Shifts past the header, so position 1 reads article 0.
            val articleIndex = position - 1
            // A null article info skips both the binding and the click listener.
            mInterface.getArticleInfo(articleIndex)?.let { cellInfo ->
                holder.bind(cellInfo)
                holder.setClickListener {
                    mInterface.onArticleSelected(cellInfo.articleId)
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            0 -> {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.cell_smart_training_overview_header, parent, false)
                SmartTrainingOverviewHeaderViewHolder(view)
            }
            else -> {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.article_cell, parent, false)
                ArticleViewHolder(view)
            }
        }
    }

    companion object {}
}
