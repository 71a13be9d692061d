/*
 * Fills one header cell of a RecyclerView list from a CellInfo of name, optional description and
 * optional icon URL. A null field hides its view, and a non-null icon URL goes to Coil's shared
 * image loader, which loads it into the icon asynchronously.
 */
package cc.join.join_cycling.classes.views.viewHolders

import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import cc.join.join_cycling.databinding.CellGoalsInfoHeaderBinding
import coil.Coil
import coil.request.ImageRequest

class GoalsInfoHeaderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    data class CellInfo(val name: String, val description: String?, val iconUrl: String?)

    fun bind(cellInfo: CellInfo) {

        val binding = CellGoalsInfoHeaderBinding.bind(itemView)
        binding.valueText.text = cellInfo.name
        binding.descriptionTextView.visibility = if (cellInfo.description != null) View.VISIBLE else View.GONE
        binding.iconImageView.visibility = if (cellInfo.iconUrl == null) View.GONE else View.VISIBLE

        /**
         * Text is set only when present; when it is null the view is already GONE, so text left
         * over from a recycled cell stays hidden.
         */
        cellInfo.description?.let {
            binding.descriptionTextView.text = it
        }

        cellInfo.iconUrl?.let {
            val iconImageView: ImageView = binding.iconImageView
            Coil.imageLoader(iconImageView.context).enqueue(
                ImageRequest.Builder(iconImageView.context).data(it).target(iconImageView).build()
            )
        }
    }
}
