package wa.android.yonyoucrm.comment;

import java.io.Serializable;
import java.util.Map;

/**
 * One comment: who wrote it, whom it answers, the text, the time, the stars and whether the user
 * may delete it ("candel" = "1").
 */
public class CommentVO implements Serializable {

	private String id;
	private String name;
	private String replyname;
	private String comment;
	private String time;
	private String score;
	private String candel;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getReplyname() {
		return replyname;
	}

	public String getComment() {
		return comment;
	}

	public String getTime() {
		return time;
	}

	public String getScore() {
		return score;
	}

	public String getCandel() {
		return candel;
	}

	public void setAttributes(Map<?, ?> map) {
		id = (String) map.get("id");
		name = (String) map.get("name");
		replyname = (String) map.get("replyname");
		comment = (String) map.get("comment");
		time = (String) map.get("time");
		score = (String) map.get("score");
		candel = (String) map.get("candel");
	}
}
