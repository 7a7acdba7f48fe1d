package wa.android.libs.cardscan;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.Map;

/**
 * A map of field values handed back in an Intent extra, e.g. the name, company and mobile of a
 * picked contact.
 */
public class ParcelableMap implements Parcelable {
	private Map<String, Object> mMap = new HashMap<String, Object>();

	public Map<String, Object> getmMap() {
		return mMap;
	}

	public void setmMap(Map<String, Object> mMap) {
		this.mMap = mMap;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeMap(mMap);
	}

	public static final Creator<ParcelableMap> CREATOR = new Creator<ParcelableMap>() {
		@Override
		public ParcelableMap createFromParcel(Parcel source) {
			ParcelableMap map = new ParcelableMap();
			source.readMap(map.mMap, ParcelableMap.class.getClassLoader());
			return map;
		}

		@Override
		public ParcelableMap[] newArray(int size) {
			return new ParcelableMap[size];
		}
	};
}
