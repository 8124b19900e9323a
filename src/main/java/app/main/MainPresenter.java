/*
 * Presenter for the main screen; it hands the MainView to BasePresenter and also keeps its own
 * non-null reference to it.
 */
package app.main;

import app.base.presenter.BasePresenter;

import org.jetbrains.annotations.NotNull;

public final class MainPresenter extends BasePresenter<MainView> {

    @NotNull
    public final MainView view;

    @NotNull
    public String TAG = "MainActivity--";

    public MainPresenter(@NotNull MainView mView) {
        super(mView);
        this.view = mView;
    }
}
