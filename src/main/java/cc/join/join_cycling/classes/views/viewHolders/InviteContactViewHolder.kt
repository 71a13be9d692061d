/*
 * Holds the views of one contact row for inviting: name, status, avatar image, invite button and
 * divider. init looks each view up once and gives the name and status texts the application's book
 * typeface. The holder has no bind method of its own.
 */
package cc.join.join_cycling.classes.views.viewHolders

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import cc.join.join_cycling.JOINApplication
import cc.join.join_cycling.R
import cc.join.join_cycling.classes.customControls.inviteButton.InviteButton
import de.hdodenhof.circleimageview.CircleImageView

class InviteContactViewHolder(itemView: View) :
    RecyclerView.ViewHolder(itemView) {

    companion object {}

    private val nameTxt: TextView
    private val statusTxt: TextView
    private val avatarImg: CircleImageView
    private val inviteBtn: InviteButton
    private val divider: View

    init {
        nameTxt = itemView.findViewById(R.id.Ja)
        statusTxt = itemView.findViewById(R.id.wh)
        avatarImg = itemView.findViewById(R.id.Vd)
        inviteBtn = itemView.findViewById(R.id.Q8)
        divider = itemView.findViewById(R.id.Fi)
        val app = JOINApplication
        nameTxt.typeface = app.gothamBookTypeface
        statusTxt.typeface = app.gothamBookTypeface
    }
}
