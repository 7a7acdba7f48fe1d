/*
 * A list row split into a left and a right column, each showing a label, a count and an optional
 * button, all taken from one inflated layout. The first constructor fills both columns and wires a
 * click listener to each column and each button. The second constructor fills only the left column
 * and makes the right one INVISIBLE, so the right column still takes its space. Labels start in a
 * fixed RGB color at 14dip until setTextColor changes them, and setNum updates a column's count by
 * matching that column's label text.
 */
package wa.android.crm.object.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import wa.android.yonyoucrm.R;

/**
 *新版UE的两列展示的行视图 
 *
 */
public class OLRowViewForNewUE extends LinearLayout {
	private Context context;  
    /**
     * Holds both columns; it is added to this layout only in initView.
     */
    private View rootView; //列表项的完整视图 
    private LayoutInflater layoutInflater;
    private String textvalue1,textvalue2;       //与文本框相关的 
    private TextView textView1,textNumView1,textView2,textNumView2;
    private View.OnClickListener btnListener1,btnListener2;  //与右侧按钮相关的 
    private RelativeLayout addBtn1,addBtn2;
    private String textnum1,textnum2;
    /**
     * Whether each column's button is shown; false leaves the button INVISIBLE.
     */
    private boolean ishasBtn1=false,ishasBtn2=false; //是否需要按钮 
    
    private RelativeLayout rightRowLayout,leftRowLayout;
  //1 里面有两个的情况
    public OLRowViewForNewUE(Context context, AttributeSet set,
			String textvalue1,String textnum1, View.OnClickListener btnListener1,boolean ishasBtn1,
			String textvalue2,String textnum2,View.OnClickListener btnListener2,boolean ishasBtn2,
			View.OnClickListener rowListener1,View.OnClickListener rowListener2) {
		super(context, set);
		layoutInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);  
        // Inflated with no parent, so the XML root's layout_ attributes are dropped. initView
        // must run in every constructor, because it is the only place rootView is added.
        rootView = layoutInflater.inflate(R.layout.ro_list_item_newue, null);  
        this.context = context;  
        this.textvalue1 = textvalue1; 
        this.btnListener1 = btnListener1; 
        this.textnum1=textnum1;
        this.ishasBtn1=ishasBtn1;
        this.textvalue2 = textvalue2;
        this.btnListener2 = btnListener2;
        this.textnum2=textnum2;
        this.ishasBtn2=ishasBtn2;
        
        // Row listeners go on the whole column layouts, separate from the button listeners that
        // initView and initView2 set.
        rightRowLayout = (RelativeLayout)rootView.findViewById(R.id.rightlinear);
        rightRowLayout.setOnClickListener(rowListener2);
        leftRowLayout = (RelativeLayout)rootView.findViewById(R.id.leftlinear);
        leftRowLayout.setOnClickListener(rowListener1);
        // initView adds rootView to this layout, so it must run; initView2 then only fills views
        // inside the tree that is already added.
        initView();
        initView2();
	}
    
  //2 只有一个的情况，右侧隐藏
    public OLRowViewForNewUE(Context context, AttributeSet set,
			String textvalue1,String textnum1, View.OnClickListener btnListener1,boolean ishasBtn1,
			View.OnClickListener rowListener1) {
		super(context, set);
		layoutInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);  
        rootView = layoutInflater.inflate(R.layout.ro_list_item_newue, null);  
        this.context = context;  
        this.textvalue1 = textvalue1; 
        this.btnListener1 = btnListener1; 
        this.textnum1=textnum1;
        this.ishasBtn1=ishasBtn1;
        // The right column is still looked up so that it can be hidden, but initView2 is not
        // called, so textView2 and textNumView2 stay null here; this is why setTextColor checks
        // textView2.
        rightRowLayout = (RelativeLayout)rootView.findViewById(R.id.rightlinear);
        leftRowLayout = (RelativeLayout)rootView.findViewById(R.id.leftlinear);
        leftRowLayout.setOnClickListener(rowListener1);
        initView();
        setTheSecondRowVisibility(false);
	}
    
    //设置文本颜色 
    public void setTextColor(String rgb){
    		// Color.parseColor accepts forms such as "#RRGGBB" and throws IllegalArgumentException
    		// on text it cannot parse.
    		textView1.setTextColor(Color.parseColor(rgb));  
    		if (textView2!=null){
    			textView2.setTextColor(Color.parseColor(rgb));  
    		}
    } 
    
    public void setTheSecondRowVisibility(boolean isVisible){
    	if (isVisible){
    		rightRowLayout.setVisibility(View.VISIBLE);
    	}else{
    		// INVISIBLE rather than GONE, so the hidden column keeps its space in the layout.
    		rightRowLayout.setVisibility(View.INVISIBLE);
    	}
    }
    
    private void initView2(){
      textView2 = (TextView)rootView.findViewById(R.id.ro_list_item_text2);  
      addBtn2 = (RelativeLayout)rootView.findViewById(R.id.ro_list_item_btn2);
      textNumView2  = (TextView) rootView.findViewById(R.id.ro_list_item_numtext2);
  	  textNumView2.setText(textnum2);
  	  textNumView2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
  	  // Counts are kept to one line and cut with an ellipsis at the end.
  	  textNumView2.setSingleLine();
  	  textNumView2.setEllipsize(TextUtils.TruncateAt.END);
  	  
      textView2.setText(textvalue2);  
      //以下是默认的颜色设置，可通过set修改 
      textView2.setTextColor(Color.rgb(104, 143, 223));  
      textView2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
      addBtn2.setOnClickListener(btnListener2);  
      if(ishasBtn2){
      	  addBtn2.setVisibility(VISIBLE);
      } else {
      	  // INVISIBLE keeps the button's space in the column.
      	  addBtn2.setVisibility(INVISIBLE);
      }
    }
    
    private void initView(){
      textView1 = (TextView)rootView.findViewById(R.id.ro_list_item_text1);  
      addBtn1 = (RelativeLayout)rootView.findViewById(R.id.ro_list_item_btn1);
      textNumView1  = (TextView) rootView.findViewById(R.id.ro_list_item_numtext1);
  	  textNumView1.setText(textnum1);
  	  textNumView1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
  	  textNumView1.setSingleLine();
  	  textNumView1.setEllipsize(TextUtils.TruncateAt.END);
  	  
      textView1.setText(textvalue1);  
      //以下是默认的颜色设置，可通过set修改 
      textView1.setTextColor(Color.rgb(104, 143, 223));  
      textView1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
      addBtn1.setOnClickListener(btnListener1);
      if(ishasBtn1){
      	  addBtn1.setVisibility(VISIBLE);
      }else{
      	  addBtn1.setVisibility(INVISIBLE);
      }
      
      // The only place rootView joins this layout; without this call nothing in the row would be
      // shown.
      addView(rootView);  
    }
    
    /**
     * 设置个数
     * @param name
     * @param num
     */
    public void setNum(String name,String num){
    	// The left column is checked first, so if both labels equal name only the left count
    	// changes, and no match changes nothing. In a one-column row textvalue2 is null, so only
    	// the left column can match.
    	if (textvalue1 != null && textvalue1.equals(name)){
    		textNumView1.setText(num);
    	}else if (textvalue2 != null && textvalue2.equals(name)){
    		textNumView2.setText(num);
    	}
    }
  
}
