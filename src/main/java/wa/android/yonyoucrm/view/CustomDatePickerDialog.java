/*
 * Shows a date picker dialog that can hide the day and pick only a year and month. When hiddenDate
 * is true, the constructor walks the picker's NumberPicker columns in the locale's date order and
 * hides the day column. The title is built from year and month, plus the day when it is shown.
 * onDateChanged rebuilds the title on every change, using the flag stored at construction.
 */
package wa.android.yonyoucrm.view;

import android.annotation.TargetApi;
import android.app.DatePickerDialog;
import android.content.Context;
import android.text.format.DateFormat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.NumberPicker;

import java.util.Arrays;

public class CustomDatePickerDialog extends DatePickerDialog {

    private boolean mIsHiddenDate;

    public CustomDatePickerDialog(Context context, OnDateSetListener callBack, int year, int monthOfYear, int dayOfMonth, boolean hiddenDate) {
        this(context, THEME_HOLO_LIGHT, callBack, year, monthOfYear, dayOfMonth, hiddenDate);
    }

    @TargetApi(18)
    public CustomDatePickerDialog(Context context, int theme,
            OnDateSetListener listener, int year, int monthOfYear, int dayOfMonth, boolean hiddenDate) {

        super(context, theme, listener, year, monthOfYear, dayOfMonth);

        mIsHiddenDate = hiddenDate;

        try {
            if (hiddenDate) {
                // monthOfYear is zero-based, so a month index of 4 shows as 5月.
                setTitle(year + "年" + (monthOfYear + 1) + "月");

                char[] order = DateFormat.getDateFormatOrder(getContext());
                for (int i = 0; i < order.length; i++) {
                    // 年月日 NumberPicker 所在的容器，顺序与 order 一致
                    ViewGroup group = (ViewGroup) ((ViewGroup) getDatePicker().getChildAt(0)).getChildAt(0);
                    NumberPicker picker = (NumberPicker) group.getChildAt(i);
                    // Blocks focus on the picker's inner text field, so the value cannot be typed
                    // in.
                    picker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
                    switch (order[i]) {
                        case 'd':
                            // 隐藏 日
                            group.getChildAt(i).setVisibility(View.GONE);
                            break;
                        case 'M':
                            break;
                        case 'y':
                            break;
                        default:
                            // An order character other than d, M or y throws, and the catch below
                            // only prints it.
                            throw new IllegalArgumentException(Arrays.toString(order));
                    }
                }

            } else {
                setTitle(year + "年" + (monthOfYear + 1) + "月" + (dayOfMonth) + "日");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onDateChanged(DatePicker picker, int year, int month, int day) {
        super.onDateChanged(picker, year, month, day);
        // The stored flag keeps the title in the same format the constructor chose.
        if (mIsHiddenDate) {
            setTitle(year + "年" + (month + 1) + "月");
        } else {
            setTitle(year + "年" + (month + 1) + "月" + (day) + "日");
        }
    }
}
