/*
 * Declares the contacts list and its quick index bar for view binding; the fragment has no other
 * logic.
 */
package info.emm.weiyicloud.ui;

import butterknife.BindView;

import info.emm.commonlib.widget.QuickIndexBar;
import info.emm.commonlib.widget.recycleview.IRecyclerView;
import info.emm.weiyicloudnew.R;

public class FragmentContacts extends BaseFragment {
    @BindView(R.id.user_list)
    IRecyclerView recycleview;
    @BindView(R.id.contacts_index_bar)
    QuickIndexBar contactsIndexBar;

}
