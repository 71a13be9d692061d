/*
 * Binds one connected-account row in a RecyclerView list: the holder looks up its title, subtitle,
 * logo and top separator views once when created and sets their fonts, and bind then fills them
 * for each position. Callers pass the row's name, an optional subtitle, the account type that
 * selects the logo, and whether the row is first, so the separator shows only on that row.
 */
package cc.join.join_cycling.classes.views.viewHolders

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import cc.join.join_cycling.JOINApplication
import cc.join.join_cycling.R
import cc.join.join_cycling.classes.sections.settings.accountAuth.ConnectedAccountType

class AccountTypeViewHolder(
        itemView: View
): RecyclerView.ViewHolder(itemView){

    private val accountImageView: ImageView = itemView.findViewById(R.id.account_image_view)
    private val titleTextView: TextView = itemView.findViewById(R.id.title_text_view)
    private val subtitleTextView: TextView = itemView.findViewById(R.id.subtitle_text_view)
    /**
     * Shown only on the row that bind marks as the top one and hidden with GONE on every other
     * row, so it takes no space there.
     */
    private val topSeparatorView: View = itemView.findViewById(R.id.top_separator_view)

    init {

        // Set fonts
        titleTextView.typeface = JOINApplication.gothamMediumTypeface
        subtitleTextView.typeface = JOINApplication.gothamMediumTypeface

    }

    /*
     ******************************
     * MARK: - Configuration
     ******************************
    */

    fun bind(name: String, subtitle: String?, accountType: ConnectedAccountType, isTopView: Boolean) {

        // Configure the top separator view
        topSeparatorView.visibility = if(isTopView) View.VISIBLE else View.GONE

        // Set name
        titleTextView.text = name

        // Set subtitle
        subtitle?.let {
            // Visibility is set on both branches because holders are reused, so a row with no
            // subtitle must hide a view that an earlier row made visible.
            subtitleTextView.visibility = View.VISIBLE
            subtitleTextView.text = it
        }?: run { subtitleTextView.visibility = View.GONE }

        // Set logo
        when(accountType){

            // STRAVA and GARMIN each map to their own bundled drawable, which is loaded through
            // the application context rather than the item view's context.
            ConnectedAccountType.STRAVA -> {

                accountImageView.setImageDrawable(
                        ContextCompat.getDrawable(
                                JOINApplication.appContext,
                                R.drawable.strava_logo
                        )
                )
            }
            ConnectedAccountType.GARMIN -> {

                accountImageView.setImageDrawable(
                        ContextCompat.getDrawable(
                                JOINApplication.appContext,
                                R.drawable.garmin_logo
                        )
                )
            }
            else -> {
                accountImageView.setImageDrawable(
                        ContextCompat.getDrawable(
                                JOINApplication.appContext,
                                R.drawable.garmin_logo
                        )
                )
            }
        }
    }
}
