/*
 * Feeds a RecyclerView with an article's detail page: one header row followed by blockCount
 * content blocks. Every piece of data comes from the ArticleDetailAdapterInterface callback, which
 * decides each position's view type. onCreateViewHolder and onBindViewHolder both switch on the
 * same type codes. Image rows forward taps back to the callback with their URL.
 */
package cc.join.join_cycling.classes.sections.articles

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import cc.join.join_cycling.R
import cc.join.join_cycling.classes.views.viewHolders.ArticleDetailHeaderViewHolder
import cc.join.join_cycling.classes.views.viewHolders.ArticleHTMLBlockViewHolder
import cc.join.join_cycling.classes.views.viewHolders.ArticleImageBlockViewHolder

class ArticleDetailAdapter(
    private val callback: ArticleDetailAdapterInterface
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    companion object

    /**
     * A null URL makes the tap a no-op. The adapter is passed in, so the callback reached is the
     * one captured at construction.
     */
    private fun onBlockClick(url: String?, adapter: ArticleDetailAdapter, view: View) {
        url?.let { adapter.callback?.onImageClicked(it) }
    }

    // One extra item for the header
    override fun getItemCount(): Int =
        (callback?.blockCount ?: 0) + 1

    /**
     * Positions are passed through unchanged, so the callback must answer for 0..blockCount, with
     * the header slot included.
     */
    override fun getItemViewType(position: Int): Int =
        callback?.getItemViewType(position) ?: 0

    // View types: 0 = HTML block, 2 = header, anything else = image block
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Each holder is cast with as?, so if a holder's class does not match the type returned
        // now, binding is silently skipped instead of crashing.
        when(getItemViewType(position)) {
            0 -> {
                val htmlHolder = holder as? ArticleHTMLBlockViewHolder
                callback?.getHtmlCell(position)?.let { cellInfo ->
                    htmlHolder?.bind(cellInfo)
                }
            }
            2 -> {
                val headerHolder = holder as? ArticleDetailHeaderViewHolder
                callback?.headerInfo?.let { cellInfo ->
                    headerHolder?.bind(cellInfo)
                }
            }
            else -> {
                val imageHolder = holder as? ArticleImageBlockViewHolder
                // The listener is reset on every bind because recycled holders keep listeners from
                // earlier positions. The lambda captures the URL read at bind time.
                val imageUrl = callback?.getImageUrl(position)
                imageHolder?.loadImage(imageUrl)
                imageHolder?.itemView?.setOnClickListener { onBlockClick(imageUrl, this, it) }
            }
        }
    }

    /**
     * The type-to-holder mapping must stay the same as in onBindViewHolder. A new type code would
     * fall into the image branch in both places.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        when(viewType) {
            0 -> ArticleHTMLBlockViewHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.R, parent, false)
            )
            2 -> ArticleDetailHeaderViewHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.Q, parent, false)
            )
            else -> ArticleImageBlockViewHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.S, parent, false)
            )
        }

}
