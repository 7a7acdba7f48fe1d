/*
 * Shows the device's phone contacts as a list with a letter side bar and returns the tapped
 * contact to the caller. onCreate shows progress, starts an asynchronous query through
 * PhoneContactProvider, then builds views around a still-empty list. The provider's message later
 * swaps in the loaded contacts and hides the progress. Letter taps scroll using the index
 * PhoneContactListAdapter fills while drawing rows, and contact taps finish with RESULT_OK and a
 * ParcelableMap.
 */
package wa.android.crm.contact.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import wa.android.common.activity.BaseActivity;
import wa.android.crm.contact.adapter.PhoneContactAlphaAdapter;
import wa.android.crm.contact.adapter.PhoneContactListAdapter;
import wa.android.crm.contact.dataProvider.PhoneContactProvider;
import wa.android.crm.contact.vo.PhoneContactVO;
import wa.android.libs.cardscan.ParcelableMap;
import wa.android.yonyoucrm.R;

public class PhoneContactListActivity extends BaseActivity{

	protected Button backButton;
	protected TextView titleText;

	private ListView mListView;
	private PhoneContactListAdapter mAdapter;
	private List<PhoneContactVO> mList;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_phone_contact_list);
		showProgress();
		// initData must run first so mList is a non-null empty list when initView hands it to the
		// adapter. The result message is queued on this thread's looper, so it is handled only
		// after onCreate returns, when mAdapter exists for updateUI.
		initData();
		initView();
	}

	private void initView() {
		backButton = (Button) findViewById(R.id.tasktitlepanel_leftBtn);
		titleText = (TextView) findViewById(R.id.tasktitlepanel_titleTextView);
		titleText.setText("通讯录");
		backButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mListView = (ListView) findViewById(R.id.contact_list);
		ListView alphaListView = (ListView) findViewById(R.id.alpha_list);

		mListView.setSelector(new ColorDrawable(0));

		mAdapter = new PhoneContactListAdapter(this, mList);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// mList is the list the adapter shows, since updateUI passes it to setList, so the
				// tapped position picks the shown contact.
				PhoneContactVO contactVO = mList.get(position);

				Map<String, Object> data = new HashMap<String, Object>();
				data.put("name", contactVO.getName());
				data.put("comp", contactVO.getName());
				data.put("mobile", contactVO.getPhoneNum());
				ParcelableMap pMap = new ParcelableMap();
				pMap.setmMap(data);

				Intent intent = new Intent();
				intent.putExtra("data", pMap);
				setResult(Activity.RESULT_OK, intent);
				finish();
			}
		});

		PhoneContactAlphaAdapter alphaAdapter = new PhoneContactAlphaAdapter(this);
		alphaListView.setAdapter(alphaAdapter);
		alphaListView.setSelector(new ColorDrawable(0));
		alphaListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				PhoneContactAlphaAdapter alphaAdapter = (PhoneContactAlphaAdapter) parent.getAdapter();
				String alpha = (String) alphaAdapter.getItem(position);
				// With no contacts loaded there is no row to scroll to.
				if (mAdapter.getCount() > 0) {
					mListView.setSelection(getPhoneContactScrollPosition(alpha));
				}
			}
		});
	}

	private void initData() {
		mList = new ArrayList<PhoneContactVO>();
		// Created on the main thread, so this callback runs on the UI thread and may update views.
		Handler mHandler = new Handler(new Handler.Callback() {

			@SuppressWarnings("unchecked")
			@Override
			public boolean handleMessage(Message msg) {
				switch (msg.what) {
					// 0 is the code the provider sends, with the loaded list under contacts; if
					// that key is absent the empty list stays.
					case 0 :
						Map<String, List<PhoneContactVO>> map = (Map<String, List<PhoneContactVO>>) msg.obj;
						if(map.containsKey("contacts")){
							mList = map.get("contacts");
						}
						updateUI();
						hideProgress();
						break;
				}
				return false;
			}
		});
		PhoneContactProvider provider = new PhoneContactProvider(this, mHandler);
		provider.getContactList();
	}

	/**
	 * Maps a side-bar letter to a list row, defaulting to row 0. The adapter index holds only
	 * letters whose first row has been drawn, so a missing letter resolves to the closest indexed
	 * letter from A to Z, ties going to the earlier one. For D with C at row 4 and E at row 9,
	 * both are one away, so row 4; with only B and E indexed, E wins.
	 */
	private int getPhoneContactScrollPosition(String src) {
		int i = 0;
		if (src != null && !"".equals(src)) {
			if (mAdapter.getAlphaList().containsKey(src)) {
				i = mAdapter.getAlphaList().get(src);
			} else if ("#".equals(src)) {
				// The provider moves the leading # contacts to the end of the list, so the last
				// row is a # contact when any exist.
				i = mAdapter.getCount() - 1;
			} else {
				try {
					String nearestAlpha = "";
					int pos = (int) src.toCharArray()[0];
					int idx;
					for (idx = pos; idx >= 65; idx--) {
						String temp = String.valueOf((char) idx);
						if (mAdapter.getAlphaList().containsKey(temp)) {
							nearestAlpha = temp;
							break;
						}
					}

					for (idx = pos; idx <= 90; idx++) {
						String temp = String.valueOf((char) idx);
						if (mAdapter.getAlphaList().containsKey(temp)) {
							String posAlpha;
							if (!"".equals(nearestAlpha)) {
								int distanceA = Math.abs((int) nearestAlpha.toCharArray()[0] - pos);
								int distanceB = Math.abs((int) temp.toCharArray()[0] - pos);
								if (distanceA > distanceB) {
									posAlpha = temp;
								} else {
									posAlpha = nearestAlpha;
								}
							} else {
								posAlpha = temp;
							}
							i = mAdapter.getAlphaList().get(posAlpha);
							break;
						}
					}
					// no letter after src is indexed: fall back to the nearest one before it
					if (idx > 90 && !"".equals(nearestAlpha)) {
						i = mAdapter.getAlphaList().get(nearestAlpha);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return i;
	}

	private void updateUI() {
		mAdapter.setList(mList);
		mAdapter.notifyDataSetChanged();
	}
}
