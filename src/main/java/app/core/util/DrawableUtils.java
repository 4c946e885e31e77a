package app.core.util;

/** The same drawable helpers as app.util.UiHelper, under the name some screens import. */
public class DrawableUtils extends app.util.UiHelper {
}
