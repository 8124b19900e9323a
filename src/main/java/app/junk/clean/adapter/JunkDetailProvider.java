/*
 * Binds detail rows (view type 2) and handles their checkbox taps. A tap flips the item and then
 * scans the adapter's flat row list to find the owning JunkGroupItem. The group's checked flag is
 * set only when the item and all its visible siblings are checked. Afterwards it redraws the whole
 * list and notifies the shared JunkChangeListener.
 */
package app.junk.clean.adapter;

import com.chad.library.adapter.base.BaseNodeAdapter;
import com.chad.library.adapter.base.entity.node.BaseNode;
import com.chad.library.adapter.base.provider.BaseNodeProvider;
import app.sweep.wallpaper.SizeFormatter;

import android.view.View;

import com.bird.phone.memory.R;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public class JunkDetailProvider extends BaseNodeProvider {

    public JunkChangeListener listener;

    public JunkDetailProvider(JunkChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemViewType() {
        // Must match the value JunkNodeAdapter.getItemType returns for JunkDetailItem, or these
        // rows get no provider.
        return 2;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_junk_detail_group;
    }

    @Override
    public void convert(@NotNull BaseViewHolder baseViewHolder, BaseNode nodeItem) {
        JunkDetailItem junkDetailItem = (JunkDetailItem) nodeItem;
        baseViewHolder.setImageDrawable(R.id.iv_junk_detail, junkDetailItem.getIcon());
        baseViewHolder.setText(R.id.tv_junk_detail_name, junkDetailItem.getName());
        baseViewHolder.setText(R.id.tv_junk_detail_size, SizeFormatter.format(junkDetailItem.getSize()));
        if (junkDetailItem.isChecked()) {
            baseViewHolder.setImageResource(R.id.iv_junk_detail_checked, R.mipmap.icon_item_checked);
        } else {
            baseViewHolder.setImageResource(R.id.iv_junk_detail_checked, R.mipmap.icon_item_un_checked);
        }

        // The listener is set again on every bind because recycled holders may be showing a
        // different item.
        baseViewHolder.itemView.findViewById(R.id.iv_junk_detail_checked)
                .setOnClickListener(v -> toggleDetail(junkDetailItem, v));
    }

    private void toggleDetail(JunkDetailItem item, View v) {
        BaseNodeAdapter adapter = getAdapter();
        // Returning here, before the flip, leaves the item unchanged when the provider is not
        // attached to an adapter.
        if (adapter == null)
            return;
        item.setChecked(!item.isChecked());

        // Find the group holding this item and fold its other detail items' states into the item's.
        JunkGroupItem groupItem = null;
        // Each other detail row of the owning group is folded in with &&, so the result is true
        // only when the item and all its siblings are checked. The group comes before its rows.
        boolean groupChecked = item.isChecked();
        for (BaseNode child : adapter.getData()) {
            if (child instanceof JunkGroupItem) {
                JunkGroupItem group = (JunkGroupItem) child;
                List<BaseNode> detailItems = group.getChildNode();
                if (detailItems != null && detailItems.contains(item)) {
                    groupItem = group;
                }
            }
            if (child instanceof JunkDetailItem) {
                JunkDetailItem detailItem = (JunkDetailItem) child;
                // A sibling only counts after its group has been seen, because groupItem is still
                // null until then.
                if (detailItem != item && groupItem != null && groupItem.getChildNode().contains(detailItem)) {
                    groupChecked = groupChecked && detailItem.isChecked();
                }
            }
        }
        // Example: the group has three rows and two are checked. Tapping the unchecked one gives
        // true && true && true, so the group becomes checked. Tapping a checked one makes
        // groupChecked false, so the group is cleared.
        if (groupItem != null) {
            if (!groupChecked) {
                groupItem.setChecked(false);
            } else {
                groupItem.setChecked(item.isChecked());
            }
        }

        // A full refresh is used because both the group row and this row may have changed.
        adapter.notifyDataSetChanged();
        if (listener != null) {
            listener.onChanged();
        }
    }
}
