package info.emm.weiyicloud.search;

import java.util.List;

/**
 * In FuzzyMatcher, fuzzyKey is read only when searchKey is non-null and does not itself match.
 */
public interface SearchMatcher{

    /**
     * 是否匹配
     * @param filterText 需要查询的字符串
     * @param searchKey  完整搜索词
     * @param fuzzyKey   模糊搜索词
     * @return true：匹配；false：不匹配
     */
    boolean matches(CharSequence filterText, String searchKey,List<String> fuzzyKey);

}
