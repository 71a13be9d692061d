/*
 * Loads one article image into the row with Coil, decoding animated formats, fading the image in
 * and showing a solid colour until it arrives.
 */
package cc.join.join_cycling.classes.views.viewHolders

import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.view.View
import android.widget.ImageView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import cc.join.join_cycling.R

import coil.decode.GifDecoder
import coil.decode.ImageDecoderDecoder
import coil.load

class ArticleImageBlockViewHolder (itemView: View) : RecyclerView.ViewHolder(itemView) {

    private val blockImageView : ImageView = this.itemView.findViewById(R.id.x0)

    fun loadImage (url: String?) {

        this.blockImageView.load(url) {

            // Animated images: ImageDecoder on API 28+, GifDecoder below
            decoderFactory { result, options, _ ->
                if (Build.VERSION.SDK_INT >= 28) ImageDecoderDecoder(result.source, options) else GifDecoder(result.source, options)
            }

            crossfade(true)

            // The placeholder is a flat ColorDrawable of R.color.q, resolved from the row's own
            // context, so the slot shows that colour while the request runs.
            placeholder(ColorDrawable(ContextCompat.getColor(itemView.context, R.color.q)))

        }

    }

}
