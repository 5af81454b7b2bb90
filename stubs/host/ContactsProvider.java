/*
 * Stand-in for the host's contacts provider, which Robolectric lacks. The start and the tests
 * register it for the contacts authority before the activity starts. It keeps contacts
 * (display_name) and data rows (contact_id, mimetype, data15) in SQLite and answers from them the
 * queries and the update that the app makes:
 *   contacts/<id>        the contact's row
 *   contacts/<id>/photo  data15 of the contact's photo row
 *   data                 data rows, by the caller's selection (query, update)
 * insert into contacts or data is the host's own way of adding entries.
 */
package host;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.ContactsContract;

import java.util.List;

public class ContactsProvider extends ContentProvider {

	private SQLiteDatabase db;

	@Override
	public boolean onCreate() {
		db = SQLiteDatabase.create(null);
		db.execSQL("CREATE TABLE contacts (_id INTEGER PRIMARY KEY, display_name TEXT)");
		db.execSQL("CREATE TABLE data (_id INTEGER PRIMARY KEY, contact_id INTEGER, mimetype TEXT, data15 BLOB)");
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		List<String> path = uri.getPathSegments();
		if (path.get(0).equals("data"))
			return db.query("data", projection, selection, selectionArgs, null, null, sortOrder);
		String contactId = path.get(1);
		if (path.size() > 2 && path.get(2).equals(ContactsContract.Contacts.Photo.CONTENT_DIRECTORY))
			return db.query("data", projection, "contact_id=? AND mimetype=?",
					new String[] { contactId, ContactsContract.CommonDataKinds.Photo.CONTENT_ITEM_TYPE }, null, null, null);
		return db.query("contacts", projection, "_id=?", new String[] { contactId }, null, null, sortOrder);
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return ContentUris.withAppendedId(uri, db.insert(uri.getPathSegments().get(0), null, values));
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return db.update("data", values, selection, selectionArgs);
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}
}
