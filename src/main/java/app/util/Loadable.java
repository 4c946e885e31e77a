package app.util;

/** Marks a page that loads its content in the background. */
public interface Loadable {
}
