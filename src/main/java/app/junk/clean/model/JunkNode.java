package app.junk.clean.model;

import app.base.presenter.BaseView;

/**
 * Marker type with no members beyond BaseView.
 */
public interface JunkNode extends BaseView {
}
