/*
 * Serializable pair of an item id and its display label.
 */
package app.model;

import java.io.Serializable;

public class IdLabel implements Serializable {
    public Long itemId;
    public String label;
}
