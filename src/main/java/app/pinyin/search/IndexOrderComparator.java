/*
 * Orders search results by where their match begins, earliest first, and on a tie puts the longer
 * matched text first. Any exception, such as an item with empty matchPositions, is printed and the
 * pair counts as equal.
 */
package app.pinyin.search;

import java.util.Comparator;

public final class IndexOrderComparator implements Comparator {
    @Override
    public int compare(Object lhs, Object rhs) {
        SearchItem item1 = (SearchItem) lhs;
        SearchItem item2 = (SearchItem) rhs;
        int ret = 0;

        try {
            int comp = item1.matchPositions.get(0) - item2.matchPositions.get(0);
            if (comp > 0) {
                ret = 1;
            } else if (comp < 0) {
                ret = -1;
            } else if (item2.matchedText.length() - item1.matchedText.length() > 0) {
                ret = 1;
            } else if (item2.matchedText.length() - item1.matchedText.length() < 0) {
                ret = -1;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return ret;
    }
}
