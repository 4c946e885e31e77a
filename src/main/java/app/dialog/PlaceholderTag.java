/*
 * An empty type; SignHandler's constructor takes one as an extra parameter, and SignInDialog
 * passes null for it.
 */
package app.dialog;

public class PlaceholderTag {
}
