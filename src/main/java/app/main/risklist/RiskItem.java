/*
 * Immutable entry for the risk list, with three display strings and an integer level. RiskAdapter
 * shows the strings and treats levels 2 and 3 as signals to store a timestamp.
 */
package app.main.risklist;

import org.jetbrains.annotations.NotNull;

public final class RiskItem {

    @NotNull
    public final String title;

    @NotNull
    public final String content;

    @NotNull
    public final String action;
    /**
     * RiskAdapter stores the wifi risk time for 2 and the unlock risk time for 3. Other values
     * only change the text shown.
     */
    public final int level;

    public RiskItem(@NotNull String riskTitle, @NotNull String riskContent, @NotNull String riskAction, int level) {
        this.title = riskTitle;
        this.content = riskContent;
        this.action = riskAction;
        this.level = level;
    }

    @NotNull
    public final String getAction() {
        return this.action;
    }

    @NotNull
    public final String getContent() {
        return this.content;
    }

    public final int getLevel() {
        return this.level;
    }

    @NotNull
    public final String getTitle() {
        return this.title;
    }
}
