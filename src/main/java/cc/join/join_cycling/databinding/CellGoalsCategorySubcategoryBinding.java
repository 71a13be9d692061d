/*
 * Holds a SquircleCardView root, a separate SquircleCardView field named cardView, and title and
 * subtitle TextViews, all final and set once in the private constructor; getRoot returns the root.
 */
package cc.join.join_cycling.databinding;

import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import cc.join.ui.theme.widgets.SquircleCardView;

public final class CellGoalsCategorySubcategoryBinding implements ViewBinding {
    @NonNull private final SquircleCardView rootView;
    /**
     * A constructor argument distinct from rootView; the two refer to one object only if the
     * caller passes the same view twice.
     */
    @NonNull public final SquircleCardView cardView;
    @NonNull public final TextView titleText;
    @NonNull public final TextView subtitleText;

    private CellGoalsCategorySubcategoryBinding(
            @NonNull SquircleCardView rootView,
            @NonNull SquircleCardView cardView,
            @NonNull TextView titleText,
            @NonNull TextView subtitleText) {
        this.rootView = rootView;
        this.cardView = cardView;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
    }

    @NonNull
    @Override
    public SquircleCardView getRoot() {
        return rootView;
    }
}
