package wa.android.yonyoucrm.comment;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The comments of a record, newest first.
 */
public class CommentListVO implements Serializable {

	private List<CommentVO> commentlist = new ArrayList<CommentVO>();

	public List<CommentVO> getCommentlist() {
		return commentlist;
	}

	public void setAttributes(Map<?, ?> map) {
		if (map != null && map.get("commentlist") != null) {
			for (Object o : (List<?>) map.get("commentlist")) {
				CommentVO vo = new CommentVO();
				vo.setAttributes((Map<?, ?>) o);
				commentlist.add(vo);
			}
		}
	}

	/** The comments of the first followed by those of the second. */
	public static CommentListVO mergeComments(CommentListVO first, CommentListVO second) {
		CommentListVO merged = new CommentListVO();
		if (first != null) {
			merged.commentlist.addAll(first.commentlist);
		}
		merged.commentlist.addAll(second.commentlist);
		return merged;
	}
}
