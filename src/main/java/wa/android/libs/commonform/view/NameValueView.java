/*
 * Builds a single horizontal form row in code: a fixed-width label, a value text that fills the
 * remaining width, and a right arrow that starts hidden. Sizes are given in dp and multiplied by
 * the display density. The value wraps only when the row's second item is in "textarea" mode;
 * every other row is kept to one line and ends with an ellipsis. setVisibility is overridden so it
 * shows or hides only the arrow, not the row.
 */
package wa.android.libs.commonform.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import wa.android.libs.commonform.R;
import wa.android.libs.commonform.data.RowVO;
import wa.android.libs.groupview.WARowStyle;

public class NameValueView extends LinearLayout {
    /**
     * 名称
     */
    private TextView titleTextView;
    /**
     * 值
     */
    private TextView sizeTextView;
    /**
     * 向右的小箭头
     */
    private ImageView rightIconImageView;
    /**
     * Read only by init to choose single-line or wrapping value text; null with the one-argument
     * constructor.
     */
    private RowVO row;
    private Context context;

    /**
     * With no row, the value text is always single-line.
     */
    public NameValueView(Context context) {
        super(context);
        this.context = context;
        init();
    }

    /**
     * row is assigned before init because init reads it.
     */
    public NameValueView(Context context, RowVO row) {
        super(context);
        this.context = context;
        this.row = row;
        init();
    }

    private void init() {
        this.setGravity(Gravity.CENTER_VERTICAL);
        this.setOrientation(HORIZONTAL);
        this.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        // Minimum height is 48 dp, so at density 3.0 the row is at least 144 px tall.
        this.setMinimumHeight((int) (48 * getResources().getDisplayMetrics().density));
        WARowStyle rowStyle = new WARowStyle(context);
        this.setPadding(rowStyle.getRowPaddingLeft(), (int) (2 * getResources().getDisplayMetrics().density), 0, (int) (2 * getResources().getDisplayMetrics().density));

        titleTextView = new TextView(context);
        // Label width is fixed at 100 dp, and the value's weight of 1 with a zero width gives it
        // all the space left over.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams((int) (100 * getResources().getDisplayMetrics().density), LinearLayout.LayoutParams.WRAP_CONTENT);
        titleTextView.setLayoutParams(lp);
        titleTextView.setGravity(Gravity.LEFT);
        titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);

        LinearLayout.LayoutParams llparams = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT);
        llparams.rightMargin = rowStyle.getCommonPadding();
        llparams.leftMargin = (int) (8 * getResources().getDisplayMetrics().density);
        llparams.weight = 1;
        sizeTextView = new TextView(context);
        // textarea rows may wrap; all other rows stay on a single line
        if (row != null && row.getItem() != null && row.getItem().size() == 2 && "textarea".equals(row.getItem().get(1).getMode())) {

        } else {
            sizeTextView.setSingleLine();
        }

        sizeTextView.setLayoutParams(llparams);
        sizeTextView.setTextIsSelectable(true);
        sizeTextView.setTextColor(getResources().getColor(R.color.buleword));
        sizeTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        titleTextView.setTextColor(Color.parseColor("#666666"));
        sizeTextView.setTextColor(Color.parseColor("#333333"));
        sizeTextView.setGravity(Gravity.LEFT);
        sizeTextView.setEllipsize(TextUtils.TruncateAt.END);

        rightIconImageView = new ImageView(context);
        LinearLayout.LayoutParams lpp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        rightIconImageView.setLayoutParams(lpp);
        // lpp is the same object already attached to the arrow, so setting its margins here still
        // takes effect.
        lpp.setMargins(0, 0, (int) (8 * getResources().getDisplayMetrics().density), 0);
        rightIconImageView.setBackgroundResource(R.drawable.cf_detail_row_arrow);
        rightIconImageView.setVisibility(View.GONE);

        addView(titleTextView);
        addView(sizeTextView);
        addView(rightIconImageView);
    }

    /**
     * Changes only the arrow; the row keeps its own visibility, and values other than GONE and
     * VISIBLE (such as INVISIBLE) are ignored.
     */
    @Override
    public void setVisibility(int visibility) {
        if (visibility == View.GONE) {
            rightIconImageView.setVisibility(View.GONE);
        } else if (visibility == View.VISIBLE) {
            rightIconImageView.setVisibility(View.VISIBLE);
        }
    }

    public void setValue(String title, String size) {
        titleTextView.setText(title);
        sizeTextView.setText(size);
    }

    /**
     * Limits how many lines the value may use, ending the last one with an ellipsis.
     */
    public void setValueLine(int line) {
        sizeTextView.setMaxLines(line);
        sizeTextView.setEllipsize(TextUtils.TruncateAt.END);
    }

    public TextView getTitleTextView() {
        return titleTextView;
    }

    /**
     * Swaps only the field; the view added in init stays in the layout, while setValue and
     * setTitle write to the new one.
     */
    public void setTitleTextView(TextView titleTextView) {
        this.titleTextView = titleTextView;
    }

    public TextView getSizeTextView() {
        return sizeTextView;
    }

    /**
     * Same as for the title: the displayed child stays, and later setValue and setSize calls
     * target the replacement.
     */
    public void setSizeTextView(TextView sizeTextView) {
        this.sizeTextView = sizeTextView;
    }

    public ImageView getRightIconImageView() {
        return rightIconImageView;
    }

    public void setRightIconImageView(ImageView rightIconImageView) {
        this.rightIconImageView = rightIconImageView;
    }

    public void setTitle(String title) {
        titleTextView.setText(title);
    }

    public void setSize(String value) {
        sizeTextView.setText(value);
    }

    public void setValueColor(int color) {
        sizeTextView.setTextColor(color);
    }

    /**
     * Rounds down after scaling; 16 dp at density 2.0 gives 32 px.
     */
    public int dpToPx(int dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density);
    }

    public static interface ItemOnClickListener {
        void onClick(View v);
    }
}
