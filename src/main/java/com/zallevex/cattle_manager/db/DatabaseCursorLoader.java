/*
 * Implements the AsyncTaskLoader cursor lifecycle for subclasses. deliverResult swaps the cached
 * cursor, onStartLoading redelivers it and reloads when it is stale, and cancel and reset close
 * the cursors that no client holds any more. A content change on any registered cursor reaches the
 * shared observer, which calls onContentChanged to force a reload while the loader is started.
 */
package com.zallevex.cattle_manager.db;

import android.content.Context;
import android.database.Cursor;

import androidx.loader.content.AsyncTaskLoader;

import com.zallevex.cattle_manager.db.adapter.DatabaseAdapter;

/**
 * Base of the list screens' cursor loaders: subclasses set mDatabaseAdapter and query it in
 * loadInBackground. Keeps the last cursor, closes the one it replaces and reloads when a
 * registered cursor reports a change.
 */
public abstract class DatabaseCursorLoader extends AsyncTaskLoader<Cursor> {

    protected DatabaseAdapter<?> mDatabaseAdapter;
    private Cursor mCursor;
    /**
     * There is one observer per loader; each new cursor must be passed to registerContentObserver
     * for its changes to trigger a reload.
     */
    private final ForceLoadContentObserver mObserver = new ForceLoadContentObserver();

    public DatabaseCursorLoader(Context context) {
        super(context);
    }

    protected void registerContentObserver(Cursor cursor) {
        cursor.registerContentObserver(mObserver);
    }

    @Override
    public void deliverResult(Cursor cursor) {
        // After a reset no client wants the result, so the cursor is closed instead of cached.
        if (isReset()) {
            if (cursor != null) cursor.close();
            return;
        }
        Cursor old = mCursor;
        mCursor = cursor;
        if (isStarted()) {
            super.deliverResult(cursor);
        }
        // The replaced cursor is closed only after the new one has been delivered, so the UI is
        // never left bound to a closed cursor.
        if (old != null && old != cursor && !old.isClosed()) {
            old.close();
        }
    }

    @Override
    protected void onStartLoading() {
        if (mCursor != null) {
            deliverResult(mCursor);
        }
        // takeContentChanged reports a change that arrived while the loader was stopped, so a
        // cached but stale cursor still gets reloaded.
        if (takeContentChanged() || mCursor == null) {
            forceLoad();
        }
    }

    @Override
    protected void onStopLoading() {
        cancelLoad();
    }

    @Override
    public void onCanceled(Cursor cursor) {
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
    }

    @Override
    protected void onReset() {
        super.onReset();
        onStopLoading();
        if (mCursor != null && !mCursor.isClosed()) {
            mCursor.close();
        }
        mCursor = null;
    }
}
