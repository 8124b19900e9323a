package app.junk.clean.model;

import app.base.presenter.BasePresenter;

import org.jetbrains.annotations.NotNull;

/**
 * Wraps a JunkNode; bind() performs no work.
 */
public final class JunkViewHolder extends BasePresenter<JunkNode> {
    @NotNull
    public final JunkNode node;


    public JunkViewHolder(@NotNull JunkNode mView) {
        super(mView);
        this.node = mView;
    }

    public final void bind() {
    }
}
