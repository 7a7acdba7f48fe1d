/*
 * Builds a detail record from one decoded server map: setAttributes reads the three string fields
 * and rebuilds the header and body lists from the "header" and "bodylist" entries. Each element of
 * those lists is decoded by its own setAttributes. The getters hand out the lists themselves, so
 * callers share them with this object.
 */
package wa.android.libs.commonform.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import wa.android.crm.commonform.data.HeaderVO;

/**
 * A record's detail as the server shows it: header blocks of groups of rows, body groups of lines,
 * and the record's detail type, sub business type and official flag.
 */
public class ShowFormDataVO implements Serializable {

	/**
	 * Starts empty, like bodylist, so the getters return a list and not null before setAttributes
	 * runs.
	 */
	private List<HeaderVO> header = new ArrayList<HeaderVO>();
	private List<BodyVO> bodylist = new ArrayList<BodyVO>();
	private String detailtype;
	private String subbnstype;
	private String misoffical;

	public List<HeaderVO> getHeader() {
		return header;
	}

	public List<BodyVO> getBodylist() {
		return bodylist;
	}

	public String getDetailtype() {
		return detailtype;
	}

	public String getSubbnstype() {
		return subbnstype;
	}

	public String getMisoffical() {
		return misoffical;
	}

	public void setMisoffical(String misoffical) {
		this.misoffical = misoffical;
	}

	/**
	 * Each call replaces both lists, so repeated calls do not pile up entries. A missing key
	 * leaves its list empty or its string null. A null map throws NullPointerException at the
	 * first get, and an element that is not a Map fails its cast.
	 */
	public void setAttributes(Map<?, ?> map) {
		detailtype = (String) map.get("detailtype");
		subbnstype = (String) map.get("subbnstype");
		misoffical = (String) map.get("misoffical");
		header = new ArrayList<HeaderVO>();
		List<?> headers = (List<?>) map.get("header");
		if (headers != null) {
			for (Object o : headers) {
				HeaderVO vo = new HeaderVO();
				vo.setAttributes((Map<?, ?>) o);
				header.add(vo);
			}
		}
		bodylist = new ArrayList<BodyVO>();
		List<?> bodies = (List<?>) map.get("bodylist");
		if (bodies != null) {
			for (Object o : bodies) {
				BodyVO vo = new BodyVO();
				vo.setAttributes((Map<?, ?>) o);
				bodylist.add(vo);
			}
		}
	}
}
