package com.mivano.qifengcrm.sale.cutomer;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;

import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

/**
 * The phone's contacts for the tests (no contacts app runs under Robolectric): one person to pick,
 * and what the app saves into it.
 */
public class PhoneContacts extends ContentProvider {

	static final List<ContentValues> SAVED = new ArrayList<ContentValues>();
	static String name = "";
	static String number = "";

	/** Puts the contacts provider in place with one person on the phone. */
	static void install(String personName, String personNumber) {
		SAVED.clear();
		name = personName;
		number = personNumber;
		Robolectric.setupContentProvider(PhoneContacts.class, ContactsContract.AUTHORITY);
	}

	/** The saved data rows' values of the key, joined. */
	static String saved(String key) {
		StringBuilder sb = new StringBuilder();
		for (ContentValues v : SAVED) {
			if (v.containsKey(key)) {
				sb.append(v.getAsString(key)).append('|');
			}
		}
		return sb.toString();
	}

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
		if (uri.toString().startsWith(ContactsContract.CommonDataKinds.Phone.CONTENT_URI.toString())) {
			MatrixCursor c = new MatrixCursor(new String[] {ContactsContract.CommonDataKinds.Phone.NUMBER});
			c.addRow(new Object[] {number});
			return c;
		}
		MatrixCursor c = new MatrixCursor(new String[] {ContactsContract.Contacts._ID,
				ContactsContract.Contacts.DISPLAY_NAME, ContactsContract.Contacts.HAS_PHONE_NUMBER});
		c.addRow(new Object[] {1, name, "1"});
		return c;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		SAVED.add(values);
		return Uri.withAppendedPath(uri, String.valueOf(SAVED.size()));
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] args) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] args) {
		return 0;
	}
}
