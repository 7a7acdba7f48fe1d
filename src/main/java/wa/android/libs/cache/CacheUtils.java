/*
 * Gives the current local time as text and stores form drafts: storeDataWithoutCertain writes the
 * draft object to its own file under the local storage directory, then updates the index that
 * LocalStorageUtil reads so it holds one entry per form class and key.
 */
package wa.android.libs.cache;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import android.content.Context;

import wa.android.libs.cache.view.CFormCacheVO;

public class CacheUtils {

	public static String getCurTime() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date());
	}

	/**
	 * Stores the draft of form clazz under key, replacing a draft of the same form and key.
	 */
	public static void storeDataWithoutCertain(Context context, CFormCacheVO vo, List<String> desc,
			Class<?> clazz, String key) {
		File dir = new File(LocalStorageUtil.getDir(context), clazz.getName());
		dir.mkdirs();
		File file = new File(dir, key);
		// writeFile has already deleted a partly written file, and the index is left as it was, so
		// it never lists a draft whose write failed.
		if (!LocalStorageUtil.writeFile(file, vo)) {
			return;
		}
		DataItem item = new DataItem(clazz.getName(), key, file.getAbsolutePath(), desc);
		Map<String, List<DataItem>> map = LocalStorageUtil.getDataFromCache(context);
		List<DataItem> list = map.get(item.getClassName());
		if (list == null) {
			list = new ArrayList<DataItem>();
			map.put(item.getClassName(), list);
		}
		// Dropping every earlier entry with this key before inserting at index 0 keeps one entry
		// per key, newest first.
		LocalStorageUtil.remove(list, key);
		list.add(0, item);
		LocalStorageUtil.writeFile(LocalStorageUtil.getIndex(context), map);
	}
}
