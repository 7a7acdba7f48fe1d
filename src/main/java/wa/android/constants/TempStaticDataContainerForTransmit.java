/*
 * Keeps objects in one process-wide static map keyed by string so that one part of the app can
 * hand data to another. The map is created on the first set, so any read before that or after
 * clearing returns null.
 */
package wa.android.constants;

import java.util.HashMap;

public class TempStaticDataContainerForTransmit {

	private static HashMap<String, Object> tempData = null;
	public static String TEMP_TRANS = "temp_trans";
	

	public static <T>void setTempData(String key, T data) {
		if(tempData == null){
			tempData = new HashMap<String, Object>();
		}

		tempData.put(key, data);
	}

	@SuppressWarnings("unchecked")
	public static <T>T getTempData(String key){
		T result = null;
		if(tempData != null){
			Object obj = tempData.get(key);
			if(obj != null){
				// The cast is unchecked, so a wrong T fails at the caller's assignment rather than
				// here.
				result = (T) obj;
			}
		}

		return result;
	}
	
	public static void clearTempData(){
		if(tempData != null){
			tempData.clear();
		}
		tempData = null;
	}
	

}
