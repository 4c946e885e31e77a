/*
 * For pinyin segments, character holds a reading and pinyin holds the source character.
 */
package app.pinyin.search;

import java.io.Serializable;

public class Token implements Serializable {
    public String pinyin;
    public String character;
}
