/*
 * Holds the views of a recipient list screen: its root, next button, second card, list and
 * toolbar, plus a text view stored under mainlLayout. The constructor accepts further layouts,
 * images and labels but keeps none of them.
 */
package ui.binding;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

public final class ListScreenBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final Button btnNext;

  @NonNull
  public final CardView cardview2;

  @NonNull
  public final TextView mainlLayout;

  @NonNull
  public final RecyclerView rvRecipientsNew;

  @NonNull
  public final Toolbar toolbar;

  public ListScreenBinding(@NonNull ConstraintLayout rootView, @NonNull CardView cardView,
      @NonNull ConstraintLayout frate, @NonNull ImageView imageView6,
      @NonNull Button btnNext, @NonNull CardView cardview2, @NonNull
      TextView tvDone,  @NonNull RecyclerView rvRecipientsNew,
      @NonNull TextView tvRecipients, @NonNull Toolbar toolbar,  @NonNull
      ConstraintLayout mainLayout2, @NonNull ConstraintLayout fractetextbox3) {
    this.rootView = rootView;
    this.btnNext = btnNext;
    this.cardview2 = cardview2;
    // mainlLayout is typed TextView and is filled from the tvDone argument, so it refers to the
    // view passed in as tvDone.
    this.mainlLayout = tvDone;
    this.rvRecipientsNew = rvRecipientsNew;
    this.toolbar = toolbar;
  }
}
