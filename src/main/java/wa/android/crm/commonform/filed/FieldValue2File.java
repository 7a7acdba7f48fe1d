package wa.android.crm.commonform.filed;

import java.util.ArrayList;

import wa.android.libs.commonform.data.AttachmentVO;

/**
 * A photo field's value: the file id it had, and the pictures it holds now.
 */
public class FieldValue2File extends AbsFieldValue {

	private ArrayList<AttachmentVO> list;

	public FieldValue2File(String itemKey, ArrayList<AttachmentVO> list, String value) {
		super(itemKey, value);
		this.list = list;
	}

	public ArrayList<AttachmentVO> getList() {
		return list;
	}
}
