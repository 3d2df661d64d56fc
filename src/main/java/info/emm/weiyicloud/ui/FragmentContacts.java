package info.emm.weiyicloud.ui;

import butterknife.BindView;

import info.emm.commonlib.widget.QuickIndexBar;
import info.emm.commonlib.widget.recycleview.IRecyclerView;

/**
 * Declares only the bound list and index bar; nothing here fills them.
 */
public class FragmentContacts extends BaseFragment {
    @BindView
    IRecyclerView recycleview;
    @BindView
    QuickIndexBar contactsIndexBar;

}
