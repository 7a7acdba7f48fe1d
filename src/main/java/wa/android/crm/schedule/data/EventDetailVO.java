package wa.android.crm.schedule.data;

import java.io.Serializable;
import java.util.Map;

import wa.android.common.network.WAParValueList;
import wa.android.common.network.WAParValueVO;
import wa.android.common.network.WAParameterExt;

/**
 * An event of the user's schedule: its id, subject, start and end ("yyyy-MM-dd HH:mm:ss") and the
 * server's version stamp ts.
 */
public class EventDetailVO implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String subject;
	private String begintime;
	private String endtime;
	private String ts;

	public void setAttributes(Map<?, ?> map) {
		id = (String) map.get("id");
		subject = (String) map.get("subject");
		begintime = (String) map.get("begintime");
		endtime = (String) map.get("endtime");
		ts = (String) map.get("ts");
	}

	public String getId() {
		return id;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public String getBegintime() {
		return begintime;
	}

	public void setBegintime(String begintime) {
		this.begintime = begintime;
	}

	public String getEndtime() {
		return endtime;
	}

	public void setEndtime(String endtime) {
		this.endtime = endtime;
	}

	public String getTs() {
		return ts;
	}

	/** The event's fields as the one-row group "eventdetail" that a save sends. */
	public WAParameterExt toParam() {
		WAParValueVO row = new WAParValueVO();
		row.addField("subject", subject);
		row.addField("begintime", begintime);
		row.addField("endtime", endtime);
		WAParValueList rows = new WAParValueList();
		rows.addItem(row);
		return WAParameterExt.newWAParameterGroup("eventdetail", rows);
	}
}
