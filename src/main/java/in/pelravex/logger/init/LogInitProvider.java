/*
 * The system creates the provider while starting the app process, before Application.onCreate.
 * That lets onCreate store the context in static fields, including the risk manager's appContext,
 * and set up the common library early. The provider serves no data: every query and change method
 * returns null or 0.
 */
package in.pelravex.logger.init;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import in.pelravex.common.init.CommonInitProvider;
import in.pelravex.mobileriskmanager.PelraVex;

/**
 * Started by the system with the app (registered in the manifest): keeps the application context for
 * the logger and the risk manager, and initialises the common library (crash handler).
 */
public final class LogInitProvider extends ContentProvider {

    /**
     * Set once in onCreate and read statically; it is null until the provider has been created.
     */
    public static android.content.Context mContext;

    @Override
    public boolean onCreate() {
        mContext = getContext();
        PelraVex.appContext = mContext;
        CommonInitProvider.initLibrary(mContext);
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
