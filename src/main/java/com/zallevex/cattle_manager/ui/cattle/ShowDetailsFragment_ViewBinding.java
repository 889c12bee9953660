/*
 * Fills every view field of ShowDetailsFragment from an inflated view tree by id and type, and
 * sets them all back to null on unbind. The constructor must run before the fragment reads any of
 * these fields. After unbind the fields are null and this binding cannot be reused. Each id must
 * exist in the layout with a compatible class, or construction throws part way, with the earlier
 * fields already set.
 */
package com.zallevex.cattle_manager.ui.cattle;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TableRow;
import android.widget.TextView;
import androidx.appcompat.widget.AppCompatButton;
import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zallevex.cattle_manager.R;

import com.zallevex.cattle_manager.ui.util.widget.EmptyRecyclerView;

/**
 * Links ShowDetailsFragment's view fields to the views of its layout.
 */
public class ShowDetailsFragment_ViewBinding implements Unbinder {
  /**
   * Null after unbind; unbind uses this to detect a second call.
   */
  private ShowDetailsFragment target;

  public ShowDetailsFragment_ViewBinding(ShowDetailsFragment target, View source) {
    this.target = target;

    // Each lookup throws IllegalStateException through Utils.findRequiredViewAsType when the id is
    // absent or the view cannot be cast. The quoted field name appears in the message.
    target.tvTagNo = Utils.findRequiredViewAsType(source, R.id.tvTagNo, "field 'tvTagNo'", TextView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tvName, "field 'tvName'", TextView.class);
    target.tvDob = Utils.findRequiredViewAsType(source, R.id.tvDob, "field 'tvDob'", TextView.class);
    target.tvAge = Utils.findRequiredViewAsType(source, R.id.tvAge, "field 'tvAge'", TextView.class);
    target.tvGender = Utils.findRequiredViewAsType(source, R.id.tvGender, "field 'tvGender'", TextView.class);
    target.tvBreed = Utils.findRequiredViewAsType(source, R.id.tvBreed, "field 'tvBreed'", TextView.class);
    target.tvWeight = Utils.findRequiredViewAsType(source, R.id.tvWeight, "field 'tvWeight'", TextView.class);
    target.tvNotes = Utils.findRequiredViewAsType(source, R.id.tvNotes, "field 'tvNotes'", TextView.class);
    target.tvFarmEntryDate = Utils.findRequiredViewAsType(source, R.id.tvFarmEntryDate, "field 'tvFarmEntryDate'", TextView.class);
    target.tvSource = Utils.findRequiredViewAsType(source, R.id.tvSource, "field 'tvSource'", TextView.class);
    target.tvSire = Utils.findRequiredViewAsType(source, R.id.tvSire, "field 'tvSire'", TextView.class);
    target.tvGroup = Utils.findRequiredViewAsType(source, R.id.tvGroup, "field 'tvGroup'", TextView.class);
    target.tvFather = Utils.findRequiredViewAsType(source, R.id.tvFather, "field 'tvFather'", TextView.class);
    target.tvStage = Utils.findRequiredViewAsType(source, R.id.tvStage, "field 'tvStage'", TextView.class);
    target.tvStatus = Utils.findRequiredViewAsType(source, R.id.tvStatus, "field 'tvStatus'", TextView.class);
    target.tvRemaining = Utils.findRequiredViewAsType(source, R.id.tvRemaining, "field 'tvRemaining'", TextView.class);
    // These five are bound as TableRow, so the layout views with these ids must be TableRow or a
    // subclass.
    target.tRowRemaining = Utils.findRequiredViewAsType(source, R.id.tRowRemaining, "field 'tRowRemaining'", TableRow.class);
    target.tRowStatus = Utils.findRequiredViewAsType(source, R.id.tRowStatus, "field 'tRowStatus'", TableRow.class);
    target.sourceRow = Utils.findRequiredViewAsType(source, R.id.sourceRow, "field 'sourceRow'", TableRow.class);
    target.fatherRow = Utils.findRequiredViewAsType(source, R.id.fatherRow, "field 'fatherRow'", TableRow.class);
    target.childrenRow = Utils.findRequiredViewAsType(source, R.id.childrenRow, "field 'childrenRow'", TableRow.class);
    target.picture = Utils.findRequiredViewAsType(source, R.id.picture, "field 'picture'", ImageView.class);
    // mRecyclerView must be the app's EmptyRecyclerView class, not a plain RecyclerView, or the
    // type check fails.
    target.mEmptyTextView = Utils.findRequiredViewAsType(source, R.id.empty_view, "field 'mEmptyTextView'", TextView.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.children_recycler_view, "field 'mRecyclerView'", EmptyRecyclerView.class);
    // loading is bound as a RelativeLayout, and the three cards after it as androidx CardView.
    target.loading = Utils.findRequiredViewAsType(source, R.id.loading, "field 'loading'", RelativeLayout.class);
    target.childrenCard = Utils.findRequiredViewAsType(source, R.id.childrenCard, "field 'childrenCard'", CardView.class);
    target.archiveCard = Utils.findRequiredViewAsType(source, R.id.archive_card, "field 'archiveCard'", CardView.class);
    target.breedingCard = Utils.findRequiredViewAsType(source, R.id.breeding_card, "field 'breedingCard'", CardView.class);
    // These are the text fields inside the archive card and the amountRow TableRow that holds one
    // of them.
    target.archiveDate = Utils.findRequiredViewAsType(source, R.id.archiveDate, "field 'archiveDate'", TextView.class);
    target.archiveAmount = Utils.findRequiredViewAsType(source, R.id.archiveAmount, "field 'archiveAmount'", TextView.class);
    target.amountRow = Utils.findRequiredViewAsType(source, R.id.amountRow, "field 'amountRow'", TableRow.class);
    target.archiveReason = Utils.findRequiredViewAsType(source, R.id.archiveReason, "field 'archiveReason'", TextView.class);
    target.archiveNotes = Utils.findRequiredViewAsType(source, R.id.archiveNotes, "field 'archiveNotes'", TextView.class);
    target.typeRow = Utils.findRequiredViewAsType(source, R.id.typeRow, "field 'typeRow'", TableRow.class);
    // Three text views bound by their ids in the layout.
    target.inseminationTv = Utils.findRequiredViewAsType(source, R.id.inseminationTv, "field 'inseminationTv'", TextView.class);
    target.abortionsTv = Utils.findRequiredViewAsType(source, R.id.abortionsTv, "field 'abortionsTv'", TextView.class);
    target.remarkTv = Utils.findRequiredViewAsType(source, R.id.remarkTv, "field 'remarkTv'", TextView.class);
    // goToAnimal and goToFather must be ImageButtons, while editCattle and editArchive below only
    // need to be ImageViews.
    target.goToAnimal = Utils.findRequiredViewAsType(source, R.id.goToAnimal, "field 'goToAnimal'", ImageButton.class);
    target.goToFather = Utils.findRequiredViewAsType(source, R.id.goToFather, "field 'goToFather'", ImageButton.class);
    // buttonAddPicture must be an AppCompatButton or a subclass.
    target.buttonAddPicture = Utils.findRequiredViewAsType(source, R.id.button_add_picture, "field 'buttonAddPicture'", AppCompatButton.class);
    target.editCattle = Utils.findRequiredViewAsType(source, R.id.edit_cattle, "field 'editCattle'", ImageView.class);
    target.editArchive = Utils.findRequiredViewAsType(source, R.id.edit_archive, "field 'editArchive'", ImageView.class);
  }

  @Override
  public void unbind() {
    ShowDetailsFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Every field set in the constructor is cleared here, so the fragment holds no views after
    // unbind. A field added to one list must also be added to the other.
    target.tvTagNo = null;
    target.tvName = null;
    target.tvDob = null;
    target.tvAge = null;
    target.tvGender = null;
    target.tvBreed = null;
    target.tvWeight = null;
    target.tvNotes = null;
    target.tvFarmEntryDate = null;
    target.tvSource = null;
    target.tvSire = null;
    target.tvGroup = null;
    target.tvFather = null;
    target.tvStage = null;
    target.tvStatus = null;
    target.tvRemaining = null;
    target.tRowRemaining = null;
    target.tRowStatus = null;
    target.sourceRow = null;
    target.fatherRow = null;
    target.childrenRow = null;
    target.picture = null;
    target.mEmptyTextView = null;
    target.mRecyclerView = null;
    target.loading = null;
    target.childrenCard = null;
    target.archiveCard = null;
    target.breedingCard = null;
    target.archiveDate = null;
    target.archiveAmount = null;
    target.amountRow = null;
    target.archiveReason = null;
    target.archiveNotes = null;
    target.typeRow = null;
    target.inseminationTv = null;
    target.abortionsTv = null;
    target.remarkTv = null;
    target.goToAnimal = null;
    target.goToFather = null;
    target.buttonAddPicture = null;
    target.editCattle = null;
    target.editArchive = null;
  }
}
