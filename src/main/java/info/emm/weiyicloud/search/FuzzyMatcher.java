/*
 * Matches filterText case-insensitively as a substring, first against searchKey and then against
 * each non-empty fuzzy key, and returns true on the first hit. A null searchKey fails the match
 * outright, even when a fuzzy key would have matched.
 */
package info.emm.weiyicloud.search;

import android.text.TextUtils;

import java.util.List;

/**
 * Desc: 支持模糊查询
 */

public class FuzzyMatcher implements SearchMatcher {

    @Override
    public boolean matches(CharSequence filterText, String searchKey, List<String> fuzzyKey) {
        //首先按照完整查询进行匹配
        if ( searchKey != null && searchKey.toLowerCase().contains(filterText.toString().toLowerCase())) {
            return true;
        }
        //再按照模糊查询进行匹配
        if (searchKey == null || fuzzyKey == null || fuzzyKey.isEmpty()) {
            return false;
        }

        // Example: with searchKey "Bob", fuzzyKey ["Alice"] and filter "AL", the full-key check
        // misses and "alice" then matches. An empty filter already matched above, since
        // contains("") is true.
        for(String s : fuzzyKey){
            if(!TextUtils.isEmpty(s) && s.toLowerCase().contains(filterText.toString().toLowerCase())){
                return true;
            }
        }

        return false;
    }
}
