/*
 * Fragment base that inflates the subclass's layout without attaching it to the container and
 * keeps the view in mView. getPresenter returns null unless a subclass overrides it.
 */
package app.battery.base.mvp;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

/**
 * Fragment with a presenter. Inflates getLayoutId() and keeps the view as mView (getRootView()).
 */
public abstract class BaseMvpFragment<P> extends Fragment {

    public View mView;

    public abstract int getLayoutId();

    @Nullable
    public P getPresenter() {
        return null;
    }

    public View getRootView() {
        return mView;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        mView = inflater.inflate(getLayoutId(), container, false);
        return mView;
    }
}
