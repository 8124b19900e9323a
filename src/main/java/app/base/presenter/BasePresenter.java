package app.base.presenter;

import org.jetbrains.annotations.NotNull;

/**
 * Holds the view it works for. attach marks the view as ready; loadData is where a presenter
 * loads what its view shows.
 */
public class BasePresenter<V extends BaseView> {

    @NotNull
    public final V mView;

    public boolean attached;

    public BasePresenter(@NotNull V view) {
        this.mView = view;
    }

    public void attach() {
        attached = true;
    }

    public void loadData() {
    }
}
