/*
 * Loads phone-number rows from the contacts provider in the background and hands one entry per
 * contact to a Handler. getContactList starts the query; AsyncQueryHandler calls onQueryComplete
 * on the thread that created it, which merges duplicate rows, moves the leading # entries to the
 * end and sends code 0 with the list under contacts.
 */
package wa.android.crm.contact.dataProvider;

import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import wa.android.common.activity.BaseActivity;
import wa.android.crm.contact.vo.PhoneContactVO;

public class PhoneContactProvider {
	private BaseActivity mContext;
	private Handler mHandler;

	public PhoneContactProvider(BaseActivity context, Handler handler) {
		this.mContext = context;
		this.mHandler = handler;
	}

	public void getContactList() {
		Uri uri = ContactsContract.CommonDataKinds.Phone.CONTENT_URI;
		// Read back by index: 0 _id, 1 display_name, 2 data1 as the number, 4 contact_id, 7
		// phonebook_label as the header letter.
		String[] projection = {"_id", "display_name", "data1", "sort_key", "contact_id", "photo_id", "lookup", "phonebook_label"};
		// A new handler per call, so each query starts from an empty list.
		ContactQueryHandler queryHandler = new ContactQueryHandler(mContext.getContentResolver(), mHandler);
		queryHandler.startQuery(0, null, uri, projection, null, null, "sort_key COLLATE LOCALIZED asc");
	}

	private static class ContactQueryHandler extends AsyncQueryHandler {
		private List<PhoneContactVO> mContactList = new ArrayList<PhoneContactVO>();
		private Handler mHandler;

		ContactQueryHandler(ContentResolver cr) {
			super(cr);
		}

		ContactQueryHandler(ContentResolver cr, Handler handler) {
			this(cr);
			this.mHandler = handler;
		}

		@Override
		public void onQueryComplete(int token, Object cookie, Cursor cursor) {
			if (cursor != null && cursor.getCount() > 0) {
				// A NullPointerException, such as from a null contact_id, stops reading; entries
				// gathered so far are still sent and finally closes the cursor.
				try {
					while (cursor.moveToNext()) {
						String id = cursor.getString(0);
						String name = cursor.getString(1);
						String phoneNum = cursor.getString(2);
						String contactId = cursor.getString(4);
						String firstHeadLetter = cursor.getString(7);

						// Rows sharing contact_id and name become one entry with the number of the
						// row with the smallest _id: rows _id 12 and 9 of one contact leave id 9
						// and its number.
						PhoneContactVO tempContactVO = null;
						for(PhoneContactVO contactVO : mContactList ) {
							if(contactId.equals(contactVO.getContactId()) && TextUtils.equals(name, contactVO.getName())) {
								tempContactVO = contactVO;
								break;
							}
						}
						if(tempContactVO == null) {

							PhoneContactVO contactVO = new PhoneContactVO();
							contactVO.setId(id);
							contactVO.setContactId(contactId);
							contactVO.setName(name);
							contactVO.setPhoneNum(phoneNum);
							contactVO.setFirstHeadLetter(firstHeadLetter);
							mContactList.add(contactVO);
						} else {
							if(Integer.parseInt(id) < Integer.parseInt(tempContactVO.getId())) {
								tempContactVO.setId(id);
								tempContactVO.setPhoneNum(phoneNum);
							}
						}
					}
				} catch (NullPointerException e) {
					e.printStackTrace();
				} finally {
					if(!cursor.isClosed()) {
						cursor.close();
					}
				}
			} else if (cursor != null) {
				cursor.close();
			}
			// Sent even for a null or empty cursor, so the activity still hides its progress.
			if (mHandler != null) {
				resort();
				Map<String, List<PhoneContactVO>> map = new HashMap<String, List<PhoneContactVO>>();
				map.put("contacts", mContactList);

				Message message = new Message();
				message.what = 0;
				message.obj = map;
				mHandler.sendMessage(message);
			}

			super.onQueryComplete(token, cookie, cursor);
		}

		/**
		 * 将集合开头首字母为#的元素移到集合末尾
		 */
		private void resort() {
			// Only entries before the first non-# one move: [#x, #y, A, B] becomes [A, B, #x, #y].
			List<PhoneContactVO> tempPoundSign = new ArrayList<PhoneContactVO>();
			Iterator<PhoneContactVO> iter = mContactList.iterator();
			while(iter.hasNext()){
				PhoneContactVO contactVO = iter.next();
				if(!"#".equals(contactVO.getFirstHeadLetter())) {
					break;
				}
				tempPoundSign.add(contactVO);
				iter.remove();
			}

			if(tempPoundSign.size() > 0) {
				mContactList.addAll(tempPoundSign);
			}
		}
	}
}
