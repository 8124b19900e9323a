package app.junk.clean.adapter;

import app.base.node.NodeAdapter;
import app.base.node.model.NodeItem;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public class JunkNodeAdapter extends NodeAdapter {

    /**
     * Registers one provider per row type, both reporting changes to the same listener.
     */
    public JunkNodeAdapter(JunkChangeListener listener) {

        addNodeProvider(new JunkGroupProvider(listener));
        addNodeProvider(new JunkDetailProvider(listener));
    }

    @Override
    public int getItemType(@NotNull List<? extends NodeItem> data, int position) {
        // Returns 1 for groups and 2 for detail rows, matching the providers; any other node
        // yields -1.
        NodeItem node = data.get(position);
        if (node instanceof JunkGroupItem) {
            return 1;
        } else if (node instanceof JunkDetailItem) {
            return 2;
        }
        return -1;
    }
}
