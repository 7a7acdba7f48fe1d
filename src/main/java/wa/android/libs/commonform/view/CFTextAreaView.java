/*
 * Shows an editable multi-line form field whose input is capped by a byte-length limit. The
 * constructor inflates the layout through loadResource, which binds the text box and speech button
 * and registers this view as the box's text watcher. Each edit then notifies the owning group view
 * when local computation is on, and copies the text into the view attribute's default value.
 * setDefaultValue trims incoming text to the same byte budget, and getValue wraps the current text
 * with the item key.
 */
package wa.android.libs.commonform.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Editable;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import wa.android.common.utils.PreferencesUtil;
import wa.android.libs.commonform.R;
import wa.android.libs.commonform.data.ElementDataVO;
import wa.android.libs.commonform.filed.AbsFieldValue;
import wa.android.libs.commonform.filed.FieldValueCommon;
import wa.android.libs.dictation.SpeechButton;

@SuppressLint("ViewConstructor")
public class CFTextAreaView extends CFTextEditView {
    /**
     * Inflated layout set by loadResource; setTitle reads it, so it must not run before the
     * constructor finishes.
     */
    private View rootView = null;
    private SpeechButton speechBtn;

    public CFTextAreaView(Context context, ElementDataVO itemVO) {
        super(context, itemVO);
        loadResource(R.layout.cf_view_textarar_order);
    }


    /**
     * Yields null if building the FieldValueCommon throws.
     */
    @Override
    public AbsFieldValue getValue() {
        String v = eView.getText().toString();
        FieldValueCommon fv = null;
        try {
            fv = new FieldValueCommon(getItemKey(), v);
        } catch (Exception e) {
        }
        return fv;

    }


    /**
     * 设置输入框的默认值
     *
     * @param pvalue 默认值
     */
    public void setDefaultValue(String rk, String pvalue) {
        // A length of zero clears the box whatever value is passed.
        if (getLength() != 0) {
            if ((pvalue != null) && !pvalue.equals("")) {
                int byteLen = 0;
                int i = 0;
                // Counts any character that takes more than one byte in the default charset as 2
                // and others as 1, and stops at the first character that pushes the total past
                // getLength(); with a limit of 5, "ab中文c" runs 1, 2, 4, 6 and stops at i = 3,
                // leaving "ab中".
                for (i = 0; i < pvalue.length(); i++) {
                    String s = pvalue.substring(i, i + 1);
                    int siz = s.getBytes().length;
                    if (siz > s.length()) {
                        byteLen = byteLen + 2;
                    } else {
                        byteLen = byteLen + 1;
                    }
                    if (byteLen > getLength()) {
                        break;
                    }
                }
                // i equals the full length only when the whole string fit, so the text is cut only
                // after a break.
                if (i < pvalue.length()) {
                    pvalue = pvalue.substring(0, i);
                }

            }
            eView.setText(pvalue);
        } else {
            eView.setText("");
        }
    }

    @Override
    public void setTitle(String txt) {
        MaxByteLengthEditText tv = (MaxByteLengthEditText) rootView
                .findViewById(R.id.cfViewTextEdit);
        tv.setHint(txt);
        super.setTitle(txt);
    }

    /**
     * Runs from the constructor after the super call, so the layout exists before any setter
     * touches eView or rootView.
     */
    protected void loadResource(final int sourceid) {
        rootView = layoutInflater.inflate(sourceid, null);
        eView = (MaxByteLengthEditText) rootView
                .findViewById(R.id.cfViewTextEdit);

        speechBtn = (SpeechButton) rootView.findViewById(R.id.speechBtn);
        speechBtn.setEditText(eView);

        Log.v("====================", "" + isEdit);
        if (!isEdit()) {
            eView.setEnabled(false);
            speechBtn.setVisibility(View.GONE);
            speechBtn.setEnabled(false);
        }

        // Whatever the block above set, the speech button ends up shown and enabled only when the
        // field is editable and the "voicerecordflag" preference equals "Y"; otherwise it is
        // hidden.
        if (isEdit() && PreferencesUtil.readPreference(context, "voicerecordflag").equals("Y")) {
            speechBtn.setEditText(eView);
            speechBtn.setVisibility(View.VISIBLE);
            speechBtn.setEnabled(true);
        } else {
            speechBtn.setVisibility(View.GONE);
            speechBtn.setEnabled(false);
        }

        ((MaxByteLengthEditText) eView).setMaxByteLength(getLength());
        // Registers this view as the watcher, so the three callbacks below fire for every edit.
        eView.addTextChangedListener(this);
        this.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        this.addView(rootView);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Fires on each keystroke, but only when a group view is attached and local computation is
        // enabled.
        if (this.groupView != null && isLocalCompute) {
            this.groupView.textChangeLisenter(this);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        //输入过程中需要对defaultValue做赋值操作，不然，当视图滚动时，输入过后的值又显示defaultvalue的值
        this.viewAttribute.setDefaultValue(s.toString());
    }

}
