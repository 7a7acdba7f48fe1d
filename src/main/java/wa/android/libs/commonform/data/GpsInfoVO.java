/*
 * Holds a position as four strings and packs three of them into a one-row request group for the
 * server. The address is kept with the position but getParams does not send it, so only longitude,
 * latitude and elevation reach the request.
 */
package wa.android.libs.commonform.data;

import java.io.Serializable;

import wa.android.common.network.WAParValueList;
import wa.android.common.network.WAParValueVO;
import wa.android.common.network.WAParameterExt;

/**
 * A position: longitude, latitude, elevation and address, as strings sent to the server.
 */
public class GpsInfoVO implements Serializable {

	private static final long serialVersionUID = 1L;

	private String jlongitude;
	private String wlatitude;
	private String helevation;
	private String address;

	public String getJlongitude() {
		return jlongitude;
	}

	public void setJlongitude(String jlongitude) {
		this.jlongitude = jlongitude;
	}

	public String getWlatitude() {
		return wlatitude;
	}

	public void setWlatitude(String wlatitude) {
		this.wlatitude = wlatitude;
	}

	public String getHelevation() {
		return helevation;
	}

	public void setHelevation(String helevation) {
		this.helevation = helevation;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	/**
	 * This position (longitude, latitude, elevation) as a one-row group under key.
	 */
	public WAParameterExt getParams(String key) {
		// The row's field names match this class's field names, and the group built from it holds
		// exactly this one row, named by key.
		WAParValueVO row = new WAParValueVO();
		row.addField("jlongitude", jlongitude);
		row.addField("wlatitude", wlatitude);
		row.addField("helevation", helevation);
		WAParValueList rows = new WAParValueList();
		rows.addItem(row);
		return WAParameterExt.newWAParameterGroup(key, rows);
	}
}
