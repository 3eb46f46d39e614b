/*
 * Routes public lookups and deletions to a DBHelper that each subclass must assign first; results
 * reach the caller through ProviderCallback.onResult instead of a return value.
 */
package kr.ixtevio.lib.zoneplayer.data;

import android.content.Context;

import java.util.HashMap;
import java.util.List;

import kr.ixtevio.lib.zoneplayer.gui.download.DBHelper;

public abstract class BaseProvider {

    Context context;

    String tableName;
    String tableKey;

    /**
     * Null until a subclass sets it; every method below dereferences it.
     */
    protected DBHelper dbHelper;

    protected void select(HashMap<String, String> query, ProviderCallback callback) {
        dbHelper.select(query, callback);
    }
    protected void select(ProviderCallback callback, String... select) {
        dbHelper.select(callback, select);
    }

    /**
     * get only delegates to select, so a subclass overriding select changes get too.
     */
    public void get(HashMap<String, String> query, ProviderCallback callback) {
        select(query, callback);
    }
    public void get(ProviderCallback callback, String... select) {
        select(callback, select);
    }

    public <T> void delete(T value) {
        dbHelper.delete(value);
    }

    public void deleteAll() {
        dbHelper.deleteAll();
    }

    public interface ProviderCallback<T> {
        void onResult(List<T> t);
    }

}
