/*
 * Binds group rows (view type 1) and handles two gestures. A tap on the checkbox image sets every
 * child to the opposite of the group's current state and then flips the group. A tap on the rest
 * of the row expands or collapses the group, but only if it has children. Both checkbox paths
 * redraw the list and call the shared JunkChangeListener.
 */
package app.junk.clean.adapter;

import com.chad.library.adapter.base.BaseNodeAdapter;
import com.chad.library.adapter.base.entity.node.BaseNode;
import com.chad.library.adapter.base.provider.BaseNodeProvider;
import app.sweep.wallpaper.SizeFormatter;

import android.view.View;
import android.widget.TextView;

import com.bird.phone.memory.R;
import com.valnevex.guard.app.App;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import org.jetbrains.annotations.NotNull;

public class JunkGroupProvider extends BaseNodeProvider {

    public JunkChangeListener listener;

    public JunkGroupProvider(JunkChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemViewType() {
        // Must match the value JunkNodeAdapter.getItemType returns for JunkGroupItem.
        return 1;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_junk_group_layout;
    }

    @Override
    public void convert(@NotNull BaseViewHolder baseViewHolder, BaseNode nodeItem) {
        JunkGroupItem junkGroupItem = (JunkGroupItem) nodeItem;

        baseViewHolder.setText(R.id.tv_junk_group_name, junkGroupItem.getName());
        if (junkGroupItem.isExpanded()) {
            baseViewHolder.setImageResource(R.id.iv_junk_group_arrow, R.mipmap.icon_arrow_up);
        } else {
            baseViewHolder.setImageResource(R.id.iv_junk_group_arrow, R.mipmap.icon_arrow_down);
        }

        TextView tvSize = baseViewHolder.itemView.findViewById(R.id.tv_junk_group_size);
        if (junkGroupItem.isChecked()) {
            baseViewHolder.setImageResource(R.id.iv_junk_group_checked, R.mipmap.icon_item_checked);
            // The size text colour follows the checked state, so it is set on every bind to
            // overwrite the colour left by a recycled holder.
            tvSize.setTextColor(App.Companion.getContext().getResources().getColor(R.color.color_676DFF));
        } else {
            baseViewHolder.setImageResource(R.id.iv_junk_group_checked, R.mipmap.icon_item_un_checked);
            tvSize.setTextColor(App.Companion.getContext().getResources().getColor(R.color.black_tra_90));
        }
        tvSize.setText(SizeFormatter.format(junkGroupItem.getSize()));

        // The image has its own click listener, so a tap on it toggles selection and does not
        // reach onClick.
        baseViewHolder.itemView.findViewById(R.id.iv_junk_group_checked)
                .setOnClickListener(v -> toggleGroup(junkGroupItem, v));
    }

    // Toggles the group and applies the new state to all of its detail items.
    private void toggleGroup(JunkGroupItem item, View v) {
        BaseNodeAdapter adapter = getAdapter();
        if (adapter == null)
            return;
        if (item.getChildNode() != null) {
            for (BaseNode child : item.getChildNode()) {
                JunkDetailItem detailItem = (JunkDetailItem) child;
                // Children take the negation of the group's old state before the group flips. For
                // example, if the group was unchecked, every child becomes checked and then the
                // group becomes checked, so both end up equal.
                detailItem.setChecked(!item.isChecked());
            }
        }
        item.setChecked(!item.isChecked());

        adapter.notifyDataSetChanged();
        if (listener != null) {
            listener.onChanged();
        }
    }

    @Override
    public void onClick(@NotNull BaseViewHolder holder, @NotNull View view, BaseNode data, int position) {
        // The base handler runs first, even when the guards below return early.
        super.onClick(holder, view, data, position);
        BaseNodeAdapter adapter = getAdapter();
        if (adapter == null)
            return;
        JunkGroupItem item = (JunkGroupItem) data;
        // A group with a null or empty child list never expands, so its arrow keeps the collapsed
        // icon.
        if (item.getChildNode() == null)
            return;
        if (item.getChildNode().size() == 0)
            return;
        // Expanding inserts the child rows after the group's position in the flat list, and
        // collapsing removes them.
        if (item.isExpanded()) {
            adapter.collapse(position);
        } else {
            adapter.expand(position);
        }
    }
}
