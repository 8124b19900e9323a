/*
 * Keeps a shared list of activities and a fixed list of two excluded activity class names, and
 * checks whether the app's current channel is one of three hard-coded channel names.
 */
package app.activity;

import kotlin.collections.CollectionsKt;

import android.app.Activity;

import com.valnevex.guard.app.App;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public final class ActivityTracker {
    public static final @NotNull ActivityTracker INSTANCE = new ActivityTracker();
    public static final @NotNull ArrayList<Activity> activities = new ArrayList<>();
    public static final @NotNull List<String> excludedActivities = CollectionsKt.listOf(new String[]{"com.valnevex.high.main.SplashActivity", "com.valnevex.high.setting.FeedBackActivity"});

    public final boolean isSpecialChannel() {
        // A new three-element list is built on every call and compared with equals, so the channel
        // from getUmengChannel must match exactly, including case.
        return CollectionsKt.listOf(new String[]{"bytedance", "official", "kuaishou"}).contains(App.Companion.getApp().getUmengChannel());
    }
}
