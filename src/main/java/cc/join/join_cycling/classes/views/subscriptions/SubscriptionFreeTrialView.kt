/*
 * Inflates the free trial layout into this RelativeLayout and attaches it at construction. It
 * exposes no methods, so its content is fixed by the layout.
 */
package cc.join.join_cycling.classes.views.subscriptions

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.RelativeLayout
import cc.join.join_cycling.databinding.ViewSubscriptionsFreeTrialBinding

class SubscriptionFreeTrialView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : RelativeLayout(context, attrs) {

    private val binding =
        ViewSubscriptionsFreeTrialBinding.inflate(LayoutInflater.from(context), this, true)
}
