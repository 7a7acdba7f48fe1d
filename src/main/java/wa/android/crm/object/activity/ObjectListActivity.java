/*
 * Base screen for object list pages. It pairs a search box with the last five search texts, which
 * are stored in preferences under a key built from the saved login URL and the object type.
 * Subclasses set objectType and load the layout, then call initView, and supply the add,
 * duplicate-check and search hooks. Focusing or clicking the search field swaps the list for the
 * history panel. Enter, D-pad down or the search key saves the text into the history and hands
 * over to searchOnKeyListener, which reads condition. Cancel hides the history and shows either
 * the list or the no-data panel.
 */
package wa.android.crm.object.activity;

import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yonyou.utils.R;

import java.util.ArrayList;
import java.util.List;

import wa.android.common.dialog.LoadingDialog;
import wa.android.common.network.login.SavedLoginConfig;
import wa.android.common.utils.PreferencesUtil;
import wa.android.libs.commonform.data.FunInfoVO;
import wa.android.libs.itemview.FlowLayout;
import wa.android.libs.listview.WALoadListView;
import wa.android.libs.util.V631BaseActivity;

/**
 * 对象列表基类界面
 */
public abstract class ObjectListActivity extends V631BaseActivity {

    protected FunInfoVO funInfo;//要显示的所有对象信息
    protected String objectType;//对象编码
    protected TextView titleText;//title显示
    protected Button backButton;//返回键
    protected Button addButton;//增加按钮
    protected Button duplicateCheckButton;//查重按钮
    protected TextView schemeText;
    /**
     * Backing list of listadapter, so it is refilled in place by ctrSearchEdit rather than
     * replaced; a new list would detach it from the adapter.
     */
    protected List<String> historyData = new ArrayList<String>();
    /**
     * Set by searchBtnClick so that the next ctrSearchEdit call skips opening the history panel
     * once; ctrSearchEdit clears it again on every call.
     */
    protected boolean isKeyUp = false;
    private Button cancel;//取消按钮
    protected TextView text_kuaijie;//快捷搜索
    protected TextView text_searhtitle;
    protected EditText searchEditText;
    public LoadingDialog progressDlg;
    protected TextView schemeShowText;
    protected Handler handler;
    protected ListView historyListView;
    protected WALoadListView staffListView;//列表
    protected View searchpanel;
    protected LinearLayout noDataPanel;//no data
    protected RelativeLayout dataPanel;
    protected TextView searchText;
    protected FlowLayout shortcutLl;
    /**
     * Text of the last submitted search, updated by searchBtnClick before searchOnKeyListener is
     * called; starts empty.
     */
    protected String condition = "";
    protected ArrayAdapter<String> listadapter;
    /**
     * Preference key prefix; slots are stored as this prefix plus "1" to "5", with slot 1 the
     * newest.
     */
    protected String historyStrKey;
    protected LinearLayout searchState; // 查询历史记录

    //查询的历史记录
    protected List<String> history;
    /**
     * Clear-text icon in the search box; it is looked up in initEventForViews before the text
     * watcher is attached, because the watcher dereferences it.
     */
    protected ImageView staffsearch_delete;
    private TextWatcher textWatcher = new TextWatcher() {
        public void afterTextChanged(Editable s) {
            Log.d("TAG", "afterTextChanged--------------->");
        }

        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
            Log.d("TAG", "beforeTextChanged--------------->");
        }

        // Shows the clear icon while the field holds at least one character and hides it when the
        // field is empty, for example after the icon clears it.
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            Log.d("TAG", "onTextChanged--------------->");
            String str = searchEditText.getText().toString();
            if (str != null && str.length() > 0) {
                staffsearch_delete.setVisibility(View.VISIBLE);
            } else {
                staffsearch_delete.setVisibility(View.GONE);
            }
        }

    };

    /**
     * Every view is found by id, so the layout holding these ids must be set before this runs, and
     * objectType must be set too because initSearchHistory builds the key from it.
     */
    protected void initView() {
        //进度条
        progressDlg = new LoadingDialog(this);
        progressDlg.setMessage(getResources().getString(R.string.loading));
        progressDlg.setIndeterminate(true);
        // Non-cancelable, so a back press does not dismiss the dialog while a load is running.
        progressDlg.setCancelable(false);

        titleText = (TextView) findViewById(wa.android.yonyoucrm.R.id.tasktitlepanel_titleTextView);
        text_kuaijie = (TextView) findViewById(wa.android.yonyoucrm.R.id.text_kuaijie);
        text_searhtitle = (TextView) findViewById(wa.android.yonyoucrm.R.id.text_searhtitle);
        titleText.setMaxLines(2);
        backButton = (Button) findViewById(wa.android.yonyoucrm.R.id.tasktitlepanel_leftBtn);
        historyListView = (ListView) findViewById(wa.android.yonyoucrm.R.id.search_listview);
        staffListView = (WALoadListView) findViewById(wa.android.yonyoucrm.R.id.Staff_list);

        // The list rows display historyData directly, so calling notifyDataSetChanged after
        // changing that list is enough to redraw them.
        listadapter = new ArrayAdapter<String>(getBaseContext(),
                wa.android.yonyoucrm.R.layout.layout_searchhistorylist, historyData);
        historyListView.setAdapter(listadapter);
        cancel = (Button) findViewById(wa.android.yonyoucrm.R.id.cancel);

        searchState = (LinearLayout) findViewById(wa.android.yonyoucrm.R.id.search_state);
        shortcutLl = (FlowLayout) findViewById(wa.android.yonyoucrm.R.id.shutcut_ll);
        noDataPanel = (LinearLayout) findViewById(wa.android.yonyoucrm.R.id.stafflist_nodataPanel);
        dataPanel = (RelativeLayout) findViewById(wa.android.yonyoucrm.R.id.stafflist_dataPanel);
        searchEditText = (EditText) findViewById(wa.android.yonyoucrm.R.id.staffsearch_editText);
        searchEditText.setHint(this.getString(wa.android.yonyoucrm.R.string.hint_search_Text));

        schemeShowText = (TextView) findViewById(wa.android.yonyoucrm.R.id.staffscheme_Text);
        searchpanel = findViewById(wa.android.yonyoucrm.R.id.layoutSearch_panel);
        addButton = (Button) findViewById(wa.android.yonyoucrm.R.id.tasktitlepanel_rightBtn);
        duplicateCheckButton = (Button) findViewById(wa.android.yonyoucrm.R.id.tasktitlepanel_duplicateCheckBtn);

        // History must be loaded before the listeners are attached, since the key and search
        // handlers use historyStrKey and history.
        initSearchHistory();
        initEventForViews();
    }

    protected void initSearchHistory() {
        // Removing ":" before "//" turns "://" into "//", which the last replace then strips. The
        // key therefore separates history by server as well as by object type; a null objectType
        // becomes the text "null".
        historyStrKey = SavedLoginConfig.getInstance(this).getUrl().replace(".", "").replace(":", "").replace("//", "") +
                "objList" + objectType;
        // Always holds five entries after loading, with an empty stored slot read back as null, so
        // the get(0) check and the first five reads in searchBtnClick stay in range.
        history = new ArrayList<String>();
        history.add(PreferencesUtil.readPreference(this, historyStrKey + "1")
                .equals("") ? null : PreferencesUtil.readPreference(this,
                historyStrKey + "1"));
        history.add(PreferencesUtil.readPreference(this, historyStrKey + "2")
                .equals("") ? null : PreferencesUtil.readPreference(this,
                historyStrKey + "2"));
        history.add(PreferencesUtil.readPreference(this, historyStrKey + "3")
                .equals("") ? null : PreferencesUtil.readPreference(this,
                historyStrKey + "3"));
        history.add(PreferencesUtil.readPreference(this, historyStrKey + "4")
                .equals("") ? null : PreferencesUtil.readPreference(this,
                historyStrKey + "4"));
        history.add(PreferencesUtil.readPreference(this, historyStrKey + "5")
                .equals("") ? null : PreferencesUtil.readPreference(this,
                historyStrKey + "5"));
    }

    private void initEventForViews() {
        duplicateCheckButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickDuplicateCheckButton();
            }
        });
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickAddBtn();
            }
        });
        searchEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus)
                    ctrSearchEdit();
            }
        });

        searchEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ctrSearchEdit();
            }
        });

        searchEditText.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                switch (event.getAction()) {
                    case KeyEvent.ACTION_DOWN:
                        // Only the key-down half triggers a search, and only with non-empty text,
                        // so one press does not search twice.
                        if ((keyCode == KeyEvent.KEYCODE_ENTER)
                                || (keyCode == KeyEvent.KEYCODE_DPAD_DOWN)
                                || (keyCode == KeyEvent.KEYCODE_SEARCH)) {
                            String searchKey = searchEditText.getText()
                                    .toString();
                            if (!searchKey.equals(""))
                                searchBtnClick();
                        }
                        break;
                    case KeyEvent.ACTION_UP:
                        break;
                    default:
                        break;
                }
                // Returning false lets the EditText still handle the key normally.
                return false;
            }
        });
        staffsearch_delete = (ImageView) findViewById(wa.android.yonyoucrm.R.id.staffsearch_delete);
        this.staffsearch_delete.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The pressed image is restored only when there was text to clear; with an empty
                // field it stays on the pressed image.
                staffsearch_delete.setImageResource(wa.android.yonyoucrm.R.drawable.search_delete_touch);
                String str = searchEditText.getText().toString();
                final int end = str.length();
                if (end > 0) {
                    searchEditText.setText("");
                    staffsearch_delete.setImageResource(wa.android.yonyoucrm.R.drawable.search_delete);
                }
            }
        });
        searchEditText.addTextChangedListener(textWatcher);
    }

    protected abstract void pickScheme();

    protected abstract void clickDuplicateCheckButton();

    protected abstract void clickAddBtn();

    protected abstract void searchOnKeyListener();

    protected abstract void switchSearchMode(String shortcut);

    protected void searchBtnClick() {
        condition = searchEditText.getText().toString();
        // A search is added to the history only if it differs from the newest entry. As a special
        // case, the "all" text is skipped while the history is empty. Example:
        // [A,B,null,null,null] plus C gives [C,A,B,null,null,null]; submitting C again leaves it
        // unchanged.
        if (!condition.equals("")) {
            if (history.get(0) == null
                    || !condition.equals(history.get(0))) {
                if (history.get(0) == null
                        && condition.equals(getResources().getString(
                        R.string.all)))
                    ;
                else
                    history.add(0, condition);
            }
        }
        // The bare prefix key always receives the "all" text, separate from the numbered slots.
        PreferencesUtil.writePreference(ObjectListActivity.this, historyStrKey,
                getResources().getString(R.string.all));
        // Writes entries newest first into slots 1 to 5 and stops at the first null. Inserting at
        // index 0 shifts older entries down, so the oldest of six drops out. Slots after the first
        // null keep whatever they held before.
        for (int i = 1; i <= 5; i++) {
            if (history.get(i - 1) != null)
                PreferencesUtil.writePreference(ObjectListActivity.this,
                        historyStrKey + i,
                        history.get(i - 1));
            else
                break;
        }// end for

        staffListView.setVisibility(View.VISIBLE);
        searchState.setVisibility(View.GONE);
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // Toggles the keyboard instead of hiding it by window token as cancel does.
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        isKeyUp = true;
        // Runs last, after condition, the stored history and the panel visibility are all updated.
        searchOnKeyListener();
    }


    protected void ctrSearchEdit() {

        // After a search this call only clears isKeyUp, so focus and click events that follow the
        // search do not reopen the history panel.
        if (!isKeyUp) {
            if (cancel != null) {
                cancel.setVisibility(View.VISIBLE);
                // A new listener is set on each call, replacing the previous one, so cancel keeps
                // a single handler.
                cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(staffListView.getWindowToken(), 0);
                        hiddenHistoryRecord();
                        showStaffListview();
                    }
                });
            }

            if (noDataPanel.getVisibility() == View.VISIBLE) {
                noDataPanel.setVisibility(View.GONE);
            }

            staffListView.setVisibility(View.GONE);
            searchState.setVisibility(View.VISIBLE);

            historyData.clear();

            // Rebuilds the shown history from the stored slots rather than the in-memory list,
            // skipping empty or missing slots. The "all" text is always appended as the last row.
            for (int i = 1; i <= 5; i++) {
                String saved = PreferencesUtil.readPreference(
                        ObjectListActivity.this, historyStrKey + i);

                if (saved != null && !saved.equals(""))
                    historyData.add(saved);
            }
            historyData.add((String) getResources().getText(R.string.all));
            listadapter.notifyDataSetChanged();
        }
        isKeyUp = false;
    }

    protected void hiddenHistoryRecord() {
        // Unlike showStaffListview, this does not check cancel for null.
        cancel.setVisibility(View.GONE);
        searchState.setVisibility(View.GONE);
    }

    protected void showStaffListview() {
        if (cancel != null) {
            cancel.setVisibility(View.GONE);
        }

        dataPanel.setVisibility(View.VISIBLE);
        staffListView.setVisibility(View.VISIBLE);
        // The list counts as non-empty only when the adapter reports more than two rows. A count
        // of 2 shows the no-data panel, and 3 shows the list; a missing adapter also shows the
        // no-data panel.
        if (staffListView.getAdapter() != null && (staffListView.getAdapter().getCount() - 2) > 0) {
            staffListView.setVisibility(View.VISIBLE);
            noDataPanel.setVisibility(View.GONE);
        } else {
            staffListView.setVisibility(View.GONE);
            noDataPanel.setVisibility(View.VISIBLE);
        }

        searchState.setVisibility(View.GONE);
    }

    /**
     * Leaves dataPanel and the history panel untouched and swaps only the list for the no-data
     * panel.
     */
    protected void showNoDataView() {
        staffListView.setVisibility(View.GONE);
        noDataPanel.setVisibility(View.VISIBLE);
    }
}
