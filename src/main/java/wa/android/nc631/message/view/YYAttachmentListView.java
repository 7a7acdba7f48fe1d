/*
 * Holds the pictures chosen for an upload. setData swaps in the caller's list and getPics returns
 * that same object, so changes on either side are shared. It starts with an empty list, so getPics
 * returns a list before setData; after it, getPics returns whatever was passed, null included.
 */
package wa.android.nc631.message.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import java.util.ArrayList;

import wa.android.uploadattachment.data.AttachmentShowVO;

/**
 * The pictures chosen for an upload.
 */
public class YYAttachmentListView extends LinearLayout {

	private ArrayList<AttachmentShowVO> pics = new ArrayList<AttachmentShowVO>();

	public YYAttachmentListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ArrayList<AttachmentShowVO> getPics() {
		return pics;
	}

	public void setData(ArrayList<AttachmentShowVO> pics, Object unused, Handler handler) {
		this.pics = pics;
	}
}
