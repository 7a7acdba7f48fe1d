/*
 * Shows a read-only detail of a customer's monthly sales plan form on the common-form detail
 * screen. onCreate hides the edit button, sets the title from the intent and shows a progress
 * dialog. It then asks SalesMonthPlanFormDetailProvider for the detail, passing four parameters
 * taken from intent extras. Replies come back as Messages to the Handler built in initHandler,
 * which redraws the detail view or toasts messages depending on the code, and dismisses the dialog
 * after each message. settitletext restyles the group headings, and both the back button and the
 * back key just finish.
 */
package wa.android.yonyoucrm.salesplan.monthlyplan.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import wa.android.crm.commonform.activity.CFDetailActivity;
import wa.android.crm.commonform.data.ExceptionEncapsulationVO;
import wa.android.crm.commonform.data.RowVO;
import wa.android.libs.commonform.data.ParamItem;
import wa.android.yonyoucrm.R;
import wa.android.yonyoucrm.salesplan.monthlyplan.provider.SalesMonthPlanFormDetailProvider;

/**
 * SalesMonthPlanFormDetaiActivity 明细 Activity
 *
 */
public class SalesMonthPlanFormDetaiActivity extends CFDetailActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The handler must exist before the provider is built below, because the provider receives
        // it as the target for its replies.
        initHandler();
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        initialViews();

        // Lets the user close the loading dialog while the request is still running.
        progressDlg.setCancelable(true);
        Intent intent = this.getIntent();
        parseIntent(intent);
        editBtn.setVisibility(RelativeLayout.GONE);
        backBtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                backWithData();
            }

        });

        titleText.setText(intent.getStringExtra("titleStr"));
        progressDlg.show();

        SalesMonthPlanFormDetailProvider cfDetailP = new SalesMonthPlanFormDetailProvider(this, handler, actionType, objectType);
        List<ParamItem> paramItems = new ArrayList<ParamItem>();
        String customerid = intent.getStringExtra("customerid");
        String monthplanid = intent.getStringExtra("monthplanid");
        String customermonthplanid = intent.getStringExtra("customermonthplanid");
        String formtype = intent.getStringExtra("formtype");
        //添加参数
        ParamItem paramItem = new ParamItem();
        paramItem.setParamid("customerid");
        paramItem.setParamvalue(customerid);
        paramItems.add(paramItem);
        ParamItem paramItem1 = new ParamItem();
        paramItem1.setParamid("monthplanid");
        paramItem1.setParamvalue(monthplanid);
        paramItems.add(paramItem1);
        ParamItem paramItem2 = new ParamItem();
        paramItem2.setParamid("customermonthplanid");
        paramItem2.setParamvalue(customermonthplanid);
        paramItems.add(paramItem2);
        ParamItem paramItem3 = new ParamItem();
        paramItem3.setParamid("formType");
        paramItem3.setParamvalue(formtype);
        paramItems.add(paramItem3);

        // Starts the load; the reply arrives later in the handler, which dismisses the dialog
        // shown above.
        cfDetailP.getMajorDetaiWithParam(objectid, listf, paramItems);

    }

    private void initHandler() {
        handler = new Handler() {
            // Message codes handled: 0 is detail data, 5 a flag message, 4 an error, -1 plain
            // text, -10 a network failure and 15 GPS data.
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 0:
                        Map<?, ?> detailMap = (Map<?, ?>) msg.obj;
                        // The rod entry is removed before updateUI, so updateUI never sees it.
                        detailMap.remove("rod");
                        // Clearing first keeps a repeated reply from adding a second copy of the
                        // rows.
                        detailView.removeAllViews();

                        updateUI(detailMap);
                        // Both the flag message and the error message are optional in a detail
                        // reply. A missing entry or an empty list throws inside its own try and is
                        // only logged, so the other message is still shown.
                        try {
                            ExceptionEncapsulationVO flagvo = (ExceptionEncapsulationVO) detailMap.get("flagexception");
                            toastMsg(flagvo.getFlagmessageList().get(0));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            ExceptionEncapsulationVO ex = (ExceptionEncapsulationVO) detailMap.get("exception");
                            toastMsg(ex.getMessageList().get(0));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    case 5:
                        ExceptionEncapsulationVO flagvo = (ExceptionEncapsulationVO) ((Map<?, ?>) msg.obj).get("flagexception");
                        toastMsg(flagvo.getFlagmessageList().get(0));
                        progressDlg.dismiss();
                        break;
                    case 4:
                        @SuppressWarnings("rawtypes")
                        Map errorMap = (Map) msg.obj;
                        ExceptionEncapsulationVO ex = (ExceptionEncapsulationVO) errorMap.get("exception");
                        toastMsg(ex.getMessageList().get(0));
                        progressDlg.dismiss();
                        break;
                    case -1:
                        toastMsg((String) msg.obj);
                        break;
                    case -10:
                        toastMsg(getResources().getString(R.string.network_error));
                        showNoDataView();
                        progressDlg.dismiss();
                        break;
                    case 15:
                        @SuppressWarnings("rawtypes")
                        Map gpsmap = (Map) msg.obj;
                        checkGpsInMap(gpsmap);
                        progressDlg.dismiss();
                        break;
                }
                // Runs for every code, including unlisted ones, so the dialog is closed after each
                // reply even where the case did not close it.
                progressDlg.dismiss();
            }
        };
    }

    /**
     * Builds each group heading as 12sp blue text, 16dp tall, with an 8dp left margin, converted
     * by display density; at density 2.0 that gives 32 px and 16 px. Only the first group (i == 0)
     * gets text, titleStr followed by the row count, for example Detail:(3). Later groups get an
     * empty line of the same height.
     */
    @Override
    protected void settitletext(List<RowVO> listrow, int i) {
        TextView titleView = new TextView(this);
        titleView.setGravity(Gravity.CENTER_VERTICAL);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        titleView.setIncludeFontPadding(false);
        titleView.setTextColor(getResources().getColor(R.color.list_text_blue));
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                (int) (getResources().getDisplayMetrics().density * 16));
        params.gravity = Gravity.CENTER_VERTICAL;
        params.setMargins((int) (getResources().getDisplayMetrics().density * 8), 0, 0, 0);
        titleView.setLayoutParams(params);
        if (i == 0) {
            titleView.setText(titleStr + ":" + "(" + listrow.size() + ")");
        }
        detailView.addView(titleView);
    }

    private void backWithData() {
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back event finishes through backWithData, and held-down repeats are
        // ignored. The method returns false for every key and does not call super.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            backWithData();
        }
        return false;
    }
}
