/*
 * Binds the views of the fragment_home layout to typed fields, so a screen can reach its bot list,
 * control buttons and cards without repeated lookups. Callers either inflate the layout through
 * one of the inflate overloads or pass an already inflated root to bind. Both paths end in bind,
 * which resolves every required child by id and only then calls the private constructor. A binding
 * object therefore exists only once all thirty-one children were found and the root was a
 * NestedScrollView. The binding holds references to the same views the caller's root contains; it
 * does not copy them.
 */
package com.pelnevio.eaconverter.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pelnevio.eaconverter.R;

public final class FragmentHomeBinding implements ViewBinding {
  /**
   * The layout's outermost view, kept private and exposed through getRoot; the cast in bind fixes
   * its type to NestedScrollView.
   */
  @NonNull
  private final NestedScrollView rootView;

  /**
   * Every public view field below is final and assigned once in the constructor, and bind checks
   * each lookup for null before construction, so callers can use these fields without null checks.
   */
  @NonNull
  public final CardView addBotBtn;

  @NonNull
  public final ImageView addKeysIcon;

  @NonNull
  public final TextView addKeysSubtitle;

  @NonNull
  public final TextView addKeysTitle;

  @NonNull
  public final TextView botName;

  @NonNull
  public final CardView botNameCard;

  @NonNull
  public final LinearLayout botsList;

  @NonNull
  public final RecyclerView botsListRecyclerView;

  @NonNull
  public final LinearLayout controls;

  @NonNull
  public final FrameLayout controlsCard;

  @NonNull
  public final LinearLayout deleteEa;

  @NonNull
  public final LinearLayout gotoasset;

  @NonNull
  public final CardView imageCard;

  @NonNull
  public final TextView label;

  @NonNull
  public final ImageView logoImg;

  @NonNull
  public final TextView note;

  @NonNull
  public final TextView ownerName;

  @NonNull
  public final CardView quotesCard;

  @NonNull
  public final ImageView quotesIcon;

  @NonNull
  public final TextView quotesText;

  @NonNull
  public final CardView removeCard;

  @NonNull
  public final ImageView removeIcon;

  @NonNull
  public final TextView removeText;

  @NonNull
  public final LinearLayout selectedBotHeader;

  @NonNull
  public final LinearLayout startButton;

  @NonNull
  public final LinearLayout stopButton;

  @NonNull
  public final ImageView stopIcon;

  @NonNull
  public final TextView stopText;

  @NonNull
  public final CardView tradeCard;

  @NonNull
  public final ImageView tradeIcon;

  @NonNull
  public final TextView tradeText;

  /**
   * Private, so bind is the only way to build a binding. Many parameters share a type, such as the
   * several TextView and LinearLayout arguments, so a swapped argument would still compile but
   * attach a field to the wrong view; the order here must match the call in bind.
   */
  private FragmentHomeBinding(@NonNull NestedScrollView rootView, @NonNull CardView addBotBtn,
      @NonNull ImageView addKeysIcon, @NonNull TextView addKeysSubtitle,
      @NonNull TextView addKeysTitle, @NonNull TextView botName, @NonNull CardView botNameCard,
      @NonNull LinearLayout botsList, @NonNull RecyclerView botsListRecyclerView,
      @NonNull LinearLayout controls, @NonNull FrameLayout controlsCard,
      @NonNull LinearLayout deleteEa, @NonNull LinearLayout gotoasset, @NonNull CardView imageCard,
      @NonNull TextView label, @NonNull ImageView logoImg, @NonNull TextView note,
      @NonNull TextView ownerName, @NonNull CardView quotesCard, @NonNull ImageView quotesIcon,
      @NonNull TextView quotesText, @NonNull CardView removeCard, @NonNull ImageView removeIcon,
      @NonNull TextView removeText, @NonNull LinearLayout selectedBotHeader,
      @NonNull LinearLayout startButton, @NonNull LinearLayout stopButton,
      @NonNull ImageView stopIcon, @NonNull TextView stopText, @NonNull CardView tradeCard,
      @NonNull ImageView tradeIcon, @NonNull TextView tradeText) {
    this.rootView = rootView;
    this.addBotBtn = addBotBtn;
    this.addKeysIcon = addKeysIcon;
    this.addKeysSubtitle = addKeysSubtitle;
    this.addKeysTitle = addKeysTitle;
    this.botName = botName;
    this.botNameCard = botNameCard;
    this.botsList = botsList;
    this.botsListRecyclerView = botsListRecyclerView;
    this.controls = controls;
    this.controlsCard = controlsCard;
    this.deleteEa = deleteEa;
    this.gotoasset = gotoasset;
    this.imageCard = imageCard;
    this.label = label;
    this.logoImg = logoImg;
    this.note = note;
    this.ownerName = ownerName;
    this.quotesCard = quotesCard;
    this.quotesIcon = quotesIcon;
    this.quotesText = quotesText;
    this.removeCard = removeCard;
    this.removeIcon = removeIcon;
    this.removeText = removeText;
    this.selectedBotHeader = selectedBotHeader;
    this.startButton = startButton;
    this.stopButton = stopButton;
    this.stopIcon = stopIcon;
    this.stopText = stopText;
    this.tradeCard = tradeCard;
    this.tradeIcon = tradeIcon;
    this.tradeText = tradeText;
  }

  /**
   * Returns the same NestedScrollView that bind received, which is the view a caller attaches to
   * its screen or returns as its content.
   */
  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  /**
   * No parent is passed, so the root's parent-dependent layout attributes are not turned into
   * layout params and the returned root is detached.
   */
  @NonNull
  public static FragmentHomeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentHomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToParent false makes inflate return the layout's own root rather than
    // the parent, which is what bind needs; parent is still used to build the root's layout
    // params.
    View root = inflater.inflate(R.layout.fragment_home, parent, false);
    // When attachToParent is true, parent must be non-null, because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding happens after attaching, so a failed lookup still leaves the inflated root added to
    // parent.
    return bind(root);
  }

  /**
   * rootView must be the root of the fragment_home layout. If any required child is absent, a
   * NullPointerException names the first missing id. If all children are found but the root is not
   * a NestedScrollView, the cast at construction throws ClassCastException instead.
   */
  @NonNull
  public static FragmentHomeBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // The labeled block gives one shared error path: a successful pass returns from inside it, and
    // any break skips straight to building the error message below.
    missingId: {
      // id is written before each lookup, so after a break it still holds exactly the id that
      // failed.
      id = R.id.add_bot_btn;
      // findChildViewById searches below rootView and returns null when no view with the id
      // exists.
      CardView addBotBtn = ViewBindings.findChildViewById(rootView, id);
      if (addBotBtn == null) {
        break missingId;
      }

      id = R.id.add_keys_icon;
      ImageView addKeysIcon = ViewBindings.findChildViewById(rootView, id);
      if (addKeysIcon == null) {
        break missingId;
      }

      id = R.id.add_keys_subtitle;
      TextView addKeysSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (addKeysSubtitle == null) {
        break missingId;
      }

      id = R.id.add_keys_title;
      TextView addKeysTitle = ViewBindings.findChildViewById(rootView, id);
      if (addKeysTitle == null) {
        break missingId;
      }

      // If bot_name were absent, the four lookups above succeed, id is set to R.id.bot_name, this
      // check breaks out, and the exception message names bot_name; later views are never looked
      // up.
      id = R.id.bot_name;
      TextView botName = ViewBindings.findChildViewById(rootView, id);
      if (botName == null) {
        break missingId;
      }

      id = R.id.bot_name_card;
      CardView botNameCard = ViewBindings.findChildViewById(rootView, id);
      if (botNameCard == null) {
        break missingId;
      }

      id = R.id.bots_list;
      LinearLayout botsList = ViewBindings.findChildViewById(rootView, id);
      if (botsList == null) {
        break missingId;
      }

      // The list's adapter and layout manager are not set here; the binding only supplies the
      // RecyclerView reference.
      id = R.id.bots_list_recycler_view;
      RecyclerView botsListRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (botsListRecyclerView == null) {
        break missingId;
      }

      id = R.id.controls;
      LinearLayout controls = ViewBindings.findChildViewById(rootView, id);
      if (controls == null) {
        break missingId;
      }

      id = R.id.controls_card;
      FrameLayout controlsCard = ViewBindings.findChildViewById(rootView, id);
      if (controlsCard == null) {
        break missingId;
      }

      id = R.id.delete_ea;
      LinearLayout deleteEa = ViewBindings.findChildViewById(rootView, id);
      if (deleteEa == null) {
        break missingId;
      }

      id = R.id.gotoasset;
      LinearLayout gotoasset = ViewBindings.findChildViewById(rootView, id);
      if (gotoasset == null) {
        break missingId;
      }

      id = R.id.image_card;
      CardView imageCard = ViewBindings.findChildViewById(rootView, id);
      if (imageCard == null) {
        break missingId;
      }

      id = R.id.label;
      TextView label = ViewBindings.findChildViewById(rootView, id);
      if (label == null) {
        break missingId;
      }

      id = R.id.logo_img;
      ImageView logoImg = ViewBindings.findChildViewById(rootView, id);
      if (logoImg == null) {
        break missingId;
      }

      id = R.id.note;
      TextView note = ViewBindings.findChildViewById(rootView, id);
      if (note == null) {
        break missingId;
      }

      id = R.id.owner_name;
      TextView ownerName = ViewBindings.findChildViewById(rootView, id);
      if (ownerName == null) {
        break missingId;
      }

      id = R.id.quotes_card;
      CardView quotesCard = ViewBindings.findChildViewById(rootView, id);
      if (quotesCard == null) {
        break missingId;
      }

      id = R.id.quotes_icon;
      ImageView quotesIcon = ViewBindings.findChildViewById(rootView, id);
      if (quotesIcon == null) {
        break missingId;
      }

      id = R.id.quotes_text;
      TextView quotesText = ViewBindings.findChildViewById(rootView, id);
      if (quotesText == null) {
        break missingId;
      }

      id = R.id.remove_card;
      CardView removeCard = ViewBindings.findChildViewById(rootView, id);
      if (removeCard == null) {
        break missingId;
      }

      id = R.id.remove_icon;
      ImageView removeIcon = ViewBindings.findChildViewById(rootView, id);
      if (removeIcon == null) {
        break missingId;
      }

      id = R.id.remove_text;
      TextView removeText = ViewBindings.findChildViewById(rootView, id);
      if (removeText == null) {
        break missingId;
      }

      id = R.id.selected_bot_header;
      LinearLayout selectedBotHeader = ViewBindings.findChildViewById(rootView, id);
      if (selectedBotHeader == null) {
        break missingId;
      }

      // The startButton and stopButton ids are camel case, unlike the other ids; each R.id name
      // must match the layout's android:id exactly or this lookup returns null.
      id = R.id.startButton;
      LinearLayout startButton = ViewBindings.findChildViewById(rootView, id);
      if (startButton == null) {
        break missingId;
      }

      id = R.id.stopButton;
      LinearLayout stopButton = ViewBindings.findChildViewById(rootView, id);
      if (stopButton == null) {
        break missingId;
      }

      id = R.id.stop_icon;
      ImageView stopIcon = ViewBindings.findChildViewById(rootView, id);
      if (stopIcon == null) {
        break missingId;
      }

      id = R.id.stop_text;
      TextView stopText = ViewBindings.findChildViewById(rootView, id);
      if (stopText == null) {
        break missingId;
      }

      id = R.id.trade_card;
      CardView tradeCard = ViewBindings.findChildViewById(rootView, id);
      if (tradeCard == null) {
        break missingId;
      }

      id = R.id.trade_icon;
      ImageView tradeIcon = ViewBindings.findChildViewById(rootView, id);
      if (tradeIcon == null) {
        break missingId;
      }

      // Last of the thirty-one required lookups, in the same order as the constructor parameters.
      id = R.id.trade_text;
      TextView tradeText = ViewBindings.findChildViewById(rootView, id);
      if (tradeText == null) {
        break missingId;
      }

      // The cast runs only after every child was found. The arguments follow the constructor's
      // parameter order one for one.
      return new FragmentHomeBinding((NestedScrollView) rootView, addBotBtn, addKeysIcon,
          addKeysSubtitle, addKeysTitle, botName, botNameCard, botsList, botsListRecyclerView,
          controls, controlsCard, deleteEa, gotoasset, imageCard, label, logoImg, note, ownerName,
          quotesCard, quotesIcon, quotesText, removeCard, removeIcon, removeText, selectedBotHeader,
          startButton, stopButton, stopIcon, stopText, tradeCard, tradeIcon, tradeText);
    }
    // getResourceName turns the numeric id into its full resource name, so the message shows a
    // readable name instead of a number.
    String missingId = rootView.getResources().getResourceName(id);
    // The exception leaves bind and, through it, either inflate overload.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
