/*
 * One character of an indexed name: its index in the name, whether it has Chinese readings, and
 * its Tokens.
 */
package app.pinyin.search;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Segment implements Serializable {
    public List<Token> tokens;
    public boolean isPinyin;
    public int position;

    public Segment() {
        this.tokens = new ArrayList<>();
    }
}
