/*
 * Base for the key-value stores: each subclass passes an id and gets its own MMKV instance, opened
 * in multi-process mode (2), which it reaches through getStore.
 */
package data.prefs;

import kotlin.jvm.internal.Intrinsics;

import com.tencent.mmkv.MMKV;

import org.jetbrains.annotations.NotNull;

public abstract class BaseStore {
    public final @NotNull String storeId;
    public final MMKV store;

    public BaseStore(@NotNull String id) {
        Intrinsics.checkNotNullParameter(id, "id");
        storeId = id;
        // MMKV must already be initialized when the first subclass singleton is loaded.
        store = MMKV.mmkvWithID(id, 2);
    }

    public final MMKV getStore() {
        return store;
    }
}
