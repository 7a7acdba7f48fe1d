/*
 * Builds a vertical, titled section that lists up to three NoMajorVO records as rows, plus a
 * trailing "see more" row when there are more. The constructor that takes a list stores the type,
 * title, list and callback before calling init. init adds the title, then either a placeholder row
 * or one row per record, and the type string picks which of three row builders inflates and fills
 * each row. Each builder maps the record's Item display values onto the row's text fields by
 * position, and ConfigureItem entries adjust colors or icons. Row clicks pass the type and record
 * to onMainViewClickEvent, and the "see more" click passes only the type to onViewClick.
 */
package wa.android.crm.customer.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import wa.android.crm.commonform.data.Item;
import wa.android.crm.commonform.data.NoMajorVO;
import wa.android.libs.commonform.data.ConfigureItem;
import wa.android.yonyoucrm.R;

public class ItemDetailGroup extends LinearLayout {
	/**
	 * Receives row and "see more" clicks; only the five-argument constructor assigns it.
	 */
	private onViewClick event;
	/**
	 * Read by init to choose the row builder and by handleListData to decide whether the contact
	 * badge stays, and passed back on every click.
	 */
	private String type;
	private String title;
	/**
	 * Records to show; init displays at most the first three of them.
	 */
	private List<NoMajorVO> list;
	
	public interface onViewClick {
		void onViewClick(String type);
		void onMainViewClickEvent(String type,NoMajorVO vo);
	}
	
	/**
	 * The fields are assigned before init because init reads title, list and type at once. In the
	 * other constructors they are still null, so those builds show an empty title and the
	 * placeholder row.
	 */
	public ItemDetailGroup(Context context,String type,String title,List<NoMajorVO> list,
			onViewClick event) {
        super(context);
        this.event=event;
        this.type=type;
        this.title=title;
        this.list=list;
        init();
    }

    public ItemDetailGroup(Context context) {
        super(context);
        init();
    }

    public ItemDetailGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ItemDetailGroup(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }
	class ViewHolder {
		TextView nameTextView1;
		TextView nameTextView2;
		TextView nameTextView3;
		TextView nameTextView4;
		TextView nameTextView5;
		ImageView image;
		ImageView vip;
	}
    /**
     * Converts dp to pixels, rounding to the nearest whole pixel: with density 1.5, 22dp gives
     * 22*1.5+0.5 = 33.5, which the cast truncates to 33.
     */
    public int dip2px(Context context, float dpValue) {  
        final float scale = context.getResources().getDisplayMetrics().density;  
        return (int) (dpValue * scale + 0.5f);  
    }
    private static final int COLOR_INDICATOR_COLOR =Color.rgb(51, 170, 255);
    private void init(){
        // -1 is MATCH_PARENT for both width and height, and the 1px top and bottom margins leave a
        // thin gap between stacked groups.
        LayoutParams lp=new LayoutParams(-1, -1);
        lp.setMargins(0, 1, 0, 1);
        setBackgroundColor(Color.TRANSPARENT);
        setOrientation(LinearLayout.VERTICAL);
        this.setLayoutParams(lp);
        /**
         * 设置标题
         */
        LinearLayout.LayoutParams tvlp=new LinearLayout.LayoutParams(-1, dip2px(getContext(), 22f));
        tvlp.setMargins(dip2px(getContext(), 16f), dip2px(getContext(), 2f), 0, 0);
        TextView tv=new TextView(getContext());
        tv.setLayoutParams(tvlp);
        tv.setBackgroundColor(Color.TRANSPARENT);
        tv.setText(title);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        tv.setGravity(Gravity.CENTER_VERTICAL);
        tv.setTextColor(COLOR_INDICATOR_COLOR);
        /**
         * 设置更多
         */
        TextView more=new TextView(getContext());
        LinearLayout.LayoutParams morellp=new LinearLayout.LayoutParams(-1, dip2px(getContext(), 36f));
        more.setPadding(dip2px(getContext(), 16f), 0, 0, 0);
        more.setBackgroundColor(Color.WHITE);
        more.setGravity(Gravity.CENTER_VERTICAL);
        more.setTextColor(Color.rgb(102, 102, 102));
        more.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        more.setLayoutParams(morellp);
        more.setText("查看更多");
        
        addView(tv);
        // A null or empty list gets a single 50dp centered placeholder row instead of records, and
        // no "see more" row.
        if(list==null||list.size()<=0){
        	TextView childV=new TextView(getContext());
        	LinearLayout.LayoutParams noDatap=new LinearLayout.LayoutParams(-1, dip2px(getContext(), 50f));
        	childV.setLayoutParams(noDatap);
        	childV.setText("暂无数据");
        	childV.setTextColor(Color.parseColor("#999999"));
        	childV.setGravity(Gravity.CENTER);
        	childV.setBackgroundColor(Color.parseColor("#ffffff"));
        	addView(childV);
        }else{
            // 最多显示3条，其余通过“查看更多”查看
        	final List<NoMajorVO> vos=(list.size()>3)?list.subList(0, 3):list;
        	for (NoMajorVO vo : vos) {
        		View childV;
        		// The type decides the row layout: business opportunities, customer equipment, or
        		// the four-field row for every other type.
        		if ("BNSOportunity".equals(type)) {
        			childV = handleBNSItem(vo);
        		} else if ("CustomerEquipment"
        				.equals(type)) {
        			childV = handleCustomerEquipmentListData(vo);
        		} else {
        			childV = handleListData(vo);
        		}
        		addView(childV);
        	}
        	// The "see more" row is appended only when records were cut off; for example, five
        	// records show three rows followed by "see more".
        	if (list.size() > 3) {
        		addView(more);
        	}
        }
        // The listener is attached even when the "see more" row was not added, in which case it
        // can never fire.
        more.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				event.onViewClick(type);
			}
		});
    }
    /**
     * 客户设备处理
     */
    private View handleCustomerEquipmentListData(final NoMajorVO vo) {
    	ViewHolder holder= new ViewHolder();
		View view = View.inflate(getContext(), R.layout.objlist_five_item_customer, null);
		View line = view.findViewById(R.id.line);
		line.setVisibility(View.VISIBLE);
		TextView textView1 = (TextView) view.findViewById(R.id.typevalue1);
		TextView textView2 = (TextView) view.findViewById(R.id.typevalue2);
		TextView textView3 = (TextView) view.findViewById(R.id.typevalue3);
		TextView textView4 = (TextView) view.findViewById(R.id.typevalue4);
		TextView textView5 = (TextView) view.findViewById(R.id.typevalue5);
		List<View> listview = new ArrayList<View>();
		listview.add(textView1);
		listview.add(textView2);
		listview.add(textView3);
		listview.add(textView4);
		listview.add(textView5);
		List<Item> listItem = vo.getItemlist();
		// Fills the five fields with items 0 to 4 by position. A list shorter than five leaves the
		// remaining fields empty through the caught IndexOutOfBoundsException, and a null item
		// also gives an empty field.
		for (int i = 0; i < listview.size(); i++) {
			TextView text = (TextView) listview.get(i);
			try {
				Item item = listItem.get(i);
				// The fifth value gets a month-period suffix. Because + binds tighter than ?:, a
				// null item yields an empty string without the suffix.
				if (i == 4) {
					text.setText(item == null ? "" : item.getDisplayvalue()
							+ "月(周期)");
				} else {
					text.setText(item == null ? "" : item.getDisplayvalue());
				}
			} catch (IndexOutOfBoundsException e) {
				text.setText("");
			}
		}
		view.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				event.onMainViewClickEvent(type, vo);
			}
		});

		return view;

	}
    /**
     * 商机处理
     */
    private View handleBNSItem(final NoMajorVO vo){
    	// Always ends with four positional fields, name, owner, state and day, filled from the
    	// record's items. The num field shows only when an item keyed nprobability exists.
    	View view = View.inflate(getContext(), R.layout.item_customer_sub_bo_list, null);
    	view.findViewById(R.id.line).setVisibility(View.VISIBLE);
    	TextView num = (TextView) view.findViewById(R.id.num);
    	TextView name = (TextView) view.findViewById(com.yonyou.utils.R.id.name);
    	name.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
    	TextView state = (TextView) view.findViewById(R.id.state);
    	state.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
    	TextView day = (TextView) view.findViewById(R.id.day);
    	TextView owner = (TextView) view.findViewById(R.id.owner);
    	owner.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
    	
    	List<Item> items = vo.getItemlist();
    	List<View> listview = new ArrayList<View>();
		listview.add(num);
		listview.add(name);
		listview.add(owner);
		listview.add(state);
		listview.add(day);
		Item percentItem = null;
    	// The scan picks out the nprobability entry, shows it in num through setNum, and drops num
    	// from the list of fields filled by position.
    	for (int i = 0; i < items.size(); i++) {
    		Item item = items.get(i);
    		if("nprobability".equals(item.getKey())){
    			setNum(num,item, vo);
    			percentItem = item;
    			/**
    			 * 赢单率已单独显示，不再参与按顺序赋值
    			 */
    			listview.remove(num);
    		}
    	}
    	if(percentItem != null){
    		// Removing the rate from the list returned by getItemlist keeps the remaining values
    		// aligned with the four fields: [name, nprobability, owner, state, day] becomes [name,
    		// owner, state, day].
    		items.remove(percentItem);// 当有赢单率的时候从items中删除
    	}
    	// 没有赢单率时隐藏该元素
    	if(listview.size() == 5){
    		listview.remove(num);
    		num.setVisibility(View.GONE);
    	}
    	// Items run out before fields do when the record is short, and the caught exception leaves
    	// those trailing fields empty.
    	for (int i = 0; i < listview.size(); i++) {
			TextView text = (TextView) listview.get(i);
			try {
				Item item = items.get(i);
				text.setText(item == null ? "" : item.getDisplayvalue());
			} catch (IndexOutOfBoundsException e) {
				text.setText("");
			}
		}
    	view.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				event.onMainViewClickEvent(type,vo);
			}
		});
    	return view;
    }
    
    
    
    /**
     * Shows the value with a percent sign and colors it from the record's bostatus configuration:
     * "lessthan" gives #00aaff and any other value gives #21e29e. With no configuration items the
     * text turns black, and configuration entries with other names leave the layout's color.
     */
    private void setNum(TextView num, Item item, NoMajorVO vo) {
        num.setText(item.getDisplayvalue() + "%");
        List<ConfigureItem> list = vo.getConfigureItemList();
        if (list == null || list.size() == 0) {
            //将字体设置为黑色
            num.setTextColor(Color.BLACK);
        } else {
            for (ConfigureItem i : list) {
                String nameString = i.getConfigurename();
                String value = i.getConfigurevalue();
                if (!TextUtils.isEmpty(nameString)) {
                    if ("bostatus".equals(nameString)) {
                        if (value.equals("lessthan")) {
                            num.setTextColor(Color.parseColor("#00aaff"));
                        } else {
                            num.setTextColor(Color.parseColor("#21e29e"));
                        }
                    }
                }
            }
        }
    }
    
    
    /**
     * Fills the fields in order with the first values, four at most. With 0 values every field
     * keeps its layout text.
     */
    private void addValueToView(int size, List<String> listValue, ViewHolder holder) {
        // Each case sets exactly as many fields as there are values, so a short list is never read
        // past its end.
        switch (Math.min(size, 4)) {
            case 1:
                holder.nameTextView1.setText(listValue.get(0));
                break;
            case 2:
                holder.nameTextView1.setText(listValue.get(0));
                holder.nameTextView2.setText(listValue.get(1));
                break;
            case 3:
                holder.nameTextView1.setText(listValue.get(0));
                holder.nameTextView2.setText(listValue.get(1));
                holder.nameTextView3.setText(listValue.get(2));
                break;
            case 4:
                holder.nameTextView1.setText(listValue.get(0));
                holder.nameTextView2.setText(listValue.get(1));
                holder.nameTextView3.setText(listValue.get(2));
                holder.nameTextView4.setText(listValue.get(3));
                break;

        }
    }
    /**
     * Greys all four fields when the configuration named sotype or botype has any value other than
     * "active".
     */
    private void setImageFlag(final TextView nameTextView1, final TextView nameTextView2, final TextView nameTextView3,
                              TextView nameTextView4, ImageView image, String value, String name) {
        if (!TextUtils.isEmpty(name)) {
            if ("sotype".equals(name) || "botype".equals(name)) {
                if (!value.equals("active")) {

                    nameTextView1.setTextColor(Color.rgb(175, 175, 175));
                    nameTextView2.setTextColor(Color.rgb(175, 175, 175));
                    nameTextView3.setTextColor(Color.rgb(175, 175, 175));
                    nameTextView4.setTextColor(Color.rgb(175, 175, 175));
                }
            }
        }
    }

	
    /**
     * Builds the generic four-field row: item display values fill the fields in order, the second
     * field is tinted blue, and configuration items can grey the row or set the badge icon.
     */
    private View handleListData(final NoMajorVO vo) {
        ViewHolder holder= new ViewHolder();
        View view;
        view = View.inflate(getContext(), R.layout.objlist_four_item_customer, null);
		view.findViewById(R.id.line).setVisibility(View.VISIBLE);
        holder.nameTextView1 = (TextView) view.findViewById(R.id.typevalue1);
        holder.nameTextView2 = (TextView) view.findViewById(R.id.typevalue2);
        holder.nameTextView3 = (TextView) view.findViewById(R.id.typevalue3);
        holder.nameTextView4 = (TextView) view.findViewById(R.id.typevalue4);
        holder.image = (ImageView) view.findViewById(com.yonyou.utils.R.id.image);
        holder.vip = (ImageView) view.findViewById(R.id.vipImage);
        // The badge view stays visible only for contact records; for them, a mismaincontact value
        // of Y sets the VIP icon below.
        if (!"Contact".equals(type)) {
            holder.vip.setVisibility(View.GONE);
        }
        holder.nameTextView2.setTextColor(Color.parseColor("#33aaff"));
        List<String> listValue = new ArrayList<String>();
        List<Item> listItem = vo.getItemlist();
        if (listItem != null) {
            for (Item item : listItem) {
                String value = item.getDisplayvalue();
                listValue.add(value);
            }
        }
        List<ConfigureItem> listConfigureItem = vo.getConfigureItemList();
        if (listConfigureItem != null) {
            for (ConfigureItem configureItem : listConfigureItem) {
                String value = configureItem.getConfigurevalue();
                String name = configureItem.getConfigurename();
                // Called once per configuration item, so any sotype or botype entry that is not
                // active greys the text regardless of the other entries.
                setImageFlag(holder.nameTextView1, holder.nameTextView2, holder.nameTextView3, holder.nameTextView4, null, value, name);
                if ("mismaincontact".equals(name) && "Y".equals(value)) {
                    holder.vip.setImageResource(R.drawable.list_ic_name_vip);
                }
            }
        }
        // Any exception while filling is dropped, so the row is still returned, keeping its layout
        // text.
        try {
            addValueToView(listValue.size(), listValue, holder);
        } catch (Exception e) {
        }

		/**
		 * 每一个子view的点击事件
		 */
        view.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                event.onMainViewClickEvent(type, vo);
            }
        });
        return view;
    }
}
