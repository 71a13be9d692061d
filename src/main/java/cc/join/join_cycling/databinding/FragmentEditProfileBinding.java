/*
 * Binds the views of the fragment_edit_profile layout to typed, non-null fields in one pass. A
 * caller either inflates the layout through inflate, which hands the new root to bind, or passes
 * an already inflated root straight to bind. bind looks up nineteen child IDs in a fixed order,
 * stops at the first one it cannot find and throws with that ID's resource name, so a binding
 * object exists only when every view was found. After that the instance never changes: the root
 * and each view are final and set once by the private constructor.
 */
package cc.join.join_cycling.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cc.join.join_cycling.R;
import cc.join.join_cycling.classes.customControls.horizontalPickerView.HorizontalPickerView;
import cc.join.join_cycling.classes.customControls.materialEditText.MaterialEditText;
import cc.join.join_cycling.classes.customControls.relativeLayoutWithStatus.RelativeLayoutWithStatusAndNavigation;
import cc.join.join_cycling.classes.customControls.shadeViews.ShadeImageButton;
import cc.join.join_cycling.classes.views.RoundedThumbnailView;

/**
 * The edit profile screen. Field names are the short ones EditProfileFragment uses: the name, surname,
 * username, birth year, email and biography fields (q, v, h, A, k, d), the avatar (y) and its
 * button (b), the gender picker (l) and the menstrual tracking row (n), the public profile switch (o),
 * the buttons and rows that take clicks (c, e, f, g, t, z), the saving indicator (s) and the focus
 * holder (u).
 */
public final class FragmentEditProfileBinding implements ViewBinding {
  /**
   * Typed as the layout's custom root class, which bind gets by casting the root it receives; a
   * root of any other class makes that cast throw ClassCastException.
   */
  @NonNull
  private final RelativeLayoutWithStatusAndNavigation rootView;

  @NonNull
  public final ShadeImageButton c;

  @NonNull
  public final ShadeImageButton e;

  @NonNull
  public final ProgressBar s;

  @NonNull
  public final LinearLayout u;

  @NonNull
  public final RoundedThumbnailView y;

  @NonNull
  public final TextView b;

  @NonNull
  public final MaterialEditText q;

  @NonNull
  public final MaterialEditText v;

  @NonNull
  public final MaterialEditText h;

  @NonNull
  public final ImageButton g;

  @NonNull
  public final RelativeLayout f;

  @NonNull
  public final MaterialEditText A;

  @NonNull
  public final RelativeLayout z;

  @NonNull
  public final MaterialEditText k;

  @NonNull
  public final MaterialEditText d;

  @NonNull
  public final HorizontalPickerView l;

  @NonNull
  public final RelativeLayout n;

  @NonNull
  public final SwitchCompat o;

  @NonNull
  public final Button t;

  private FragmentEditProfileBinding(@NonNull RelativeLayoutWithStatusAndNavigation rootView, @NonNull ShadeImageButton c, @NonNull ShadeImageButton e, @NonNull ProgressBar s, @NonNull LinearLayout u, @NonNull RoundedThumbnailView y, @NonNull TextView b, @NonNull MaterialEditText q, @NonNull MaterialEditText v, @NonNull MaterialEditText h, @NonNull ImageButton g, @NonNull RelativeLayout f, @NonNull MaterialEditText A, @NonNull RelativeLayout z, @NonNull MaterialEditText k, @NonNull MaterialEditText d, @NonNull HorizontalPickerView l, @NonNull RelativeLayout n, @NonNull SwitchCompat o, @NonNull Button t) {
    this.rootView = rootView;
    this.c = c;
    this.e = e;
    this.s = s;
    this.u = u;
    this.y = y;
    this.b = b;
    this.q = q;
    this.v = v;
    this.h = h;
    this.g = g;
    this.f = f;
    this.A = A;
    this.z = z;
    this.k = k;
    this.d = d;
    this.l = l;
    this.n = n;
    this.o = o;
    this.t = t;
  }

  @Override
  @NonNull
  public RelativeLayoutWithStatusAndNavigation getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentEditProfileBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attaching; without a parent the inflater cannot build layout
    // parameters for the root, so its layout_ attributes are dropped until the caller adds it
    // somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentEditProfileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes false even when attaching: the parent only supplies the root's layout parameters, and
    // attaching here would make inflate return the parent instead of the layout's root, which bind
    // needs.
    View root = inflater.inflate(R.layout.fragment_edit_profile, parent, false);
    if (attachToParent) {
      // When attachToParent is true the parent must not be null, since it is dereferenced here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentEditProfileBinding bind(@NonNull View rootView) {
    // Holds the ID of the lookup in progress; after a break it still names the view that was not
    // found, which the error message below reports.
    int id;
    // Leaving this labeled block by break skips the constructor call and falls through to the
    // throw; the only normal exit is the return at its end.
    missingId: {
      id = R.id.c;
      // Searches the views under rootView for the ID. Every lookup below follows the same pattern,
      // and the first null ends the whole bind. A view found under the ID but of another class
      // throws ClassCastException at the assignment instead.
      ShadeImageButton c = ViewBindings.findChildViewById(rootView, id);
      if (c == null) {
        break missingId;
      }

      id = R.id.e;
      ShadeImageButton e = ViewBindings.findChildViewById(rootView, id);
      if (e == null) {
        break missingId;
      }

      id = R.id.s;
      ProgressBar s = ViewBindings.findChildViewById(rootView, id);
      if (s == null) {
        break missingId;
      }

      id = R.id.u;
      LinearLayout u = ViewBindings.findChildViewById(rootView, id);
      if (u == null) {
        break missingId;
      }

      id = R.id.y;
      RoundedThumbnailView y = ViewBindings.findChildViewById(rootView, id);
      if (y == null) {
        break missingId;
      }

      id = R.id.b;
      TextView b = ViewBindings.findChildViewById(rootView, id);
      if (b == null) {
        break missingId;
      }

      id = R.id.q;
      MaterialEditText q = ViewBindings.findChildViewById(rootView, id);
      if (q == null) {
        break missingId;
      }

      id = R.id.v;
      MaterialEditText v = ViewBindings.findChildViewById(rootView, id);
      if (v == null) {
        break missingId;
      }

      id = R.id.h;
      MaterialEditText h = ViewBindings.findChildViewById(rootView, id);
      if (h == null) {
        break missingId;
      }

      id = R.id.g;
      ImageButton g = ViewBindings.findChildViewById(rootView, id);
      if (g == null) {
        break missingId;
      }

      id = R.id.f;
      RelativeLayout f = ViewBindings.findChildViewById(rootView, id);
      if (f == null) {
        break missingId;
      }

      // The looked-up ID is R.id.a though the field is A, so this view comes from the layout's a
      // entry.
      id = R.id.a;
      MaterialEditText A = ViewBindings.findChildViewById(rootView, id);
      if (A == null) {
        break missingId;
      }

      id = R.id.z;
      RelativeLayout z = ViewBindings.findChildViewById(rootView, id);
      if (z == null) {
        break missingId;
      }

      id = R.id.k;
      MaterialEditText k = ViewBindings.findChildViewById(rootView, id);
      if (k == null) {
        break missingId;
      }

      id = R.id.d;
      MaterialEditText d = ViewBindings.findChildViewById(rootView, id);
      if (d == null) {
        break missingId;
      }

      id = R.id.l;
      HorizontalPickerView l = ViewBindings.findChildViewById(rootView, id);
      if (l == null) {
        break missingId;
      }

      id = R.id.n;
      RelativeLayout n = ViewBindings.findChildViewById(rootView, id);
      if (n == null) {
        break missingId;
      }

      id = R.id.o;
      SwitchCompat o = ViewBindings.findChildViewById(rootView, id);
      if (o == null) {
        break missingId;
      }

      id = R.id.t;
      Button t = ViewBindings.findChildViewById(rootView, id);
      if (t == null) {
        break missingId;
      }

      // Reached only when all nineteen lookups succeeded; arguments follow the constructor's
      // parameter order, where swapping two of one type, such as two MaterialEditText, would still
      // compile but bind the wrong view to a field.
      return new FragmentEditProfileBinding((RelativeLayoutWithStatusAndNavigation) rootView, c, e, s, u, y, b, q, v, h, g, f, A, z, k, d, l, n, o, t);
    }
    // Turns the stored ID into its full resource name in the package:id/entry form; if e is
    // absent, for example, the message ends with id/e.
    String missingId = rootView.getResources().getResourceName(id);
    // A missing view is reported as NullPointerException rather than a null return, so callers
    // never hold a half-bound screen.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
