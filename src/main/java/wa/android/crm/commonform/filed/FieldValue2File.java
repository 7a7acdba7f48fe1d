package wa.android.crm.commonform.filed;

import java.util.ArrayList;

import wa.android.common.network.WAParValueList;
import wa.android.common.network.WAParValueVO;
import wa.android.common.utils.Base64;
import wa.android.crm.commonform.util.ReadUtil;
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

	/**
	 * The field's row and, after it, one row per picture (id, name, type, delete flag and content,
	 * which a picture taken here has in its file), as one list.
	 */
	@Override
	public void addTo(WAParValueList values) {
		WAParValueList rows = new WAParValueList();
		rows.addItem(toParValue());
		for (AttachmentVO pic : list) {
			WAParValueVO row = new WAParValueVO();
			row.addField("fileid", pic.getFileid());
			row.addField("filename", pic.getFilename());
			row.addField("filetype", pic.getFiletype());
			row.addField("flag", pic.getFlag());
			row.addField("content", pic.getPath() == null ? pic.getFilecontent()
					: Base64.encodeBase64(ReadUtil.writeToXml(pic.getPath() + pic.getFilename())));
			rows.addItem(row);
		}
		values.addItem(rows);
	}
}
