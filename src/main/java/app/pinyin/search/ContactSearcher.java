/*
 * Indexes names for incremental search, then finds and colours matches. buildIndex must run first:
 * it fills items and splits each name into one Segment per character. A character with Chinese
 * readings from pinyin4j gets one Token per distinct reading, and any other character gets one
 * Token holding itself. search tests every item first as a plain substring of the name, then
 * through the recursive matchSegments over its segments, then against its number, and records the
 * match text and positions on the item. highlight and highlightPositions turn text plus a keyword
 * or a position list into HTML-coloured Spanned text.
 */
package app.pinyin.search;

import android.content.Context;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;

import app.util.AppUtils;

import app.util.CommonUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

public class ContactSearcher {
    public static ContactSearcher instance;

    /**
     * Fills segment with Tokens built from tokens and appends it to segments; it silently does
     * nothing if either list, the segment or segText is null. For a pinyin segment, every Token
     * stores the source character in pinyin and one reading in character. For other segments each
     * Token stores segText in pinyin and the token text in character.
     */
    public final void addSegment(List<Segment> segments, Segment segment, boolean isPinyin, String segText, String[] tokens, int pos) {
        if (segments == null || segment == null || segText == null || tokens == null) {
            return;
        }

        segment.isPinyin = isPinyin;
        segment.position = pos;
        int i;
        if (isPinyin && tokens.length > 1) {
            Token token = new Token();
            token.pinyin = segText;
            token.character = tokens[0];
            segment.tokens.add(token);
            // Linear scan for an equal reading among the Tokens already added; j reaches tokenSize
            // only when none is equal, so readings [x, y, x] yield Tokens x and y.
            for (i = 1; i < tokens.length; i++) {
                int tokenSize = segment.tokens.size();

                int j;
                for (j = 0; j < tokenSize; ) {
                    if (((Token) segment.tokens.get(j)).character.equals(tokens[i])) {
                        break;
                    }
                    j++;
                }
                if (j == tokenSize) {
                    token = new Token();
                    token.pinyin = segText;
                    token.character = tokens[i];
                    segment.tokens.add(token);
                }
            }
        } else {
            for (i = 0; i < tokens.length; i++) {
                Token token = new Token();
                token.pinyin = segText;
                token.character = tokens[i];
                segment.tokens.add(token);
            }
        }

        segments.add(segment);
    }

    /**
     * One shared output format is passed to every pinyin4j lookup; nothing here configures it, so
     * the library defaults apply.
     */
    public static HanyuPinyinOutputFormat pinyinFormat = new HanyuPinyinOutputFormat();
    /**
     * Index built by buildIndex and scanned by search; search dereferences it, so buildIndex must
     * have run first.
     */
    public List<SearchItem> items;

    /**
     * Builds one SearchItem per name (the names of the countrycode table, by calling code). A string
     * containing '/' yields one item per part, all sharing the key as number. The result is sorted
     * by pinyin and kept in items for search.
     */
    public List<SearchItem> buildIndex(Context context, List<String> dataKeys, HashMap<String, String> dataValues) {
        // Each call replaces the previous index rather than adding to it.
        this.items = new ArrayList<>();
        for (int i = 0; i < dataKeys.size(); i++) {
            String key = dataKeys.get(i);
            // A key missing from dataValues gives an empty name.
            String value = dataValues.get(key) == null ? "" : dataValues.get(key);

            // Example: value 'A/B' under key k gives two items, 'A' and 'B', both with number k;
            // String.split drops trailing empty parts, so 'A/' gives only 'A'.
            if (value.contains("/")) {
                String[] textArray = value.split("/");
                for (int j = 0; j < textArray.length; j++) {
                    SearchItem item = new SearchItem(textArray[j], String.valueOf(key));
                    this.items.add(item);
                }
            } else {
                SearchItem item = new SearchItem(value, String.valueOf(key));
                this.items.add(item);
            }
        }

        for (int i = 0; i < this.items.size(); i++) {
            SearchItem item = this.items.get(i);

            // Get segments
            String text = item.name.toLowerCase(Locale.ENGLISH);	// For 't9', we always deal with lowerCase.
            int matchedLen = text.length();
            boolean forStrCollecting = true;
            String segText = null;
            StringBuffer strBuf = new StringBuffer();
            String[] pinyinArray = null;
            Segment segment = null;
            int pos = -1;

            // Each character ends up as its own Segment, whose position is its index in the
            // lowercased text. The flush below runs at the end of every iteration, so a run of
            // characters without readings is still split one per character: 'ab' gives two
            // non-pinyin segments at positions 0 and 1.
            for (int index = 0; index < matchedLen; index++) {
                char firstChar = text.charAt(index);
                try {
                    // A null or empty result is treated alike as a character with no reading.
                    pinyinArray = PinyinHelper.toHanyuPinyinStringArray(firstChar, pinyinFormat);
                    // the public call answers an empty array where a character has no reading
                    if (pinyinArray != null && pinyinArray.length == 0) pinyinArray = null;
                } catch (BadHanyuPinyinOutputFormatCombination e) {
                    e.printStackTrace();
                }

                // No reading: open a new non-pinyin segment, record its start index and collect
                // the character.
                if (pinyinArray == null) {
                    if (forStrCollecting == true) {
                        forStrCollecting = false;
                        segment = new Segment();
                        strBuf.delete(0, strBuf.length());
                        pos = index;
                    }

                    strBuf.append(firstChar);
                } else {
                    // A pinyin character first closes any open non-pinyin segment, so segments
                    // stay in text order.
                    if (forStrCollecting == false) {
                        forStrCollecting = true;
                        String[] textArray = new String[]{strBuf.toString()};
                        addSegment(item.segments, segment, false, strBuf.toString(), textArray, pos);
                        strBuf.delete(0, strBuf.length());
                    }

                    segment = new Segment();
                    segText = String.valueOf(firstChar);
                    // The character itself is passed as segText and its readings as tokens, so
                    // each Token's character field holds a reading.
                    addSegment(item.segments, segment, true, segText, pinyinArray, index);
                    pos = index;
                }

                // Flush the pending non-pinyin segment.
                if (forStrCollecting == false) {
                    forStrCollecting = true;
                    String[] textArray = new String[]{strBuf.toString()};
                    addSegment(item.segments, segment, false, strBuf.toString(), textArray, pos);
                    strBuf.delete(0, strBuf.length());
                }
            }

            // Generate full pinyin
            StringBuffer sb = new StringBuffer();
            String name = "";
            sb.delete(0, sb.length());
            // A pinyin segment contributes its first reading and then the character, each followed
            // by a space; a non-pinyin segment contributes its character and a space. Name 'ab'
            // yields 'a b ', and an empty name yields an empty string.
            if (item.segments != null && item.segments.size() > 0) {
                for (Segment iterator : item.segments) {
                    if (iterator.isPinyin) {
                        sb.append(iterator.tokens.get(0).character);
                        sb.append(" ");
                        sb.append(iterator.tokens.get(0).pinyin);
                        sb.append(" ");
                    } else {
                        sb.append(iterator.tokens.get(0).pinyin);
                        sb.append(" ");
                    }
                }

                name = sb.toString();
            }

            item.pinyin = name;
            item.sortKey = AppUtils.getPinyinInitial(item.pinyin);
        }

        // Collections.sort is stable, so items that later tie under search's indexOrder keep this
        // pinyin order.
        Collections.sort(this.items, SearchItem.pinyinOrder);
        return this.items;
    }

    /**
     * Tries to consume all of remainingStr starting at segment segIdx with its reading tokenIdx,
     * recursing into later segments and backtracking on failure. On success, matchedStr holds the
     * matched characters of originStr and matchPositions their indices; on failure all three
     * buffers are restored. originStr must be the text the segments were built from, because
     * segment positions index into it.
     */
    public final boolean matchSegments(List<Segment> segments, int segIdx, int tokenIdx, final String originStr, StringBuffer remainingStr, StringBuffer matchedStr, List<Integer> matchPositions) {
        if (segments == null || originStr == null || remainingStr == null || matchedStr == null) {
            return false;
        }

        String str = remainingStr.toString();
        // Base case: an empty remainder means every keyword character has been matched.
        if (str.length() <= 0) {
            return true;
        }

        // Running past the last segment with keyword left over fails this path.
        if (segIdx >= segments.size()) {
            return false;
        }

        Segment segment = segments.get(segIdx);
        // No more readings are left to try for this segment.
        if (tokenIdx >= segment.tokens.size()) {
            return false;
        }

        String token = segment.tokens.get(tokenIdx).character;
        // Pinyin segment: try ever longer prefixes of the current reading, stopping at the first
        // one the keyword does not start with. Example: with two segments whose readings begin
        // with z and s, keyword 'zs' consumes 'z' here and 's' in the next segment, giving
        // positions 0 and 1.
        if (segment.isPinyin) {
            for (int index = 0; index < token.length(); index++) {
                String t = token.substring(0, index + 1);
                if (false == str.startsWith(t)) {
                    break;
                }

                remainingStr.delete(0, index + 1);
                int pos = segment.position;
                // Whatever prefix length is consumed, the single source character at the segment
                // position is recorded.
                matchedStr.append(originStr.charAt(pos));
                matchPositions.add(pos);
                if (true == this.matchSegments(segments, segIdx + 1, 0, originStr, remainingStr, matchedStr, matchPositions)) {
                    return true;
                } else {
                    // Undo this prefix so the next, longer prefix starts from the same state.
                    remainingStr.insert(0, token.substring(0, index + 1));
                    matchedStr.deleteCharAt(matchedStr.length() - 1);
                    matchPositions.remove(matchPositions.size() - 1);
                }
            }

            // Every prefix of this reading failed, so retry the same segment with its next
            // reading.
            return (true == this.matchSegments(segments, segIdx, tokenIdx + 1, originStr, remainingStr, matchedStr, matchPositions));
        } else {
            // Non-pinyin segment: the rest of the keyword is a prefix of the token, so the match
            // ends inside this segment.
            if (token.startsWith(str)) {
                int pos = segment.position + 0;
                matchedStr.append(originStr.substring(pos, pos + str.length()));
                for (int index = pos; index < (pos + str.length()); index++) {
                    // pos + index - pos equals index, so positions pos through pos + length - 1
                    // are recorded.
                    matchPositions.add(pos + index - pos);
                }

                remainingStr.delete(0, remainingStr.length());
                return true;
            } else if (str.startsWith(token)) {
                int pos = segment.position;
                remainingStr.delete(0, token.length());
                matchedStr.append(originStr.substring(pos, pos + token.length()));
                for (int index = pos; index < (pos + token.length()); index++) {
                    matchPositions.add(pos + index - pos);
                }

                if (true == this.matchSegments(segments, segIdx + 1, 0, originStr, remainingStr, matchedStr, matchPositions)) {
                    return true;
                } else {
                    remainingStr.insert(0, token);
                    matchedStr.delete(matchedStr.length() - token.length(), matchedStr.length());
                    for (int index = matchPositions.size() - token.length(); index < matchPositions.size(); index++) {
                        matchPositions.remove(index);
                    }
                }
            } else if (matchedStr.length() <= 0) {
                // Nothing matched yet: allow the keyword to start inside the token.
                if (token.contains(str)) {
                    // The keyword lies wholly inside the token; the recorded position is offset by
                    // where it occurs in the token.
                    int pos = token.indexOf(str) + segment.position;
                    matchedStr.append(originStr.substring(pos, pos + str.length()));
                    for (int index = pos; index < (pos + str.length()); index++) {
                        matchPositions.add(pos + index - pos);
                    }

                    remainingStr.delete(0, remainingStr.length());
                    return true;
                }

                // Otherwise try each suffix of the token as the start of the keyword, continuing
                // into the next segments.
                for (int index = 0; index < token.length(); index++) {
                    String t = token.substring(index);
                    if (true == str.startsWith(t)) {
                        remainingStr.delete(0, t.length());
                        int pos = segment.position + index;
                        matchedStr.append(originStr.substring(pos, pos + t.length()));
                        for (int i = pos; i < (pos + t.length()); i++) {
                            matchPositions.add(pos + i - pos);
                        }

                        if (true == this.matchSegments(segments, segIdx + 1, 0, originStr, remainingStr, matchedStr, matchPositions)) {
                            return true;
                        } else {
                            remainingStr.insert(0, token.substring(index));
                            matchedStr.delete(matchedStr.length() - t.length(), matchedStr.length());
                            for (int i = matchPositions.size() - t.length(); i < matchPositions.size(); i++) {
                                matchPositions.remove(i);
                            }
                        }
                    }
                }
            }
        }

        // Reached when no case for a non-pinyin segment leads to a full match.
        return false;
    }

    /**
     * Returns the matching items: pinyin matches first, then name and number matches, each group
     * ordered by indexOrder. Each matched item's match type, text and positions are overwritten
     * through setMatch. A null keyword returns an empty list.
     */
    public ArrayList<SearchItem> search(String keyword) {
        ArrayList<SearchItem> result = new ArrayList <SearchItem> ();
        ArrayList<SearchItem> t9PinyinList = new ArrayList <SearchItem> ();
        ArrayList<SearchItem> rawTextList = new ArrayList <SearchItem> ();

        if (keyword == null) {
            return result;
        }

        // At most one leading '00' or '+' is stripped. Example: '+8613' becomes '8613', while a
        // bare '+' becomes empty, which every name contains at index 0, so all items come back as
        // name matches.
        if (keyword.startsWith("00")) {
            if (keyword.length() > 2) {
                keyword = keyword.substring(2);
            } else {
                keyword = "";
            }
        } else if (keyword.startsWith("+")) {
            if (keyword.length() > 1) {
                keyword = keyword.substring(1);
            } else {
                keyword = "";
            }
        }

        for(int position=0; position<this.items.size(); position++) {
            List<Segment> segments = this.items.get(position).segments;
            // Fresh buffers are made per item because setMatch keeps references to them instead of
            // copying.
            StringBuffer strBuffer = new StringBuffer();
            strBuffer.delete(0, strBuffer.length());
            List<Integer> matchPos = new ArrayList<Integer>();
            matchPos.clear();

            String rawText = this.items.get(position).name;
            // A plain substring match on the original name is case-sensitive, takes priority and
            // skips the pinyin check; only its start index is recorded as the position.
            int index = rawText.indexOf(keyword);
            if (index >= 0) {
                SearchItem item = this.items.get(position);
                matchPos.add(rawText.indexOf(keyword));
                item.setMatch(SearchItem.MatchType.Name, new StringBuffer(keyword), matchPos);
                rawTextList.add(item);
                continue;
            }

            boolean matched = false;
            if (segments != null && keyword != null) {
                StringBuffer keywordBuf = new StringBuffer();
                keywordBuf.delete(0, keywordBuf.length());
                strBuffer.delete(0, strBuffer.length());
                matchPos.clear();
                keywordBuf = keywordBuf.append(keyword);
                // Each segment index is tried as a starting point, with keyword and output buffers
                // reset before every attempt, so a match may begin at any character of the name.
                for (int i = 0; i < segments.size(); i++) {
                    strBuffer.delete(0, strBuffer.length());
                    matchPos.clear();
                    keywordBuf.delete(0, keywordBuf.length());
                    keywordBuf = keywordBuf.append(keyword);
                    if (true == this.matchSegments(segments, i, 0, rawText, keywordBuf, strBuffer, matchPos)) {
                        matched = true;
                        break;
                    }
                }
            }

            if (matched == true) {
                SearchItem item = this.items.get(position);
                item.setMatch(SearchItem.MatchType.Pinyin, strBuffer, matchPos);
                t9PinyinList.add(item);
            } else {
                SearchItem item = this.items.get(position);
                String number = item.number;
                // The number is tested only when both name and pinyin fail, and such hits join the
                // name-match list.
                if(number.contains(keyword)){
                    matchPos.add(number.indexOf(keyword));
                    item.setMatch(SearchItem.MatchType.Code, new StringBuffer(keyword), matchPos);
                    rawTextList.add(item);
                }
            }
        }

        // Both lists are sorted by earliest match position, then by longer matched text; pinyin
        // matches are placed ahead of name and number matches.
        if (t9PinyinList.size() > 0) {
            Collections.sort(t9PinyinList, SearchItem.indexOrder);
        }

        if (rawTextList.size() > 0) {
            Collections.sort(rawTextList, SearchItem.indexOrder);
        }

        result.addAll(t9PinyinList);
        result.addAll(rawTextList);
        return result;
    }

    /**
     * Wraps each character whose index is in highlightPositions in its own font tag of the given
     * colour and parses the result with Html.fromHtml. For 'abc' with positions [0, 2], only a and
     * c are coloured. Returns null if text or the list is null.
     */
    public static Spanned highlightPositions(String text, List<Integer> highlightPositions, int highlightColor) {
        SpannableStringBuilder highlighted = new SpannableStringBuilder();

        if (text != null && highlightPositions != null) {
            StringBuffer strBuf = new StringBuffer();
            for (int i = 0; i < text.length(); i++) {
                if (highlightPositions.contains(i)) {
                    strBuf.append(CommonUtils.buildFontTag("<font color=", highlightColor, " >").append(text.substring(i, i + 1)).append("</font>").toString());
                } else {
                    strBuf.append(text.substring(i, i + 1));
                }
            }

            return Html.fromHtml(strBuf.toString());
        }

        return null;
    }

    /**
     * Colours the first occurrence of highlightText in text; if there is none, it retries against
     * only the digits of text and maps the hit back to text positions. Returns null when either
     * argument is null or neither attempt finds a match.
     */
    public static Spanned highlight(String text, String highlightText, int highlightColor) {
        if (text != null && highlightText != null) {
            int index = text.indexOf(highlightText);
            if (index < 0) {
                String numStr = "";
                List<Integer> positionList = new ArrayList<Integer>();
                positionList.clear();

                for (int i = 0; i < text.length(); i++) {
                    String s = text.substring(i, i+1);

                    // Indices of '-' and space are recorded so that digit positions can be mapped
                    // back past these separators.
                    if (s.equals("-") || s.equals(" ")) {
                        positionList.add(i);
                    }
                }

                // Extract the number text for matching
                if (!TextUtils.isEmpty(text)) {
                    boolean isNumberBegin = false;
                    for (int i = 0; i < text.length(); i++) {
                        char c = text.charAt(i);
                        String s = text.substring(i, i + 1);

                        // Every digit is kept; a '+' is kept only if it is the first one and no
                        // digit precedes it, and any other character is dropped.
                        if (c >= '0' && c <= '9') {
                            if (isNumberBegin == false) {
                                isNumberBegin = true;
                            }

                            numStr += c;
                        } else if (s.equals("+")) {
                            if (isNumberBegin == false) {
                                isNumberBegin = true;
                                numStr += c;
                            }
                        }
                    }
                }

                // Fix the offset
                Map<Integer, Integer> positionNum2Str = new HashMap<Integer, Integer>();
                // Maps each numStr index to its text index, stepping over a recorded separator.
                // Example: text '138-0013' gives numStr '1380013'; indices 0 to 2 map to 0 to 2,
                // while index 3 skips the '-' at 3 and maps to 4. The mapping holds for text made
                // of digits, a leading '+', '-' and spaces.
                int count = 0;
                for (int i = 0; i < numStr.length(); i++) {
                    if (positionList.contains(count)) {
                        count += 1;
                    }

                    positionNum2Str.put(i, count++);
                }

                // Example: highlightText '80' is found at numStr index 2, giving text positions 2
                // and 4, so '8' and '0' are coloured across the '-'.
                index = numStr.indexOf(highlightText);
                if(index < 0) {
                    return null;
                } else {
                    List<Integer> highlightPositions = new ArrayList<Integer>();
                    for (int i = index; i < index + highlightText.length(); i++) {
                        highlightPositions.add(positionNum2Str.get(i));
                    }

                    return highlightPositions(text, highlightPositions, highlightColor);
                }
            }

            // Direct hit: the text before and after the match is kept as is, and only the matched
            // range is wrapped in a font tag.
            int endIndex = index + highlightText.length();
            return Html.fromHtml(text.substring(0, index)
                + "<font color=" + highlightColor + " >"
                + text.substring(index, endIndex)
                + "</font>"
                + text.substring(endIndex, text.length()));
        }

        return null;
    }
}
