/*
 * Binds the account screen's layout to typed view references. inflate builds the view tree from a
 * layout resource and hands its root to bind. bind looks up twelve required children by ID in a
 * fixed order and stops at the first one that is absent. It then either builds the binding through
 * the private constructor or throws with that view's resource name. Afterwards, getRoot returns
 * the root that bind was given.
 */
package cc.join.join_cycling.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cc.join.join_cycling.R;
import cc.join.join_cycling.classes.customControls.relativeLayoutWithStatus.RelativeLayoutWithStatus;
import cc.join.join_cycling.classes.customControls.shadeViews.ShadeImageButton;

import me.grantland.widget.AutofitTextView;

/**
 * Final; because the constructor is private, instances come from the static inflate and bind
 * methods.
 */
public final class FragmentMyAccountBinding implements ViewBinding {

  @NonNull private final RelativeLayoutWithStatus rootView;

  @NonNull public final ShadeImageButton backButton;

  @NonNull public final Button logoutButton;

  @NonNull public final TextView nameText;

  @NonNull public final TextView emailText;

  @NonNull public final ProgressBar loadingProgressBar;

  @NonNull public final RelativeLayout notificationsLayout;

  @NonNull public final TextView notificationsText;

  @NonNull public final RelativeLayout privacyLayout;

  @NonNull public final SwitchCompat notificationsSwitch;

  @NonNull public final TextView versionText;

  @NonNull public final AutofitTextView usernameText;

  @NonNull public final View dividerView;

  private FragmentMyAccountBinding(
      @NonNull RelativeLayoutWithStatus rootView,
      @NonNull ShadeImageButton backButton,
      @NonNull Button logoutButton,
      @NonNull TextView nameText,
      @NonNull TextView emailText,
      @NonNull ProgressBar loadingProgressBar,
      @NonNull RelativeLayout notificationsLayout,
      @NonNull TextView notificationsText,
      @NonNull RelativeLayout privacyLayout,
      @NonNull SwitchCompat notificationsSwitch,
      @NonNull TextView versionText,
      @NonNull AutofitTextView usernameText,
      @NonNull View dividerView) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.logoutButton = logoutButton;
    this.nameText = nameText;
    this.emailText = emailText;
    this.loadingProgressBar = loadingProgressBar;
    this.notificationsLayout = notificationsLayout;
    this.notificationsText = notificationsText;
    this.privacyLayout = privacyLayout;
    this.notificationsSwitch = notificationsSwitch;
    this.versionText = versionText;
    this.usernameText = usernameText;
    this.dividerView = dividerView;
  }

  @Override @NonNull public RelativeLayoutWithStatus getRoot() {
    return rootView;
  }

  @NonNull public static FragmentMyAccountBinding inflate(
      @NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Inflates with attachToRoot false, so the call returns the layout's own root rather than
    // parent. Attaching is done by hand below, so bind receives the same root either way.
    View root = inflater.inflate(R.layout.i1, parent, false);
    // When attachToParent is true, parent must not be null despite its @Nullable mark, since
    // addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Resolves each required child in a fixed order and builds the binding only if all twelve are
   * present.
   */
  @NonNull public static FragmentMyAccountBinding bind(@NonNull View rootView) {
    // Declared outside the labeled block, so after a break it still holds the ID whose lookup
    // failed.
    int id;
    // Each failed lookup breaks out of this block to the error path below; reaching the return
    // means all twelve views were found.
    missingId: {
      // id is set before each lookup, so a null result leaves it naming the view just sought. If
      // the first two lookups succeed and the third fails, id still holds R.id.M2 at the break.
      id = R.id.i0;
      // findChildViewById searches the root's descendants and returns null when none has the ID;
      // the result is cast to the declared variable type.
      ShadeImageButton backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.L2;
      Button logoutButton = ViewBindings.findChildViewById(rootView, id);
      if (logoutButton == null) {
        break missingId;
      }

      id = R.id.M2;
      TextView nameText = ViewBindings.findChildViewById(rootView, id);
      if (nameText == null) {
        break missingId;
      }

      id = R.id.N2;
      TextView emailText = ViewBindings.findChildViewById(rootView, id);
      if (emailText == null) {
        break missingId;
      }

      id = R.id.j8;
      ProgressBar loadingProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (loadingProgressBar == null) {
        break missingId;
      }

      id = R.id.p9;
      RelativeLayout notificationsLayout = ViewBindings.findChildViewById(rootView, id);
      if (notificationsLayout == null) {
        break missingId;
      }

      id = R.id.Rb;
      TextView notificationsText = ViewBindings.findChildViewById(rootView, id);
      if (notificationsText == null) {
        break missingId;
      }

      id = R.id.Ub;
      RelativeLayout privacyLayout = ViewBindings.findChildViewById(rootView, id);
      if (privacyLayout == null) {
        break missingId;
      }

      id = R.id.Yb;
      SwitchCompat notificationsSwitch = ViewBindings.findChildViewById(rootView, id);
      if (notificationsSwitch == null) {
        break missingId;
      }

      id = R.id.ac;
      TextView versionText = ViewBindings.findChildViewById(rootView, id);
      if (versionText == null) {
        break missingId;
      }

      id = R.id.If;
      AutofitTextView usernameText = ViewBindings.findChildViewById(rootView, id);
      if (usernameText == null) {
        break missingId;
      }

      id = R.id.Rf;
      View dividerView = ViewBindings.findChildViewById(rootView, id);
      if (dividerView == null) {
        break missingId;
      }

      // The cast requires the root to be a RelativeLayoutWithStatus; any other root type fails
      // here with a ClassCastException.
      return new FragmentMyAccountBinding((RelativeLayoutWithStatus) rootView, backButton,
          logoutButton, nameText, emailText, loadingProgressBar, notificationsLayout,
          notificationsText, privacyLayout, notificationsSwitch, versionText, usernameText,
          dividerView);
    }
    // getResourceName turns the numeric ID into its full resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
