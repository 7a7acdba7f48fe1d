/*
 * Shows the read-only detail of one sales week plan. onCreate installs the message handler before
 * anything else, because the provider built later is handed that handler and posts every result to
 * it. onCreate then sets up the views and reads the intent, hides the edit button and shows a
 * progress dialog. It then asks SalesWeekPlanFormDetailProvider for the detail, passing the
 * intent's customerid and weekplanid as two ParamItems. The handler then renders the returned map
 * or shows a toast for an error.
 */
package wa.android.yonyoucrm.salesplan.weekplan.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import wa.android.crm.commonform.activity.CFDetailActivity;
import wa.android.crm.commonform.data.ExceptionEncapsulationVO;
import wa.android.libs.commonform.data.ParamItem;
import wa.android.yonyoucrm.R;
import wa.android.yonyoucrm.salesplan.weekplan.provider.SalesWeekPlanFormDetailProvider;

public class SalesWeekPlanFormDetaiActivity extends CFDetailActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initHandler();
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.initialViews();
		progressDlg.setCancelable(true);
		Intent intent = getIntent();
		
		parseIntent(intent);
		
		
		editBtn.setVisibility(View.GONE);
		
		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				backWithData();
			}
		});
		
		
		titleText.setText("销售周计划详情");
		
		progressDlg.show();
		 
		 // The handler must already exist here, since initHandler ran first; a null handler would
		 // leave the provider with nowhere to post its results.
		 SalesWeekPlanFormDetailProvider cfDetailP =new SalesWeekPlanFormDetailProvider(this, handler, actionType, objectType);
		 
		 List<ParamItem> paramItemList=new ArrayList<ParamItem>();
		 
		 String customerid =intent.getStringExtra("customerid");
		 String weekplanid =intent.getStringExtra("weekplanid");
		 
		 ParamItem paramItem =new ParamItem();
		 paramItem.setParamid("customerid");
		 paramItem.setParamvalue(customerid);
		 
		 paramItemList.add(paramItem);
		 
		 ParamItem paramItem1 =new ParamItem();
		 paramItem1.setParamid("weekplanid");
		 paramItem1.setParamvalue(weekplanid);
		 
		 paramItemList.add(paramItem1);
		 
		 // The objectid and listf fields are not set in this class; parseIntent or the superclass
		 // is expected to have filled them.
		 cfDetailP.getMajorDetaiWithParam(objectid,listf,paramItemList);
	}


	private void initHandler()
	{
		this.handler = new Handler()
		{
			@Override
			public void handleMessage(Message msg)
			{
				// The provider's message codes: -10 is a network failure, 0 is detail data, -1 is
				// a plain text error, 4 and 5 carry exception maps, and 0x0f carries GPS data.
				switch (msg.what)
				{
					case -10:
						toastMsg(getResources().getString(R.string.network_error));

						showNoDataView();
						progressDlg.dismiss();
						break;

					case 0:
					{
						@SuppressWarnings("unchecked")
						Map<String, Object> map = (Map<String, Object>) msg.obj;
						// The "rod" entry is dropped before the map is rendered, so updateUI never
						// sees it.
						map.remove("rod");
						detailView.removeAllViews();
						updateUI(map);
						// Each try treats a missing entry as normal: a null value fails when
						// dereferenced, and the catch only prints the trace, so rendering still
						// completes.
						try{
							ExceptionEncapsulationVO ve = (ExceptionEncapsulationVO)map.get("flagexception");

							toastMsg(ve.getFlagmessageList().get(0));
						}catch(Exception e){
							e.printStackTrace();
						}
						try{
							ExceptionEncapsulationVO ve = (ExceptionEncapsulationVO)map.get("exception");

							toastMsg(ve.getMessageList().get(0));
						}catch(Exception e){
							e.printStackTrace();
						}
					}
					break;
					
					case -1:
						
						toastMsg((String)msg.obj);
						
					break;
				 
					case 4:
					{					
						@SuppressWarnings("unchecked")
						Map<String, Object> map = (Map<String, Object>) msg.obj;				
						ExceptionEncapsulationVO ve = (ExceptionEncapsulationVO) map.get("exception");
						toastMsg(ve.getMessageList().get(0));			
						progressDlg.dismiss();
					}
					break;
					
					case 5:
					{
						@SuppressWarnings("unchecked")
						Map<String, Object> map = (Map<String, Object>) msg.obj;				
						ExceptionEncapsulationVO ve = (ExceptionEncapsulationVO) map.get("flagexception");
						toastMsg(ve.getFlagmessageList().get(0));						
						progressDlg.dismiss();
					}
					break;
					
					case 0x0f:
					{
						@SuppressWarnings("unchecked")
						Map<String, Object> gpsmap = (Map<String, Object>) msg.obj;
						checkGpsInMap(gpsmap);
						progressDlg.dismiss();
					}
					
				}
				// This runs after every message, including codes the switch does not handle, so
				// the progress dialog never stays open once any reply arrives.
				progressDlg.dismiss();
			}
		};
	}

	
	private void backWithData()
	{
		this.finish();
	}

	public boolean onKeyDown(int keyCode, KeyEvent event)
	{

		// Only the first key-down of a back press closes the screen; auto-repeat events are
		// ignored.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0))
		{
			backWithData();
		}
		// Returning false reports the key as not consumed for every key, including back.
		return false;
	}

}
