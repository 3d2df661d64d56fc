/*
 * Exposes one full search key and a list of fuzzy search keys.
 */
package info.emm.weiyicloud.search;

import java.util.List;

public interface Searchable{


    /**
     * 完整搜索词
     */
    String getSourceKey();


    /**
     * 模糊搜索词
     */
    List<String> getFuzzyKey();
}
