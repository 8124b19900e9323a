/*
 * Expandable two-level list adapter for junk entries. It registers one provider for each row kind
 * and gives both the same change listener. Each row's view type comes from its node class.
 */
package app.junk.clean.adapter;

import com.chad.library.adapter.base.BaseNodeAdapter;
import com.chad.library.adapter.base.entity.node.BaseNode;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public class JunkNodeAdapter extends BaseNodeAdapter {

    public JunkNodeAdapter(JunkChangeListener listener) {

        addNodeProvider(new JunkGroupProvider(listener));
        addNodeProvider(new JunkDetailProvider(listener));
    }

    @Override
    public int getItemType(@NotNull List<? extends BaseNode> data, int position) {
        BaseNode node = data.get(position);
        if (node instanceof JunkGroupItem) {
            return 1;
        } else if (node instanceof JunkDetailItem) {
            return 2;
        }
        return -1;
    }
}
