/*
 * One searchable entry holds a name and its number, the per-character segments and pinyin string
 * that buildIndex fills in, and the last match that search recorded through setMatch.
 */
package app.pinyin.search;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class SearchItem implements Serializable {
    public enum MatchType {
        Null, Name, Code, Pinyin
    }

    public SearchItem(String name, String number) {
        this.matchType = MatchType.Null;
        this.name = name;
        this.number = number;
        this.segments = new ArrayList<>();
    }

    /**
     * The buffer and list are stored by reference, so callers must not reuse them for another
     * item.
     */
    public void setMatch(MatchType matchType, StringBuffer matchedText, List<Integer> matchPositions) {
        this.matchType = matchType;
        this.matchedText = matchedText;
        this.matchPositions = matchPositions;
    }
    public String name;
    public String number;
    public List<Segment> segments;
    public MatchType matchType;
    public StringBuffer matchedText;
    public List<Integer> matchPositions;
    public String pinyin;
    public String sortKey;

    /**
     * indexOrder sorts search results, and pinyinOrder sorts the built index.
     */
    public static Comparator<SearchItem> indexOrder = new IndexOrderComparator();
    public static Comparator<SearchItem> pinyinOrder = new PinyinOrderComparator();

    public static String pinyinOf(SearchItem aSearchItem) {
        return aSearchItem.pinyin;
    }

}
