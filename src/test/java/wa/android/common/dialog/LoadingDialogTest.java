/*
 * Checks LoadingDialog once shown: a back press leaves it open, its image runs a 12-frame
 * animation, and the text from setMessage stays hidden until setMessageVisible shows the view with
 * new text.
 */
package wa.android.common.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import wa.android.common.network.R;

@RunWith(RobolectricTestRunner.class)
public class LoadingDialogTest {

    @Test
    public void showsRunningAnimationAndHidesMessageUntilAsked() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LoadingDialog dialog = new LoadingDialog(activity, false);
        dialog.setMessage("加载中");
        dialog.show();
        dialog.onBackPressed();
        assertTrue(dialog.isShowing());
        // The frames are the background of iv_loading, and they are running right after show
        // without further calls.
        AnimationDrawable frames = (AnimationDrawable) ((ImageView) dialog.findViewById(R.id.iv_loading)).getBackground();
        assertEquals(12, frames.getNumberOfFrames());
        assertTrue(frames.isRunning());
        TextView message = (TextView) dialog.findViewById(R.id.message);
        // setMessage alone leaves the text view GONE.
        assertEquals(View.GONE, message.getVisibility());
        dialog.setMessageVisible("请稍候");
        assertEquals(View.VISIBLE, message.getVisibility());
        assertEquals("请稍候", message.getText().toString());
    }
}
