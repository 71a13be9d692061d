/*
 * Fills one clickable goal cell of a RecyclerView list. The name and description go to two text
 * views, and a non-null image URL is loaded into the icon with Coil; a null URL hides the icon.
 * Clicking anywhere on the row runs the cell's action.
 */
package cc.join.join_cycling.classes.views.viewHolders

import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import cc.join.join_cycling.databinding.CellGoalsInfoBinding
import coil.Coil
import coil.request.ImageRequest

class GoalsInfoViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    data class CellInfo(
        val name: String,
        val description: String,
        val imageUrl: String?,
        val onClickAction: () -> Unit
    )

    fun bind(cellInfo: CellInfo) {
        val binding = CellGoalsInfoBinding.bind(itemView)
        binding.valueText.text = cellInfo.name
        binding.titleText.text = cellInfo.description

        if (cellInfo.imageUrl == null) {
            binding.iconImageView.visibility = View.GONE
        } else {
            binding.iconImageView.visibility = View.VISIBLE
            val iconImageView: ImageView = binding.iconImageView
            Coil.imageLoader(iconImageView.context).enqueue(
                ImageRequest.Builder(iconImageView.context).data(cellInfo.imageUrl).target(iconImageView).build()
            )
        }

        /**
         * The lambda ignores the clicked view, and each bind replaces the previous listener, so a
         * recycled row runs only its current cell's action.
         */
        val runClickAction = { view: View -> cellInfo.onClickAction() }

        this.itemView.setOnClickListener(runClickAction)
    }
}
