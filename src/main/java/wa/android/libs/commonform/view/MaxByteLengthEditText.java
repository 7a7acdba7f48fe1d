package wa.android.libs.commonform.view;

import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * An editor that takes no more than a number of bytes: a character whose encoding takes more
 * than one byte counts 2, others 1. A length of 0 or less sets no limit.
 */
public class MaxByteLengthEditText extends EditText {

	public MaxByteLengthEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setMaxByteLength(final int maxByteLength) {
		if (maxByteLength <= 0) {
			return;
		}
		setFilters(new InputFilter[] { new InputFilter() {
			@Override
			public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
				int room = maxByteLength - byteLength(dest.subSequence(0, dstart))
						- byteLength(dest.subSequence(dend, dest.length()));
				int i = start;
				while (i < end && (room -= byteLength(source.subSequence(i, i + 1))) >= 0) {
					i++;
				}
				return i == end ? null : source.subSequence(start, i);
			}
		} });
	}

	static int byteLength(CharSequence s) {
		int n = 0;
		for (int i = 0; i < s.length(); i++) {
			n += String.valueOf(s.charAt(i)).getBytes().length > 1 ? 2 : 1;
		}
		return n;
	}
}
