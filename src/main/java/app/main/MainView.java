/*
 * View contract for the main screen; it adds nothing to BaseView.
 */
package app.main;

import app.base.presenter.BaseView;

public interface MainView extends BaseView {
}
