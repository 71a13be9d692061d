/*
 * Inflates the subscription reviews layout into this ConstraintLayout when it is constructed. It
 * has no public API, so everything shown is defined in the layout.
 */
package cc.join.join_cycling.classes.views.subscriptions

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import cc.join.join_cycling.databinding.ViewSubscriptionsReviewsBinding

class SubscriptionsReviewsView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : ConstraintLayout(context, attrs) {

    private val binding =
        ViewSubscriptionsReviewsBinding.inflate(LayoutInflater.from(context), this, true)
}
