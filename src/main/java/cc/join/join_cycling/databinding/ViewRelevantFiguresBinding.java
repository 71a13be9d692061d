/*
 * Binds the views of the view_relevant_figures layout, whose root is a plain RelativeLayout, to
 * thirty typed, non-null fields. inflate creates the layout and passes its root to bind. bind
 * finds each view by ID in a fixed order (nineteen TextViews, six LinearLayouts, two ImageViews,
 * an ImageButton, a Button and the RadioGroupSelectionView), throws naming the first ID it cannot
 * find, and only then builds the instance. Every field is final and set once by the private
 * constructor, so a binding either holds every view or is never created.
 */
package cc.join.join_cycling.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cc.join.join_cycling.R;
import cc.join.join_cycling.classes.customControls.radioGroupSelectionView.RadioGroupSelectionView;

/**
 * The relevant figures card: a title row with its info button and period selection, three rows of
 * two columns (title and value, with a variation arrow per column), a message with its button and
 * an action row.
 */
public final class ViewRelevantFiguresBinding implements ViewBinding {
  /**
   * The layout's root, returned by getRoot as a RelativeLayout; bind casts the view it receives,
   * so a root of another class throws ClassCastException there.
   */
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Nineteen TextView fields, textOne to textNineteen, each bound to the ID with the same number
   * spelled out, text_one to text_nineteen.
   */
  @NonNull
  public final TextView textOne;

  @NonNull
  public final TextView textTwo;

  @NonNull
  public final TextView textThree;

  @NonNull
  public final TextView textFour;

  @NonNull
  public final TextView textFive;

  @NonNull
  public final TextView textSix;

  @NonNull
  public final TextView textSeven;

  @NonNull
  public final TextView textEight;

  @NonNull
  public final TextView textNine;

  @NonNull
  public final TextView textTen;

  @NonNull
  public final TextView textEleven;

  @NonNull
  public final TextView textTwelve;

  @NonNull
  public final TextView textThirteen;

  @NonNull
  public final TextView textFourteen;

  @NonNull
  public final TextView textFifteen;

  @NonNull
  public final TextView textSixteen;

  @NonNull
  public final TextView textSeventeen;

  @NonNull
  public final TextView textEighteen;

  @NonNull
  public final TextView textNineteen;

  /**
   * Only six of the numbers have a LinearLayout: one, five, nine, fourteen, sixteen and seventeen,
   * each matched to the layout_ ID with the same word.
   */
  @NonNull
  public final LinearLayout layoutOne;

  @NonNull
  public final LinearLayout layoutFive;

  @NonNull
  public final LinearLayout layoutNine;

  @NonNull
  public final LinearLayout layoutFourteen;

  @NonNull
  public final LinearLayout layoutSixteen;

  @NonNull
  public final LinearLayout layoutSeventeen;

  @NonNull
  public final ImageView imageOne;

  @NonNull
  public final ImageView imageTwo;

  /**
   * Typed ImageButton while button below is a Button; a view under either ID of a different class
   * fails with ClassCastException during bind.
   */
  @NonNull
  public final ImageButton imageButton;

  @NonNull
  public final Button button;

  /**
   * Looked up last, so radio_group_selection is the last ID a missing-view error can name.
   */
  @NonNull
  public final RadioGroupSelectionView radioGroupSelection;

  private ViewRelevantFiguresBinding(@NonNull RelativeLayout rootView, @NonNull TextView textOne, @NonNull TextView textTwo, @NonNull TextView textThree, @NonNull TextView textFour, @NonNull TextView textFive, @NonNull TextView textSix, @NonNull TextView textSeven, @NonNull TextView textEight, @NonNull TextView textNine, @NonNull TextView textTen, @NonNull TextView textEleven, @NonNull TextView textTwelve, @NonNull TextView textThirteen, @NonNull TextView textFourteen, @NonNull TextView textFifteen, @NonNull TextView textSixteen, @NonNull TextView textSeventeen, @NonNull TextView textEighteen, @NonNull TextView textNineteen, @NonNull LinearLayout layoutOne, @NonNull LinearLayout layoutFive, @NonNull LinearLayout layoutNine, @NonNull LinearLayout layoutFourteen, @NonNull LinearLayout layoutSixteen, @NonNull LinearLayout layoutSeventeen, @NonNull ImageView imageOne, @NonNull ImageView imageTwo, @NonNull ImageButton imageButton, @NonNull Button button, @NonNull RadioGroupSelectionView radioGroupSelection) {
    this.rootView = rootView;
    this.textOne = textOne;
    this.textTwo = textTwo;
    this.textThree = textThree;
    this.textFour = textFour;
    this.textFive = textFive;
    this.textSix = textSix;
    this.textSeven = textSeven;
    this.textEight = textEight;
    this.textNine = textNine;
    this.textTen = textTen;
    this.textEleven = textEleven;
    this.textTwelve = textTwelve;
    this.textThirteen = textThirteen;
    this.textFourteen = textFourteen;
    this.textFifteen = textFifteen;
    this.textSixteen = textSixteen;
    this.textSeventeen = textSeventeen;
    this.textEighteen = textEighteen;
    this.textNineteen = textNineteen;
    this.layoutOne = layoutOne;
    this.layoutFive = layoutFive;
    this.layoutNine = layoutNine;
    this.layoutFourteen = layoutFourteen;
    this.layoutSixteen = layoutSixteen;
    this.layoutSeventeen = layoutSeventeen;
    this.imageOne = imageOne;
    this.imageTwo = imageTwo;
    this.imageButton = imageButton;
    this.button = button;
    this.radioGroupSelection = radioGroupSelection;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewRelevantFiguresBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent: the root then has no layout parameters and gets them only when
    // the caller adds it to a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewRelevantFiguresBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes false even when attaching, so the inflater returns the layout's own root for bind
    // instead of the parent, while the parent still supplies layout parameters.
    View root = inflater.inflate(R.layout.view_relevant_figures, parent, false);
    // With attachToParent true, parent is dereferenced and so must not be null.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewRelevantFiguresBinding bind(@NonNull View rootView) {
    // The ID being looked up; it is set before each search so that after a break it still holds
    // the ID that was not found.
    int id;
    // Any break out of this labeled block skips the return and reaches the throw below. For
    // example, with text_seven missing, the first six lookups succeed, id holds R.id.text_seven at
    // the break, and the error names text_seven.
    missingId: {
      id = R.id.text_one;
      // Searches the views under rootView by ID; each of the thirty lookups below follows this
      // pattern, and a null from any of them ends the bind.
      TextView textOne = ViewBindings.findChildViewById(rootView, id);
      if (textOne == null) {
        break missingId;
      }

      id = R.id.text_two;
      TextView textTwo = ViewBindings.findChildViewById(rootView, id);
      if (textTwo == null) {
        break missingId;
      }

      id = R.id.text_three;
      TextView textThree = ViewBindings.findChildViewById(rootView, id);
      if (textThree == null) {
        break missingId;
      }

      id = R.id.text_four;
      TextView textFour = ViewBindings.findChildViewById(rootView, id);
      if (textFour == null) {
        break missingId;
      }

      id = R.id.text_five;
      TextView textFive = ViewBindings.findChildViewById(rootView, id);
      if (textFive == null) {
        break missingId;
      }

      id = R.id.text_six;
      TextView textSix = ViewBindings.findChildViewById(rootView, id);
      if (textSix == null) {
        break missingId;
      }

      id = R.id.text_seven;
      TextView textSeven = ViewBindings.findChildViewById(rootView, id);
      if (textSeven == null) {
        break missingId;
      }

      id = R.id.text_eight;
      TextView textEight = ViewBindings.findChildViewById(rootView, id);
      if (textEight == null) {
        break missingId;
      }

      id = R.id.text_nine;
      TextView textNine = ViewBindings.findChildViewById(rootView, id);
      if (textNine == null) {
        break missingId;
      }

      id = R.id.text_ten;
      TextView textTen = ViewBindings.findChildViewById(rootView, id);
      if (textTen == null) {
        break missingId;
      }

      id = R.id.text_eleven;
      TextView textEleven = ViewBindings.findChildViewById(rootView, id);
      if (textEleven == null) {
        break missingId;
      }

      id = R.id.text_twelve;
      TextView textTwelve = ViewBindings.findChildViewById(rootView, id);
      if (textTwelve == null) {
        break missingId;
      }

      id = R.id.text_thirteen;
      TextView textThirteen = ViewBindings.findChildViewById(rootView, id);
      if (textThirteen == null) {
        break missingId;
      }

      id = R.id.text_fourteen;
      TextView textFourteen = ViewBindings.findChildViewById(rootView, id);
      if (textFourteen == null) {
        break missingId;
      }

      id = R.id.text_fifteen;
      TextView textFifteen = ViewBindings.findChildViewById(rootView, id);
      if (textFifteen == null) {
        break missingId;
      }

      id = R.id.text_sixteen;
      TextView textSixteen = ViewBindings.findChildViewById(rootView, id);
      if (textSixteen == null) {
        break missingId;
      }

      id = R.id.text_seventeen;
      TextView textSeventeen = ViewBindings.findChildViewById(rootView, id);
      if (textSeventeen == null) {
        break missingId;
      }

      id = R.id.text_eighteen;
      TextView textEighteen = ViewBindings.findChildViewById(rootView, id);
      if (textEighteen == null) {
        break missingId;
      }

      id = R.id.text_nineteen;
      TextView textNineteen = ViewBindings.findChildViewById(rootView, id);
      if (textNineteen == null) {
        break missingId;
      }

      // The layout lookups start after all nineteen text views, so a layout lacking both a text
      // view and a layout is reported by its text ID first.
      id = R.id.layout_one;
      LinearLayout layoutOne = ViewBindings.findChildViewById(rootView, id);
      if (layoutOne == null) {
        break missingId;
      }

      id = R.id.layout_five;
      LinearLayout layoutFive = ViewBindings.findChildViewById(rootView, id);
      if (layoutFive == null) {
        break missingId;
      }

      id = R.id.layout_nine;
      LinearLayout layoutNine = ViewBindings.findChildViewById(rootView, id);
      if (layoutNine == null) {
        break missingId;
      }

      id = R.id.layout_fourteen;
      LinearLayout layoutFourteen = ViewBindings.findChildViewById(rootView, id);
      if (layoutFourteen == null) {
        break missingId;
      }

      id = R.id.layout_sixteen;
      LinearLayout layoutSixteen = ViewBindings.findChildViewById(rootView, id);
      if (layoutSixteen == null) {
        break missingId;
      }

      id = R.id.layout_seventeen;
      LinearLayout layoutSeventeen = ViewBindings.findChildViewById(rootView, id);
      if (layoutSeventeen == null) {
        break missingId;
      }

      // Images come next, then the image button, the button and the radio group, matching the
      // constructor's parameter order.
      id = R.id.image_one;
      ImageView imageOne = ViewBindings.findChildViewById(rootView, id);
      if (imageOne == null) {
        break missingId;
      }

      id = R.id.image_two;
      ImageView imageTwo = ViewBindings.findChildViewById(rootView, id);
      if (imageTwo == null) {
        break missingId;
      }

      id = R.id.image_button;
      ImageButton imageButton = ViewBindings.findChildViewById(rootView, id);
      if (imageButton == null) {
        break missingId;
      }

      id = R.id.button;
      Button button = ViewBindings.findChildViewById(rootView, id);
      if (button == null) {
        break missingId;
      }

      id = R.id.radio_group_selection;
      RadioGroupSelectionView radioGroupSelection = ViewBindings.findChildViewById(rootView, id);
      if (radioGroupSelection == null) {
        break missingId;
      }

      // Arguments go in constructor order; with nineteen TextViews in a row, swapping two of them
      // would compile and bind the wrong text to a field.
      return new ViewRelevantFiguresBinding((RelativeLayout) rootView, textOne, textTwo, textThree, textFour, textFive, textSix, textSeven, textEight, textNine, textTen, textEleven, textTwelve, textThirteen, textFourteen, textFifteen, textSixteen, textSeventeen, textEighteen, textNineteen, layoutOne, layoutFive, layoutNine, layoutFourteen, layoutSixteen, layoutSeventeen, imageOne, imageTwo, imageButton, button, radioGroupSelection);
    }
    // Turns the stored ID into its resource name, in the package:id/entry form, for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // Signals a missing view as NullPointerException, so no caller ever receives a binding with a
    // null field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
