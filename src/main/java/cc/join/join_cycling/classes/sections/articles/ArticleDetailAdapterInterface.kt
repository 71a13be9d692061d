/*
 * Contract the adapter pulls every row from: header data, block count, per-position view type,
 * HTML cell or image URL, and the image-tap handler. Positions run from 0 to blockCount because
 * the adapter adds one header row.
 */
package cc.join.join_cycling.classes.sections.articles

import cc.join.join_cycling.classes.views.viewHolders.ArticleDetailHeaderViewHolder
import cc.join.join_cycling.classes.views.viewHolders.ArticleHTMLBlockViewHolder

interface ArticleDetailAdapterInterface {
    val headerInfo: ArticleDetailHeaderViewHolder.CellInfo?

    val blockCount: Int

    fun getImageUrl(position: Int): String?

    fun getItemViewType(position: Int): Int

    fun getHtmlCell(position: Int): ArticleHTMLBlockViewHolder.CellInfo?

    fun onImageClicked(url: String)
}
