package wa.android.libs.dictation;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

/**
 * The speech-input button of a text field. No speech service can be had here, so a tap only
 * puts the cursor at the end of its editor, where dictated text would go.
 */
public class SpeechButton extends Button implements View.OnClickListener {

	private EditText editText;

	public SpeechButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnClickListener(this);
	}

	public void setEditText(EditText editText) {
		this.editText = editText;
	}

	@Override
	public void onClick(View v) {
		if (editText != null) {
			editText.requestFocus();
			editText.setSelection(editText.getText().length());
		}
	}
}
