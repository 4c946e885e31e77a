/*
 * Mutable int holder whose count starts at 0 and is changed directly by callers.
 */
package app.model;

public class Counter {
    public int count;
}
