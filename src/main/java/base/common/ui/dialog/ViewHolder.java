/*
 * Caches views found by id under one root view, so repeated getView calls skip findViewById.
 * CustomDialog builds one around its inflated layout and hands it to bindView.
 */
package base.common.ui.dialog;

import android.util.SparseArray;
import android.view.View;

/**
 * The views of a CustomDialog's layout, looked up once by id.
 */
public class ViewHolder {
    private final View convertView;
    private final SparseArray<View> views = new SparseArray<>();

    public ViewHolder(View convertView) {
        this.convertView = convertView;
    }

    public View getConvertView() {
        return convertView;
    }

    public View getView(int id) {
        // An id absent from the layout yields null. SparseArray then returns null again, so that
        // id is searched on every call.
        View view = views.get(id);
        if (view == null) {
            view = convertView.findViewById(id);
            views.put(id, view);
        }
        return view;
    }

    public void setOnClickListener(int id, View.OnClickListener listener) {
        getView(id).setOnClickListener(listener);
    }
}
