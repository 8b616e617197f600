/*
 * Turns the settings layout into a typed object that holds direct references to its views. Callers
 * either let inflate build the view tree from R.layout.fragment_settings or hand an existing tree
 * to bind, and both paths end in bind. bind looks up every required id beneath the root, stops at
 * the first one that is absent and throws with that id's resource name. Otherwise it passes all
 * the views it found to the private constructor. The result keeps those references in final fields
 * and returns the scroll container from getRoot, so callers reach views through fields instead of
 * repeated findViewById calls.
 */
package com.pelnevio.eaconverter.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pelnevio.eaconverter.R;

/**
 * Instances exist only through bind, because the constructor is private. bind returns only after
 * every lookup succeeded, so each final field of a returned binding is non-null for its lifetime.
 */
public final class FragmentSettingsBinding implements ViewBinding {
  /**
   * Backing field for getRoot. bind casts the passed view to NestedScrollView before storing it,
   * so a layout whose top element has another type fails inside bind with a ClassCastException.
   */
  @NonNull
  private final NestedScrollView rootView;

  /**
   * Each public field below is set once in the constructor from the view bind found under the
   * matching snake_case id, such as about_arrow for aboutArrow. The fields are declared in the
   * same order that bind checks them.
   */
  @NonNull
  public final ImageView aboutArrow;

  @NonNull
  public final LinearLayout aboutContent;

  @NonNull
  public final LinearLayout aboutHeader;

  @NonNull
  public final ImageView appearanceArrow;

  /**
   * Typed as GridLayout, unlike the other containers, because bind assigns the appearance_content
   * lookup to a GridLayout variable. If the layout declares a different class for that id, the
   * lookup's cast fails at that assignment.
   */
  @NonNull
  public final GridLayout appearanceContent;

  @NonNull
  public final LinearLayout appearanceHeader;

  @NonNull
  public final ImageView cardShapeArrow;

  @NonNull
  public final LinearLayout cardShapeContent;

  @NonNull
  public final LinearLayout cardShapeHeader;

  /**
   * The check fields are ImageViews found under check_* ids. This class never changes their state;
   * it only holds the references.
   */
  @NonNull
  public final ImageView checkBlue;

  @NonNull
  public final ImageView checkCyan;

  @NonNull
  public final ImageView checkDark;

  @NonNull
  public final ImageView checkGreen;

  @NonNull
  public final ImageView checkOrange;

  @NonNull
  public final ImageView checkPink;

  @NonNull
  public final ImageView checkRed;

  @NonNull
  public final ImageView checkShapeCircle;

  @NonNull
  public final ImageView checkShapeRectangle;

  /**
   * checkVideo1 is read from R.id.check_video_1, and the same underscore-before-digit pattern
   * holds for the other numbered fields through 9.
   */
  @NonNull
  public final ImageView checkVideo1;

  @NonNull
  public final ImageView checkVideo2;

  @NonNull
  public final ImageView checkVideo3;

  @NonNull
  public final ImageView checkVideo4;

  @NonNull
  public final ImageView checkVideo5;

  @NonNull
  public final ImageView checkVideo6;

  @NonNull
  public final ImageView checkVideo7;

  @NonNull
  public final ImageView checkVideo8;

  @NonNull
  public final ImageView checkVideo9;

  @NonNull
  public final ImageView checkVideoCustom;

  @NonNull
  public final ImageView checkVideoNone;

  @NonNull
  public final ImageView checkWhite;

  @NonNull
  public final ImageView checkYellow;

  /**
   * The only two TextView fields, found under info_app_name and info_version.
   */
  @NonNull
  public final TextView infoAppName;

  @NonNull
  public final TextView infoVersion;

  /**
   * Shape and theme entries are FrameLayouts, while the checks that pair with them by name are
   * separate ImageView fields. The binding itself draws no link between a FrameLayout and its
   * check.
   */
  @NonNull
  public final FrameLayout shapeCircle;

  @NonNull
  public final FrameLayout shapeRectangle;

  @NonNull
  public final FrameLayout themeBlue;

  @NonNull
  public final FrameLayout themeCyan;

  @NonNull
  public final FrameLayout themeDark;

  @NonNull
  public final FrameLayout themeGreen;

  @NonNull
  public final FrameLayout themeOrange;

  @NonNull
  public final FrameLayout themePink;

  @NonNull
  public final FrameLayout themeRed;

  @NonNull
  public final FrameLayout themeWhite;

  @NonNull
  public final FrameLayout themeYellow;

  @NonNull
  public final ImageView videoArrow;

  @NonNull
  public final LinearLayout videoContent;

  @NonNull
  public final LinearLayout videoHeader;

  /**
   * The option rows are LinearLayouts from video_option_1 through video_option_9, plus
   * video_option_custom and video_option_none. Each has a checkVideo field with the same suffix,
   * again with no link enforced here.
   */
  @NonNull
  public final LinearLayout videoOption1;

  @NonNull
  public final LinearLayout videoOption2;

  @NonNull
  public final LinearLayout videoOption3;

  @NonNull
  public final LinearLayout videoOption4;

  @NonNull
  public final LinearLayout videoOption5;

  @NonNull
  public final LinearLayout videoOption6;

  @NonNull
  public final LinearLayout videoOption7;

  @NonNull
  public final LinearLayout videoOption8;

  @NonNull
  public final LinearLayout videoOption9;

  @NonNull
  public final LinearLayout videoOptionCustom;

  @NonNull
  public final LinearLayout videoOptionNone;

  /**
   * Last id bind checks: if every earlier view exists but this one does not, the exception message
   * ends with the resource name of video_preview_btn.
   */
  @NonNull
  public final LinearLayout videoPreviewBtn;

  /**
   * Only bind calls this, passing arguments in the same order as the parameters. Many parameters
   * share a type, so swapping two same-typed arguments would still compile and silently bind the
   * wrong views; keep the call in bind aligned with this list.
   */
  private FragmentSettingsBinding(@NonNull NestedScrollView rootView, @NonNull ImageView aboutArrow,
      @NonNull LinearLayout aboutContent, @NonNull LinearLayout aboutHeader,
      @NonNull ImageView appearanceArrow, @NonNull GridLayout appearanceContent,
      @NonNull LinearLayout appearanceHeader, @NonNull ImageView cardShapeArrow,
      @NonNull LinearLayout cardShapeContent, @NonNull LinearLayout cardShapeHeader,
      @NonNull ImageView checkBlue, @NonNull ImageView checkCyan, @NonNull ImageView checkDark,
      @NonNull ImageView checkGreen, @NonNull ImageView checkOrange, @NonNull ImageView checkPink,
      @NonNull ImageView checkRed, @NonNull ImageView checkShapeCircle,
      @NonNull ImageView checkShapeRectangle, @NonNull ImageView checkVideo1,
      @NonNull ImageView checkVideo2, @NonNull ImageView checkVideo3,
      @NonNull ImageView checkVideo4, @NonNull ImageView checkVideo5, @NonNull ImageView checkVideo6,
      @NonNull ImageView checkVideo7, @NonNull ImageView checkVideo8, @NonNull ImageView checkVideo9,
      @NonNull ImageView checkVideoCustom, @NonNull ImageView checkVideoNone,
      @NonNull ImageView checkWhite, @NonNull ImageView checkYellow, @NonNull TextView infoAppName,
      @NonNull TextView infoVersion, @NonNull FrameLayout shapeCircle,
      @NonNull FrameLayout shapeRectangle, @NonNull FrameLayout themeBlue,
      @NonNull FrameLayout themeCyan, @NonNull FrameLayout themeDark,
      @NonNull FrameLayout themeGreen, @NonNull FrameLayout themeOrange,
      @NonNull FrameLayout themePink, @NonNull FrameLayout themeRed,
      @NonNull FrameLayout themeWhite, @NonNull FrameLayout themeYellow,
      @NonNull ImageView videoArrow, @NonNull LinearLayout videoContent,
      @NonNull LinearLayout videoHeader, @NonNull LinearLayout videoOption1,
      @NonNull LinearLayout videoOption2, @NonNull LinearLayout videoOption3,
      @NonNull LinearLayout videoOption4, @NonNull LinearLayout videoOption5,
      @NonNull LinearLayout videoOption6, @NonNull LinearLayout videoOption7,
      @NonNull LinearLayout videoOption8, @NonNull LinearLayout videoOption9,
      @NonNull LinearLayout videoOptionCustom, @NonNull LinearLayout videoOptionNone,
      @NonNull LinearLayout videoPreviewBtn) {
    // Plain stores with no checks: non-null values come from bind's lookups, while the NonNull
    // annotations add no runtime check.
    this.rootView = rootView;
    this.aboutArrow = aboutArrow;
    this.aboutContent = aboutContent;
    this.aboutHeader = aboutHeader;
    this.appearanceArrow = appearanceArrow;
    this.appearanceContent = appearanceContent;
    this.appearanceHeader = appearanceHeader;
    this.cardShapeArrow = cardShapeArrow;
    this.cardShapeContent = cardShapeContent;
    this.cardShapeHeader = cardShapeHeader;
    this.checkBlue = checkBlue;
    this.checkCyan = checkCyan;
    this.checkDark = checkDark;
    this.checkGreen = checkGreen;
    this.checkOrange = checkOrange;
    this.checkPink = checkPink;
    this.checkRed = checkRed;
    this.checkShapeCircle = checkShapeCircle;
    this.checkShapeRectangle = checkShapeRectangle;
    this.checkVideo1 = checkVideo1;
    this.checkVideo2 = checkVideo2;
    this.checkVideo3 = checkVideo3;
    this.checkVideo4 = checkVideo4;
    this.checkVideo5 = checkVideo5;
    this.checkVideo6 = checkVideo6;
    this.checkVideo7 = checkVideo7;
    this.checkVideo8 = checkVideo8;
    this.checkVideo9 = checkVideo9;
    this.checkVideoCustom = checkVideoCustom;
    this.checkVideoNone = checkVideoNone;
    this.checkWhite = checkWhite;
    this.checkYellow = checkYellow;
    this.infoAppName = infoAppName;
    this.infoVersion = infoVersion;
    this.shapeCircle = shapeCircle;
    this.shapeRectangle = shapeRectangle;
    this.themeBlue = themeBlue;
    this.themeCyan = themeCyan;
    this.themeDark = themeDark;
    this.themeGreen = themeGreen;
    this.themeOrange = themeOrange;
    this.themePink = themePink;
    this.themeRed = themeRed;
    this.themeWhite = themeWhite;
    this.themeYellow = themeYellow;
    this.videoArrow = videoArrow;
    this.videoContent = videoContent;
    this.videoHeader = videoHeader;
    this.videoOption1 = videoOption1;
    this.videoOption2 = videoOption2;
    this.videoOption3 = videoOption3;
    this.videoOption4 = videoOption4;
    this.videoOption5 = videoOption5;
    this.videoOption6 = videoOption6;
    this.videoOption7 = videoOption7;
    this.videoOption8 = videoOption8;
    this.videoOption9 = videoOption9;
    this.videoOptionCustom = videoOptionCustom;
    this.videoOptionNone = videoOptionNone;
    this.videoPreviewBtn = videoPreviewBtn;
  }

  /**
   * Returns the same NestedScrollView on every call. The narrower return type overrides
   * ViewBinding.getRoot, which is declared to return View, so callers get the scroll container
   * without a cast.
   */
  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the XML root's layout attributes get no parent-built layout params
   * and nothing is attached. The caller must add getRoot to a hierarchy itself.
   */
  @NonNull
  public static FragmentSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates R.layout.fragment_settings and binds it. A true attachToParent requires a non-null
   * parent, because addView is then called on it.
   */
  @NonNull
  public static FragmentSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false makes LayoutInflater return the layout's own root instead
    // of parent, which is the view bind needs. A non-null parent is still used to build matching
    // layout params.
    View root = inflater.inflate(R.layout.fragment_settings, parent, false);
    // Attaching is done by hand after inflation, and bind still searches from root, not from
    // parent.
    if (attachToParent) {
      parent.addView(root);
    }
    // Any missing view surfaces from bind as a NullPointerException. When attachToParent was true,
    // root is already inside parent by then.
    return bind(root);
  }

  /**
   * Works on any already-inflated tree of this layout, not only one from inflate. rootView must be
   * a NestedScrollView that contains every listed id, or this throws.
   */
  @NonNull
  public static FragmentSettingsBinding bind(@NonNull View rootView) {
    // Each lookup stores its id first, so the first missing view can be reported by name.
    int id;
    // A labeled block stands in for repeated throw statements: every failed lookup breaks out to
    // the shared error code after the block. The only normal exit is the return at its end, so
    // reaching the code after the block always means a view was missing.
    missingId: {
      id = R.id.about_arrow;
      // findChildViewById is generic, so the declared variable type chooses the cast. A view of
      // another class under this id raises ClassCastException here rather than the missing-view
      // error.
      ImageView aboutArrow = ViewBindings.findChildViewById(rootView, id);
      if (aboutArrow == null) {
        // Breaking ends the search at the first gap. With about_arrow present and about_content
        // absent, id still holds R.id.about_content, the message names it, and later ids are never
        // checked.
        break missingId;
      }

      id = R.id.about_content;
      LinearLayout aboutContent = ViewBindings.findChildViewById(rootView, id);
      if (aboutContent == null) {
        break missingId;
      }

      id = R.id.about_header;
      LinearLayout aboutHeader = ViewBindings.findChildViewById(rootView, id);
      if (aboutHeader == null) {
        break missingId;
      }

      id = R.id.appearance_arrow;
      ImageView appearanceArrow = ViewBindings.findChildViewById(rootView, id);
      if (appearanceArrow == null) {
        break missingId;
      }

      id = R.id.appearance_content;
      // The only lookup assigned to GridLayout, which matches the appearanceContent field type.
      GridLayout appearanceContent = ViewBindings.findChildViewById(rootView, id);
      if (appearanceContent == null) {
        break missingId;
      }

      id = R.id.appearance_header;
      LinearLayout appearanceHeader = ViewBindings.findChildViewById(rootView, id);
      if (appearanceHeader == null) {
        break missingId;
      }

      id = R.id.card_shape_arrow;
      ImageView cardShapeArrow = ViewBindings.findChildViewById(rootView, id);
      if (cardShapeArrow == null) {
        break missingId;
      }

      id = R.id.card_shape_content;
      LinearLayout cardShapeContent = ViewBindings.findChildViewById(rootView, id);
      if (cardShapeContent == null) {
        break missingId;
      }

      id = R.id.card_shape_header;
      LinearLayout cardShapeHeader = ViewBindings.findChildViewById(rootView, id);
      if (cardShapeHeader == null) {
        break missingId;
      }

      id = R.id.check_blue;
      ImageView checkBlue = ViewBindings.findChildViewById(rootView, id);
      if (checkBlue == null) {
        break missingId;
      }

      id = R.id.check_cyan;
      ImageView checkCyan = ViewBindings.findChildViewById(rootView, id);
      if (checkCyan == null) {
        break missingId;
      }

      id = R.id.check_dark;
      ImageView checkDark = ViewBindings.findChildViewById(rootView, id);
      if (checkDark == null) {
        break missingId;
      }

      id = R.id.check_green;
      ImageView checkGreen = ViewBindings.findChildViewById(rootView, id);
      if (checkGreen == null) {
        break missingId;
      }

      id = R.id.check_orange;
      ImageView checkOrange = ViewBindings.findChildViewById(rootView, id);
      if (checkOrange == null) {
        break missingId;
      }

      id = R.id.check_pink;
      ImageView checkPink = ViewBindings.findChildViewById(rootView, id);
      if (checkPink == null) {
        break missingId;
      }

      id = R.id.check_red;
      ImageView checkRed = ViewBindings.findChildViewById(rootView, id);
      if (checkRed == null) {
        break missingId;
      }

      id = R.id.check_shape_circle;
      ImageView checkShapeCircle = ViewBindings.findChildViewById(rootView, id);
      if (checkShapeCircle == null) {
        break missingId;
      }

      id = R.id.check_shape_rectangle;
      ImageView checkShapeRectangle = ViewBindings.findChildViewById(rootView, id);
      if (checkShapeRectangle == null) {
        break missingId;
      }

      id = R.id.check_video_1;
      ImageView checkVideo1 = ViewBindings.findChildViewById(rootView, id);
      if (checkVideo1 == null) {
        break missingId;
      }

      id = R.id.check_video_2;
      ImageView checkVideo2 = ViewBindings.findChildViewById(rootView, id);
      if (checkVideo2 == null) {
        break missingId;
      }

      id = R.id.check_video_3;
      ImageView checkVideo3 = ViewBindings.findChildViewById(rootView, id);
      if (checkVideo3 == null) {
        break missingId;
      }

      id = R.id.check_video_4;
      ImageView checkVideo4 = ViewBindings.findChildViewById(rootView, id);
      if (checkVideo4 == null) {
        break missingId;
      }

      id = R.id.check_video_5;
      ImageView checkVideo5 = ViewBindings.findChildViewById(rootView, id);
      if (checkVideo5 == null) {
        break missingId;
      }

      id = R.id.check_video_6;
      ImageView checkVideo6 = ViewBindings.findChildViewById(rootView, id);
      if (checkVideo6 == null) {
        break missingId;
      }

      id = R.id.check_video_7;
      ImageView checkVideo7 = ViewBindings.findChildViewById(rootView, id);
      if (checkVideo7 == null) {
        break missingId;
      }

      id = R.id.check_video_8;
      ImageView checkVideo8 = ViewBindings.findChildViewById(rootView, id);
      if (checkVideo8 == null) {
        break missingId;
      }

      id = R.id.check_video_9;
      ImageView checkVideo9 = ViewBindings.findChildViewById(rootView, id);
      if (checkVideo9 == null) {
        break missingId;
      }

      id = R.id.check_video_custom;
      ImageView checkVideoCustom = ViewBindings.findChildViewById(rootView, id);
      if (checkVideoCustom == null) {
        break missingId;
      }

      id = R.id.check_video_none;
      ImageView checkVideoNone = ViewBindings.findChildViewById(rootView, id);
      if (checkVideoNone == null) {
        break missingId;
      }

      id = R.id.check_white;
      ImageView checkWhite = ViewBindings.findChildViewById(rootView, id);
      if (checkWhite == null) {
        break missingId;
      }

      id = R.id.check_yellow;
      ImageView checkYellow = ViewBindings.findChildViewById(rootView, id);
      if (checkYellow == null) {
        break missingId;
      }

      id = R.id.info_app_name;
      TextView infoAppName = ViewBindings.findChildViewById(rootView, id);
      if (infoAppName == null) {
        break missingId;
      }

      id = R.id.info_version;
      TextView infoVersion = ViewBindings.findChildViewById(rootView, id);
      if (infoVersion == null) {
        break missingId;
      }

      id = R.id.shape_circle;
      FrameLayout shapeCircle = ViewBindings.findChildViewById(rootView, id);
      if (shapeCircle == null) {
        break missingId;
      }

      id = R.id.shape_rectangle;
      FrameLayout shapeRectangle = ViewBindings.findChildViewById(rootView, id);
      if (shapeRectangle == null) {
        break missingId;
      }

      id = R.id.theme_blue;
      FrameLayout themeBlue = ViewBindings.findChildViewById(rootView, id);
      if (themeBlue == null) {
        break missingId;
      }

      id = R.id.theme_cyan;
      FrameLayout themeCyan = ViewBindings.findChildViewById(rootView, id);
      if (themeCyan == null) {
        break missingId;
      }

      id = R.id.theme_dark;
      FrameLayout themeDark = ViewBindings.findChildViewById(rootView, id);
      if (themeDark == null) {
        break missingId;
      }

      id = R.id.theme_green;
      FrameLayout themeGreen = ViewBindings.findChildViewById(rootView, id);
      if (themeGreen == null) {
        break missingId;
      }

      id = R.id.theme_orange;
      FrameLayout themeOrange = ViewBindings.findChildViewById(rootView, id);
      if (themeOrange == null) {
        break missingId;
      }

      id = R.id.theme_pink;
      FrameLayout themePink = ViewBindings.findChildViewById(rootView, id);
      if (themePink == null) {
        break missingId;
      }

      id = R.id.theme_red;
      FrameLayout themeRed = ViewBindings.findChildViewById(rootView, id);
      if (themeRed == null) {
        break missingId;
      }

      id = R.id.theme_white;
      FrameLayout themeWhite = ViewBindings.findChildViewById(rootView, id);
      if (themeWhite == null) {
        break missingId;
      }

      id = R.id.theme_yellow;
      FrameLayout themeYellow = ViewBindings.findChildViewById(rootView, id);
      if (themeYellow == null) {
        break missingId;
      }

      id = R.id.video_arrow;
      ImageView videoArrow = ViewBindings.findChildViewById(rootView, id);
      if (videoArrow == null) {
        break missingId;
      }

      id = R.id.video_content;
      LinearLayout videoContent = ViewBindings.findChildViewById(rootView, id);
      if (videoContent == null) {
        break missingId;
      }

      id = R.id.video_header;
      LinearLayout videoHeader = ViewBindings.findChildViewById(rootView, id);
      if (videoHeader == null) {
        break missingId;
      }

      id = R.id.video_option_1;
      LinearLayout videoOption1 = ViewBindings.findChildViewById(rootView, id);
      if (videoOption1 == null) {
        break missingId;
      }

      id = R.id.video_option_2;
      LinearLayout videoOption2 = ViewBindings.findChildViewById(rootView, id);
      if (videoOption2 == null) {
        break missingId;
      }

      id = R.id.video_option_3;
      LinearLayout videoOption3 = ViewBindings.findChildViewById(rootView, id);
      if (videoOption3 == null) {
        break missingId;
      }

      id = R.id.video_option_4;
      LinearLayout videoOption4 = ViewBindings.findChildViewById(rootView, id);
      if (videoOption4 == null) {
        break missingId;
      }

      id = R.id.video_option_5;
      LinearLayout videoOption5 = ViewBindings.findChildViewById(rootView, id);
      if (videoOption5 == null) {
        break missingId;
      }

      id = R.id.video_option_6;
      LinearLayout videoOption6 = ViewBindings.findChildViewById(rootView, id);
      if (videoOption6 == null) {
        break missingId;
      }

      id = R.id.video_option_7;
      LinearLayout videoOption7 = ViewBindings.findChildViewById(rootView, id);
      if (videoOption7 == null) {
        break missingId;
      }

      id = R.id.video_option_8;
      LinearLayout videoOption8 = ViewBindings.findChildViewById(rootView, id);
      if (videoOption8 == null) {
        break missingId;
      }

      id = R.id.video_option_9;
      LinearLayout videoOption9 = ViewBindings.findChildViewById(rootView, id);
      if (videoOption9 == null) {
        break missingId;
      }

      id = R.id.video_option_custom;
      LinearLayout videoOptionCustom = ViewBindings.findChildViewById(rootView, id);
      if (videoOptionCustom == null) {
        break missingId;
      }

      id = R.id.video_option_none;
      LinearLayout videoOptionNone = ViewBindings.findChildViewById(rootView, id);
      if (videoOptionNone == null) {
        break missingId;
      }

      // Final lookup: passing it means every required id resolved, so control reaches the
      // constructor call below.
      id = R.id.video_preview_btn;
      LinearLayout videoPreviewBtn = ViewBindings.findChildViewById(rootView, id);
      if (videoPreviewBtn == null) {
        break missingId;
      }

      // The cast to NestedScrollView happens only after every lookup succeeds. A tree that has all
      // the ids but a wrong root type therefore fails here with ClassCastException, not with the
      // missing-view message. The argument order mirrors the constructor parameters exactly.
      return new FragmentSettingsBinding((NestedScrollView) rootView, aboutArrow, aboutContent,
          aboutHeader, appearanceArrow, appearanceContent, appearanceHeader, cardShapeArrow,
          cardShapeContent, cardShapeHeader, checkBlue, checkCyan, checkDark, checkGreen,
          checkOrange, checkPink, checkRed, checkShapeCircle, checkShapeRectangle, checkVideo1,
          checkVideo2, checkVideo3, checkVideo4, checkVideo5, checkVideo6, checkVideo7, checkVideo8,
          checkVideo9, checkVideoCustom, checkVideoNone, checkWhite, checkYellow, infoAppName,
          infoVersion, shapeCircle, shapeRectangle, themeBlue, themeCyan, themeDark, themeGreen,
          themeOrange, themePink, themeRed, themeWhite, themeYellow, videoArrow, videoContent,
          videoHeader, videoOption1, videoOption2, videoOption3, videoOption4, videoOption5,
          videoOption6, videoOption7, videoOption8, videoOption9, videoOptionCustom, videoOptionNone,
          videoPreviewBtn);
    }
    // Only reached through a break, so id holds the first missing id. getResourceName turns it
    // into its full package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // Reported as a NullPointerException, which callers of inflate and bind receive unchanged,
    // since neither method catches it.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
