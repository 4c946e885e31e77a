/*
 * Declares an empty class in app.dialog with no members.
 */
package app.dialog;

public class Placeholder {
}
