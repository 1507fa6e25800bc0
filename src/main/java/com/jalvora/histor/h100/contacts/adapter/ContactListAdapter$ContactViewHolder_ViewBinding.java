/*
 * Looks up the eight views of one contact row in the inflated item view and assigns them to the
 * holder's fields, then clears those fields when unbind is called. Each lookup throws if its id is
 * missing or holds a view of another type. unbind may run only once, and a second call throws.
 */
package com.jalvora.histor.h100.contacts.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jalvora.histor.R;
import com.jalvora.histor.ui.view.shadowview.ShadowLayout;

public class ContactListAdapter$ContactViewHolder_ViewBinding implements Unbinder {
  /**
   * Stays non-null from construction until unbind. Setting it to null is what marks the bindings
   * as cleared.
   */
  private ContactListAdapter.ContactViewHolder target;

  @UiThread
  public ContactListAdapter$ContactViewHolder_ViewBinding(ContactListAdapter.ContactViewHolder target,
          View source) {
    this.target = target;

    // The quoted description is used only in the exception message when the id is absent or the
    // view has the wrong type.
    target.tvContactName = Utils.findRequiredViewAsType(source, R.id.tv_contact_name, "field 'tvContactName'", TextView.class);
    target.tvContactCout = Utils.findRequiredViewAsType(source, R.id.tv_contact_cout, "field 'tvContactCout'", TextView.class);
    target.llContact1 = Utils.findRequiredViewAsType(source, R.id.ll_contact1, "field 'llContact1'", LinearLayout.class);
    // The layout must hold a ShadowLayout at this id, and so must ll_contact_choosing, or the cast
    // check fails at bind time.
    target.llChoosedContact = Utils.findRequiredViewAsType(source, R.id.ll_choosed_contact, "field 'llChoosedContact'", ShadowLayout.class);
    target.tvContactName2 = Utils.findRequiredViewAsType(source, R.id.tv_contact_name2, "field 'tvContactName2'", TextView.class);
    target.tvContactCout2 = Utils.findRequiredViewAsType(source, R.id.tv_contact_cout2, "field 'tvContactCout2'", TextView.class);
    target.llContact2 = Utils.findRequiredViewAsType(source, R.id.ll_contact2, "field 'llContact2'", LinearLayout.class);
    target.llContactChoosing = Utils.findRequiredViewAsType(source, R.id.ll_contact_choosing, "field 'llContactChoosing'", ShadowLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ContactListAdapter.ContactViewHolder target = this.target;
    // Reading the field into a local and nulling it before clearing means a repeated call takes
    // this branch instead of touching the holder again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling every field leaves the holder with no references to the row's views.
    target.tvContactName = null;
    target.tvContactCout = null;
    target.llContact1 = null;
    target.llChoosedContact = null;
    target.tvContactName2 = null;
    target.tvContactCout2 = null;
    target.llContact2 = null;
    target.llContactChoosing = null;
  }
}
