package wa.android.libs.commonform.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Errors gathered from a reply: messageList for replies that could not be read, flagmessageList for
 * the descs of actions the server refused.
 */
public class ExceptionEncapsulationVO implements Serializable {

	private static final long serialVersionUID = 1L;

	private List<String> messageList = new ArrayList<String>();
	private List<String> flagmessageList = new ArrayList<String>();

	public List<String> getMessageList() {
		return messageList;
	}

	public List<String> getFlagmessageList() {
		return flagmessageList;
	}
}
