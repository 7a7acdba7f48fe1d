/*
 * Checks the draft cache both through CacheDataActivity and through direct LocalStorageUtil calls.
 * CacheDataActivity lists stored drafts, starts the activity class a draft was stored for, and
 * deletes a draft after a confirmed long press. Drafts are stored with
 * CacheUtils.storeDataWithoutCertain, which takes the object, a label list of time, title and an
 * optional extra, the owning class and a key. The cache groups entries by class name and keeps one
 * entry per key within a class.
 */
package wa.android.libs.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import wa.android.common.activity.BaseActivity;
import wa.android.libs.cache.activity.CacheDataActivity;
import wa.android.libs.cache.view.CFormCacheVO;
import wa.android.yonyoucrm.R;

@RunWith(RobolectricTestRunner.class)
public class CacheDataActivityTest {

	/**
	 * Only the corp name is set, and the tests read it back to tell drafts apart.
	 */
	private static CFormCacheVO draft(String corp) {
		CFormCacheVO vo = new CFormCacheVO();
		vo.setCorpName(corp);
		return vo;
	}

	@Test
	public void listsDraftsHandsOneBackAndDeletesOne() {
		Context ctx = RuntimeEnvironment.getApplication();
		CacheUtils.storeDataWithoutCertain(ctx, draft("甲"), Arrays.asList("2024-01-01 10:00:00", "新增客户"), BaseActivity.class, "1_F1__");
		CacheUtils.storeDataWithoutCertain(ctx, draft("乙"), Arrays.asList("2024-01-02 10:00:00", "编辑客户", "乙"), BaseActivity.class, "id2");
		// The activity is built after both drafts are stored, so it lists them during setup.
		CacheDataActivity activity = Robolectric.buildActivity(CacheDataActivity.class, new Intent()).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		ListView list = (ListView) activity.findViewById(R.id.cache_data_list);
		assertEquals(2, list.getChildCount());
		// The draft stored second is row 0, and its title joins its second and third labels with a
		// space.
		assertEquals("编辑客户 乙", ((TextView) list.getChildAt(0).findViewById(R.id.cache_data_item_title)).getText().toString());
		assertEquals("2024-01-01 10:00:00", ((TextView) list.getChildAt(1).findViewById(R.id.cache_data_item_time)).getText().toString());

		// Clicking a row starts the class the draft was stored for. It passes the DataItem and the
		// path of the file that holds the saved object.
		list.performItemClick(list.getChildAt(0), 0, 0);
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(BaseActivity.class.getName(), next.getComponent().getClassName());
		DataItem item = (DataItem) next.getSerializableExtra(LocalStorageUtil.INTENT_PARMAS_CALLBACKDATA);
		assertEquals("id2", item.getItemKey());
		String path = next.getStringExtra(LocalStorageUtil.INTENT_PARMAS);
		assertEquals("乙", ((CFormCacheVO) LocalStorageUtil.ReadTxtFile(new File(path))).getCorpName());

		// The long-click listener is called directly, and the dialog's positive button confirms
		// the deletion.
		list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, 0);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Deleting drops the row and removes the saved file. The other key's entry stays under the
		// same class.
		assertEquals(1, list.getAdapter().getCount());
		assertFalse(new File(path).exists());
		List<DataItem> left = LocalStorageUtil.getDataFromCache(ctx).get(BaseActivity.class.getName());
		assertEquals(1, left.size());
		assertEquals("1_F1__", left.get(0).getItemKey());
	}

	@Test
	public void sameKeyReplacesDraftFormsAreKeptApartAndUnreadableFileIsNull() {
		Context ctx = RuntimeEnvironment.getApplication();
		CacheUtils.storeDataWithoutCertain(ctx, draft("旧"), Arrays.asList("t1", "新增"), BaseActivity.class, "k");
		// Storing again under the same class and key replaces the earlier draft, so the class
		// keeps one entry holding the newer object.
		CacheUtils.storeDataWithoutCertain(ctx, draft("新"), Arrays.asList("t2", "新增"), BaseActivity.class, "k");
		// The same key under another class makes a separate entry.
		CacheUtils.storeDataWithoutCertain(ctx, draft("别"), Arrays.asList("t3", "新增"), Activity.class, "k");
		List<DataItem> list = LocalStorageUtil.getDataFromCache(ctx).get(BaseActivity.class.getName());
		assertEquals(1, list.size());
		assertEquals("新", ((CFormCacheVO) LocalStorageUtil.ReadTxtFile(new File(list.get(0).getPath()))).getCorpName());
		DataItem other = LocalStorageUtil.getDataFromCache(ctx).get(Activity.class.getName()).get(0);
		assertEquals("别", ((CFormCacheVO) LocalStorageUtil.ReadTxtFile(new File(other.getPath()))).getCorpName());

		LocalStorageUtil.deleteVO(ctx, other);
		// Once a class's last draft is deleted, its name maps to null rather than to an empty
		// list. Reading the removed file also yields null.
		assertNull(LocalStorageUtil.getDataFromCache(ctx).get(Activity.class.getName()));
		assertNull(LocalStorageUtil.ReadTxtFile(new File(other.getPath())));
		assertEquals(1, LocalStorageUtil.getDataFromCache(ctx).get(BaseActivity.class.getName()).size());
	}
}
