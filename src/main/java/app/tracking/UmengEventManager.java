/*
 * Single entry point for analytics events. onEvent wraps its key in a pair with the value "0" and
 * passes it to track. pageView builds a map with page_name and page_source and passes it to report
 * under the event name "page_view".
 */
package app.tracking;

import com.valnevex.guard.http.bean.normal.UmengEventBean;

import java.util.ArrayList;
import java.util.HashMap;

import kotlin.Pair;

import org.jetbrains.annotations.NotNull;

public final class UmengEventManager {

    @NotNull
    public static final UmengEventManager INSTANCE = new UmengEventManager();

    @NotNull
    public static final String TAG = "UmengEventManager";

    @NotNull
    public static final ArrayList<UmengEventBean> events = new ArrayList<>();

    public final void onEvent(@NotNull String event, @NotNull String key) {
        // Every event sent this way carries the fixed value "0" for its key.
        track(event, new Pair<>(key, "0"));
    }

    public final void pageView(@NotNull String pageName, @NotNull String pageSource) {
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("page_name", pageName);
        hashMap.put("page_source", pageSource);
        report("page_view", hashMap);
    }

    public final void report(@NotNull String event, @NotNull HashMap<String, Object> map) {
    }

    public final void track(@NotNull String event, @NotNull Pair<String, ? extends Object>... keyValues) {
    }
}
