/*
 * Builds a sort-and-filter bar for a list screen from a SchemeList. It has a sort tab backed by a
 * ListView of SortVO options, and a filter panel with one row per FilterVO, built by showtype:
 * refer, owner, account, enum, date, boolean or address. Every choice is written into one shared
 * List<ParamItem>. In that list, the "filter" item holds {paramid, paramvalue} maps, "sort" holds
 * one sort key, "userlist" and "account" hold chosen ids, and "newCondition" is a plain flag.
 * Picker screens are started for result, and the host must pass their results to onActivityResult,
 * which routes them back to the matching row. Call setParamItemList before initData so that stored
 * choices are restored into the rows.
 */
package wa.android.crm.object.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import wa.android.common.activity.BaseActivity;
import wa.android.common.network.login.SavedLoginConfig;
import wa.android.common.utils.PreferencesUtil;
import wa.android.crm.commonform.activity.AddressReferActivity;
import wa.android.crm.commonform.activity.CFComboActivity;
import wa.android.crm.commonform.data.AddressListVO;
import wa.android.crm.commonform.data.AddressVO;
import wa.android.crm.commonform.data.FilterDataVO;
import wa.android.crm.commonform.data.FilterVO;
import wa.android.crm.commonform.data.SchemeList;
import wa.android.crm.commonform.data.SortVO;
import wa.android.crm.commonform.dataprovider.AddressProvider;
import wa.android.crm.commonform.view.refer.ReferValuesActivity;
import wa.android.crm.comstants.Constants;
import wa.android.crm.object.activity.CustomCalendarScreeningActivity;
import wa.android.crm.object.activity.ObjectListActivity;
import wa.android.crm.object.activity.PersonnalListActivity;
import wa.android.crm.object.activity.ScreeningActivity;
import wa.android.libs.commonform.data.ArchiveVO;
import wa.android.libs.commonform.data.EnumValueVO;
import wa.android.libs.commonform.data.ParamItem;
import wa.android.yonyoucrm.R;
import wa.android.yonyoucrm.activity.MainBoardActivity;

public class PersonnalScreeningView extends LinearLayout implements View.OnClickListener{
	
	/**
	 * Used as a result code, not a request code. onActivityResult switches on resultCode, and the
	 * address picker's answer is accepted when it equals 1 and carries the expected entrance
	 * extra.
	 */
	private static final int RESULT_CODE_ADDRESS = 1;
	
	/**
	 * Codes 101 to 103 are passed to startActivityForResult and are also the resultCode case
	 * labels in onActivityResult. REQUEST_CODE_REFERVALUES and REQUEST_CODE_ADDRESS are only ever
	 * sent as request codes.
	 */
	private static final int REQUEST_CODE_USERLIST = 101;
    private static final int REQUEST_CODE_REFER = 102;
    private static final int REQUEST_CODE_DATE = 103;
    private static final int REQUEST_CODE_REFERVALUES = 104;
    private static final int REQUEST_CODE_ADDRESS = 100;
    /**
     * These keys are shared by the filter param list, mAddressRecord, the saved history JSON and
     * the address row's mRegionType, so each of the three levels is addressed by the same string
     * everywhere.
     */
    private static final String PROVINCE = "PK_PROVINCE";
    private static final String CITY = "PK_CITY";
    private static final String REGION = "PK_REGION";
    /**
     * Filter id of the boolean row whose visibility follows whether one of the two enum ids below
     * is selected.
     */
    private static final String SHOTSPANCOID = "vdef47";
    /**
     * The two enum option ids that make the SHOTSPANCOID boolean row visible while either is
     * selected; isEnableHotSpanco tests against exactly these.
     */
    private static final String SCUSTOMERLEVELID_ONE = "khdj01";
    private static final String SCUSTOMERLEVELID_TWO = "khdj02";
    /**
     * Column counts for the enum grid, the address grid and the history grid.
     * SADDRESS_HISTORY_SHOW_COUNT also limits how many entries savedAddress keeps as the history
     * grows.
     */
    private static final int SENUM_SHOW_COUNT = 4;
    private final static int SADDRESS_SHOW_COUNT = 4;
    private final static int SADDRESS_HISTORY_SHOW_COUNT = 4 ;

    /**
     * The shared, mutable selection state handed to the listener. It stays null until
     * setParamItemList or initData creates it. The only items written here have the ids filter,
     * userlist, sort, account and newCondition.
     */
    private List<ParamItem> paramItemList;
	
	/**
	 * The host activity, cast from the constructor's Context. The view therefore only works inside
	 * a BaseActivity. It also launches the pickers whenever no fragment applies.
	 */
	private BaseActivity mContext;
	/**
	 * When this is set and the host is MainBoardActivity, pickers start from this fragment, so
	 * their results arrive through the fragment's onActivityResult.
	 */
	private Fragment mFragment;
	
	private LayoutInflater mInflater;
	
	private onPersonnalScreeningListener mListener;
	
	private View mScreeningView;
	
	private LinearLayout mSmartMenu;
	
	private LinearLayout mSmartSortBtn;
	private ImageView mSmartSortOrder;
	private LinearLayout mFilterBtn;
	
	private FrameLayout mScreeningPanel;
	
	private RelativeLayout mSmartSortPanel;
	private RelativeLayout mSmartFilterPanel;
	
	private LinearLayout mFilterContainer;
	
	private LinearLayout mFilterMenu;
	private Button mFilterReset;
	private Button mFilterConfirm;
	
	private ListView mSmartSortListView;
	
	private SchemeList mSchemeList;
	private List<SortVO> mSmartSortList;
	
	/**
	 * Holds every row helper built by initData, in creation order. Result handlers search it by
	 * class, showtype and FilterVO id to find the row to update. It is cleared together with
	 * mFilterContainer so the rows and their helpers stay in step.
	 */
	private List<Object> mFilterViewList;
	
	private String mFunCode;
    /**
     * When true, applying a sort or confirming filters also collapses the panel through
     * resetScreeningMenu.
     */
    private boolean mEnableHiddenView;
    
    private onFilterClickListener mFilterListener;
    /**
     * True while the owner row's only-mine switch is on. While it is set, tapping the owner row
     * opens no people picker.
     */
    private boolean mHasOnlyShow;
    /**
     * User ids chosen for the owner filter. They are copied into the userlist ParamItem only on
     * confirm. setUserList replaces this field with the list object returned by the picker.
     */
    private ArrayList<String> mUserList;
    /**
     * Set during initData when a restored enum option is one of the hot ids. It decides whether
     * the SHOTSPANCOID row starts visible.
     */
    private boolean mIsShowForHotSpanco;
    /**
     * Province, city and region picked in this session, keyed by PROVINCE, CITY and REGION.
     * savedAddress persists it, and the address row uses it to prefill cells and to strip parent
     * names.
     */
    private Map<String,AddressVO> mAddressRecord;
    /**
     * The SHOTSPANCOID boolean row, which enum clicks show or hide. It stays null when the scheme
     * has no such filter.
     */
    private BooleanForFilterAdapter mHotSpancoView;
    
    public PersonnalScreeningView(Context context) {
        this(context,null);
    }

    public PersonnalScreeningView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    /**
     * Casting the context to BaseActivity means any other context throws ClassCastException. The
     * collections are created before initViews, so no handler ever sees them null.
     */
    public PersonnalScreeningView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = (BaseActivity) context;
        mFilterViewList = new ArrayList<>();
        mUserList = new ArrayList<>();
        mAddressRecord = new HashMap<>();
        initViews();
    }
    
    /**
     * Function code forwarded to the people picker as the funcode extra.
     */
    public void setFunCode(String funCode) {
        this.mFunCode = funCode;
    }
    
    public void setEnableHiddenView(boolean hiddenView) {
        this.mEnableHiddenView = hiddenView;
    }
    
    /**
     * Restores stored selections. It keeps only incoming items whose id is filter, userlist or
     * sort, and appends them to any items already held. It also appends the userlist paramids to
     * mUserList without clearing it first. It then checks the saved address filters against the
     * newest history entry. Any exception is printed and the remaining steps are skipped.
     */
    public void setParamItemList(List<ParamItem> paramItemList) {
    	if(this.paramItemList==null){
    		this.paramItemList = new ArrayList<>();
    	}
    	if(paramItemList!=null){
    		try {
    	    	for(ParamItem item : paramItemList){
    	    		if("filter".equals(item.getId())){
    	    			this.paramItemList.add(item);
    	    		}
    	    		if("userlist".equals(item.getId())){
    	    			this.paramItemList.add(item);
    	    			for(Map<String,Object> user : item.getListvalue()){
    	    				this.mUserList.add((String)user.get("paramid"));
    	    			}
    	    		}
    	    		if("sort".equals(item.getId())){
    	    			this.paramItemList.add(item);
    	    		}
    	    	}
				// Rebuilds mAddressRecord from the most recent saved address, at index 0, but only
				// while it agrees with the stored filter ids. The province must match. City and
				// region are then checked only while the chain still holds and both the filter and
				// the saved entry have that level. Example: the province ids match but the city
				// ids differ, so flag turns false and all three address filters are dropped.
				this.mAddressRecord.clear();
				Object prov = getFilterForParamItemList(PROVINCE);
				List<Map<String, AddressVO>> addrTempList = readAddress();
				if(addrTempList.size()>0){
					Map<String, AddressVO> temp = addrTempList.get(0);
					boolean flag = false;
					// A null province filter leaves flag false, so any stored city or region
					// filter is removed further down.
					if(prov!=null&&temp.containsKey(PROVINCE)){
						AddressVO addressVO = temp.get(PROVINCE);
						if(prov.equals(addressVO.getId())){
							this.mAddressRecord.put(PROVINCE, addressVO);
							flag = true;
						}
					}
					Object city = getFilterForParamItemList(CITY);
					if(flag&&city!=null&&temp.containsKey(CITY)){
						AddressVO addressVO = temp.get(CITY);
						if(city.equals(addressVO.getId())){
							this.mAddressRecord.put(CITY, addressVO);
							flag = true;
						}else{
							flag = false;
						}
					}
					Object region = getFilterForParamItemList(REGION);
					if(flag&&region!=null&&temp.containsKey(REGION)){
						AddressVO addressVO = temp.get(REGION);
						if(region.equals(addressVO.getId())){
							this.mAddressRecord.put(REGION, addressVO);
							flag = true;
						}else{
							flag = false;
						}
					}
					// Any mismatch discards the whole address selection, which keeps the filter
					// values and mAddressRecord consistent with each other.
					if(!flag){
						deleteFilterForParamItemList(PROVINCE);
						deleteFilterForParamItemList(CITY);
						deleteFilterForParamItemList(REGION);
						this.mAddressRecord.clear();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
    	}
    }
    
    /**
     * Must run after setParamItemList for stored choices to show. It resets the switch and hot-row
     * flags and removes the previous rows before rebuilding, so calling it again does not stack
     * duplicate rows.
     */
    public void initData(SchemeList schemeList,Fragment fragment){
    	this.mSchemeList = schemeList;
    	this.mFragment = fragment;
    	this.mHasOnlyShow = false;
    	this.mIsShowForHotSpanco = false;
    	mFilterContainer.removeAllViews();
    	mFilterViewList.clear();
        initData();
    	
    }
    
    public void initData(SchemeList schemeList){
    	initData(schemeList,null);
    }
    
    /**
     * Inflates the bar once and wires every clickable part to onClick. The children of
     * mSmartSortBtn and mFilterBtn are later read by index, with 0 an ImageView and 1 a TextView,
     * so the layout must keep that order.
     */
    private void initViews() {
    	mInflater=(LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    	mScreeningView = mInflater.inflate(R.layout.layout_personnal_screening, null);
    	ViewGroup.LayoutParams mParams = new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    	mScreeningView.setLayoutParams(mParams);
    	addView(mScreeningView);
    	
    	mSmartMenu = (LinearLayout)mScreeningView.findViewById(R.id.smartMenu);
    	mSmartSortBtn = (LinearLayout)mScreeningView.findViewById(R.id.screeningSmartSortBtn);
    	mSmartSortOrder = (ImageView)mScreeningView.findViewById(R.id.smartsort_order);
    	mFilterBtn = (LinearLayout)mScreeningView.findViewById(R.id.screeningFilterBtn);

    	mScreeningPanel=(FrameLayout)mScreeningView.findViewById(R.id.screeningPanel);

    	mSmartSortPanel = (RelativeLayout)mScreeningView.findViewById(R.id.smartSortPanel);
    	mSmartFilterPanel = (RelativeLayout)mScreeningView.findViewById(R.id.smartScreeningPanel);

    	mFilterContainer = (LinearLayout)mScreeningView.findViewById(R.id.screeningContainer);

    	mFilterMenu = (LinearLayout)mScreeningView.findViewById(R.id.screeningMenu);
    	mSmartSortListView = (ListView)mScreeningView.findViewById(R.id.smartSortListView1);

    	mFilterReset = (Button)mScreeningView.findViewById(R.id.screeningReset);
    	mFilterConfirm = (Button)mScreeningView.findViewById(R.id.screeningConfirm);

    	
    	mSmartSortBtn.setOnClickListener(this);
    	mFilterBtn.setOnClickListener(this);
    	mSmartSortPanel.setOnClickListener(this);

    	mFilterReset.setOnClickListener(this);
    	mFilterConfirm.setOnClickListener(this);
    	

    }
    
    /**
     * Passing false shows the panel and styles the filter tab as active. Passing true only hides
     * the panel and leaves the tab styling as it was.
     */
    public void setEnableScreeningPanel(boolean hidden){
    	if(!hidden){
        	ImageView fImageView = (ImageView)mFilterBtn.getChildAt(0);
        	TextView fTextView = (TextView)mFilterBtn.getChildAt(1);
        	fImageView.setBackgroundResource(R.drawable.nav_ic_filter_sel);
        	fTextView.setTextColor(Color.parseColor("#33aaff"));
        	mScreeningPanel.setVisibility(View.VISIBLE);
    	}else{
        	mScreeningPanel.setVisibility(View.GONE);
    	}
    }
    
    /**
     * Creates the shared row callback first, because every row helper built below keeps a
     * reference to it. It then builds the sort list and one row per FilterVO from mSchemeList,
     * seeding each row from paramItemList. With a null mSchemeList only the callback is created.
     */
    private void initData() {
    	
    	mFilterListener = new onFilterClickListener() {

			@Override
			public void onReferClickListener(ReferForFilterAdapter adapter,FilterVO filterVO) {
				
				// Owner rows open the people picker with the current mUserList. Nothing opens
				// while the only-mine switch is on. Selection is single only when issingleselected
				// is exactly Y; any other value, including null, allows multiple selection.
				if("owner".equals(filterVO.getShowtype())){
	                if(!mHasOnlyShow){
	                    Intent intent = new Intent();
	                    intent.setClass(mContext, PersonnalListActivity.class);
	                    intent.putExtra("title", "部门人员");
	                    if("Y".equals(filterVO.getIssingleselected())){
		                    intent.putExtra("ismultiselected", false);
	                    }else{
		                    intent.putExtra("ismultiselected", true);
	                    }
	                    intent.putExtra("funcode", mFunCode);
	                    intent.putExtra("filterid", filterVO.getId());
	                    intent.putStringArrayListExtra("userlist", mUserList);
	                    // The picker is started from the fragment only when the host is
	                    // MainBoardActivity and a fragment was given. In either case the result
	                    // has to be forwarded to this view's onActivityResult.
	                    if(MainBoardActivity.class.equals(mContext.getClass())&&mFragment!=null){
	                    	mFragment.startActivityForResult(intent, REQUEST_CODE_USERLIST);
	                    }else{
		                    mContext.startActivityForResult(intent, REQUEST_CODE_USERLIST);
	                    }
	                }
				}else if("refer".equals(filterVO.getShowtype())){
                    // Builds the option list for the combo picker from filterdata. Options whose
                    // id equals a value already selected on this row are marked selected, so the
                    // picker opens with the current choice ticked.
                    List<EnumValueVO> enumvaluelist = new ArrayList<>();
                    for (FilterDataVO filter : filterVO.getFilterdata()) {
                        EnumValueVO enumValue = new EnumValueVO();
                        enumValue.setValue(filter.getId());
                        enumValue.setText(filter.getName());
                        if(adapter.getReferSelectedList()!=null){
                        	for(EnumValueVO tempEnum : adapter.getReferSelectedList()){
                        		if(tempEnum.getValue()!=null&&tempEnum.getValue().equals(filter.getId())){
                        	        enumValue.setIsselect(true);
                        		}
                        	}
                        }
                        enumvaluelist.add(enumValue);
                    }
                    Intent intent = new Intent();
                    intent.setClass(mContext, CFComboActivity.class);
                    intent.putExtra("title", filterVO.getName());
                    intent.putExtra("filterid", filterVO.getId());
                    intent.putExtra("enumlist",(Serializable) enumvaluelist);
                    intent.putExtra("entrance", "screen_refer");
                    if("Y".equals(filterVO.getIssingleselected())){
	                    intent.putExtra("ismultiselected", false);
                    }else{
	                    intent.putExtra("ismultiselected", true);
                    }
                    if(MainBoardActivity.class.equals(mContext.getClass())&&mFragment!=null){
                    	mFragment.startActivityForResult(intent, REQUEST_CODE_REFER);
                    }else{
                        mContext.startActivityForResult(intent, REQUEST_CODE_REFER);
                    }
				}
			}

			@Override
			public void onEnumClickListener(FilterVO filterVO, List<Map<String, Object>> paramItemList) {
				// An empty list removes the filter. Single selection stores the first map's
				// paramvalue as a plain value. Multi selection stores the whole list of maps,
				// which the enum branch of initData later reads back as a list.
				if(paramItemList.size()>0){
			        if("Y".equals(filterVO.getIssingleselected())){
			        	Map<String,Object> subItem = paramItemList.get(0);
			        	setFilterForParamItemList(filterVO.getId(), subItem.get("paramvalue"));
			        }else{
			        	setFilterForParamItemList(filterVO.getId(), paramItemList);
			        }
				}else{
					deleteFilterForParamItemList(filterVO.getId());
				}
			}

			@Override
			public void onDateClickListener(FilterVO filterVO, String state, String dateString) {
				
				// The stored value for a date filter is a list of {paramid: begindate or enddate,
				// paramvalue: millisecond string}. The entry for this state is updated in place or
				// appended, and with no stored value a new list is created. A stored value that is
				// not a list fails the cast, and the exception is only printed.
				try {
					Object dateValue = getFilterForParamItemList(filterVO.getId());
					if(dateValue!=null){
						boolean flag = false;
				        @SuppressWarnings("unchecked")
						List<Map<String,Object>> maps = (List<Map<String, Object>>) dateValue;
			        	for(Map<String,Object> tempItem : maps){
			        		if(state!=null&&state.equals(tempItem.get("paramid"))){
			        			tempItem.put("paramvalue", dateString);
			        			flag = true;
			        			break;
			        		}
			        	}
			        	if(!flag){
			        		Map<String,Object> subItem = new HashMap<>();
			        		subItem.put("paramid", state);
			        		subItem.put("paramvalue", dateString);
			            	maps.add(subItem);
			        	}
					}else{
			            List<Map<String,Object>> newParamItemList = new ArrayList<>();
		        		Map<String,Object> subItem = new HashMap<>();
		        		subItem.put("paramid", state);
		        		subItem.put("paramvalue", dateString);
		        		newParamItemList.add(subItem);
		            	setFilterForParamItemList(filterVO.getId(), newParamItemList);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
	
			}

			@Override
			public void onSwitchClickListener(View sender) {
                // Turning the switch on replaces the chosen users with the logged-in user's id and
                // relabels the owner rows. Turning it off clears the users and restores the grey
                // prompt. mHasOnlyShow flips after either branch, so inside the branches it still
                // holds the state from before the tap.
                if(!mHasOnlyShow){
                    sender.setBackgroundResource(com.yonyou.utils.R.drawable.cell_ic_switchon);
                    
                    mUserList.clear();
                    mUserList.add(SavedLoginConfig.getInstance(mContext).getUserId());

        	        Iterator<Object> iterator = mFilterViewList.iterator();
        	        while (iterator.hasNext()) {
        	        	Object obj = iterator.next();
        				// Only owner-type ReferForFilterAdapter rows are relabelled; refer rows
        				// share the class but keep their own text.
        				if(ReferForFilterAdapter.class.equals(obj.getClass())&&"owner".equals(((ReferForFilterAdapter)obj).getFilterVO().getShowtype())){
        					((ReferForFilterAdapter)obj).setOpenReferDesc("已选择","");
        				}
        			}

                }else{
                    mUserList.clear();
        	        Iterator<Object> iterator = mFilterViewList.iterator();
        	        while (iterator.hasNext()) {
        	        	Object obj = iterator.next();
        	        	if(ReferForFilterAdapter.class.equals(obj.getClass())&&"owner".equals(((ReferForFilterAdapter)obj).getFilterVO().getShowtype())){
        	        		((ReferForFilterAdapter)obj).setOpenReferDesc("请选择","");
        				}
        			}
                    sender.setBackgroundResource(com.yonyou.utils.R.drawable.cell_ic_switchoff);
                }
                mHasOnlyShow = !mHasOnlyShow;
			}

			@Override
			public void onAddressClickListener(String regionType, AddressVO addressVO) {
				// Keeps the address hierarchy consistent. Choosing a province drops any city and
				// region filter and record, and choosing a city drops the region. Choosing a
				// region leaves the levels above it untouched. Failures are printed and ignored.
				try {
					switch (regionType) {
					case PROVINCE:		// 省份
						setFilterForParamItemList(regionType, addressVO.getId());
						deleteFilterForParamItemList(CITY);
						deleteFilterForParamItemList(REGION);
						mAddressRecord.put(PROVINCE, addressVO);
						mAddressRecord.remove(CITY);
						mAddressRecord.remove(REGION);
						break;
					case CITY:		// 城市
						setFilterForParamItemList(regionType, addressVO.getId());
						deleteFilterForParamItemList(REGION);
						mAddressRecord.put(CITY, addressVO);
						mAddressRecord.remove(REGION);
						break;
					case REGION:		// 区县
						setFilterForParamItemList(regionType, addressVO.getId());
						mAddressRecord.put(REGION, addressVO);
						break;

					default:
						break;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onReferValuesClickListener(ReferValuesForFilterAdapter adapter,FilterVO filterVO) {
				// Opens the archive picker for the account row with the current archive id, or an
				// empty id when nothing is chosen. Unlike the other pickers, it always starts from
				// the activity and never from the fragment.
				Intent intent = new Intent();
			    intent.setClass(mContext, ReferValuesActivity.class);
			    intent.putExtra("referto", "CRM客户");
			    intent.putExtra("hasRelateFilter", false);
			    intent.putExtra("orgid", Constants.getOrgId(mContext));
			    ArchiveVO archiveVO = adapter.getReferSelectedList();
			    if(archiveVO!=null){
				    intent.putExtra("pk_value", archiveVO.getId());
			    }else{
				    intent.putExtra("pk_value", "");
			    }
			    intent.putExtra("itemname", "客户");
			    intent.putExtra("condition", "");
                mContext.startActivityForResult(intent, REQUEST_CODE_REFERVALUES);		
			}
		};
		if(mSchemeList!=null){
			if(this.paramItemList==null){
				this.paramItemList = new ArrayList<>();
			}
			// Sort setup. The initial choice is the paramid of the last map in the stored sort
			// item. When none is stored, or it is empty, the first sort option is used instead.
			mSmartSortList = mSchemeList.getSortlist();
			if(mSmartSortList!=null&&mSmartSortList.size()>0){

				String sortSelectedId = null;
				for(ParamItem item : this.paramItemList){
					if("sort".equals(item.getId())){
						for(Map<String,Object> map : item.getListvalue()){
							sortSelectedId = (String)map.get("paramid");
						}
						break;
					}
				}
				
				
				if((sortSelectedId==null||"".equals(sortSelectedId))&&mSmartSortList.size()>0){
					sortSelectedId = mSmartSortList.get(0).getId();
				}
				
				// Only an option whose id exactly equals the chosen id is marked selected. For
				// that option, setSmartSortTitleState also starts or flips its order and sets the
				// tab title.
				for(SortVO sortVO : mSmartSortList){
					if(sortSelectedId!=null&&sortSelectedId.equals(sortVO.getId())){
						sortVO.setSelected(true);
						setSmartSortTitleState(sortVO);
						break;
					}
				}

				createConditionSortView(mSmartSortList);
			}else{
				// With no sort options, the whole menu bar and the sort panel are hidden.
				mSmartMenu.setVisibility(View.GONE);
				mSmartSortPanel.setVisibility(View.GONE);
			}
	
			// Builds rows in filterlist order and adds each helper to mFilterViewList in the same
			// order. Enum rows must come before the SHOTSPANCOID boolean row, so that
			// mIsShowForHotSpanco is already known when that row's visibility is set. A null
			// showtype makes the String switch throw NullPointerException.
			List<FilterVO> filterList = mSchemeList.getFilterlist();
			if(filterList!=null&&filterList.size()>0){
				for(FilterVO filterVO : mSchemeList.getFilterlist()){
					switch (filterVO.getShowtype()) {
					case "refer":
						ReferForFilterAdapter referAdapter = new ReferForFilterAdapter(mContext, filterVO, mFilterListener);
						mFilterContainer.addView(referAdapter.getView());
						mFilterViewList.add(referAdapter);
						// Restores a multi-valued refer selection. Each stored paramid is matched
						// against filterdata to rebuild EnumValueVO entries, and setReferList then
						// updates the row's label and rewrites the stored value.
						try {
							Object referItem = getFilterForParamItemList(filterVO.getId());
							// The exact ArrayList class is required. A single stored value, or any
							// other List type, leaves the row on its prompt text.
							if(referItem!=null&&ArrayList.class.equals(referItem.getClass())){
								List<EnumValueVO> referList = new ArrayList<>();
								@SuppressWarnings("unchecked")
								List<Map<String,Object>> maps = (List<Map<String, Object>>) referItem;
								for(Map<String,Object> tempItem : maps){
						        	for(FilterDataVO eFilterData : filterVO.getFilterdata()){
						        		if(eFilterData.getId().equals(tempItem.get("paramid"))){
						        			EnumValueVO enumValue = new EnumValueVO();
						        			enumValue.setValue(eFilterData.getId());
						        			enumValue.setText(eFilterData.getName());
						        			referList.add(enumValue);
						        		}
						        	}
						        }
								setReferList(filterVO.getId(), referList);
							}
						} catch (Exception e1) {
							e1.printStackTrace();
						}
						break;
					case "account":
						ReferValuesForFilterAdapter accountAdapter = new ReferValuesForFilterAdapter(mContext, filterVO, mFilterListener);
						mFilterContainer.addView(accountAdapter.getView());
						mFilterViewList.add(accountAdapter);
						break;
					case "owner":
						ReferForFilterAdapter ownerAdapter = new ReferForFilterAdapter(mContext, filterVO, mFilterListener);
						mFilterContainer.addView(ownerAdapter.getView());
						mFilterViewList.add(ownerAdapter);
						// Shows the restored user count, or the only-mine state, on the new owner
						// row.
						if(mUserList.size()>0){
							setUserList(filterVO.getId(),mUserList);
						}
						break;
					case "enum":
			        	// Marks options as selected from the stored value. For single selection
			        	// that value is a plain id. For multi selection it is a list of maps keyed
			        	// by paramid, and all options are cleared first. Any selected option with
			        	// a hot id sets mIsShowForHotSpanco.
			        	try {
			        		Object enumItem = getFilterForParamItemList(filterVO.getId());
			        		if("Y".equals(filterVO.getIssingleselected())){
					        	for(FilterDataVO eFilterData : filterVO.getFilterdata()){
					        		if(eFilterData.getId().equals(enumItem)){
					        			eFilterData.setSelected(true);
					        			if(isEnableHotSpanco((String)enumItem)){
					        				mIsShowForHotSpanco = true;
					        			}
					        		}else{
					        			eFilterData.setSelected(false);
					        		}
					        	}
			        		}else{
					        	for(FilterDataVO eFilterData : filterVO.getFilterdata()){
					        		eFilterData.setSelected(false);
					        	}
					        	if(enumItem!=null&&ArrayList.class.equals(enumItem.getClass())){
					        		@SuppressWarnings("unchecked")
									List<Map<String,Object>> enumList = (List<Map<String, Object>>) enumItem;
					        		if(enumList.size()>0){
							        	for(Map<String,Object> tempEnum : enumList){
							        		for(FilterDataVO eFilterData : filterVO.getFilterdata()){
							        			if(eFilterData.getId().equals(tempEnum.get("paramid"))){
							        				eFilterData.setSelected(true);
							        				if(isEnableHotSpanco((String)tempEnum.get("paramid"))){
						        						mIsShowForHotSpanco = true;
						        					}
							        			}
							        		}
							        	}
					        		}
					        	}
			        		}
				        } catch (Exception e1) {
				        	e1.printStackTrace();
				        }
		        	
				        EnumForFilterView enumForFilterView = new EnumForFilterView(mContext, filterVO, mFilterListener);
				        mFilterContainer.addView(enumForFilterView.getView());
				        mFilterViewList.add(enumForFilterView);
						break;
					case "address":
						AddressForFilterView addressForFilterView = new AddressForFilterView(mContext,filterVO,mFilterListener);
						mFilterContainer.addView(addressForFilterView.getView());
						mFilterViewList.add(addressForFilterView);
						break;
					case "date":
			        	// Stored dates are epoch-millisecond strings. A selected FilterDataVO
			        	// carries that string in its name, and DateForFilterAdapter parses it
			        	// back. Without a stored list, the begindate and enddate names reset to
			        	// their prompts and are marked not selected.
			        	try {
			        		for(FilterDataVO filterDataVO : filterVO.getFilterdata()){
			            		Object dateItem = getFilterForParamItemList(filterVO.getId());
			            		if(dateItem!=null&&ArrayList.class.equals(dateItem.getClass())){
			            			@SuppressWarnings("unchecked")
			            			List<Map<String,Object>> maps = (List<Map<String, Object>>) dateItem;
			                		for(Map<String,Object> tempItem : maps){
			                    		if(filterDataVO.getId().equals(tempItem.get("paramid"))){
			                    			filterDataVO.setName((String)tempItem.get("paramvalue"));
			                    			filterDataVO.setSelected(true);
			                    		}
		                		
			                		}
			            		}else{
			                		if("begindate".equals(filterDataVO.getId())){
			                			filterDataVO.setName("开始时间");
			                		}
			                		if("enddate".equals(filterDataVO.getId())){
			                			filterDataVO.setName("结束时间");
			                		}
			                		filterDataVO.setSelected(false);
			            		}
	        				}
				        } catch (Exception e1) {
				        	e1.printStackTrace();
				        }
        				DateForFilterAdapter dateForFilterView = new DateForFilterAdapter(mContext, filterVO, mFilterListener);
        				mFilterContainer.addView(dateForFilterView.getView());
        				mFilterViewList.add(dateForFilterView);
						break;
					case "boolean":
						// The row is selected only when the stored value equals Y, the same value
						// BooleanForFilterAdapter writes on a tap.
						try {
							Object boolItem = getFilterForParamItemList(filterVO.getId());
							if(boolItem!=null&&"Y".equals(boolItem)){
								filterVO.setSelected(true);
							}else{
								filterVO.setSelected(false);
							}
						} catch (Exception e1) {
							e1.printStackTrace();
						}
						// A null listener is passed, because this row writes to paramItemList
						// itself when tapped.
						BooleanForFilterAdapter booleanForFilterView = new BooleanForFilterAdapter(mContext, filterVO, null);
						mFilterContainer.addView(booleanForFilterView.getView());
						mFilterViewList.add(booleanForFilterView);
	        			// The hot row starts hidden unless an earlier enum row restored one of the
	        			// hot ids.
	        			if(SHOTSPANCOID.equals(filterVO.getId())){
	        				this.mHotSpancoView = booleanForFilterView;
	        				if(mIsShowForHotSpanco){
	        					this.mHotSpancoView.getConvertView().setVisibility(View.VISIBLE);
	        				}else{
	        					this.mHotSpancoView.getConvertView().setVisibility(View.GONE);
	        				}
	        			}
						break;

					default:
						break;
					}
				}
			}else{
				// With no filters, the menu bar and the filter panel are hidden and the sort panel
				// is set visible.
				mSmartMenu.setVisibility(View.GONE);
				mSmartFilterPanel.setVisibility(View.GONE);
				mSmartSortPanel.setVisibility(View.VISIBLE);
			}
		}
	}
    
    
    /**
     * Routes picker results back to the rows. It switches on resultCode rather than requestCode,
     * so each picker has to finish with the value named in its case. Results without data are
     * ignored.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    	if(data!=null){
	    	switch (resultCode) {
			case REQUEST_CODE_USERLIST:{	//人员列表
		        String filterId = data.getStringExtra("filterid");
		        ArrayList<String> userList = data.getStringArrayListExtra("userlist");
		        setUserList(filterId,userList);
				break;
			}
			case REQUEST_CODE_REFER: {
				String filterId = data.getStringExtra("filterid");
                @SuppressWarnings("unchecked")
                List<EnumValueVO> referList = (List<EnumValueVO>) data.getSerializableExtra("backeddata");
                setReferList(filterId, referList);
				break;
			}
			case REQUEST_CODE_DATE: {
				String filterId = data.getStringExtra("filterid");
		        String beginDate = data.getStringExtra("begindate");
		        String endDate = data.getStringExtra("enddate");
                setDate(filterId, beginDate, endDate);
				break;
			}
			// Result code 3 carries the archive chosen for the account row under the refervalue
			// extra. A null archive clears that filter.
			case 3: {
                ArchiveVO archiveVO = (ArchiveVO) data.getSerializableExtra("refervalue");
                setReferValuesList(archiveVO);
				break;
			}
	    	// The entrance extra is also checked, so only answers from this view's address picker
	    	// are applied.
	    	case RESULT_CODE_ADDRESS: {
	    		String entrance = data.getStringExtra("entrance");
		    	if(entrance!=null&&entrance.equals("majorObjectList_filterAddress")){
	    			AddressVO addressVO = (AddressVO)data.getSerializableExtra("address");
	    			setAddress(addressVO);
		    	}
		    	break;
	    	}
	    	default:
	    		break;
	    	}
    	}
    }

    /**
     * Finds the owner row for filterId. When the list holds exactly one user equal to the
     * logged-in user, the row shows the only-mine state and its switch is turned on, which also
     * sets mHasOnlyShow. Otherwise the label shows the count, so three users give 3 followed by
     * the unit text. mUserList is replaced even when no row matches.
     */
    private void setUserList(String filterId,ArrayList<String> userList) {
        Iterator<Object> iterator = mFilterViewList.iterator();
        while (iterator.hasNext()) {
        	Object obj = iterator.next();
        	if(ReferForFilterAdapter.class.equals(obj.getClass())&&((ReferForFilterAdapter)obj).getFilterVO().getId().equals(filterId)&&"owner".equals(((ReferForFilterAdapter)obj).getFilterVO().getShowtype())){
        		String userId = SavedLoginConfig.getInstance(mContext).getUserId();
        		if(1 == userList.size()&&userList.get(0).equals(userId)){
        			((ReferForFilterAdapter)obj).setOpenReferDesc("已选择","");
    				((ReferForFilterAdapter)obj).getSwitchForFilterView().setSwitchEnableOpen(true);
        		}else{
        			((ReferForFilterAdapter)obj).setCloseReferDesc("已选择",userList.size()+"人");
        		}
        		break;
			}
		}
        this.mUserList = userList;
    }
    
    /**
     * Updates the first refer row with this id: its selection, the stored filter value and its
     * label. A null id or list changes nothing. Example: two picks under multi selection store two
     * maps, each with paramid and paramvalue set to the picked value. The row is then labelled
     * with the count 2.
     */
    private void setReferList(String filterId,List<EnumValueVO> referList) {
    	if (filterId != null && referList != null) {
	        Iterator<Object> iterator = mFilterViewList.iterator();
	        while (iterator.hasNext()) {
	        	Object obj = iterator.next();
	        	if(ReferForFilterAdapter.class.equals(obj.getClass())&&((ReferForFilterAdapter)obj).getFilterVO().getId().equals(filterId)&&"refer".equals(((ReferForFilterAdapter)obj).getFilterVO().getShowtype())){
	        		 ((ReferForFilterAdapter)obj).setReferSelectedList(referList);
	        		 
	        		 String isSingleSelected = ((ReferForFilterAdapter)obj).getFilterVO().getIssingleselected();
				     if(referList.size()>0){
					     if("Y".equals(isSingleSelected)){
					    	 setFilterForParamItemList(filterId, referList.get(0).getValue());
					     }else{
					        List<Map<String,Object>> paramItemList = new ArrayList<>();
					        for(EnumValueVO referVO : referList){
					    		Map<String,Object> subItem = new HashMap<>();
					    		subItem.put("paramid", referVO.getValue());
					    		subItem.put("paramvalue", referVO.getValue());
					    		paramItemList.add(subItem);
					        }
					        setFilterForParamItemList(filterId, paramItemList);
					     }
				     }else{
				    	 deleteFilterForParamItemList(filterId);
				     }
	        		 // Label rule: no picks show the grey prompt, one pick shows that item's text,
	        		 // and more picks show a count.
	        		 if(referList.size()==0){
	        			((ReferForFilterAdapter)obj).setOpenReferDesc("请选择","");
	        		 }else if(1==referList.size()){
	        			((ReferForFilterAdapter)obj).setCloseReferDesc(referList.get(0).getText(),"");
	        		 }else{
	    				((ReferForFilterAdapter)obj).setCloseReferDesc("已选择",referList.size()+"项");
	        		 }
	        		break;
				}
			}
    	}
	}
    
    /**
     * Applies to every account row, not just the first. It stores the archive id as a one-element
     * account item, or removes that item when the archive is null. It then toggles the delete
     * button and the label.
     */
    private void setReferValuesList(ArchiveVO archiveVO) {
        Iterator<Object> iterator = mFilterViewList.iterator();
        while (iterator.hasNext()) {
        	Object obj = iterator.next();
        	if(ReferValuesForFilterAdapter.class.equals(obj.getClass())&&"account".equals(((ReferValuesForFilterAdapter)obj).getFilterVO().getShowtype())){
        		if(archiveVO!=null){
            		ArrayList<String> refervalueslist = new ArrayList<>();
	        		refervalueslist.add(archiveVO.getId());
	        		setReferValuesListForParamItemList(refervalueslist);
        		}else{
	        		deleteReferValuesFilterForParamItemList();
        		}
	       	 	((ReferValuesForFilterAdapter)obj).setReferSelectedList(archiveVO);
	   		 	if(archiveVO==null){
       			((ReferValuesForFilterAdapter)obj).setOpenReferDesc("请选择","");
	       		}else{
	   				((ReferValuesForFilterAdapter)obj).setCloseReferDesc("已选择客户",archiveVO.getName());
		   		}
        	}
        }
    }

    /**
     * Empty or null dates are skipped, so picking one end keeps the other. Each setter also
     * reports its value as milliseconds to onDateClickListener.
     */
    private void setDate(String filterId,String beginDate,String endDate) {
    	// A null filterId changes nothing. Only the first date row whose id and showtype match is
    	// updated.
    	if (filterId != null) {
	        Iterator<Object> iterator = mFilterViewList.iterator();
	        while (iterator.hasNext()) {
	        	Object obj = iterator.next();
	    		if(DateForFilterAdapter.class.equals(obj.getClass())&&((DateForFilterAdapter)obj).getFilterVO().getId().equals(filterId)&&"date".equals(((DateForFilterAdapter)obj).getFilterVO().getShowtype())){
	    			if(beginDate!=null&&!"".equals(beginDate)){
		    			((DateForFilterAdapter)obj).setBeginDate(beginDate);
	    			}
	    			if(endDate!=null&&!"".equals(endDate)){
		    			((DateForFilterAdapter)obj).setEndDate(endDate);
	    			}
	        		break;
	    		}
	        }
    	}
	}
    
    /**
     * Passes the picked address to the first address row, which applies it at its own mRegionType
     * level. A null address is ignored.
     */
    private void setAddress(AddressVO addressVO) {
    	if(addressVO!=null){
	        Iterator<Object> iterator = mFilterViewList.iterator();
	        while (iterator.hasNext()) {
	        	Object obj = iterator.next();
	    		if(AddressForFilterView.class.equals(obj.getClass())&&"address".equals(((AddressForFilterView)obj).getFilterVO().getShowtype())){
	    			((AddressForFilterView)obj).setAddress(addressVO);
	        		break;
	    		}
	        }
    	}
	}
    
    /**
     * Looks up a value under the filter item. It returns null when there is no filter item or no
     * map with this paramid. paramItemList must already exist, and every map needs a non-null
     * paramid, or equals throws.
     */
    private Object getFilterForParamItemList(String paramId){
    	ParamItem paramItem = null;
        for(ParamItem item : paramItemList){
        	if(item.getId().equals("filter")){
        		paramItem = item;
        		break;
        	}
        }

        if(paramItem!=null){
        	for(Map<String,Object> item : paramItem.getListvalue()){
        		if(item.get("paramid").equals(paramId)){
        			return item.get("paramvalue");
        		}
        	}
        }
        
        return null;
    }
    
    /**
     * Upserts a {paramid, paramvalue} map under the filter item, creating that item first if it is
     * missing. Every map with a matching paramid is updated, so duplicates stay equal. A new map
     * is appended only when none matched.
     */
    private void setFilterForParamItemList(String paramId,Object paramValue){
    	ParamItem paramItem = null;
        for(ParamItem item : paramItemList){
        	if(item.getId().equals("filter")){
        		paramItem = item;
        		break;
        	}
        }
        
        if(paramItem==null){
	        paramItem = new ParamItem();
	        paramItem.setListvalue(new ArrayList<Map<String,Object>>());
	        paramItem.setId("filter");
	        paramItemList.add(paramItem);
        }

    	boolean hasParamId = false;
        for(Map<String,Object> item : paramItem.getListvalue()){
        	if(item.get("paramid").equals(paramId)){
        		hasParamId = true;
        		item.put("paramvalue", paramValue);
        	}
        }
        
        if(!hasParamId){
    		Map<String,Object> subItem = new HashMap<>();
    		subItem.put("paramid", paramId);
    		subItem.put("paramvalue", paramValue);
        	paramItem.getListvalue().add(subItem);
        }
    }
    
    /**
     * Writes a top-level flag item such as newCondition. It stores a plain value, not a listvalue,
     * on the item whose id equals paramId, creating the item if needed.
     */
    private void setCondStringForParamItemList(String paramId,String paramValue){
    	ParamItem paramItem = null;
        for(ParamItem item : paramItemList){
        	if(item.getId().equals(paramId)){
        		paramItem = item;
        		break;
        	}
        }
        
        if(paramItem==null){
	        paramItem = new ParamItem();
	        paramItem.setId(paramId);
	        paramItem.setValue(paramValue);
	        paramItemList.add(paramItem);
        }
        
        paramItem.setValue(paramValue);
    }
    
    /**
     * Removes only the first map with this paramid under the filter item. The break right after
     * the remove keeps the iterator from advancing over the changed list.
     */
    private void deleteFilterForParamItemList(String paramId){
    	ParamItem paramItem = null;
        for(ParamItem item : paramItemList){
        	if(item.getId().equals("filter")){
        		paramItem = item;
        		break;
        	}
        }

        if(paramItem!=null){
	        try {
	        	Iterator<Map<String,Object>> iter = paramItem.getListvalue().iterator();
	            while (iter.hasNext()) {
	            	Map<String,Object> item = iter.next();
	            	if(item.get("paramid").equals(paramId)){
	            		paramItem.getListvalue().remove(item);
	                    break;
	            	}
	            }
			} catch (Exception e) {
				e.getStackTrace();
			}
        }
    }
    
    /**
     * Drops the whole account item rather than emptying it, so a cleared account filter sends no
     * account entry at all.
     */
    private void deleteReferValuesFilterForParamItemList(){
    	ParamItem paramItem = null;
        for(ParamItem item : paramItemList){
        	if(item.getId().equals("account")){
        		paramItem = item;
        		break;
        	}
        }

        if(paramItem!=null){
        	paramItemList.remove(paramItem);
        }
    }
    
    /**
     * Replaces the userlist item's maps with one map per user id, setting both paramid and
     * paramvalue to that id.
     */
    private void setUserListForParamItemList(ArrayList<String> userList){
    	ParamItem paramItem = null;
        for(ParamItem item : paramItemList){
        	if(item.getId().equals("userlist")){
        		paramItem = item;
        		break;
        	}
        }
        
        if(paramItem==null){
	        paramItem = new ParamItem();
	    	paramItem.setListvalue(new ArrayList<Map<String,Object>>());
	        paramItem.setId("userlist");
	        paramItemList.add(paramItem);
        }
        
    	paramItem.getListvalue().clear();
    	for(String userPK : userList){
    		Map<String,Object> subItem = new HashMap<>();
    		subItem.put("paramid", userPK);
    		subItem.put("paramvalue", userPK);
        	paramItem.getListvalue().add(subItem);
    	}
    }
    
    /**
     * Replaces the account item's maps with one map per id, with paramid and paramvalue equal,
     * creating the item if needed.
     */
    private void setReferValuesListForParamItemList(ArrayList<String> accountIds){
    	ParamItem paramItem = null;
        for(ParamItem item : paramItemList){
        	if(item.getId().equals("account")){
        		paramItem = item;
        		break;
        	}
        }
        
        if(paramItem==null){
	        paramItem = new ParamItem();
	    	paramItem.setListvalue(new ArrayList<Map<String,Object>>());
	        paramItem.setId("account");
	        paramItemList.add(paramItem);
        }
        
    	paramItem.getListvalue().clear();
    	for(String accountId : accountIds){
    		Map<String,Object> subItem = new HashMap<>();
    		subItem.put("paramid", accountId);
    		subItem.put("paramvalue", accountId);
        	paramItem.getListvalue().add(subItem);
    	}
    }
    
    /**
     * Removes the userlist item entirely, used on confirm when no user is chosen.
     */
    private void delUserListForParamItemList(){
    	ParamItem paramItem = null;
        for(ParamItem item : paramItemList){
        	if(item.getId().equals("userlist")){
        		paramItem = item;
        		break;
        	}
        }
        
        if(paramItem!=null){
        	this.paramItemList.remove(paramItem);
        }
    }
    
    /**
     * Null is ignored, so an existing listener cannot be cleared through this method.
     */
    public void setOnScreeningListener(onPersonnalScreeningListener listener) {
        if (mListener != listener && listener != null) {
            mListener = listener;
        }
    }
    /**
     * Text rows for the sort list. The row colour comes from SortVO.isSelected on every bind, so
     * recycled rows repaint to match the data.
     */
    private class SortAdapter extends BaseAdapter{
    	
    	private BaseActivity mContext;
    	
    	private List<SortVO> mSortList;

    	SortAdapter(BaseActivity context , List<SortVO> sortlist){
    		mContext = context;
    		mSortList = sortlist;
    	}
		@Override
		public int getCount() {
			return mSortList.size();
		}

		@Override
		public Object getItem(int position) {
			return mSortList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
    		TextView textView;
    		if(convertView==null){
				convertView = new LinearLayout(mContext);
				((LinearLayout) convertView).setOrientation(LinearLayout.HORIZONTAL);
    	        textView = new TextView(mContext);
    		    ViewGroup.LayoutParams tlp = new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, dip2px(36));
    		    textView.setLayoutParams(tlp);
    		    textView.setGravity(Gravity.CENTER);
    		    textView.setTextSize(14);
    		    textView.setBackgroundColor(Color.WHITE);
                ((LinearLayout) convertView).addView(textView);
                convertView.setTag(textView);
    		}else{
    			textView = (TextView)convertView.getTag();
    		}
    		
    		SortVO sortVO = mSortList.get(position);
    		if(sortVO.isSelected()){
    			textView.setTextColor(Color.parseColor("#33aaff"));
			}else{
    			textView.setTextColor(Color.parseColor("#333333"));
			}
    		textView.setText(mSortList.get(position).getName());
            return convertView;
		}
    	
    }
    
    /**
     * Converts dp to pixels, rounding half up. Example: 36dp at density 2.0 gives 72 + 0.5 = 72.5,
     * which truncates to 72.
     */
    private int dip2px(float dpValue){
        DisplayMetrics displaysMetrics = new DisplayMetrics();
        mContext.getWindowManager().getDefaultDisplay().getMetrics(displaysMetrics);
        return (int) (dpValue * displaysMetrics.density + 0.5f);
    }
    
    /**
     * Sets the tab title and, for two-way sorts, the order. A set currentOrder flips between asc
     * and desc; an empty one starts from the default order. Example: with default asc, the first
     * call gives asc and the up arrow, and the next call gives desc and the down arrow. One-way
     * sorts hide the arrow and leave currentOrder untouched.
     */
    private void setSmartSortTitleState(SortVO sortVO){
		if(sortVO!=null){
			setSmartSortTitle(sortVO.getName());
	        if("Y".equals(sortVO.getTwoWay())){
	        	if(!"".equals(sortVO.getCurrentOrder())&&sortVO.getCurrentOrder()!=null){
	        		if("asc".equals(sortVO.getCurrentOrder())){
	        			sortVO.setCurrentOrder("desc");
	        		}else if("desc".equals(sortVO.getCurrentOrder())){
	        			sortVO.setCurrentOrder("asc");
	        		}
	        	}else{
	    			sortVO.setCurrentOrder(sortVO.getOrder());
	        	}
	        	
	        	if("asc".equals(sortVO.getCurrentOrder())){
	        		mSmartSortOrder.setBackgroundResource(R.drawable.nav_ic_rank_up);
	        	}else if("desc".equals(sortVO.getCurrentOrder())){
	        		mSmartSortOrder.setBackgroundResource(R.drawable.nav_ic_rank_down);
	        	}
	        	mSmartSortOrder.setVisibility(View.VISIBLE);
	        }else{
	        	mSmartSortOrder.setVisibility(View.GONE);
	        }
		}
    }
    
    /**
     * A click applies the sort, then recolours only the rows currently on screen, treating the
     * tapped one as selected. Rows off screen take their colour from SortVO when they are bound
     * again.
     */
    private void createConditionSortView(List<SortVO> sortList){
        SortAdapter sortAdapter = new SortAdapter(mContext,sortList);
        mSmartSortListView.setAdapter(sortAdapter);
        mSmartSortListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				onSmartSortListViewClickEvent(position);
				for(int idx=0;idx<parent.getChildCount();idx++){
					LinearLayout item = (LinearLayout)parent.getChildAt(idx);
					if(item.getChildCount()>0&&TextView.class.equals(item.getChildAt(0).getClass())){
						TextView descText = (TextView)item.getChildAt(0);
						if(item==view){
							descText.setTextColor(Color.parseColor("#33aaff"));
						}else{
							descText.setTextColor(Color.parseColor("#333333"));
						}
					}
				}
			}
		});
    }
    
    /**
     * Applies a sort choice. It updates the title and order first. Then it clears currentOrder on
     * the previously selected option so that option restarts from its default next time, and marks
     * only this option as selected. Finally it rewrites the sort item.
     */
    private void onSmartSortListViewClickEvent(int position){
    	SortVO sortVO = mSmartSortList.get(position);
    	setSmartSortTitleState(sortVO);
    	
    	for(SortVO sortItem : mSmartSortList){
    		if(!sortItem.getId().equals(sortVO.getId())&&sortItem.isSelected()){
    			sortItem.setCurrentOrder("");
    		}
    		if(sortItem.getId().equals(sortVO.getId())){
    			sortItem.setSelected(true);
    		}else{
    			sortItem.setSelected(false);
    		}
    	}

    	ParamItem paramItem = null;
        for(ParamItem item : paramItemList){
        	if("sort".equals(item.getId())){
        		paramItem = item;
        		break;
        	}
        }
        if(paramItem==null){
	        paramItem = new ParamItem();
	        paramItem.setId("sort");
	        paramItemList.add(paramItem);
        }
        
        // The sort item ends up holding at most one map. Its paramid is the sort id, a space and
        // the order: id abc with desc gives abc desc. An empty order gives just abc, and an empty
        // id gives an empty list.
        List<Map<String,Object>> list = new ArrayList<>();
        
        if(!"".equals(sortVO.getId())){
        	Map<String,Object> subItem = new HashMap<>();
        	String order;
        	if(sortVO.getCurrentOrder()!=null&&!"".equals(sortVO.getCurrentOrder())){
        		order = " "+sortVO.getCurrentOrder();
        	}else{
        		order = "";
        	}
        	subItem.put("paramid",sortVO.getId() + order);
    		subItem.put("paramvalue", "");
        	list.add(subItem);
        }
        paramItem.setListvalue(list);
        // The sort item in paramItemList is already updated above. Only when a listener exists is
        // newCondition set to Y and the list delivered as a sort.
        if(mListener!=null){
        	if(mEnableHiddenView){
            	resetScreeningMenu();
        	}
        	setCondStringForParamItemList("newCondition", "Y");
        	mListener.onSortAndFilterListener("sort", paramItemList);
        }
    }

	/**
	 * Collapses the panel and resets both tabs to their normal icon and grey text. The filter
	 * panel is left visible and the sort panel hidden, so reopening through
	 * setEnableScreeningPanel shows the filters.
	 */
	public void resetScreeningMenu() {
		mScreeningPanel.setVisibility(View.GONE);
		ImageView sImageView = (ImageView)mSmartSortBtn.getChildAt(0);
		TextView sTextView = (TextView)mSmartSortBtn.getChildAt(1);
		ImageView fImageView = (ImageView)mFilterBtn.getChildAt(0);
		TextView fTextView = (TextView)mFilterBtn.getChildAt(1);
		mSmartFilterPanel.setVisibility(View.VISIBLE);
		fImageView.setBackgroundResource(R.drawable.nav_ic_filter_norm);
	    fTextView.setTextColor(Color.parseColor("#666666"));
		mSmartSortPanel.setVisibility(View.GONE);
		sImageView.setBackgroundResource(R.drawable.nav_ic_rank_norm);
	    sTextView.setTextColor(Color.parseColor("#666666"));
	}
	
    /**
     * Screen width in pixels, read through the deprecated Display.getWidth.
     */
    @SuppressWarnings("deprecation")
	private int getScreenWidth(){
        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        return wm.getDefaultDisplay().getWidth();
    }
    
	/**
	 * A null title leaves the current tab text in place.
	 */
	private void setSmartSortTitle(String title){
		TextView sTextView = (TextView)mSmartSortBtn.getChildAt(1);
		if(title!=null){
			sTextView.setText(title);
		}
	}

    @Override
    public void onClick(View v) {
		switch (v.getId()) {
			case R.id.screeningSmartSortBtn:{
				// With a single sort option, a tap applies it at once, flipping its order if it is
				// two-way, instead of opening the list.
				if(mSmartSortList.size()==1){
					onSmartSortListViewClickEvent(0);
				}else{
		    		mScreeningPanel.setVisibility(View.VISIBLE);
		    		mSmartFilterPanel.setVisibility(View.GONE);
		    		mSmartSortPanel.setVisibility(View.VISIBLE);
				}

				ImageView sImageView = (ImageView)mSmartSortBtn.getChildAt(0);
				TextView sTextView = (TextView)mSmartSortBtn.getChildAt(1);
				ImageView fImageView = (ImageView)mFilterBtn.getChildAt(0);
				TextView fTextView = (TextView)mFilterBtn.getChildAt(1);
	    		fImageView.setBackgroundResource(R.drawable.nav_ic_filter_norm);
	    	    fTextView.setTextColor(Color.parseColor("#666666"));
	    		sImageView.setBackgroundResource(R.drawable.nav_ic_rank_sel);
	    	    sTextView.setTextColor(Color.parseColor("#33aaff"));
				break;
			}
			case R.id.screeningFilterBtn:{
	    		mScreeningPanel.setVisibility(View.VISIBLE);
				
				ImageView sImageView = (ImageView)mSmartSortBtn.getChildAt(0);
				TextView sTextView = (TextView)mSmartSortBtn.getChildAt(1);
				ImageView fImageView = (ImageView)mFilterBtn.getChildAt(0);
				TextView fTextView = (TextView)mFilterBtn.getChildAt(1);
	    		mSmartFilterPanel.setVisibility(View.VISIBLE);
	    		fImageView.setBackgroundResource(R.drawable.nav_ic_filter_sel);
	    	    fTextView.setTextColor(Color.parseColor("#33aaff"));
	    		mSmartSortPanel.setVisibility(View.GONE);
	    		sImageView.setBackgroundResource(R.drawable.nav_ic_rank_norm);
	    	    sTextView.setTextColor(Color.parseColor("#666666"));
				break;
			}
			// A tap on the sort panel's own area collapses the bar only when hiding is enabled.
			case R.id.smartSortPanel:
				if(mEnableHiddenView){
					resetScreeningMenu();
				}
								
				break;
			
			// Clears every selection, including the sort, the user list and the in-memory address
			// record; the saved history is kept. It then rebuilds all rows from mSchemeList with
			// nothing stored, so the sort falls back to the first option. The listener is told
			// after the rebuild.
			case R.id.screeningReset:
				mHasOnlyShow = false;
		    	mIsShowForHotSpanco = false;
		    	mUserList.clear();
		    	mFilterContainer.removeAllViews();
		    	mFilterViewList.clear();
		    	mAddressRecord.clear();
		    	paramItemList.clear();
		        initData();
		        if(mListener!=null){
		        	mListener.onResetFilterListener();
		        }
				break;
			// Nothing happens without a listener. Otherwise mUserList is copied into the userlist
			// item, or that item is removed. newCondition is set, the address record is saved to
			// history and the history rows are reloaded, all before the list is delivered as a
			// filter.
			case R.id.screeningConfirm:
		        if(mListener!=null){
					if(mUserList.size()>0){
						setUserListForParamItemList(mUserList);
					}else{
						delUserListForParamItemList();
					}
			    	if(mEnableHiddenView){
						resetScreeningMenu();
			    	}
			    	setCondStringForParamItemList("newCondition", "Y");
			    	savedAddress();
			    	refreshData();
		        	mListener.onSortAndFilterListener("filter", paramItemList);
		        }
				break;

			default:
				break;
		}
	}

	/**
	 * Reloads each address row's history so a just-saved address shows up. Failures are printed
	 * and ignored.
	 */
	private void refreshData(){
		try {
	        Iterator<Object> iterator = mFilterViewList.iterator();
	        while (iterator.hasNext()) {
	        	Object obj = iterator.next();
	    		if(AddressForFilterView.class.equals(obj.getClass())&&"address".equals(((AddressForFilterView)obj).getFilterVO().getShowtype())){
	    			((AddressForFilterView)obj).updateHistoryRecordForAddress();
	    		}
	        }
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * True when neither map has the key, or both have it with equal ids. False when only one map
	 * has it or the ids differ.
	 */
	private boolean isAddressPKIdEqual(Map<String,AddressVO> temp, final String key) {
		boolean isEqual = true;
	    if (temp.containsKey(key) || mAddressRecord.containsKey(key)) {
	    	if(temp.containsKey(key)&&mAddressRecord.containsKey(key)){
	    		AddressVO historyVO = temp.get(key);
	    		AddressVO recordVO = mAddressRecord.get(key);
	    		if(historyVO.getId().equals(recordVO.getId())){
	    			return isEqual;
	    		}
	    	}
    		isEqual = false;
	    }
	    return isEqual;
	}
 
    /**
	 * 保存地址
	 */
	private void savedAddress(){
		// Nothing is saved when no address level was picked.
		if(mAddressRecord==null||mAddressRecord.size()==0){
			return;
		}
		// An entry counts as already saved when it has the same number of levels and
		// isAddressPKIdEqual holds for all three keys. The history is then left unchanged, and
		// that entry is not moved to the front.
		boolean isAddFlag = true;
		List<Map<String,AddressVO>> addrTempList = readAddress();
		if(addrTempList.size()>0){
			for(int idx=0;idx<addrTempList.size();idx++){
				Map<String,AddressVO> temp = addrTempList.get(idx);
				if(temp.size()==mAddressRecord.size()&&isAddressPKIdEqual(temp, PROVINCE)&&isAddressPKIdEqual(temp, CITY)&&isAddressPKIdEqual(temp, REGION)){
					isAddFlag = false;
					break;
				}
			}
		}
		if(isAddFlag){
			// The preferences key is built from the server URL with every '.', ':' and '//'
			// removed, plus the user name and a fixed suffix. Each server and user therefore keeps
			// a separate history. readAddress builds the same key.
			String url = SavedLoginConfig.getInstance(mContext).getUrl().replace(".", "").replace(":", "").replace("//", "");
			String username = SavedLoginConfig.getInstance(mContext).getUserName();
			String path = url+"_"+username+"_screening_filter_address";
			
			String readData = PreferencesUtil.readPreference(mContext, path);
			JSONArray addrArray = null;
			try {
				if(readData!=null&&!"".equals(readData)){
					addrArray = new JSONArray(readData);
				}else{
					addrArray = new JSONArray("[]");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			// Each level is stored as an object with id, name and code under its PROVINCE, CITY or
			// REGION key. Levels not in the record are left out.
			JSONObject addrObject = new JSONObject();
			try {
				if(mAddressRecord!=null&&mAddressRecord.containsKey(PROVINCE)){
					JSONObject proJson = new JSONObject();
					proJson.put("id", mAddressRecord.get(PROVINCE).getId());
					proJson.put("name", mAddressRecord.get(PROVINCE).getName());
					proJson.put("code", mAddressRecord.get(PROVINCE).getCode());
					addrObject.put(PROVINCE, proJson);
				}
				if(mAddressRecord!=null&&mAddressRecord.containsKey(CITY)){
					JSONObject cityJson = new JSONObject();
					cityJson.put("id", mAddressRecord.get(CITY).getId());
					cityJson.put("name", mAddressRecord.get(CITY).getName());
					cityJson.put("code", mAddressRecord.get(CITY).getCode());
					addrObject.put(CITY, cityJson);
				}
				if(mAddressRecord!=null&&mAddressRecord.containsKey(REGION)){
					JSONObject regionJson = new JSONObject();
					regionJson.put("id", mAddressRecord.get(REGION).getId());
					regionJson.put("name", mAddressRecord.get(REGION).getName());
					regionJson.put("code", mAddressRecord.get(REGION).getCode());
					addrObject.put(REGION, regionJson);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			// The new entry goes first, followed by the older ones. When four or more are stored,
			// the last one is dropped. Example: with four stored, the result is the new entry plus
			// the first three, four in all. With two stored, the result is three entries.
			boolean flag = false;
			JSONArray tempList = null;
			if(addrArray!=null){
				try {
					tempList = new JSONArray("[]");
					tempList.put(addrObject);
					int length;
					if(addrArray.length()<SADDRESS_HISTORY_SHOW_COUNT){
						length = addrArray.length();
					}else{
						length = addrArray.length()-1;
					}
					for(int idx=0;idx<length;idx++){
						tempList.put(addrArray.get(idx));
					}
					flag = true;
				} catch (Exception e) {
					e.printStackTrace();
					flag = false;
				}
			}
			
			try {
				// Writes only when the new array was built. On a failure the stored history stays
				// as it was.
				if(flag&&tempList.length()>0){
					PreferencesUtil.writePreference(mContext, path, tempList.toString());
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Reads the saved history, newest first, as one map per entry holding only the levels present.
	 * An entry that throws JSONException is skipped, and an entry with none of the three keys
	 * becomes an empty map.
	 */
	private List<Map<String,AddressVO>> readAddress() {
		List<Map<String,AddressVO>> addressList = new ArrayList<>();
		
		String url = SavedLoginConfig.getInstance(mContext).getUrl().replace(".", "").replace(":", "").replace("//", "");
		String username = SavedLoginConfig.getInstance(mContext).getUserName();
		String path = url+"_"+username+"_screening_filter_address";
		
		JSONArray addrArray = null;
		
		String readData = PreferencesUtil.readPreference(mContext, path);
		try {
			if(readData!=null&&!"".equals(readData)){
				addrArray = new JSONArray(readData);
			}else{
				addrArray = new JSONArray("[]");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// The stored string holds exactly what savedAddress wrote, so each element is cast to
		// JSONObject.
		for(int idx=0;idx<addrArray.length();idx++){
			try {
				Map<String,AddressVO> addressMap = new HashMap<>();

				JSONObject addr = (JSONObject)addrArray.get(idx);
				if(addr!=null&&addr.has(PROVINCE)){
					JSONObject tempJson = addr.getJSONObject(PROVINCE);
					AddressVO addressVO = new AddressVO();
					addressVO.setId((String)tempJson.get("id"));
					addressVO.setName((String)tempJson.get("name"));
					addressVO.setCode((String)tempJson.get("code"));
					addressMap.put(PROVINCE, addressVO);
				}
				if(addr!=null&&addr.has(CITY)){
					JSONObject tempJson = addr.getJSONObject(CITY);
					AddressVO addressVO = new AddressVO();
					addressVO.setId((String)tempJson.get("id"));
					addressVO.setName((String)tempJson.get("name"));
					addressVO.setCode((String)tempJson.get("code"));
					addressMap.put(CITY, addressVO);
				}
				if(addr!=null&&addr.has(REGION)){
					JSONObject tempJson = addr.getJSONObject(REGION);
					AddressVO addressVO = new AddressVO();
					addressVO.setId((String)tempJson.get("id"));
					addressVO.setName((String)tempJson.get("name"));
					addressVO.setCode((String)tempJson.get("code"));
					addressMap.put(REGION, addressVO);
				}
				addressList.add(addressMap);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		return addressList;
	}
	
	/**
	 * True only for the two hot ids. Null or any other id gives false.
	 */
	public boolean isEnableHotSpanco(String filterId){
		boolean flag = false;
		if(SCUSTOMERLEVELID_ONE.equals(filterId)||SCUSTOMERLEVELID_TWO.equals(filterId)){
			flag = true;
		}
		return flag;
	}
    
    /**
     * Host callbacks. onResetFilterListener fires after a reset has rebuilt the rows.
     * onSortAndFilterListener delivers each applied sort or confirmed filter.
     */
    public interface onPersonnalScreeningListener {

        /**
         * 筛选监听
         */
    	public void onResetFilterListener();
    	
    	/**
    	 * filterName is either sort or filter. The list passed is this view's own paramItemList,
    	 * which later taps keep editing.
    	 */
    	public void onSortAndFilterListener(String filterName,List<ParamItem> paramItemList);

        
    }
    
    /**
     * Callbacks from the row helpers back to the view. Each one is implemented by the anonymous
     * listener built in initData.
     */
    public interface onFilterClickListener{
    	
    	public void onDateClickListener(FilterVO filterVO,String state,String dateString);
    	
    	public void onEnumClickListener(FilterVO filterVO,List<Map<String,Object>> paramItemList);
    	
    	public void onReferClickListener(ReferForFilterAdapter adapter,FilterVO filterVO);
    	
    	public void onReferValuesClickListener(ReferValuesForFilterAdapter adapter,FilterVO filterVO);
    	
    	public void onSwitchClickListener(View v);
    	
    	public void onAddressClickListener(String regionType,AddressVO addressVO);
    }
    
    /**
     * A row with begin and end dates. getView must run before the setters, because they write to
     * the TextViews it creates.
     */
    private class DateForFilterAdapter{
    	
    	private Date mBeginDate;
    	private Date mEndDate;
    	private TextView mFirstView;
    	private TextView mSecondView;
    	
    	private BaseActivity mContext;
    	
    	private FilterVO mFilterVO;
    	
    	private onFilterClickListener mListener;
    	
    	DateForFilterAdapter(BaseActivity context,FilterVO filterVO,onFilterClickListener listener){
    		this.mContext = context;
    		this.mFilterVO = filterVO;
    		this.mListener = listener;
    	}
    	
    	FilterVO getFilterVO() {
    		return mFilterVO;
    	}

    	/**
    	 * Parses the picker's string with the deprecated Date(String) constructor, which throws
    	 * IllegalArgumentException on text it cannot parse. It then shows the date as yyyy-MM-dd
    	 * and stores the millisecond time through the listener.
    	 */
    	@SuppressWarnings("deprecation")
    	void setBeginDate(String beginDate) {
			this.mBeginDate = new Date(beginDate);
			setFirstViewDesc(getDateFormat(mBeginDate,"yyyy-MM-dd"));
			if(mListener!=null){
				mListener.onDateClickListener(mFilterVO,"begindate",mBeginDate.getTime() + "");
			}
		}

		@SuppressWarnings("deprecation")
		void setEndDate(String endDate) {
			this.mEndDate = new Date(endDate);
			setSecondViewDesc(getDateFormat(mEndDate,"yyyy-MM-dd"));
			if(mListener!=null){
				mListener.onDateClickListener(mFilterVO,"enddate",mEndDate.getTime() + "");
			}
		}

		/**
		 * Builds a label row and a value row holding the begin text, a connector icon and the end
		 * text. Selected entries hold millisecond strings, which are parsed and formatted.
		 * Unselected entries show their name as grey prompt text. View ids are set because the
		 * RIGHT_OF rules refer to them.
		 */
		public View getView(){
			FilterDataVO beginVO = null, endVO = null;
	        for(FilterDataVO filterDataVO : mFilterVO.getFilterdata()){
        		if(("begindate").equals(filterDataVO.getId())){
	        		beginVO = filterDataVO;
	        	}else if(("enddate").equals(filterDataVO.getId())){
	        		endVO = filterDataVO;
	        	}
	        }
	        
    		LinearLayout convertView = new LinearLayout(mContext);
    	    LinearLayout.LayoutParams containerParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
    	    convertView.setOrientation(LinearLayout.VERTICAL);
    	    convertView.setLayoutParams(containerParams);
    	    
    	    TextView descView = new TextView(mContext);
    	    ViewGroup.LayoutParams nameParams = new ViewGroup.LayoutParams(LayoutParams.WRAP_CONTENT, dip2px(22));
    	    descView.setGravity(Gravity.CENTER_VERTICAL);
    	    descView.setLayoutParams(nameParams);
    	    descView.setPadding(dip2px(16), 0, dip2px(16), 0);
    	    descView.setTextSize(12);
    	    descView.setTextColor(Color.parseColor("#33aaff"));
    	    descView.setText(mFilterVO.getName());
    	    convertView.addView(descView);
    	    
    	    RelativeLayout valueRow = new RelativeLayout(mContext);
    	    RelativeLayout.LayoutParams valueRowParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,dip2px(40));
    	    valueRow.setLayoutParams(valueRowParams);
    	    valueRow.setPadding(dip2px(16), 0, dip2px(16), 0);
    	    valueRow.setBackgroundColor(Color.WHITE);
    	    convertView.addView(valueRow);
    	    
    	    mFirstView = new TextView(mContext);
    	    RelativeLayout.LayoutParams firstParams = new RelativeLayout.LayoutParams(dip2px(80),LayoutParams.MATCH_PARENT);
    	    firstParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT,RelativeLayout.TRUE);
    	    firstParams.addRule(RelativeLayout.CENTER_VERTICAL,RelativeLayout.TRUE);
    	    mFirstView.setLayoutParams(firstParams);
    	    mFirstView.setId(R.id.screening_date_begin);
    	    mFirstView.setGravity(Gravity.START|Gravity.CENTER_VERTICAL);
    	    mFirstView.setSingleLine(true);
    	    mFirstView.setEllipsize(TextUtils.TruncateAt.END);
    	    mFirstView.setTextSize(14);
    	    mFirstView.setTextColor(Color.parseColor("#cccccc"));
			if(beginVO!=null){
    	    	if(beginVO.isSelected()){
    	    		try {
	    	    		// A name that is not a number is printed as an exception and leaves the
	    	    		// begin cell empty.
	    	    		mBeginDate = new Date(Long.parseLong(beginVO.getName()));
	    	    		mFirstView.setText(getDateFormat(mBeginDate,"yyyy-MM-dd"));
	    	    		mFirstView.setTextColor(Color.parseColor("#333333"));
    	    		} catch (Exception e) {
    	    			e.printStackTrace();
    	    		}
    	    	}else{
	    	    	mFirstView.setText(beginVO.getName());
    	    	}
			}
    	    valueRow.addView(mFirstView);
    	    
    	    ImageView symbolImg = new ImageView(mContext);
    	    RelativeLayout.LayoutParams symbolParams = new RelativeLayout.LayoutParams(dip2px(24), LayoutParams.WRAP_CONTENT);
    	    symbolParams.addRule(RelativeLayout.CENTER_VERTICAL,RelativeLayout.TRUE);
    	    symbolParams.addRule(RelativeLayout.RIGHT_OF, mFirstView.getId());
    	    symbolImg.setLayoutParams(symbolParams);
    	    symbolImg.setId(R.id.screening_date_synbol);
    	    symbolImg.setBackgroundResource(R.drawable.list_ic_connect);
    	    valueRow.addView(symbolImg);
    	    
    	    mSecondView = new TextView(mContext);
    	    RelativeLayout.LayoutParams secondParams = new RelativeLayout.LayoutParams(dip2px(80),LayoutParams.MATCH_PARENT);
    	    secondParams.addRule(RelativeLayout.CENTER_VERTICAL,RelativeLayout.TRUE);
    	    secondParams.addRule(RelativeLayout.RIGHT_OF, symbolImg.getId());
    	    mSecondView.setLayoutParams(secondParams);
    	    mSecondView.setId(R.id.screening_date_end);
    	    mSecondView.setGravity(Gravity.END|Gravity.CENTER_VERTICAL);
    	    mSecondView.setSingleLine(true);
    	    mSecondView.setEllipsize(TextUtils.TruncateAt.END);
    	    mSecondView.setTextSize(14);
    	    mSecondView.setTextColor(Color.parseColor("#cccccc"));
    	    if(endVO!=null){
	    	    if(endVO.isSelected()){
		    		try {
		    			mEndDate = new Date(Long.parseLong(endVO.getName()));
		    			mSecondView.setText(getDateFormat(mEndDate,"yyyy-MM-dd"));
		    			mSecondView.setTextColor(Color.parseColor("#333333"));
		    		} catch (Exception e) {
		    			e.printStackTrace();
		    		}
	    	    }else{
	    		   mSecondView.setText(endVO.getName());
	    	    }
            }
    	    valueRow.addView(mSecondView);

    	    // Both ends open the same calendar and differ only in the state extra. The current
    	    // dates are sent as Date.toString strings.
    	    mFirstView.setOnClickListener(new OnClickListener() {
			
    	    	@Override
    			public void onClick(View v) {
	                Intent intent = new Intent();
	                intent.setClass(mContext, CustomCalendarScreeningActivity.class);
	                intent.putExtra("title", "选择日期");
	                intent.putExtra("filterid", mFilterVO.getId());
	                intent.putExtra("state", "begindate");
	                if(mBeginDate!=null){
	                	intent.putExtra("begindate",mBeginDate.toString());
	                }
	                if(mEndDate!=null){
	                	intent.putExtra("enddate",mEndDate.toString());
	                }
                    if(MainBoardActivity.class.equals(mContext.getClass())&&mFragment!=null){
                    	mFragment.startActivityForResult(intent, REQUEST_CODE_DATE);
                    }else{
                    	mContext.startActivityForResult(intent, REQUEST_CODE_DATE);
                    }
	            }
			});
    	    
    	    mSecondView.setOnClickListener(new OnClickListener() {
			
    	    	@Override
    			public void onClick(View v) {
	                Intent intent = new Intent();
	                intent.setClass(mContext, CustomCalendarScreeningActivity.class);
	                intent.putExtra("title", "选择日期");
	                intent.putExtra("filterid", mFilterVO.getId());
	                intent.putExtra("state", "enddate");
	                if(mBeginDate!=null){
	                	intent.putExtra("begindate",mBeginDate.toString());
	                }
	                if(mEndDate!=null){
	                	intent.putExtra("enddate",mEndDate.toString());
	                }
                    if(MainBoardActivity.class.equals(mContext.getClass())&&mFragment!=null){
                    	mFragment.startActivityForResult(intent, REQUEST_CODE_DATE);
                    }else{
                    	mContext.startActivityForResult(intent, REQUEST_CODE_DATE);
                    }
	            }
			});
    		return convertView;
    	}

		/**
		 * Returns an empty string for null, so an unset date prints nothing.
		 */
		private String getDateFormat(Date date, String format) {
			if(date==null){
				return "";
			}
			SimpleDateFormat formatter = new SimpleDateFormat(format);
			return formatter.format(date);
		}
		
		void setFirstViewDesc(String value) {
			mFirstView.setText(value);
    	    mFirstView.setTextColor(Color.parseColor("#333333"));
		}

		void setSecondViewDesc(String value) {
			mSecondView.setText(value);
    	    mSecondView.setTextColor(Color.parseColor("#333333"));
		}
    	
    }
    
    /**
     * Row for refer and owner filters; owner rows get the only-mine switch above the label. A tap
     * on the row or the arrow calls onReferClickListener with this helper, so the picker can read
     * the current selection.
     */
    private class ReferForFilterAdapter{
    	
    	private TextView mDescView;
    	private TextView mFirstView;
    	private TextView mSecondView;
    	
    	private RelativeLayout mSwitchView;
    	
    	private SwitchForFilterAdapter mSwitchForFilterView;
    	
    	private List<EnumValueVO> mReferSelectedList;
    	
    	private BaseActivity mContext;
    	
    	private FilterVO mFilterVO;
    	
    	private onFilterClickListener mListener;
    	
    	ReferForFilterAdapter(BaseActivity context,FilterVO filterVO,onFilterClickListener listener){
    		this.mContext = context;
    		this.mFilterVO = filterVO;
    		this.mListener = listener;
    	}
    	
    	FilterVO getFilterVO(){
    		return mFilterVO;
    	}
    	
    	List<EnumValueVO> getReferSelectedList(){
    		return mReferSelectedList;
    	}
    	
    	void setReferSelectedList(List<EnumValueVO> referSelectedList){
    		this.mReferSelectedList = referSelectedList;
    	}
    	
    	SwitchForFilterAdapter getSwitchForFilterView(){
    		return mSwitchForFilterView;
    	}
    	
    	public View getView(){

    		LinearLayout convertView = new LinearLayout(mContext);
    	    LinearLayout.LayoutParams containerParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
    	    convertView.setOrientation(LinearLayout.VERTICAL);
    	    convertView.setLayoutParams(containerParams);

    	    // The switch is given the outer mFilterListener, which is the same object initData
    	    // passes in as mListener.
    	    if("owner".equals(mFilterVO.getShowtype())){
	    	    mSwitchForFilterView = new SwitchForFilterAdapter(mContext, mFilterListener);
	    	    mSwitchView = (RelativeLayout) mSwitchForFilterView.getView();
    	    	convertView.addView(mSwitchView);
    	    }
    	    
    	    mDescView = new TextView(mContext);
    	    ViewGroup.LayoutParams nameParams = new ViewGroup.LayoutParams(LayoutParams.WRAP_CONTENT, dip2px(22));
    	    mDescView.setGravity(Gravity.CENTER_VERTICAL);
    	    mDescView.setLayoutParams(nameParams);
    	    mDescView.setPadding(dip2px(16), 0, dip2px(16), 0);
    	    mDescView.setTextSize(12);
    	    mDescView.setTextColor(Color.parseColor("#33aaff"));
    	    mDescView.setText(mFilterVO.getName());
    	    convertView.addView(mDescView);
    	    
    	    RelativeLayout valueRow = new RelativeLayout(mContext);
    	    RelativeLayout.LayoutParams valueRowParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,dip2px(40));
    	    valueRow.setLayoutParams(valueRowParams);
    	    valueRow.setPadding(dip2px(16), 0, dip2px(16), 0);
    	    valueRow.setBackgroundColor(Color.WHITE);
    	    convertView.addView(valueRow);
    	    
    	    mFirstView = new TextView(mContext);
    	    RelativeLayout.LayoutParams firstParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    	    firstParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT,RelativeLayout.TRUE);
    	    firstParams.addRule(RelativeLayout.CENTER_VERTICAL,RelativeLayout.TRUE);
    	    mFirstView.setLayoutParams(firstParams);
    	    mFirstView.setGravity(Gravity.CENTER);
    	    mFirstView.setTextSize(14);
    	    mFirstView.setTextColor(Color.parseColor("#cccccc"));
    	    mFirstView.setText("请选择");
    	    valueRow.addView(mFirstView);

    	    Button selBtn = new Button(mContext);
    	    selBtn.setId(R.id.screening_personnal_arrow);
    	    RelativeLayout.LayoutParams selParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    	    selParams.addRule(RelativeLayout.CENTER_VERTICAL,RelativeLayout.TRUE);
    	    selParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,RelativeLayout.TRUE);
    	    selBtn.setLayoutParams(selParams);
    	    selBtn.setBackgroundResource(R.drawable.detail_arrow);
    	    valueRow.addView(selBtn);
    	    
    	    mSecondView = new TextView(mContext);
    	    RelativeLayout.LayoutParams secondParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    	    secondParams.addRule(RelativeLayout.CENTER_VERTICAL,RelativeLayout.TRUE);
    	    secondParams.addRule(RelativeLayout.LEFT_OF,selBtn.getId());
    	    secondParams.setMargins(0, 0, dip2px(8), 0);
    	    mSecondView.setLayoutParams(secondParams);
    	    mSecondView.setGravity(Gravity.CENTER);
    	    mSecondView.setTextSize(14);
    	    mSecondView.setTextColor(Color.parseColor("#cccccc"));
            valueRow.addView(mSecondView);
            
            valueRow.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(mListener!=null){
						mListener.onReferClickListener(ReferForFilterAdapter.this,mFilterVO);
					}
				}
			});
            
            selBtn.setOnClickListener(new OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    if(mListener!=null){
                        mListener.onReferClickListener(ReferForFilterAdapter.this,mFilterVO);
                    }
                }
            });
    		return convertView;
    	}
    	
		/**
		 * Chosen state: both values are drawn in dark text.
		 */
		void setCloseReferDesc(String firstValue,String secondValue){
			mDescView.setTextColor(Color.parseColor("#33aaff"));
			mFirstView.setText(firstValue);
			mFirstView.setTextColor(Color.parseColor("#333333"));
			mSecondView.setText(secondValue);
			mSecondView.setTextColor(Color.parseColor("#333333"));
		}

		/**
		 * Prompt state: both values are drawn in grey text.
		 */
		void setOpenReferDesc(String firstValue,String secondValue){
			mDescView.setTextColor(Color.parseColor("#33aaff"));
			mFirstView.setText(firstValue);
			mFirstView.setTextColor(Color.parseColor("#cccccc"));
			mSecondView.setText(secondValue);
			mSecondView.setTextColor(Color.parseColor("#cccccc"));
		}
    }
    
    /**
     * Account row holding at most one ArchiveVO. A delete button appears while one is set, and
     * tapping it clears the choice through setReferValuesList(null).
     */
    private class ReferValuesForFilterAdapter{
    	
    	private TextView mDescView;
    	private TextView mFirstView;
    	private TextView mSecondView;
    	
    	private Button delBtn;
    	
    	private ArchiveVO mReferSelectedList;
    	
    	private BaseActivity mContext;
    	
    	private FilterVO mFilterVO;
    	
    	private onFilterClickListener mListener;
    	
    	ReferValuesForFilterAdapter(BaseActivity context,FilterVO filterVO,onFilterClickListener listener){
    		this.mContext = context;
    		this.mFilterVO = filterVO;
    		this.mListener = listener;
    	}
    	
    	FilterVO getFilterVO(){
    		return mFilterVO;
    	}
    	
    	ArchiveVO getReferSelectedList(){
    		return mReferSelectedList;
    	}
    	
    	/**
    	 * Needs getView to have run first, since it toggles delBtn.
    	 */
    	void setReferSelectedList(ArchiveVO referSelectedList){
    		this.mReferSelectedList = referSelectedList;
    		if(referSelectedList!=null){
    			delBtn.setVisibility(View.VISIBLE);
    		}else{
    			delBtn.setVisibility(View.GONE);
    		}
    	}
    	
    	public View getView(){
    		
    		LinearLayout convertView = new LinearLayout(mContext);
    	    LinearLayout.LayoutParams containerParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
    	    convertView.setOrientation(LinearLayout.VERTICAL);
    	    convertView.setLayoutParams(containerParams);
    	    
    	    mDescView = new TextView(mContext);
    	    ViewGroup.LayoutParams nameParams = new ViewGroup.LayoutParams(LayoutParams.WRAP_CONTENT, dip2px(22));
    	    mDescView.setGravity(Gravity.CENTER_VERTICAL);
    	    mDescView.setLayoutParams(nameParams);
    	    mDescView.setPadding(dip2px(16), 0, dip2px(16), 0);
    	    mDescView.setTextSize(12);
    	    mDescView.setTextColor(Color.parseColor("#33aaff"));
    	    mDescView.setText(mFilterVO.getName());
    	    convertView.addView(mDescView);
    	    
    	    RelativeLayout valueRow = new RelativeLayout(mContext);
    	    RelativeLayout.LayoutParams valueRowParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,dip2px(40));
    	    valueRow.setLayoutParams(valueRowParams);
    	    valueRow.setPadding(dip2px(16), 0, dip2px(16), 0);
    	    valueRow.setBackgroundColor(Color.WHITE);
    	    convertView.addView(valueRow);
    	    
    	    mFirstView = new TextView(mContext);
    	    RelativeLayout.LayoutParams firstParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    	    firstParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT,RelativeLayout.TRUE);
    	    firstParams.addRule(RelativeLayout.CENTER_VERTICAL,RelativeLayout.TRUE);
    	    mFirstView.setLayoutParams(firstParams);
    	    mFirstView.setGravity(Gravity.CENTER);
    	    mFirstView.setTextSize(14);
    	    mFirstView.setTextColor(Color.parseColor("#cccccc"));
    	    mFirstView.setText("请选择");
    	    valueRow.addView(mFirstView);
    	    
    	    Button selBtn = new Button(mContext);
    	    selBtn.setId(R.id.screening_personnal_arrow);
    	    RelativeLayout.LayoutParams selParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    	    selParams.addRule(RelativeLayout.CENTER_VERTICAL,RelativeLayout.TRUE);
    	    selParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,RelativeLayout.TRUE);
    	    selBtn.setLayoutParams(selParams);
    	    selBtn.setBackgroundResource(R.drawable.detail_arrow);
    	    valueRow.addView(selBtn);
    	    
    	    mSecondView = new TextView(mContext);
    	    RelativeLayout.LayoutParams secondParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    	    secondParams.addRule(RelativeLayout.CENTER_VERTICAL,RelativeLayout.TRUE);
    	    secondParams.addRule(RelativeLayout.LEFT_OF,selBtn.getId());
    	    secondParams.setMargins(0, 0, dip2px(28), 0);
    	    mSecondView.setLayoutParams(secondParams);
    	    mSecondView.setId(R.id.screening_personnal_text);
    	    mSecondView.setGravity(Gravity.CENTER_VERTICAL);
    	    mSecondView.setTextSize(14);
    	    mSecondView.setTextColor(Color.parseColor("#cccccc"));
            valueRow.addView(mSecondView);
            
    	    delBtn = new Button(mContext);
    	    RelativeLayout.LayoutParams delParams = new RelativeLayout.LayoutParams(dip2px(16), dip2px(16));
    	    delParams.addRule(RelativeLayout.CENTER_VERTICAL,RelativeLayout.TRUE);
    	    delParams.addRule(RelativeLayout.LEFT_OF,selBtn.getId());
    	    delBtn.setLayoutParams(delParams);
    	    delBtn.setBackgroundResource(R.drawable.search_delete);
    	    delBtn.setVisibility(View.GONE);
            valueRow.addView(delBtn);
            
            valueRow.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(mListener!=null){
						mListener.onReferValuesClickListener(ReferValuesForFilterAdapter.this,mFilterVO);
					}
				}
			});
            
            selBtn.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(mListener!=null){
						mListener.onReferValuesClickListener(ReferValuesForFilterAdapter.this,mFilterVO);
					}
				}
			});
            
            delBtn.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					setReferValuesList(null);
				}
			});
    		return convertView;
    	}
    	
		void setCloseReferDesc(String firstValue,String secondValue){
			mDescView.setTextColor(Color.parseColor("#33aaff"));
			mFirstView.setText(firstValue);
			mFirstView.setTextColor(Color.parseColor("#333333"));
			mSecondView.setText(secondValue);
			mSecondView.setTextColor(Color.parseColor("#333333"));
		}

		void setOpenReferDesc(String firstValue,String secondValue){
			mDescView.setTextColor(Color.parseColor("#33aaff"));
			mFirstView.setText(firstValue);
			mFirstView.setTextColor(Color.parseColor("#cccccc"));
			mSecondView.setText(secondValue);
			mSecondView.setTextColor(Color.parseColor("#cccccc"));
		}
    }
    
    /**
     * The only-mine switch row. The button starts with the off image. Its taps go to
     * onSwitchClickListener, which owns the toggle and the image change.
     */
    private class SwitchForFilterAdapter{
    	
    	private TextView mFirstView;
    	private Button mSelectedBtn;
    	private BaseActivity mContext;

    	private onFilterClickListener mListener;
    	
    	SwitchForFilterAdapter(BaseActivity context,onFilterClickListener listener){
    		this.mContext = context;
    		this.mListener = listener;
    	}
    	
    	public View getView() {
    	    RelativeLayout convertView = new RelativeLayout(mContext);
    	    RelativeLayout.LayoutParams valueRowParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,dip2px(40));
    	    convertView.setLayoutParams(valueRowParams);
    	    convertView.setPadding(dip2px(16), 0, dip2px(16), 0);
    	    convertView.setBackgroundColor(Color.WHITE);

    	    mFirstView = new TextView(mContext);
    	    RelativeLayout.LayoutParams firstParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    	    firstParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT,RelativeLayout.TRUE);
    	    firstParams.addRule(RelativeLayout.CENTER_VERTICAL,RelativeLayout.TRUE);
    	    mFirstView.setLayoutParams(firstParams);
    	    mFirstView.setGravity(Gravity.CENTER);
    	    mFirstView.setTextSize(14);
    	    mFirstView.setTextColor(Color.parseColor("#333333"));
    	    mFirstView.setText("仅看自己");
    	    convertView.addView(mFirstView);

    	    mSelectedBtn = new Button(mContext);
    	    mSelectedBtn.setId(R.id.screening_personnal_arrow);
    	    RelativeLayout.LayoutParams selParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, dip2px(32));
    	    selParams.addRule(RelativeLayout.CENTER_VERTICAL,RelativeLayout.TRUE);
    	    selParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,RelativeLayout.TRUE);
    	    mSelectedBtn.setLayoutParams(selParams);
    	    mSelectedBtn.setBackgroundResource(com.yonyou.utils.R.drawable.cell_ic_switchoff);
    	    convertView.addView(mSelectedBtn);

    	    mSelectedBtn.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if(mListener!=null){
						mListener.onSwitchClickListener(v);
					}
				}
			});

    		return convertView;
    	}
    	
    	/**
    	 * Sets the outer mHasOnlyShow directly together with the image. It is used when a picked
    	 * user list is only the logged-in user.
    	 */
    	void setSwitchEnableOpen(boolean isOpen){
    		mHasOnlyShow = isOpen;
    		if(!isOpen){
                mSelectedBtn.setBackgroundResource(com.yonyou.utils.R.drawable.cell_ic_switchoff);
                
    		}else{
                mSelectedBtn.setBackgroundResource(com.yonyou.utils.R.drawable.cell_ic_switchon);
    		}
    	}
    	
    }
    
    /**
     * A boolean checkbox row. mIsSelected starts from FilterVO.isSelected and flips on each tap,
     * writing Y into the filter item or removing it. The listener argument is not stored.
     */
    private class BooleanForFilterAdapter{
    	
    	private boolean mIsSelected;
    	
    	private LinearLayout mConvertView;
    	
    	private Button mSelectedBtn;
    	
    	private BaseActivity mContext;

    	private FilterVO mFilterVO;
    	
    	BooleanForFilterAdapter(BaseActivity context,FilterVO filterVO,onFilterClickListener listener){
    		this.mContext = context;
    		this.mFilterVO = filterVO;
    		this.mIsSelected = mFilterVO.isSelected();
    	}
    	
    	public boolean isSelected() {
			return mIsSelected;
		}

		public void setSelected(boolean isSelected) {
			this.mIsSelected = isSelected;
		}

		public LinearLayout getConvertView() {
    		return mConvertView;
    	}
    	
    	public void setConvertView(LinearLayout convertView) {
    		this.mConvertView = convertView;
    	}
    	
    	public FilterVO getFilterVO() {
    		return mFilterVO;
    	}
    	
    	/**
    	 * Sets FilterVO, paramItemList and the image together without touching mIsSelected, so
    	 * callers set that field separately.
    	 */
    	void setSelectedState(boolean isSelected){
    		mFilterVO.setSelected(isSelected);
			if(isSelected){
				setFilterForParamItemList(mFilterVO.getId(),"Y");
				mSelectedBtn.setBackgroundResource(com.yonyou.utils.R.drawable.list_btn_auto_sel);
			}else{
				deleteFilterForParamItemList(mFilterVO.getId());
				mSelectedBtn.setBackgroundResource(com.yonyou.utils.R.drawable.list_btn_auto_norm);
			}
    	}

    	/**
    	 * Must run before getConvertView or setSelectedState are used, since they rely on
    	 * mConvertView and mSelectedBtn, which are created here.
    	 */
    	public View getView() {
    		mConvertView = new LinearLayout(mContext);
    	    LinearLayout.LayoutParams containerParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, dip2px(40));
    	    mConvertView.setLayoutParams(containerParams);
    	    mConvertView.setOrientation(LinearLayout.HORIZONTAL);

    	    mSelectedBtn = new Button(mContext);
    	    mSelectedBtn.setId(R.id.screening_personnal_arrow);
    	    LinearLayout.LayoutParams selParams = new LinearLayout.LayoutParams(dip2px(40), dip2px(40));
    	    selParams.setMargins(dip2px(5), 0, 0, 0);
    	    mSelectedBtn.setLayoutParams(selParams);
    	    if(mFilterVO.isSelected()){
	    	    mSelectedBtn.setBackgroundResource(com.yonyou.utils.R.drawable.list_btn_auto_sel);
    	    }else{
	    	    mSelectedBtn.setBackgroundResource(R.drawable.list_btn_norm);
    	    }
    	    mConvertView.addView(mSelectedBtn);

    	    TextView firstView = new TextView(mContext);
    	    LinearLayout.LayoutParams firstParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    	    firstParams.gravity = Gravity.CENTER_VERTICAL;
    	    firstView.setLayoutParams(firstParams);
    	    firstView.setGravity(Gravity.CENTER);
    	    firstView.setTextSize(14);
    	    firstView.setTextColor(Color.parseColor("#cccccc"));
    	    firstView.setText(mFilterVO.getName());
    	    mConvertView.addView(firstView);
    	    
    	    mSelectedBtn.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// The tap decides from mIsSelected alone and flips it afterwards;
					// FilterVO.isSelected is not updated here.
					if(!mIsSelected){
						setFilterForParamItemList(mFilterVO.getId(),"Y");
						v.setBackgroundResource(com.yonyou.utils.R.drawable.list_btn_auto_sel);
					}else{
						deleteFilterForParamItemList(mFilterVO.getId());
						v.setBackgroundResource(com.yonyou.utils.R.drawable.list_btn_auto_norm);
					}
					mIsSelected = !mIsSelected;
				}
			});

    		return mConvertView;
    	}
    	
    }
    
    /**
     * A grid of enum options. The constructor records single selection and whether any option is a
     * hot id; only grids with a hot option drive the SHOTSPANCOID row.
     */
    private class EnumForFilterView{
    	
    	private GridView mGridView;
    	
    	private FilterVO mFilterVO;

    	private boolean mIsSingleSelected;
    	private boolean mIsNeedHotspanco;
    	
    	private BaseActivity mContext;
    	
    	private onFilterClickListener mListener;
    	
    	EnumForFilterView(BaseActivity context,FilterVO filterVO,onFilterClickListener listener){
    		this.mContext = context;
    		this.mFilterVO = filterVO;
    		this.mListener = listener;
    		if("Y".equals(filterVO.getIssingleselected())){
    			this.mIsSingleSelected = true;
    		}
        	for(FilterDataVO filterDataVO : filterVO.getFilterdata()){
        		if(isEnableHotSpanco(filterDataVO.getId())){
        			this.mIsNeedHotspanco = true;
        			break;
        		}
        	}

    	}
    	
    	public LinearLayout getView(){
    		LinearLayout convertView = new LinearLayout(mContext);
    	    LinearLayout.LayoutParams containerParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
    	    convertView.setOrientation(LinearLayout.VERTICAL);
    	    convertView.setLayoutParams(containerParams);
    	    
    	    TextView descView = new TextView(mContext);
    	    ViewGroup.LayoutParams nameParams = new ViewGroup.LayoutParams(LayoutParams.WRAP_CONTENT, dip2px(22));
    	    descView.setLayoutParams(nameParams);
    	    descView.setPadding(dip2px(16), 0, dip2px(16), 0);
    	    descView.setGravity(Gravity.CENTER_VERTICAL);
    	    descView.setTextSize(12);
    	    descView.setTextColor(Color.parseColor("#33aaff"));
    	    descView.setText(mFilterVO.getName());
    	    convertView.addView(descView);
    	    
    	    // The column width is the screen's pixel width divided by SENUM_SHOW_COUNT and then
    	    // passed through dip2px. Example: 1080 px at density 3 gives 270, then 810.
    	    mGridView = new GridView(mContext);
    	    convertView.addView(mGridView);
    	    mGridView.setNumColumns(SENUM_SHOW_COUNT);
    	    mGridView.setColumnWidth(dip2px(getScreenWidth() / SENUM_SHOW_COUNT));
    	    mGridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
			// Gives the grid an explicit height so that every row is laid out. Example: six
			// options sample positions 0 and 4, giving two rows of 36dp each.
			int totalHeight = 0;
			EnumForFilterAdapter adapter = new EnumForFilterAdapter(mContext, mFilterVO);
			// one item height per grid row
			for (int idx = 0; idx < adapter.getCount(); idx += SENUM_SHOW_COUNT) {
				View item = adapter.getView(idx, null, mGridView);
				totalHeight += item.getLayoutParams().height;
			}
    		LinearLayout.LayoutParams gridParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,totalHeight);
    		mGridView.setLayoutParams(gridParams);

     	    mGridView.setAdapter(adapter);
    	    // Paints the tapped cell blue, updates the selection and builds the list of selected
    	    // maps, each with paramid and paramvalue set to the option id. The child index is used
    	    // as the data position, which holds while the first child shows item 0.
    	    mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					EnumForFilterAdapter adapter = (EnumForFilterAdapter) ((GridView)parent).getAdapter();
					view.setBackgroundResource(R.drawable.border_blue);
					((TextView) ((LinearLayout) view).getChildAt(0)).setTextColor(Color.parseColor("#33aaff"));

					List<FilterDataVO> filterVOList = adapter.getFilterVO().getFilterdata();
					FilterDataVO filterDataVO = filterVOList.get(position);
			        List<Map<String,Object>> paramItemList = new ArrayList<>();
					// Single selection: every other option is deselected and greyed, and only the
					// tapped option is sent.
					if(mIsSingleSelected){
						for(int idx=0;idx<parent.getChildCount();idx++){
							if(position!=idx){
								filterVOList.get(idx).setSelected(false);
								View childView = parent.getChildAt(idx);
								childView.setBackgroundResource(R.drawable.border_f2f2f2);
								((TextView) ((LinearLayout) childView).getChildAt(0)).setTextColor(Color.parseColor("#333333"));
				        }else{
				        	filterDataVO.setSelected(true);
							FilterDataVO filterItem = adapter.getFilterVO().getFilterdata().get(idx);
				    		Map<String,Object> subItem = new HashMap<>();
				    		subItem.put("paramid", filterItem.getId());
				    		subItem.put("paramvalue", filterItem.getId());
				        	paramItemList.add(subItem);
				        }
						}
					}else{
						// Multi selection: the tap toggles the option and unselected cells are
						// greyed. A cell deselected by this tap therefore loses the blue it was
						// just given.
						filterDataVO.setSelected(!filterDataVO.isSelected());
						for(int idx=0;idx<parent.getChildCount();idx++){
			    			FilterDataVO filterItem = adapter.getFilterVO().getFilterdata().get(idx);
	    					if(filterItem.isSelected()){
	    		        		Map<String,Object> subItem = new HashMap<>();
	    		        		subItem.put("paramid", filterItem.getId());
	    		        		subItem.put("paramvalue", filterItem.getId());
	    		            	paramItemList.add(subItem);
	    					}else{
								View childView = parent.getChildAt(idx);
								childView.setBackgroundResource(R.drawable.border_f2f2f2);
								((TextView) ((LinearLayout) childView).getChildAt(0)).setTextColor(Color.parseColor("#333333"));
	    					}
						}
					}
					
					// The hot row rule applies only to grids with a hot option. Tapping a hot
					// option shows the row while any hot option is selected, and otherwise hides
					// and clears it. In single selection, tapping a non-hot option also hides and
					// clears the row.
					if(mHotSpancoView!=null&&mIsNeedHotspanco){
						boolean isSelectedFlag = false;
						if(isEnableHotSpanco(adapter.getFilterVO().getFilterdata().get(position).getId())){
							for(FilterDataVO itemVO : adapter.getFilterVO().getFilterdata()){
								if(isEnableHotSpanco(itemVO.getId())){
									if(itemVO.isSelected()){
										isSelectedFlag = true;
										break;
									}
								}
							}
							if(isSelectedFlag){
								// Reapplies the row's current checkbox state to paramItemList, so
								// its Y value comes back if it was cleared while hidden.
								mHotSpancoView.setSelectedState(mHotSpancoView.isSelected());
								mHotSpancoView.getConvertView().setVisibility(View.VISIBLE);
							}else{
								mHotSpancoView.getConvertView().setVisibility(View.GONE);
								mHotSpancoView.setSelected(false);
								mHotSpancoView.setSelectedState(false);
							}
						}else{
							if(mIsSingleSelected){
								mHotSpancoView.getConvertView().setVisibility(View.GONE);
								mHotSpancoView.setSelected(false);
								mHotSpancoView.setSelectedState(false);
							}
						}
					}
					// The built list goes to onEnumClickListener, which stores the filter or
					// removes it when the list is empty.
					if(mListener!=null){
						mListener.onEnumClickListener(adapter.getFilterVO(),paramItemList);
					}
				}

			});
    		return convertView;
    	}
    }
    
    /**
     * Adapter for enum cells, each 36dp high. EnumForFilterView reads that height to size the
     * grid.
     */
    private class EnumForFilterAdapter extends BaseAdapter{
    	
    	private BaseActivity mContext;
    	
    	private FilterVO mFilterVO;
    	
    	EnumForFilterAdapter(BaseActivity context,FilterVO filterVO){
    		mContext = context;
			mFilterVO = filterVO;
    	}
    	
    	FilterVO getFilterVO() {
    		return mFilterVO;
    	}
    	
		@Override
		public int getCount() {
			return mFilterVO.getFilterdata().size();
		}

		@Override
		public Object getItem(int position) {
			return mFilterVO.getFilterdata().get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Holder holder;
    	    if(convertView==null){
    	    	holder = new Holder();
    			convertView = new LinearLayout(mContext);
    		    convertView.setBackgroundResource(R.drawable.border_f2f2f2);
    		    AbsListView.LayoutParams containerParams = new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, dip2px(36));
    	        ((LinearLayout) convertView).setOrientation(LinearLayout.VERTICAL);
    	        convertView.setLayoutParams(containerParams);
    	        
    	        holder.mTextView = new TextView(mContext);
    	        ViewGroup.LayoutParams nameParams = new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    	        holder.mTextView.setLayoutParams(nameParams);
    	        holder.mTextView.setGravity(Gravity.CENTER);
    	        holder.mTextView.setSingleLine(true);
    	        holder.mTextView.setEllipsize(TextUtils.TruncateAt.END);
    	        holder.mTextView.setTextSize(14);
    	        holder.mTextView.setTextColor(Color.parseColor("#333333"));
                ((LinearLayout) convertView).addView(holder.mTextView);
                convertView.setTag(holder);
    	    }else{
    	    	holder = (Holder)convertView.getTag();
    	    }
    	    if(mFilterVO.getFilterdata().get(position).isSelected()){
    	    	convertView.setBackgroundResource(R.drawable.border_blue);
    	    	holder.mTextView.setTextColor(Color.parseColor("#33aaff"));
    	    }
    	    holder.mTextView.setText(mFilterVO.getFilterdata().get(position).getName());
			return convertView;
		}
		
        private class Holder{
            TextView mTextView;
        }
    	
    }
    
    /**
     * The address row is a four-cell grid of province, city, region and a blank filler, plus a
     * history grid. A cell tap fetches the next level through AddressProvider, whose reply reaches
     * mHandler and opens AddressReferActivity. The picked address comes back through
     * onActivityResult to setAddress.
     */
    private class AddressForFilterView{
    	
    	private GridView mAddressGridView,mHistoryGridView;
    	private LinearLayout mHistoryView;
    	private OneChildItemAdapter mAddressAdapter,mHistoryAdapter;
    	private List<AddressVO> mAddressList,mHistoryList;
    	private List<Map<String,AddressVO>> mHistoryMapList;
    	private String mRegionType;
    	
    	private BaseActivity mContext;
    	
    	private FilterVO mFilterVO;
    	
    	private onFilterClickListener mListener;
    	
    	private Handler mHandler;
    	
    	AddressForFilterView(BaseActivity context,FilterVO filterVO,onFilterClickListener listener){
    		this.mContext = context;
    		this.mFilterVO = filterVO;
    		this.mAddressList = new ArrayList<>();
        	// Cells start from mAddressRecord when it holds any level, and from hint entries
        	// otherwise. Hints have no id, so they render grey and cannot serve as a parent.
        	if(mAddressRecord.size()==0){
        		AddressVO provinceHint = new AddressVO();
        		provinceHint.setName("省份");
        		mAddressList.add(provinceHint);
        		AddressVO cityHint = new AddressVO();
        		cityHint.setName("城市");
        		mAddressList.add(cityHint);
        		AddressVO regionHint = new AddressVO();
        		regionHint.setName("区县");
        		mAddressList.add(regionHint);
        		AddressVO blankCell = new AddressVO();
        		blankCell.setName("");
        		mAddressList.add(blankCell);
        	}else{
        		if(mAddressRecord.containsKey(PROVINCE)){
        			mAddressList.add(0,mAddressRecord.get(PROVINCE));
        		}else{
        			AddressVO provinceHint = new AddressVO();
        			provinceHint.setName("省份");
        			mAddressList.add(0,provinceHint);
        		}
        		if(mAddressRecord.containsKey(CITY)){
        			mAddressList.add(1,mAddressRecord.get(CITY));
        		}else{
        			AddressVO cityHint = new AddressVO();
        			cityHint.setName("城市");
        			mAddressList.add(1,cityHint);
        		}
        		if(mAddressRecord.containsKey(REGION)){
        			mAddressList.add(2,mAddressRecord.get(REGION));
        		}else{
        			AddressVO regionHint = new AddressVO();
        			regionHint.setName("区县");
        			mAddressList.add(2,regionHint);
        		}
        		
        		AddressVO blankCell = new AddressVO();
    			blankCell.setName("");
        		mAddressList.add(3,blankCell);
        	}

    		this.mHistoryList = new ArrayList<>();
    		this.mListener = listener;
    		

    		// A message with what equal to 0 carries a map. The dialog is hidden first, and the
    		// picker opens only when the map holds an addresslist.
    		this.mHandler = new Handler(new Handler.Callback() {

    	    	@SuppressWarnings("rawtypes")
    	    	@Override
    			public boolean handleMessage(Message msg) {
    				switch (msg.what) {
    				case 0: {
    					Map map = (Map) msg.obj;
    					hiddenProgressDialog();
    					if(map!=null&&map.get("addresslist")!=null){
    						updateFilterAddressList(map);
    					}
    					break;
    				}
    				default:
    					break;
    				}
    				return false;
    			}
    		});
    	}
    	
    	FilterVO getFilterVO() {
    		return mFilterVO;
    	}

    	/**
    	 * Applies a picked address at the level of the last tapped cell, and only when its id
    	 * differs from the current one; lower cells reset to hints. City and region names have
    	 * their parent names stripped. The listener then updates the filters and the record before
    	 * the grid refreshes. The address must have a non-null id.
    	 */
    	public void setAddress(AddressVO addressVO) {
    		boolean flag = false;
    		if(PROVINCE.equals(mRegionType)){
    			if(!addressVO.getId().equals(mAddressList.get(0).getId())){
            		mAddressList.remove(0);
            		mAddressList.add(0,addressVO);
            		
            		AddressVO cityHint = new AddressVO();
            		cityHint.setName("城市");
            		mAddressList.remove(1);
            		
            		mAddressList.add(1,cityHint);
            		mAddressList.remove(2);
            		AddressVO regionHint = new AddressVO();
            		regionHint.setName("区县");
            		mAddressList.add(2,regionHint);
        			flag = true;
    			}
    		}else if(CITY.equals(mRegionType)){
    			if(!addressVO.getId().equals(mAddressList.get(1).getId())){
        			// Strips the recorded province name from the city name. An empty result keeps
        			// the original name.
        			String temp = replaceSpecifiedString(PROVINCE, addressVO.getName());
        			if(!"".equals(temp)){
        				addressVO.setName(temp);
        			}
            		mAddressList.remove(1);
            		mAddressList.add(1,addressVO);
            		mAddressList.remove(2);
            		AddressVO regionHint = new AddressVO();
            		regionHint.setName("区县");
            		mAddressList.add(2,regionHint);
        			flag = true;
    			}
    		}else if(REGION.equals(mRegionType)){
    			if(!addressVO.getId().equals(mAddressList.get(2).getId())){
        			String temp = replaceSpecifiedString(PROVINCE, addressVO.getName());
        			if(!"".equals(temp)){
        				addressVO.setName(temp);
        			}
        			temp = replaceSpecifiedString(CITY, addressVO.getName());
        			if(!"".equals(temp)){
        				addressVO.setName(temp);
        			}
            		mAddressList.remove(2);
            		mAddressList.add(2,addressVO);
        			flag = true;
    			}
    		}
    	    if(flag){
    			if(mListener!=null){
        			switch (mRegionType) {
					case PROVINCE:
						mListener.onAddressClickListener(PROVINCE, addressVO);
						break;
					case CITY:
						mListener.onAddressClickListener(CITY, addressVO);
						break;
					case REGION:
						mListener.onAddressClickListener(REGION, addressVO);
						break;
					default:
						break;
					}
    			}
        	    mAddressAdapter.notifyDataSetChanged();
    	    }
		}

    	/**
    	 * Removes every occurrence of the recorded name for regionType from src. It returns empty
    	 * when either input is empty or nothing is recorded, and callers then keep the original
    	 * name. A name equal to its parent also yields empty and is kept. Example: parent Foo and
    	 * src FooBar give Bar.
    	 */
    	private String replaceSpecifiedString(String regionType,String src){
    		String result = "";
    		if(regionType!=null&&!"".equals(regionType)&&src!=null&&!"".equals(src)){
    			if(mAddressRecord.containsKey(regionType)&&mAddressRecord.get(regionType)!=null){
    				String name = mAddressRecord.get(regionType).getName();
    				result = src.replace(name, "");
    			}
    		}
    		return result;
    	}
    	
		/**
		 * Only ObjectListActivity and ScreeningActivity hosts show a progress dialog; other hosts
		 * show none.
		 */
		private void showProgressDialog() {
			if (ObjectListActivity.class.equals(mContext.getClass())) {
				((ObjectListActivity) mContext).progressDlg.show();
			} else if (ScreeningActivity.class.equals(mContext.getClass())) {
				((ScreeningActivity) mContext).progressDlg.show();
			}
		}

		private void hiddenProgressDialog() {
			if (ObjectListActivity.class.equals(mContext.getClass())) {
				((ObjectListActivity) mContext).progressDlg.dismiss();
			} else if (ScreeningActivity.class.equals(mContext.getClass())) {
				((ScreeningActivity) mContext).progressDlg.dismiss();
			}
		}
    	
    	public LinearLayout getView(){
    		
        	// One AddressProvider per row, replying through this row's mHandler.
        	final AddressProvider addressProvider = new AddressProvider(mContext, mHandler);
    		
    		LinearLayout convertView = new LinearLayout(mContext);
    	    LinearLayout.LayoutParams containerParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
    	    convertView.setOrientation(LinearLayout.VERTICAL);
    	    convertView.setLayoutParams(containerParams);
    	    
    	    TextView descView = new TextView(mContext);
    	    ViewGroup.LayoutParams nameParams = new ViewGroup.LayoutParams(LayoutParams.WRAP_CONTENT, dip2px(22));
    	    descView.setLayoutParams(nameParams);
    	    descView.setPadding(dip2px(16), 0, dip2px(16), 0);
    	    descView.setGravity(Gravity.CENTER_VERTICAL);
    	    descView.setTextSize(12);
    	    descView.setTextColor(Color.parseColor("#33aaff"));
    	    descView.setText(mFilterVO.getName());
    	    convertView.addView(descView);
			
    	    mAddressGridView = new GridView(mContext);
    	    convertView.addView(mAddressGridView);
    	    LinearLayout.LayoutParams addressGridParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    	    mAddressGridView.setLayoutParams(addressGridParams);
    	    mAddressGridView.setNumColumns(SADDRESS_SHOW_COUNT);
    	    mAddressGridView.setColumnWidth(dip2px(getScreenWidth() / SADDRESS_SHOW_COUNT));
    	    mAddressGridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
    	    mAddressAdapter = new OneChildItemAdapter(mContext,mAddressList);
    	    mAddressGridView.setAdapter(mAddressAdapter);
    	    mAddressGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					OneChildItemAdapter adapter = (OneChildItemAdapter) ((GridView)parent).getAdapter();
					// Cell 0 always loads the top level with an empty parent id. Cells 1 and 2
					// load the children of the cell before them, and do nothing while that cell
					// still holds a hint with no id. The blank cell 3 does nothing. mRegionType
					// records which level the reply is for.
					switch (position) {
					case 0:{ // 选择省部分
						showProgressDialog();
						mRegionType = PROVINCE;
						addressProvider.getLowerLevelAddressReferTo("", "0001Z010000000079UJJ");
						break;
					}
					case 1:{ // 选择市部分
						String provinceId = adapter.getAddressList().get(position-1).getId();
						if(provinceId!=null){
							showProgressDialog();
							mRegionType = CITY;
							addressProvider.getLowerLevelAddressReferTo(provinceId, "0001Z010000000079UJJ");
						}
						break;
					}
					case 2:{ // 选择县区部分
						String cityId = adapter.getAddressList().get(position-1).getId();
						if(cityId!=null){
							showProgressDialog();
							mRegionType = REGION;
							addressProvider.getLowerLevelAddressReferTo(cityId, "0001Z010000000079UJJ");
						}
						break;
					}
					default:
						break;
					}
				}
			});
    	    
			mHistoryView = new LinearLayout(mContext);
    	    convertView.addView(mHistoryView);
    	    LinearLayout.LayoutParams historyViewParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
    	    mHistoryView.setOrientation(LinearLayout.VERTICAL);
    	    mHistoryView.setLayoutParams(historyViewParams);
    	    mHistoryView.setVisibility(View.GONE);

    	    TextView historyDescView = new TextView(mContext);
    	    ViewGroup.LayoutParams historyParams = new ViewGroup.LayoutParams(LayoutParams.WRAP_CONTENT, dip2px(22));
    	    historyDescView.setLayoutParams(historyParams);
    	    historyDescView.setPadding(dip2px(16), 0, dip2px(16), 0);
    	    historyDescView.setGravity(Gravity.CENTER_VERTICAL);
    	    historyDescView.setTextSize(12);
    	    historyDescView.setTextColor(Color.parseColor("#33aaff"));
    	    historyDescView.setText("历史访问");
    	    mHistoryView.addView(historyDescView);

    	    mHistoryGridView = new GridView(mContext);
    	    mHistoryView.addView(mHistoryGridView);
    	    LinearLayout.LayoutParams historyGridParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    	    mHistoryGridView.setLayoutParams(historyGridParams);
    	    mHistoryGridView.setNumColumns(SADDRESS_HISTORY_SHOW_COUNT);
    	    mHistoryGridView.setColumnWidth(dip2px(getScreenWidth() / SADDRESS_HISTORY_SHOW_COUNT));
    	    mHistoryGridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
    	    mHistoryAdapter = new OneChildItemAdapter(mContext,mHistoryList);
    	    mHistoryGridView.setAdapter(mHistoryAdapter);
    	    // Restores a saved entry. It rebuilds all four cells and reports each present level
    	    // from province down, because the province callback clears the lower levels before
    	    // they are set again. Position indexes mHistoryMapList, which matches the shown cells
    	    // while no saved entry is empty.
    	    mHistoryGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					Map<String,AddressVO> addressMap = mHistoryMapList.get(position);
					if(addressMap!=null){
		        		mAddressList.clear();
		    			if(addressMap.containsKey(PROVINCE)){
		            		mAddressList.add(0,addressMap.get(PROVINCE));
		    				mListener.onAddressClickListener(PROVINCE, addressMap.get(PROVINCE));
		    			}else{
		            		AddressVO tempAddr = new AddressVO();
		            		tempAddr.setName("省份");
		            		mAddressList.add(0,tempAddr);
		    			}
		    			if(addressMap.containsKey(CITY)){
		            		mAddressList.add(1,addressMap.get(CITY));
		    				mListener.onAddressClickListener(CITY, addressMap.get(CITY));
		    			}else{
		            		AddressVO tempAddr = new AddressVO();
		            		tempAddr.setName("城市");
		            		mAddressList.add(1,tempAddr);
		    			}
		    			if(addressMap.containsKey(REGION)){
		            		mAddressList.add(2,addressMap.get(REGION));
		    				mListener.onAddressClickListener(REGION, addressMap.get(REGION));
		    			}else{
		            		AddressVO tempAddr = new AddressVO();
		            		tempAddr.setName("区县");
		            		mAddressList.add(2,tempAddr);
		    			}
	            		AddressVO blankCell = new AddressVO();
	            		blankCell.setName("");
	            		mAddressList.add(3,blankCell);
		    		}
	        		// mAddressList is refilled to four entries whenever addressMap is non-null, so
	        		// the grid is refreshed with complete cells.
	        		if(mAddressList.size()>0){
		        		mAddressAdapter.notifyDataSetChanged();
	        		}
				}
			});
    	    updateHistoryRecordForAddress();
    		return convertView;
    	}
    	
		/**
		 * Passes the address list through the activity's global variables rather than the intent,
		 * and titles the picker by level. The entrance extra lets onActivityResult accept the
		 * answer.
		 */
		@SuppressWarnings("rawtypes")
		private void updateFilterAddressList(Map map) {		
			AddressListVO addresslist = (AddressListVO) map.get("addresslist");
			Intent intent = new Intent();
			intent.setClass(mContext, AddressReferActivity.class);
			mContext.putGlobalVariable("addresslist", addresslist);
			String titlename = "";
			switch(mRegionType){
			case PROVINCE:
				titlename = "省份";
				break;
			case CITY:
				titlename = "城市";
				break;
			case REGION:
				titlename = "区县";
				break;
			default:
				break;
			}
			intent.putExtra("titlename", titlename);
			intent.putExtra("entrance", "majorObjectList_filterAddress");
            if(MainBoardActivity.class.equals(mContext.getClass())&&mFragment!=null){
            	mFragment.startActivityForResult(intent, REQUEST_CODE_ADDRESS);
            }else{
				mContext.startActivityForResult(intent, REQUEST_CODE_ADDRESS);
            }
		}
    	
		/**
		 * Shows each history entry by its most specific level, preferring region, then city, then
		 * province. The history block becomes visible once entries exist and stays visible
		 * afterwards.
		 */
		void updateHistoryRecordForAddress() {
			mHistoryList.clear();
			mHistoryMapList = readAddress();
			for (int idx = 0; idx < mHistoryMapList.size(); idx++) {
				Map<String,AddressVO> historyMap = mHistoryMapList.get(idx);
				if(historyMap.containsKey(REGION)){
					mHistoryList.add(historyMap.get(REGION));
				}else if(historyMap.containsKey(CITY)){
					mHistoryList.add(historyMap.get(CITY));
				}else if(historyMap.containsKey(PROVINCE)){
					mHistoryList.add(historyMap.get(PROVINCE));
				}
			}
			if(mHistoryList.size()>0){
				mHistoryView.setVisibility(View.VISIBLE);
  				mHistoryAdapter.notifyDataSetChanged();
  			}
		}

    }
    
    /**
     * Grid adapter for address cells, 36dp high with up to two lines. The list is shared by
     * reference, so its owner edits it and then calls notifyDataSetChanged.
     */
    private class OneChildItemAdapter extends BaseAdapter{

		private BaseActivity mContext;
		private List<AddressVO> mAddressList;
		
		OneChildItemAdapter(BaseActivity context , List<AddressVO> list){
			mContext = context;
			this.mAddressList = list;
		}
		
		public List<AddressVO> getAddressList() {
			return mAddressList;
		}
		
		@Override
		public int getCount() {
			return mAddressList.size();
		}

		@Override
		public Object getItem(int position) {
			return mAddressList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
    		Holder holder;
    	    if(convertView==null){
    	    	holder = new Holder();
    			convertView = new LinearLayout(mContext);
    		    convertView.setBackgroundResource(R.drawable.border_f2f2f2);
    		    AbsListView.LayoutParams containerParams = new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, dip2px(36));
    	        ((LinearLayout) convertView).setOrientation(LinearLayout.VERTICAL);
    	        convertView.setLayoutParams(containerParams);
    	        
    	        holder.mTextView = new TextView(mContext);
    	        ViewGroup.LayoutParams nameParams = new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    	        holder.mTextView.setLayoutParams(nameParams);
    	        holder.mTextView.setGravity(Gravity.CENTER);
    	        holder.mTextView.setMaxLines(2);
    	        holder.mTextView.setMinLines(1);
    	        holder.mTextView.setEllipsize(TextUtils.TruncateAt.END);
    	        holder.mTextView.setTextSize(14);
    	        holder.mTextView.setTextColor(Color.parseColor("#cccccc"));
                ((LinearLayout) convertView).addView(holder.mTextView);
                convertView.setTag(holder);
    	    }else{
    	    	holder = (Holder)convertView.getTag();
    	    }

    	    // An entry with a non-empty id is a real address and shows dark text; hints and the
    	    // blank filler show grey.
    	    if(mAddressList.get(position).getId()!=null&&!"".equals(mAddressList.get(position).getId())){
    	    	holder.mTextView.setTextColor(Color.parseColor("#333333"));
    	    }else{
    	    	holder.mTextView.setTextColor(Color.parseColor("#cccccc"));
    	    }
    	    holder.mTextView.setText(mAddressList.get(position).getName());
			return convertView;
		}
		
        private class Holder{
            TextView mTextView;
        }
    	
    }
}
