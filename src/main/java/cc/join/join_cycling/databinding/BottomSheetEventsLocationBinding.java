/*
 * Groups a RelativeLayout root with a LinearLayout for options and a TextView for the location,
 * each fixed at construction; getRoot returns the root.
 */
package cc.join.join_cycling.databinding;

import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class BottomSheetEventsLocationBinding implements ViewBinding {
    @NonNull private final RelativeLayout rootView;
    /**
     * Exposed as a LinearLayout so callers can add or remove option rows through ViewGroup
     * methods.
     */
    @NonNull public final LinearLayout optionsContainer;
    @NonNull public final TextView locationText;

    private BottomSheetEventsLocationBinding(
            @NonNull RelativeLayout rootView,
            @NonNull LinearLayout optionsContainer,
            @NonNull TextView locationText) {
        this.rootView = rootView;
        this.optionsContainer = optionsContainer;
        this.locationText = locationText;
    }

    @NonNull
    @Override
    public RelativeLayout getRoot() {
        return rootView;
    }
}
