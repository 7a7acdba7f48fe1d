package wa.android.yonyoucrm.h5.services.cache;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.List;
import java.util.Map;
import java.util.Scanner;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The H5 pages' cache: one space per module and business code, kept in the app's files as
 * h5cache/&lt;module&gt;/&lt;businesscode&gt;.json holding the number of objects applied for and the
 * named objects put into it. Each method answers the flag the cache services report.
 */
public class CacheManager {
	private static CacheManager instance = new CacheManager();

	public static CacheManager getInstance() {
		return instance;
	}

	/**
	 * Reserves a space for objnum objects: 0 done, 1 already applied, 2 failed, 9 a module or
	 * business code that is not letters, digits and underscores.
	 */
	public int applyCache(Context context, String module, String businesscode, int objnum) {
		if (!module.matches("\\w+") || !businesscode.matches("\\w+"))
			return 9;
		File file = cacheFile(context, module, businesscode);
		if (file.exists())
			return 1;
		try {
			JSONObject cache = new JSONObject();
			cache.put("objnum", objnum);
			cache.put("data", new JSONObject());
			write(file, cache);
			return 0;
		} catch (IOException | JSONException e) {
			return 2;
		}
	}

	/**
	 * Stores the objects by name: 0 done, 3 failed, 4 more objects than applied for, 8 not applied.
	 */
	public int putCache(Context context, String module, String businesscode, Map<String, String> objs) {
		File file = cacheFile(context, module, businesscode);
		if (!file.exists())
			return 8;
		try {
			JSONObject cache = read(file);
			JSONObject data = cache.getJSONObject("data");
			int count = data.length();
			for (String name : objs.keySet()) {
				if (!data.has(name))
					count++;
			}
			if (count > cache.getInt("objnum"))
				return 4;
			for (Map.Entry<String, String> obj : objs.entrySet()) {
				data.put(obj.getKey(), obj.getValue());
			}
			write(file, cache);
			return 0;
		} catch (IOException | JSONException e) {
			return 3;
		}
	}

	/**
	 * Reads the named objects into out, null for one that is not there: 0 done, 5 failed, 8 not
	 * applied.
	 */
	public int getCache(Context context, String module, String businesscode, List<String> names, Map<String, String> out) {
		File file = cacheFile(context, module, businesscode);
		if (!file.exists())
			return 8;
		try {
			JSONObject data = read(file).getJSONObject("data");
			for (String name : names) {
				out.put(name, data.optString(name, null));
			}
			return 0;
		} catch (IOException | JSONException e) {
			return 5;
		}
	}

	/**
	 * Removes the named objects (0), or with no names the whole space (6, reclaimed): 7 failed, 8 not
	 * applied.
	 */
	public int deleteCache(Context context, String module, String businesscode, List<String> names) {
		File file = cacheFile(context, module, businesscode);
		if (!file.exists())
			return 8;
		if (names.isEmpty())
			return file.delete() ? 6 : 7;
		try {
			JSONObject cache = read(file);
			JSONObject data = cache.getJSONObject("data");
			for (String name : names) {
				data.remove(name);
			}
			write(file, cache);
			return 0;
		} catch (IOException | JSONException e) {
			return 7;
		}
	}

	private File cacheFile(Context context, String module, String businesscode) {
		return new File(context.getFilesDir(), "h5cache/" + module + "/" + businesscode + ".json");
	}

	private JSONObject read(File file) throws IOException, JSONException {
		Scanner in = new Scanner(file, "UTF-8");
		try {
			return new JSONObject(in.useDelimiter("\\A").next());
		} finally {
			in.close();
		}
	}

	private void write(File file, JSONObject cache) throws IOException {
		file.getParentFile().mkdirs();
		OutputStream out = new FileOutputStream(file);
		try {
			out.write(cache.toString().getBytes("UTF-8"));
		} finally {
			out.close();
		}
	}
}
