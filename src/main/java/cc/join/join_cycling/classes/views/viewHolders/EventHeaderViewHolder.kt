/*
 * Binds an event's header row: a cover image loaded with Coil and a subtitle text. The title view
 * only gets its typeface here.
 */
package cc.join.join_cycling.classes.views.viewHolders

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

import cc.join.join_cycling.JOINApplication
import cc.join.join_cycling.R

import coil.load

class EventHeaderViewHolder (itemView : View) : RecyclerView.ViewHolder(itemView) {

    class CellInfo {

        /**
         * Both fields start as "-" until the presenter sets them.
         */
        var imageUrl : String? = "-"
        var subtitle : String? = "-"

    }

    private val coverImageView = this.itemView.findViewById<ImageView>(R.id.d2)
    private val titleTextView = this.itemView.findViewById<TextView>(R.id.If)
    private val subtitleTextView = this.itemView.findViewById<TextView>(R.id.Ze)

    init {

        this.titleTextView.typeface = JOINApplication.gothamBoldTypeface
        this.subtitleTextView.typeface = JOINApplication.gothamBlackTypeface

    }

    fun bind (info : CellInfo?) {

        // A null info returns before any view is touched, so a reused holder keeps its previous
        // subtitle and image.
        if (info == null) {

            return

        }

        this.subtitleTextView.text = info.subtitle

        //IMAGES

        this.coverImageView.load(info.imageUrl) {
            // crossfade(true) fades the cover in over the previous content instead of swapping it
            // at once.
            crossfade(true)
        }

    }

}
