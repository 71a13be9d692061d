/*
 * Wraps a loading row's view and binds no data.
 */
package cc.join.join_cycling.classes.views.viewHolders

import android.view.View
import androidx.recyclerview.widget.RecyclerView

internal class LoadingViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    companion object

}
