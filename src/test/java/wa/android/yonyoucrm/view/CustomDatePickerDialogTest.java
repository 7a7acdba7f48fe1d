/*
 * Checks that CustomDatePickerDialog, in month-only mode, hides the day column and titles year and
 * month, and that in full mode it titles the whole date. Both titles follow updateDate. Each
 * dialog opens on a bare Activity at year 2024, month index 4, day 6.
 */
package wa.android.yonyoucrm.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.res.Resources;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CustomDatePickerDialogTest {

    private static CustomDatePickerDialog show(boolean hiddenDate) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The month is zero-based as in DatePicker: 4 shows as 5月 in the title.
        CustomDatePickerDialog dialog = new CustomDatePickerDialog(activity, null, 2024, 4, 6, hiddenDate);
        dialog.show();
        return dialog;
    }

    private static int dayVisibility(CustomDatePickerDialog dialog) {
        // The day spinner is found through the framework's "day" id taken from system resources.
        return dialog.getDatePicker().findViewById(Resources.getSystem().getIdentifier("day", "id", "android")).getVisibility();
    }

    @Test
    public void monthPickerHidesDayAndTitlesYearMonth() {
        CustomDatePickerDialog dialog = show(true);
        assertEquals("2024年5月", shadowOf(dialog).getTitle().toString());
        assertEquals(View.GONE, dayVisibility(dialog));
        dialog.getDatePicker().updateDate(2023, 0, 15);
        assertEquals("2023年1月", shadowOf(dialog).getTitle().toString());
    }

    @Test
    public void datePickerTitlesFullDate() {
        CustomDatePickerDialog dialog = show(false);
        assertEquals("2024年5月6日", shadowOf(dialog).getTitle().toString());
        assertEquals(View.VISIBLE, dayVisibility(dialog));
        dialog.getDatePicker().updateDate(2023, 0, 15);
        assertEquals("2023年1月15日", shadowOf(dialog).getTitle().toString());
    }
}
