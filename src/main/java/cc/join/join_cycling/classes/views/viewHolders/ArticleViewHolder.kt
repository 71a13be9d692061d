/*
 * Binds one article row in a RecyclerView: title, relative publish time, teaser rendered from
 * markdown, a header image and an additional-info block. bind is called for each row the adapter
 * shows. setClickListener attaches the row's tap handler to the inner container rather than the
 * whole item view. Each optional part is hidden when its data is empty or absent.
 */
package cc.join.join_cycling.classes.views.viewHolders

import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import cc.join.ArticleId
import cc.join.features.base.toRelativeTimeString
import cc.join.join_cycling.R
import cc.join.join_cycling.classes.views.articlesAdditionalInfoView.ArticlesAdditionalInfoView
import coil.load
import io.noties.markwon.Markwon
import java.time.ZonedDateTime

class ArticleViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    private val container: RelativeLayout
    private val highlightedImageView: ImageView

    private val imageContainer: View

    data class CellInfo(
        val articleId: ArticleId,
        val imageUrl: String,
        val title: String,
        val zonedDateTime: ZonedDateTime,
        val teaserMarkdown: String,
        val additionalViewInfo: ArticlesAdditionalInfoView.Info?,
    )

    /**
     * These three are nullable, so a layout without one of these ids is tolerated and bind skips
     * that text.
     */
    private val titleTextView: TextView?
    private val dateTextView: TextView?
    private val teaserTextView: TextView?
    private val additionalInfoView: ArticlesAdditionalInfoView

    init {
        this.container = itemView.findViewById(R.id.articleContainer)
        this.highlightedImageView = itemView.findViewById(R.id.highlightedImageView)
        this.imageContainer = itemView.findViewById(R.id.imageContainer)
        this.titleTextView = itemView.findViewById(R.id.titleTextView)
        this.dateTextView = itemView.findViewById(R.id.dateTextView)
        this.teaserTextView = itemView.findViewById(R.id.teaserTextView)
        this.additionalInfoView = itemView.findViewById(R.id.additionalInfoView)
    }

    fun bind(cellInfo: CellInfo) {

        titleTextView?.text = cellInfo.title
        dateTextView?.text = cellInfo.zonedDateTime.toRelativeTimeString(itemView.context)
        // A new Markwon instance is built on each bind and turns the teaser markdown into styled
        // text.
        teaserTextView?.text = Markwon.builder(itemView.context).build().toMarkdown(cellInfo.teaserMarkdown)
        // An empty teaser collapses the view with GONE, so it takes no space in the row.
        teaserTextView?.visibility = if (cellInfo.teaserMarkdown.isNotEmpty()) View.VISIBLE else View.GONE

        highlightedImageView.load(cellInfo.imageUrl) { crossfade(true) }
        // The image is still requested for an empty URL, but the whole image container is hidden
        // then.
        imageContainer.visibility = if (cellInfo.imageUrl.isNotEmpty()) View.VISIBLE else View.GONE

        // The info block shows only when trial info or member-get-member info exists; a null info
        // object counts as having neither.
        additionalInfoView.visibility =
            if (cellInfo.additionalViewInfo?.trialInfo != null || cellInfo.additionalViewInfo?.memberGetMemberInfo != null)
                View.VISIBLE
            else
                View.GONE

        // bind is called even when the info is null or the view is hidden, so the child view must
        // accept null.
        additionalInfoView.bind(cellInfo.additionalViewInfo)
    }

    fun setClickListener(listener: View.OnClickListener) {
        container.setOnClickListener(listener)
    }
}
