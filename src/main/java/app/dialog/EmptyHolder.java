/*
 * Declares no fields or methods, so instances carry no state.
 */
package app.dialog;

public class EmptyHolder {
}
