/*
 * Presenter for a JunkView that holds the view twice, as the inherited mView and as its own view
 * field; both are set to the same object.
 */
package app.junk.clean.model;

import app.base.presenter.BasePresenter;

import org.jetbrains.annotations.NotNull;

/**
 * Wraps a JunkView; bind() performs no work.
 */
public final class JunkPresenter extends BasePresenter<JunkView> {
    @NotNull
    public final JunkView view;


    public JunkPresenter(@NotNull JunkView mView) {
        super(mView);
        this.view = mView;
    }

    public final void bind() {
    }
}
