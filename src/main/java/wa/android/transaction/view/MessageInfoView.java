/*
 * A horizontal row view that shows a label, a value beside it and an optional arrow icon at the
 * right end. The constructor builds and adds the three children in init. Callers then fill the
 * texts through setValue, setTitle or setSize, and show the arrow through setVisibility. Paddings
 * and the title margins are raw pixels, while the arrow margin is scaled by screen density.
 */
package wa.android.transaction.view;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import wa.android.app.transaction.R;

/**
 *@see itemview,包含一个标题，标题详细,右侧可显示箭头图标
 **/
public class MessageInfoView extends LinearLayout{
	/**view on OnClick listener of interface */
	public interface ItemOnClickListener{
		 /**
		  * Callback type for clicks on a row; nothing in this class registers or invokes it.
		  */
		 public void onClick(View v);
	}
	/**
	 * Set before init runs, because init and dpToPx use it to build children and read display
	 * metrics.
	 */
	private Context context;
	/**	title view*/
	private TextView titleTextView;
	/**	detail view*/
	private TextView sizeTextView;
	/** right icon image view */
	private ImageView rightIconImageView;
	
	public MessageInfoView(Context context){
		super(context);
		this.context=context;
		init();
	}
	
	private void init(){
		//初始化，布局,文本信息，图标信息  
		this.setOrientation(LinearLayout.HORIZONTAL);
		this.setGravity(Gravity.CENTER_VERTICAL);
		LayoutParams selfparams=new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT);
		this.setLayoutParams(selfparams);
		// These paddings and the title margins are raw pixels, so they shrink on dense screens,
		// unlike the density-scaled arrow margin below.
		this.setPadding(30, 0, 0, 0);
		
		LayoutParams titleparams=new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		titleTextView=new TextView(context);
		titleparams.setMargins(0, 10, 0, 10);
		titleTextView.setLayoutParams(titleparams);
		titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP,14);
		
		LayoutParams sizeparams=new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		sizeTextView=new TextView(context);
		sizeTextView.setLayoutParams(sizeparams);
		sizeTextView.setPadding(30, 0, 0, 0);
		sizeTextView.setTextColor(getResources().getColor(R.color.buleword));
		sizeTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP,14);
		titleTextView.setTextColor(getResources().getColor(R.color.msg_detail_title));
		sizeTextView.setTextColor(getResources().getColor(R.color.msg_content_2));
		sizeTextView.setGravity(Gravity.LEFT);
		sizeTextView.setGravity(Gravity.RIGHT);
		
		rightIconImageView =new ImageView(context);
		LayoutParams rightIconParams=new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		rightIconImageView.setLayoutParams(rightIconParams);
		// This changes the params object already attached above, so the margin still applies; 8dp
		// at density 2.0 gives 16px.
		rightIconParams.setMargins(0, 0, (int)(8.0F*getResources().getDisplayMetrics().density), 0);
		rightIconImageView.setBackgroundResource(R.drawable.detail_row_arrow);
		// The arrow starts hidden, and only the overridden setVisibility reveals it.
		rightIconImageView.setVisibility(View.GONE);
		
		//添加视图  
		this.addView(titleTextView); 		
		this.addView(sizeTextView);
		this.addView(rightIconImageView);
	
	}
	/** 只控制右侧图标的显示 */
	@Override
	public void setVisibility(int visibility){
		// The row itself is never hidden, since super is not called; INVISIBLE or any other value
		// leaves the arrow unchanged.
		if(visibility == View.GONE)
			rightIconImageView.setVisibility(View.GONE);
		else if(visibility == View.VISIBLE)
			rightIconImageView.setVisibility(View.VISIBLE);
	}
	public void setValue(String name,String value)
	{
		// The colon is appended here, so callers pass the bare label: ("Amount", "12") shows
		// "Amount:" followed by "12".
		titleTextView.setText(name+":");
		sizeTextView.setText(value);
	}
	public TextView getTitleTextView() {
		return titleTextView;
	}

	/**
	 * Replaces only the field; the child added in init stays on screen, and later setTitle or
	 * setValue calls write to the new view instead.
	 */
	public void setTitleTextView(TextView titleTextView) {
		this.titleTextView = titleTextView;
	}

	public TextView getSizeTextView() {
		return sizeTextView;
	}

	public void setSizeTextView(TextView sizeTextView) {
		this.sizeTextView = sizeTextView;
	}

	public ImageView getRightIconImageView() {
		return rightIconImageView;
	}

	public void setRightIconImageView(ImageView rightIconImageView) {
		this.rightIconImageView = rightIconImageView;
	}

	/**
	 * @see 设置文本信息
	 * @param text 要设置的文本
	 **/
	public void setTitle(String text){
		titleTextView.setText(text);
	}
	public void setSize(String text){
		sizeTextView.setText(text);
	}
	public void setValueColor(int color){
		sizeTextView.setTextColor(color);
	}
	/**
	 * @see 将dp值转化为px值
	 * @param dp 要转化的dp
	 * @return dp转px的值
	 **/
	public int dpToPx(int dp){
		float density=context.getResources().getDisplayMetrics().density;
		// The cast truncates toward zero: 3dp at density 1.5 gives 4.5, returned as 4.
		return (int)(dp*density);	
	}
}
