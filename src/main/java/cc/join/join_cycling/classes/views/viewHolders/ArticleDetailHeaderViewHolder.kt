/*
 * Binds an article's header row: a highlighted image loaded with Coil, a description text, and a
 * separator shown only when an image URL was set.
 */
package cc.join.join_cycling.classes.views.viewHolders

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

import cc.join.join_cycling.JOINApplication
import cc.join.join_cycling.R

import coil.load

class ArticleDetailHeaderViewHolder (itemView: View) : RecyclerView.ViewHolder(itemView) {

    class CellInfo {

        var imageUrl : String? = "-"
        var description : String? = "-"

    }

    private val highlightedImageView = this.itemView.findViewById<ImageView>(R.id.h7)
    private val separatorView = this.itemView.findViewById<View>(R.id.g3)
    private val descriptionTextView = this.itemView.findViewById<TextView>(R.id.If)

    init {

        this.descriptionTextView.typeface = JOINApplication.gothamBlackTypeface

    }

    fun bind (info : CellInfo?) {

        // info may be null here: then info?.imageUrl is null, which differs from "-", so the
        // separator shows. Only the default "-" hides it.
        this.separatorView.visibility = if (info?.imageUrl != "-") View.VISIBLE else View.GONE

        if (info != null) {

            this.highlightedImageView.load(info.imageUrl) {
                crossfade(true)
            }

            this.descriptionTextView.text = info.description

        }

    }

}
