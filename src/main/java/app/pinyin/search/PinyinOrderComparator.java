/*
 * Orders items by their pinyin string with String.compareTo, so 'a b ' precedes 'b '. If either
 * pinyin is null, the exception is printed and the pair counts as equal.
 */
package app.pinyin.search;

import java.util.Comparator;

public final class PinyinOrderComparator implements Comparator {
    @Override
    public int compare(Object lhs, Object rhs) {
        SearchItem item1 = (SearchItem) lhs;
        SearchItem item2 = (SearchItem) rhs;
        int ret = 0;
        try {
            if (SearchItem.pinyinOf(item1).compareTo(SearchItem.pinyinOf(item2)) > 0) {
                ret = 1;
            } else if (SearchItem.pinyinOf(item1).compareTo(SearchItem.pinyinOf(item2)) < 0) {
                ret = -1;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }
}
