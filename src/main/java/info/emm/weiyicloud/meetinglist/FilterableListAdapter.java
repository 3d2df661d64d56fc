/*
 * Recycler adapter base that keeps a full item list and a displayed subset. The ItemFilter from
 * getFilter matches each item's source and fuzzy keys against the query with a SearchMatcher, and
 * publishResults swaps the displayed list and refreshes. Subclasses bind rows from
 * getDisplayItems.
 */
package info.emm.weiyicloud.meetinglist;

import android.text.TextUtils;
import android.widget.Filter;
import android.widget.Filterable;

import androidx.recyclerview.widget.RecyclerView;

import info.emm.weiyicloud.search.FuzzyMatcher;
import info.emm.weiyicloud.search.Searchable;
import info.emm.weiyicloud.search.SearchMatcher;

import java.util.ArrayList;
import java.util.List;

public abstract class FilterableListAdapter<ITEM extends Searchable, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> implements Filterable {

    private  List<ITEM> allItems = new ArrayList<>();
    private List<ITEM> displayItems = new ArrayList<>();
    private SearchMatcher matcher;


    public FilterableListAdapter(SearchMatcher matcher){
        this(matcher, null);
    }

    /**
     * A null matcher falls back to FuzzyMatcher. The given list is stored by reference in both
     * fields, not copied.
     */
    public FilterableListAdapter(SearchMatcher matcher, List<ITEM> items){
        if (matcher==null ){
            this.matcher = new FuzzyMatcher();
        } else {
            this.matcher = matcher;
        }
        if (items!=null) {
            this.allItems = items;
            this.displayItems = items;
        }
    }



    @Override
    public int getItemCount() {
        return displayItems ==null?0: displayItems.size();
    }

    /**
     * A null list keeps the current items but still triggers a refresh.
     */
    public void setItems(List<ITEM> items) {
        if (items!=null) {
            this.allItems = items;
            this.displayItems = items;
        }
        notifyDataSetChanged();
    }

    public List<ITEM> getDisplayItems() {
        return displayItems;
    }

    private ItemFilter filter;

    @Override
    public Filter getFilter() {
        if (filter == null)
            filter = new ItemFilter();
        return filter;
    }

    private class ItemFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence cs) {
            FilterResults results = new FilterResults();
            List<ITEM> filteredList;
            if (TextUtils.isEmpty(cs)) {
                filteredList = allItems;
            } else {
                filteredList = new ArrayList<>();
                for (ITEM item : allItems) {
                    if (matcher.matches(cs, item.getSourceKey(), item.getFuzzyKey())) {
                        filteredList.add(item);
                    }
                }
            }
            results.values = filteredList;
            results.count = filteredList.size();
            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Android's Filter runs performFiltering on a worker thread and this method on the
            // main thread, so the displayed list is swapped where the adapter reads it.
            displayItems = (List<ITEM>)results.values;
            notifyDataSetChanged();
        }
    }

}
