/*
 * Holds a ScrollView root and a LinearLayout named workoutList, both final and set once in the
 * private constructor; getRoot returns the ScrollView.
 */
package cc.join.join_cycling.databinding;

import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class BottomSheetReplaceWorkoutBinding implements ViewBinding {
    @NonNull private final ScrollView rootView;
    /**
     * Typed as LinearLayout so callers can add rows through ViewGroup methods.
     */
    @NonNull public final LinearLayout workoutList;

    private BottomSheetReplaceWorkoutBinding(
            @NonNull ScrollView rootView,
            @NonNull LinearLayout workoutList) {
        this.rootView = rootView;
        this.workoutList = workoutList;
    }

    @NonNull
    @Override
    public ScrollView getRoot() {
        return rootView;
    }
}
