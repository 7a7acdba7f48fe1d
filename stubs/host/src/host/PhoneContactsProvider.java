/*
 * Stand-in for the phone's address book (the platform contacts provider, authority
 * ContactsContract.AUTHORITY). It holds the phone rows it is given (column -> value, e.g. _id,
 * display_name, data1, sort_key, contact_id, phonebook_label) and answers queries on
 * ContactsContract.CommonDataKinds.Phone.CONTENT_URI with the asked columns, ordered by the sort
 * order's column in the device locale's collation. Like the platform provider it needs READ_CONTACTS.
 * Tests register it with Robolectric.setupContentProvider(PhoneContactsProvider.class,
 * ContactsContract.AUTHORITY) and add rows.
 */
package host;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import android.Manifest;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;

public class PhoneContactsProvider extends ContentProvider {

	private final List<Map<String, String>> rows = new ArrayList<>();

	public void addRow(Map<String, String> row) {
		rows.add(row);
	}

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		getContext().enforceCallingOrSelfPermission(Manifest.permission.READ_CONTACTS, "reading contacts");
		if (!ContactsContract.CommonDataKinds.Phone.CONTENT_URI.equals(uri)) {
			return null;
		}
		List<Map<String, String>> sorted = new ArrayList<>(rows);
		if (sortOrder != null) {
			// "<column> [COLLATE LOCALIZED] [asc|desc]"
			String[] words = sortOrder.trim().split("\\s+");
			String column = words[0];
			Collator collator = Collator.getInstance();
			Comparator<Map<String, String>> order = (a, b) -> collator.compare(a.get(column), b.get(column));
			Collections.sort(sorted, "desc".equalsIgnoreCase(words[words.length - 1]) ? order.reversed() : order);
		}
		MatrixCursor cursor = new MatrixCursor(projection);
		for (Map<String, String> row : sorted) {
			Object[] values = new Object[projection.length];
			for (int i = 0; i < projection.length; i++) {
				values[i] = row.get(projection[i]);
			}
			cursor.addRow(values);
		}
		return cursor;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		throw new UnsupportedOperationException();
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		throw new UnsupportedOperationException();
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		throw new UnsupportedOperationException();
	}
}
