/*
 * Shows a loading-indicator dialog. The constructor inflates the loading layout, builds a looping
 * frame animation on its image view and starts it, and keeps the message line hidden until
 * setMessageVisible is called. The cancel flag passed to the constructor is kept in mCanCancel,
 * and the overridden setCancelable and setCanceledOnTouchOutside ignore their argument and
 * re-apply that flag. Only show(boolean) bypasses those overrides by calling the superclass
 * directly, and a later plain show() restores the stored flag. Both show methods catch and print
 * any exception thrown by Dialog.show.
 */
package wa.android.common.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import wa.android.common.network.R;

public class LoadingDialog extends Dialog {

	private TextView messageTextView;
	private ImageView iv;
	private AnimationDrawable mAnimation;
	/**
	 * Governs both back-button and touch-outside cancelling; it is set once in the constructor and
	 * re-applied by the overrides and show().
	 */
	private boolean mCanCancel = true;

	@SuppressLint("NewApi")
	public LoadingDialog(final Context context, boolean canCancel) {
		super(context, R.style.LoadingDialogStyle);
		mCanCancel = canCancel;
		LayoutInflater inflater = LayoutInflater.from(context);
		View v = inflater.inflate(R.layout.dialog_loading, null);
		LinearLayout layout = (LinearLayout) v.findViewById(R.id.dialog_loading_view);
		messageTextView = (TextView) v.findViewById(R.id.message);
		messageTextView.setVisibility(View.GONE);
		iv = (ImageView) v.findViewById(R.id.iv_loading);
		mAnimation =  new AnimationDrawable();
		// Twelve frames at 150 ms each give one full cycle every 1800 ms, and setOneShot(false)
		// below makes it repeat.
		mAnimation.addFrame(getContext().getResources().getDrawable(R.drawable.loading_01), 150);
		mAnimation.addFrame(getContext().getResources().getDrawable(R.drawable.loading_02), 150);
		mAnimation.addFrame(getContext().getResources().getDrawable(R.drawable.loading_03), 150);
		mAnimation.addFrame(getContext().getResources().getDrawable(R.drawable.loading_04), 150);
		mAnimation.addFrame(getContext().getResources().getDrawable(R.drawable.loading_05), 150);
		mAnimation.addFrame(getContext().getResources().getDrawable(R.drawable.loading_06), 150);
		mAnimation.addFrame(getContext().getResources().getDrawable(R.drawable.loading_07), 150);
		mAnimation.addFrame(getContext().getResources().getDrawable(R.drawable.loading_08), 150);
		mAnimation.addFrame(getContext().getResources().getDrawable(R.drawable.loading_09), 150);
		mAnimation.addFrame(getContext().getResources().getDrawable(R.drawable.loading_10), 150);
		mAnimation.addFrame(getContext().getResources().getDrawable(R.drawable.loading_11), 150);
		mAnimation.addFrame(getContext().getResources().getDrawable(R.drawable.loading_12), 150);
		mAnimation.setOneShot(false);
		
		iv.setBackground(mAnimation);
		if(mAnimation!=null&&!mAnimation.isRunning()){
			mAnimation.start();
		}
		
		super.setCancelable(canCancel);
		super.setCanceledOnTouchOutside(canCancel);
		
		setContentView(layout);
		
		//设置灰度0
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		// A dim amount of 0 leaves the screen behind the dialog undarkened.
		lp.dimAmount = 0f;
		getWindow().setAttributes(lp);
	}
	
	public LoadingDialog(Context context) {
		this(context, true);
	}


	@Override
	public void setCanceledOnTouchOutside(boolean cancel) {
		// The argument is ignored, so callers cannot change the constructor's choice through this
		// method.
		super.setCanceledOnTouchOutside(mCanCancel);
	}
	
	@Override
	public void setCancelable(boolean cancelable) {
		super.setCancelable(mCanCancel);
	}
	
	/**
	 * Unlike setMessage, this also makes the message view visible, since the constructor sets it
	 * to GONE.
	 */
	public void setMessageVisible(String message){
		if(messageTextView!=null){
			messageTextView.setVisibility(View.VISIBLE);
			messageTextView.setText(message);
		}
	}

	public void setMessage(String message) {
		if(messageTextView!=null){
			messageTextView.setText(message);
		}
	}

	public void setIndeterminate(boolean indeterminate) {
		
	}
	public void show(boolean cancel){
		// Calls the superclass directly so the argument takes effect instead of being replaced by
		// mCanCancel.
		super.setCancelable(cancel);
		super.setCanceledOnTouchOutside(cancel);
		try {
			super.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Shows the dialog with the constructor's canCancel.
	 */
	@Override
	public void show(){
		super.setCancelable(mCanCancel);
		super.setCanceledOnTouchOutside(mCanCancel);
		try {
			super.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
