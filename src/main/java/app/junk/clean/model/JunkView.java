package app.junk.clean.model;

import app.base.presenter.BaseView;

/**
 * Marker type with no members beyond BaseView.
 */
public interface JunkView extends BaseView {
}
