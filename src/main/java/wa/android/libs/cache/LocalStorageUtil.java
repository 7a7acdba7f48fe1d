/*
 * Keeps drafts as Java-serialized files under the app's files directory, with an index map from
 * form class name to draft entries, also serialized. Reads go through getDataFromCache, whose map
 * callers change and then write back whole with writeFile; deleteVO follows that read, change,
 * write order. sendData hands an entry back to its form by starting that activity with the draft's
 * path and entry as extras.
 */
package wa.android.libs.cache;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * Local drafts: each one a serialized file under files/localstorage/<form class>/<key>, listed
 * by form class name in the index file beside them.
 */
public class LocalStorageUtil {

	public static final String INTENT_PARMAS = "localstorage_path";
	public static final String INTENT_PARMAS_CALLBACKDATA = "localstorage_dataitem";

	static File getDir(Context context) {
		return new File(context.getFilesDir(), "localstorage");
	}

	static File getIndex(Context context) {
		return new File(getDir(context), "index");
	}

	@SuppressWarnings("unchecked")
	public static Map<String, List<DataItem>> getDataFromCache(Context context) {
		// A missing or unreadable index gives a new empty LinkedHashMap, so callers can always add
		// to the result and write it back.
		Object map = ReadTxtFile(getIndex(context));
		return map == null ? new LinkedHashMap<String, List<DataItem>>() : (Map<String, List<DataItem>>) map;
	}

	/** The object stored in file, or null when it cannot be read. */
	public static Object ReadTxtFile(File file) {
		try {
			ObjectInputStream in = new ObjectInputStream(new FileInputStream(file));
			try {
				return in.readObject();
			} finally {
				in.close();
			}
		} catch (Exception e) {
			return null;
		}
	}

	static boolean writeFile(File file, Object obj) {
		try {
			// Parent directories are made first so the first draft of a form can be written; on
			// any exception the file is deleted and false is returned.
			file.getParentFile().mkdirs();
			ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file));
			try {
				out.writeObject(obj);
			} finally {
				out.close();
			}
			return true;
		} catch (Exception e) {
			file.delete();
			return false;
		}
	}

	static void remove(List<DataItem> list, String key) {
		// Removes every entry with the key, not only the first.
		for (Iterator<DataItem> it = list.iterator(); it.hasNext();) {
			if (it.next().getItemKey().equals(key)) {
				it.remove();
			}
		}
	}

	public static void deleteVO(Context context, DataItem item) {
		Map<String, List<DataItem>> map = getDataFromCache(context);
		List<DataItem> list = map.get(item.getClassName());
		if (list != null) {
			remove(list, item.getItemKey());
			// A form class with no drafts left is dropped so the index holds no empty lists.
			if (list.isEmpty()) {
				map.remove(item.getClassName());
			}
		}
		// The draft file is deleted even when the index had no entry for it, and the index is
		// rewritten in either case.
		new File(item.getPath()).delete();
		writeFile(getIndex(context), map);
	}

	/** Opens the draft's form, which restores itself from the path and item. */
	public static void sendData(Activity activity, DataItem item) {
		Intent intent = new Intent();
		intent.setClassName(activity, item.getClassName());
		intent.putExtra(INTENT_PARMAS, item.getPath());
		intent.putExtra(INTENT_PARMAS_CALLBACKDATA, item);
		activity.startActivity(intent);
	}
}
