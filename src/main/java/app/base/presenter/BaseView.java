package app.base.presenter;

/**
 * The view side of a presenter pair.
 */
public interface BaseView {
}
