/*
 * Screen contract for the risk list. The presenter pushes risk items, warning items and plain tip
 * strings through separate calls.
 */
package app.main.risklist;

import app.base.presenter.BaseView;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public interface RiskListView extends BaseView {
    void showRisks(@NotNull ArrayList<RiskItem> arrayList);

    void showTips(@NotNull List<String> list);

    void showWarnings(@NotNull ArrayList<RiskItem> arrayList);
}
