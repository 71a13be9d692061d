/*
 * Binds the views of an inflated layout to typed fields. inflate builds the view tree from
 * R.layout.G1 and hands it to bind. bind looks up eight required children by ID in a fixed order,
 * then either builds the binding from all of them or throws an exception naming the first ID it
 * could not find. Callers may also pass an already inflated tree straight to bind.
 */
package cc.join.join_cycling.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cc.join.join_cycling.R;
import cc.join.join_cycling.classes.customControls.shadeViews.ShadeImageButton;

public final class FragmentStartupMessageBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button actionButton;

  @NonNull
  public final ShadeImageButton backImageButton;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final ImageView imageView;

  @NonNull
  public final RelativeLayout layoutFirst;

  @NonNull
  public final ScrollView scrollView;

  @NonNull
  public final TextView messageText;

  @NonNull
  public final View topSeparatorView;

  private FragmentStartupMessageBinding(@NonNull RelativeLayout rootView, @NonNull Button actionButton,
      @NonNull ShadeImageButton backImageButton, @NonNull TextView titleText,
      @NonNull ImageView imageView, @NonNull RelativeLayout layoutFirst,
      @NonNull ScrollView scrollView, @NonNull TextView messageText, @NonNull View topSeparatorView) {
    this.rootView = rootView;
    this.actionButton = actionButton;
    this.backImageButton = backImageButton;
    this.titleText = titleText;
    this.imageView = imageView;
    this.layoutFirst = layoutFirst;
    this.scrollView = scrollView;
    this.messageText = messageText;
    this.topSeparatorView = topSeparatorView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentStartupMessageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToParent false even when the caller asks to attach, so the parent only
    // supplies layout params; the view is added by hand below. parent may be null only when
    // attachToParent is false, because addView on a null parent throws NullPointerException.
    View root = inflater.inflate(R.layout.G1, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentStartupMessageBinding bind(@NonNull View rootView) {
    // id always holds the ID of the lookup in progress, so when a break leaves the labeled block
    // it still names the view that was missing.
    int id;
    missingId: {
      id = R.id.f;
      // findChildViewById searches rootView's descendants and returns null when nothing matches;
      // if the view exists but has another type, this assignment throws ClassCastException
      // instead.
      Button actionButton = ViewBindings.findChildViewById(rootView, id);
      if (actionButton == null) {
        break missingId;
      }

      id = R.id.j0;
      ShadeImageButton backImageButton = ViewBindings.findChildViewById(rootView, id);
      if (backImageButton == null) {
        break missingId;
      }

      id = R.id.a3;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.k7;
      ImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      id = R.id.p9;
      RelativeLayout layoutFirst = ViewBindings.findChildViewById(rootView, id);
      if (layoutFirst == null) {
        break missingId;
      }

      id = R.id.Hd;
      ScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.If;
      TextView messageText = ViewBindings.findChildViewById(rootView, id);
      if (messageText == null) {
        break missingId;
      }

      id = R.id.Rf;
      View topSeparatorView = ViewBindings.findChildViewById(rootView, id);
      if (topSeparatorView == null) {
        break missingId;
      }

      // Reached only when all eight lookups succeeded; the cast requires the root itself to be a
      // RelativeLayout.
      return new FragmentStartupMessageBinding((RelativeLayout) rootView, actionButton, backImageButton,
          titleText, imageView, layoutFirst, scrollView, messageText, topSeparatorView);
    }
    // Example: if actionButton is found but no view has R.id.j0, the break leaves id set to
    // R.id.j0, and the message ends with that resource's full name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
