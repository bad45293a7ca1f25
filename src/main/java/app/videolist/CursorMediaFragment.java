/*
 * Abstract base that serves as its own cursor loader callback. Subclasses supply the loader
 * through createLoader and set adapter; finished cursors are swapped into that adapter, and a
 * reset detaches it.
 */
package app.videolist;

import android.app.LoaderManager;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.widget.AbsListView;
import android.widget.SimpleCursorAdapter;

public abstract class CursorMediaFragment extends BaseMediaFragment implements LoaderManager.LoaderCallbacks<Cursor> {
    protected final String tag;
    protected Class<?> fragmentClass;
    protected SimpleCursorAdapter adapter;
    protected AbsListView listView;
    protected boolean loadEnabled = true;

    public CursorMediaFragment() {
        this.tag = this.getClass().getSimpleName();
        this.fragmentClass = this.getClass();
    }

    public abstract Loader<Cursor> createLoader(int id, Bundle args);

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        // A cursor that arrives before a subclass has set adapter is dropped rather than kept for
        // later.
        if (this.adapter != null && data != null) {
            this.adapter.swapCursor(data);
        }
    }

    @Override
    public void onActivityCreated(Bundle instanceState) {
        super.onActivityCreated(instanceState);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        return this.createLoader(id, args);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        if (this.adapter != null) {
            // Swapping in null stops the adapter from reading a cursor that the loader is
            // releasing.
            this.adapter.swapCursor(null);
        }
    }
}
