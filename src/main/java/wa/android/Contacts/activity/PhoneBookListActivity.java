package wa.android.Contacts.activity;

import wa.android.yonyoucrm.activity.TitleOnlyActivity;

/**
 * 通讯录 (M16), titled with its function.
 */
public class PhoneBookListActivity extends TitleOnlyActivity {
}
