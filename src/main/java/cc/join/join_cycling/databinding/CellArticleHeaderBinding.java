/*
 * Holds a RelativeLayout root with a divider View, a header ImageView and a title TextView, each
 * final and set once in the private constructor; getRoot returns the root.
 */
package cc.join.join_cycling.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class CellArticleHeaderBinding implements ViewBinding {
    @NonNull private final RelativeLayout rootView;
    /**
     * Typed as plain View, so only generic View methods such as visibility are available without a
     * cast.
     */
    @NonNull public final View divider;
    @NonNull public final ImageView headerImage;
    @NonNull public final TextView titleText;

    private CellArticleHeaderBinding(
            @NonNull RelativeLayout rootView,
            @NonNull View divider,
            @NonNull ImageView headerImage,
            @NonNull TextView titleText) {
        this.rootView = rootView;
        this.divider = divider;
        this.headerImage = headerImage;
        this.titleText = titleText;
    }

    @NonNull
    @Override
    public RelativeLayout getRoot() {
        return rootView;
    }
}
