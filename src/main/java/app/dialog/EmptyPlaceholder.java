/*
 * Declares a class with no fields, methods or behavior.
 */
package app.dialog;

public class EmptyPlaceholder {
}
