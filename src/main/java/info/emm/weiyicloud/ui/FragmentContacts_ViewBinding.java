/*
 * Finds FragmentContacts' list and index bar in the source view, assigns them to its fields, and
 * sets both fields to null again on unbind.
 */
package info.emm.weiyicloud.ui;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import info.emm.commonlib.widget.QuickIndexBar;
import info.emm.commonlib.widget.recycleview.IRecyclerView;
import info.emm.weiyicloudnew.R;

public class FragmentContacts_ViewBinding implements Unbinder {
  private FragmentContacts target;

  public FragmentContacts_ViewBinding(FragmentContacts target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view has the wrong type, so a layout without
    // these ids fails at bind time.
    target.recycleview = Utils.findRequiredViewAsType(source, R.id.user_list, "field 'recycleview'", IRecyclerView.class);
    target.contactsIndexBar = Utils.findRequiredViewAsType(source, R.id.contacts_index_bar, "field 'contactsIndexBar'", QuickIndexBar.class);
  }

  @Override
  public void unbind() {
    FragmentContacts target = this.target;
    // Calling unbind twice throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recycleview = null;
    target.contactsIndexBar = null;
  }
}
