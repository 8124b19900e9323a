/*
 * RecyclerView adapter that shows a list of RiskItem rows with title, description and action text.
 * The list passed to the constructor is stored by reference, so getItemCount and onBindViewHolder
 * always read the caller's current list. Binding an item of level 2 or 3 also records the current
 * time in AppSettings.
 */
package app.main.risklist;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bird.phone.memory.R;

import data.prefs.AppSettings;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public final class RiskAdapter extends RecyclerView.Adapter<RiskAdapter.RiskViewHolder> {

    @NotNull
    public final List<RiskItem> items;

    /**
     * Looks up the three text views once per inflated row so that binding does not search the view
     * tree again.
     */
    public static final class RiskViewHolder extends RecyclerView.ViewHolder {

        @NotNull
        public final TextView titleView;

        @NotNull
        public final TextView descView;

        @NotNull
        public final TextView actionView;

        /**
         * Expects item_risk_list to contain tv_risk_title, tv_risk_desc and tv_risk_action.
         */
        public RiskViewHolder(@NotNull View view) {
            super(view);
            this.titleView = view.findViewById(R.id.tv_risk_title);
            this.descView = view.findViewById(R.id.tv_risk_desc);
            this.actionView = view.findViewById(R.id.tv_risk_action);
        }

        @NotNull
        public final TextView getActionView() {
            return this.actionView;
        }

        @NotNull
        public final TextView getDescView() {
            return this.descView;
        }

        @NotNull
        public final TextView getTitleView() {
            return this.titleView;
        }
    }

    public RiskAdapter(@NotNull List<RiskItem> mData) {
        this.items = mData;
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public void onBindViewHolder(@NotNull RiskViewHolder holder, int position) {
        // position comes from RecyclerView and stays within 0 to getItemCount minus 1 only while
        // the list is not changed without notifying the adapter.
        RiskItem riskItem = this.items.get(position);
        holder.getTitleView().setText(riskItem.getTitle());
        holder.getDescView().setText(riskItem.getContent());
        holder.getActionView().setText(riskItem.getAction());
        // RecyclerView rebinds a row each time it scrolls back into view, so the stored time is
        // the latest bind, not the first. For example, a level 2 row bound twice leaves the second
        // call's System.currentTimeMillis() as the wifi risk time.
        int level = riskItem.getLevel();
        if (level == 2) {
            AppSettings.INSTANCE.setShowWifiRiskTime(System.currentTimeMillis());
        } else if (level == 3) {
            AppSettings.INSTANCE.setUnlockRiskTime(System.currentTimeMillis());
        }
    }

    @Override
    @NotNull
    public RiskViewHolder onCreateViewHolder(@NotNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_risk_list, parent, false);
        return new RiskViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }
}
