/*
 * Empty class with no fields or methods.
 */
package app.ui.callbacks;

public class Placeholder {
}
