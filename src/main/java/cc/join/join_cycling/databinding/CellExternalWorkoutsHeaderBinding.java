/*
 * Holds a RelativeLayout root with a title and a subtitle TextView, each final and set once in the
 * private constructor; getRoot returns the root per ViewBinding.
 */
package cc.join.join_cycling.databinding;

import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class CellExternalWorkoutsHeaderBinding implements ViewBinding {
    @NonNull private final RelativeLayout rootView;
    @NonNull public final TextView titleText;
    @NonNull public final TextView subtitleText;

    /**
     * Title comes before subtitle; swapping the arguments would swap the field each TextView lands
     * in.
     */
    private CellExternalWorkoutsHeaderBinding(
            @NonNull RelativeLayout rootView,
            @NonNull TextView titleText,
            @NonNull TextView subtitleText) {
        this.rootView = rootView;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
    }

    @NonNull
    @Override
    public RelativeLayout getRoot() {
        return rootView;
    }
}
