/*
 * Shows one block of article HTML in a TextView whose links respond to taps and use the R.color.g
 * link colour.
 */
package cc.join.join_cycling.classes.views.viewHolders

import android.text.method.LinkMovementMethod
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import cc.join.join_cycling.JOINApplication
import cc.join.join_cycling.R
import cc.join.join_cycling.classes.extensions.fromHtml

class ArticleHTMLBlockViewHolder (itemView: View) : RecyclerView.ViewHolder(itemView) {

    class CellInfo {

        var html : String? = null

    }

    private val htmlTextView = this.itemView.findViewById<TextView>(R.id.j7)

    init {

        this.htmlTextView.typeface = JOINApplication.gothamBookTypeface

        // LinkMovementMethod is what lets the link spans in the converted text receive clicks.
        this.htmlTextView?.movementMethod = LinkMovementMethod.getInstance()

        this.htmlTextView?.setLinkTextColor(ContextCompat.getColor(JOINApplication.appContext, R.color.g))

    }

    fun bind (info : CellInfo?) {

        // A null info or html leaves the previous text in place when the holder is reused.
        info?.html?.let {

            this.htmlTextView.text = fromHtml(it)

        }

    }

}
