/*
 * Holds typed references to the views of a connected-accounts layout whose root is a
 * RelativeLayoutWithStatusAndNavigation. inflate builds the view tree from layout H0 and passes it
 * to bind. bind looks up five required children by ID and hands them, with the root cast to its
 * custom type, to the private constructor. A missing child stops binding with a
 * NullPointerException naming the resource, so a caller either gets every field filled or no
 * binding at all.
 */
package cc.join.join_cycling.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.compose.ui.platform.ComposeView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cc.join.join_cycling.R;
import cc.join.join_cycling.classes.customControls.relativeLayoutWithStatus.RelativeLayoutWithStatusAndNavigation;
import cc.join.join_cycling.classes.customControls.shadeViews.ShadeImageButton;

import me.grantland.widget.AutofitTextView;

/**
 * View binding for the connected accounts fragment layout.
 */
public final class FragmentConnectedAccountsBinding implements ViewBinding {

    /**
     * Kept private and reached through getRoot, which fulfils the ViewBinding contract.
     */
    @NonNull
    private final RelativeLayoutWithStatusAndNavigation rootView;

    @NonNull
    public final ShadeImageButton shadeButton;

    @NonNull
    public final ComposeView composeView;

    @NonNull
    public final RelativeLayout contentLayout;

    @NonNull
    public final AutofitTextView titleText;

    @NonNull
    public final View separatorView;

    private FragmentConnectedAccountsBinding(
            @NonNull RelativeLayoutWithStatusAndNavigation rootView,
            @NonNull ShadeImageButton shadeButton,
            @NonNull ComposeView composeView,
            @NonNull RelativeLayout contentLayout,
            @NonNull AutofitTextView titleText,
            @NonNull View separatorView) {
        this.rootView = rootView;
        this.shadeButton = shadeButton;
        this.composeView = composeView;
        this.contentLayout = contentLayout;
        this.titleText = titleText;
        this.separatorView = separatorView;
    }

    @NonNull
    public static FragmentConnectedAccountsBinding bind(@NonNull View root) {
        // Each step stores the ID in id before searching, so when a lookup fails, id still holds
        // the ID that was not found. For example, if the Y1 lookup returns null, the nesting falls
        // through with id equal to R.id.Y1, and the message names that resource.
        int id = R.id.i0;
        // findChildViewById searches the descendants of root. Its generic result is cast to the
        // variable's type, so a view with this ID but of another class fails with a
        // ClassCastException rather than returning null.
        ShadeImageButton shadeButton = ViewBindings.findChildViewById(root, id);
        if (shadeButton != null) {
            id = R.id.Y1;
            ComposeView composeView = ViewBindings.findChildViewById(root, id);
            if (composeView != null) {
                id = R.id.p9;
                RelativeLayout contentLayout = ViewBindings.findChildViewById(root, id);
                if (contentLayout != null) {
                    id = R.id.If;
                    AutofitTextView titleText = ViewBindings.findChildViewById(root, id);
                    if (titleText != null) {
                        id = R.id.Rf;
                        View separatorView = ViewBindings.findChildViewById(root, id);
                        if (separatorView != null) {
                            // The cast assumes the top view of the layout is a
                            // RelativeLayoutWithStatusAndNavigation; binding any other root throws
                            // ClassCastException.
                            return new FragmentConnectedAccountsBinding(
                                    (RelativeLayoutWithStatusAndNavigation) root,
                                    shadeButton,
                                    composeView,
                                    contentLayout,
                                    titleText,
                                    separatorView);
                        }
                    }
                }
            }
        }

        // Reached only after some lookup returned null; getResourceName turns the remembered id
        // into its full resource name for the message.
        String missingId = root.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull
    public static FragmentConnectedAccountsBinding inflate(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Passing false still lets parent supply layout params for the root without adding it. The
        // add below therefore happens once, and only when the caller asks for it.
        View root = inflater.inflate(R.layout.H0, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        // The binding is built from the inflated root whether or not it was attached.
        return bind(root);
    }

    @Override
    @NonNull
    public RelativeLayoutWithStatusAndNavigation getRoot() {
        return rootView;
    }
}
