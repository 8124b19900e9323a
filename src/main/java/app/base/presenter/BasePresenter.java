package app.base.presenter;

import org.jetbrains.annotations.NotNull;

/**
 * Holds the view it works for. attach and loadData are where a presenter starts its work and
 * loads what its view shows.
 */
public class BasePresenter<V extends BaseView> {

    @NotNull
    public final V mView;

    public BasePresenter(@NotNull V view) {
        this.mView = view;
    }

    public void attach() {
    }

    public void loadData() {
    }
}
