/*
 * Opens three screens that show only a title bar and checks where each takes its title from. The
 * funnel screen uses the funInfo extra's name, the mail list a plain "title" extra, and the
 * message list no extra at all. The funnel screen's back button is checked to finish it.
 */
package wa.android.yonyoucrm.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import wa.android.crm.funl.activity.FunlActivity;
import wa.android.crm.miniemail.activity.MiniEmailListActivity;
import wa.android.libs.commonform.data.FunInfoVO;
import wa.android.nc631.message.activity.NotifyMsgListActivity;
import wa.android.yonyoucrm.R;

@RunWith(RobolectricTestRunner.class)
public class TitleOnlyActivityTest {

	private String title(Activity screen) {
		// All three screens share this title view id.
		return ((TextView) screen.findViewById(R.id.common_title_crm_title)).getText().toString();
	}

	@Test
	public void theContentFreeScreensShowTheirTitleAndGoBack() {
		FunInfoVO funInfo = new FunInfoVO();
		funInfo.setName("销售漏斗");
		Activity funl = Robolectric.buildActivity(FunlActivity.class, new Intent().putExtra("funInfo", funInfo)).setup().get();
		assertEquals("销售漏斗", title(funl));
		funl.findViewById(R.id.common_title_crm_bkbtn).performClick();
		assertTrue(funl.isFinishing());
		assertEquals("微邮", title(Robolectric.buildActivity(MiniEmailListActivity.class,
				new Intent().putExtra("title", "微邮")).setup().get()));
		assertEquals("消息", title(Robolectric.buildActivity(NotifyMsgListActivity.class).setup().get()));
	}
}
