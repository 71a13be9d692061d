/*
 * Holds references to a ScrollView root, a LinearLayout list, a RelativeLayout search container
 * and an AutofitTextView title from the me.grantland library, all set once in the private
 * constructor; getRoot returns the ScrollView.
 */
package cc.join.join_cycling.databinding;

import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import me.grantland.widget.AutofitTextView;

public final class BottomSheetContactsBinding implements ViewBinding {
    @NonNull private final ScrollView rootView;
    @NonNull public final LinearLayout contactsList;
    @NonNull public final RelativeLayout searchContainer;
    /**
     * Typed as AutofitTextView rather than TextView, so callers can use that class's own methods
     * as well as those of TextView.
     */
    @NonNull public final AutofitTextView titleText;

    private BottomSheetContactsBinding(
            @NonNull ScrollView rootView,
            @NonNull LinearLayout contactsList,
            @NonNull RelativeLayout searchContainer,
            @NonNull AutofitTextView titleText) {
        this.rootView = rootView;
        this.contactsList = contactsList;
        this.searchContainer = searchContainer;
        this.titleText = titleText;
    }

    @NonNull
    @Override
    public ScrollView getRoot() {
        return rootView;
    }
}
