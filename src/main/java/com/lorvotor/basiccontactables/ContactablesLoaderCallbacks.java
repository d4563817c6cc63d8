package com.lorvotor.basiccontactables;

import android.annotation.TargetApi;
import android.app.LoaderManager;
import android.content.Context;
import android.content.CursorLoader;
import android.content.Loader;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.util.Log;

import com.lorvotor.framework.utiles.PLog;

/**
 * Loads contactables matching a search string, hands the cursor to the listener, then walks its
 * rows contact by contact.
 */
public  class ContactablesLoaderCallbacks implements LoaderManager.LoaderCallbacks<Cursor> {

    public static final String QUERY_KEY = "query";
    public static final String TAG = "ContactablesLoader";

    public interface ContactLoaderInterface{
        void onLoadFinished(Cursor cursor);
    }

    protected ContactLoaderInterface listener;

    public void setListener(ContactLoaderInterface listener) {
        this.listener = listener;
    }

    Context mContext;

    public ContactablesLoaderCallbacks(Context context) {
        mContext = context;
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {

        // Filters Contactables by the query passed in the arguments.
        String query = args.getString(QUERY_KEY);

        // args must not be null and must hold QUERY_KEY. Rows are sorted by LOOKUP_KEY, which
        // keeps one contact's rows adjacent so the loop below can spot a new contact.
        Uri baseUri = Uri.withAppendedPath(ContactsContract.CommonDataKinds.Contactables.CONTENT_FILTER_URI, query);

        String select = "has_phone_number = 1";    // This line selects only contactables which have phone numbers.

        // Query, showing Contactables that have phone numbers
        return new CursorLoader(mContext, baseUri, null, select, null, ContactsContract.CommonDataKinds.Contactables.LOOKUP_KEY);

    }


    @Override
    public void onLoadFinished(Loader<Cursor> cursorLoader, Cursor cursor) {

        // An empty result is only logged; the listener is not called.
        if(cursor.getCount() == 0){
            PLog.d(TAG, "cursor's count is 0");
        }
        else {

            // The listener gets the cursor before this method moves it, and shares it with the
            // loop below.
            if(listener != null)
                 listener.onLoadFinished(cursor);

            // Email and phone rows both keep their value in DATA1; MIMETYPE tells them apart.
            int emailIdx = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Contactables.DATA1);
            int phoneIdx = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Contactables.DATA1);

            int nameIdx = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Contactables.DISPLAY_NAME);

            String curContactID;
            String lastContactID = "";
            int lookupKeyIdx = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Contactables.LOOKUP_KEY);
            int mimeTypeIdx = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Contactables.MIMETYPE);

            String emailType = ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE;
            String phoneType = ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE;
            String curType;

            // Safe because the count is above zero here; the do-while then visits every row,
            // including the first.
            cursor.moveToFirst();

            do {

                curContactID = cursor.getString(lookupKeyIdx);

                // When the lookup key changes, we are at a new contact.
                // Equal lookup keys mean there is more than one Contactable
                // for the same contact.
                String curContactDisplayName = "";
                if( !(lastContactID.equals(curContactID)) ){

                    // Right here we are at a new contact.
                    curContactDisplayName = cursor.getString(nameIdx);
                    lastContactID = curContactID;

                }




                curType = cursor.getString(mimeTypeIdx);

                if(curType.equals(phoneType)){
                    // Do something with the phone number.
                }
                else if(curType.equals(emailType)){
                    // Do something with the Email address.
                }

                // Log all field names and values
                for (String colName : cursor.getColumnNames()){
                    Log.d(TAG, colName + colName + ": " + cursor.getString(cursor.getColumnIndex(colName)) + "\n");
                }

            } while(cursor.moveToNext());

        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> cursorLoader) {

    }

}
