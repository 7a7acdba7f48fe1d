/*
 * Checks the JSON that WARequestVO builds from actions and how it reads a reply back into them.
 * pars wraps one action in a request for component WA00049 with user U1 and checks the envelope
 * fields usrid and components[0].id. It then returns the paramlist of that action. Parameters keep
 * the order of the addPar calls, so the tests read them by index.
 */
package wa.android.common.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import wa.android.uploadattachment.data.UpaloadAttachmentParam;

@RunWith(RobolectricTestRunner.class)
public class RequestEncodingTest {

	private static JSONArray pars(WAReqActionVO action) throws Exception {
		WARequestVO vo = new WARequestVO(null);
		vo.addWAActionVO("WA00049", action);
		JSONObject json = new JSONObject(vo.toJson("U1"));
		assertEquals("U1", json.getString("usrid"));
		JSONObject comp = json.getJSONArray("components").getJSONObject(0);
		assertEquals("WA00049", comp.getString("id"));
		return comp.getJSONArray("actions").getJSONObject(0).getJSONArray("paramlist");
	}

	@Test
	public void encodesValuesListsAndNestedGroups() throws Exception {
		WAReqActionVO action = WAReqActionVO.createCommonActionVO("act");
		action.addPar("id", "7");
		// A list is sent as a values array, not as a single value.
		action.addPar("ids", Arrays.asList("a", "b"));
		WAParValueVO row = new WAParValueVO();
		row.addField("k", "v");
		WAParValueList inner = new WAParValueList();
		inner.addItem(row);
		WAParValueList outer = new WAParValueList();
		outer.addItem(row);
		// The outer group holds a row and a list; the row becomes an object and the list a nested
		// array of objects.
		outer.addItem(inner);
		action.addPar(WAParameterExt.newWAParameterGroup("g", outer));
		JSONArray pars = pars(action);
		assertEquals("7", pars.getJSONObject(0).getString("value"));
		assertEquals("b", pars.getJSONObject(1).getJSONArray("values").getString(1));
		JSONArray group = pars.getJSONObject(2).getJSONArray("group");
		assertEquals("v", group.getJSONObject(0).getString("k"));
		assertEquals("v", group.getJSONArray(1).getJSONObject(0).getString("k"));
	}

	@Test
	public void attachmentParamsFromEitherConstructorAreSent() throws Exception {
		// One param is built with setters and the other with the two-argument constructor; both
		// must come out with paramid and paramvalue.
		UpaloadAttachmentParam set = new UpaloadAttachmentParam();
		set.setId("a");
		set.setValue("1");
		List<UpaloadAttachmentParam> list = Arrays.asList(set, new UpaloadAttachmentParam("b", "2"));
		WAReqActionVO action = WAReqActionVO.createCommonActionVO("act");
		action.addPar(UpaloadAttachmentParam.getListParams("params", list));
		ArrayList<List> rows = new ArrayList<>();
		rows.add(list);
		// A list of lists becomes a group whose elements are arrays.
		action.addPar(UpaloadAttachmentParam.getListListParams("nested", rows));
		// A single param is also sent as a group, with one element.
		action.addPar(new UpaloadAttachmentParam("c", "3").getParams("one"));
		JSONArray pars = pars(action);
		JSONArray group = pars.getJSONObject(0).getJSONArray("group");
		assertEquals("a", group.getJSONObject(0).getString("paramid"));
		assertEquals("2", group.getJSONObject(1).getString("paramvalue"));
		assertEquals("b", pars.getJSONObject(1).getJSONArray("group").getJSONArray(0).getJSONObject(1).getString("paramid"));
		assertEquals("c", pars.getJSONObject(2).getJSONArray("group").getJSONObject(0).getString("paramid"));
	}

	@Test
	public void readsARefusedActionAndNestedReturnValues() throws Exception {
		WARequestVO vo = new WARequestVO(null);
		WAReqActionVO first = WAReqActionVO.createCommonActionVO("a");
		WAReqActionVO second = WAReqActionVO.createCommonActionVO("b");
		vo.addWAActionVO("WA00049", first);
		vo.addWAActionVO("WA00049", second);
		// The reply's two actions are matched to the two sent ones; the refused one has no
		// responseList.
		vo.readReply("{\"components\":[{\"id\":\"WA00049\",\"actions\":["
				+ "{\"actiontype\":\"a\",\"flag\":0,\"desc\":\"\",\"responseList\":[{\"returnValue\":[{\"n\":3,\"l\":[{\"x\":\"y\"}]}]}]},"
				+ "{\"actiontype\":\"b\",\"flag\":1,\"desc\":\"拒绝\"}]}]}");
		Map value = (Map) first.resActionVO.responseList.get(0).returnValue.get(0);
		// The number 3 in the reply is read as the String "3", and the nested list of maps stays a
		// List of Maps.
		assertEquals("3", value.get("n"));
		assertEquals("y", ((Map) ((List) value.get("l")).get(0)).get("x"));
		assertEquals(1, second.resActionVO.flag);
		assertEquals("拒绝", second.resActionVO.desc);
		// Reading the reply keeps the sent actions in the component.
		assertFalse(vo.getReqComponentVO("WA00049").actionList.isEmpty());
	}
}
