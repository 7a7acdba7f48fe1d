/*
 * Shows up to nine work-diary attachment thumbnails in a three-column grid, plus a trailing "add"
 * cell, and lets each picture be removed. init inflates the grid and reads the screen width and
 * density once. setData must run before notifyDataSetChanged, because it creates the adapter and
 * computes the cell width. The adapter reads and changes the shared pics list directly, so
 * deletions made with a cell's button change the list the caller passed in and the list getPics
 * returns.
 */
package wa.android.crm.workdiary.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import wa.android.libs.commonform.data.WorkDiaryAttachmentVO;
import wa.android.yonyoucrm.R;

public class WorkDiaryEditPhotoListView extends LinearLayout
{

	private List<WorkDiaryAttachmentVO> pics;

	/**
	 * Null until setData runs, so calling notifyDataSetChanged before setData fails.
	 */
	public WorkDiaryPicAdapter                 picAdapter;
	private boolean                     isEdit;

	private PhotoGridView               picGrid;
	private float                       density;
    private int                         widthPixels;
    /**
     * Side length in pixels of each square cell; it is set in setData and read by getView.
     */
    private int                         width;
	
	public WorkDiaryEditPhotoListView(Context context)
	{
		super(context);
		init();
	}

	public WorkDiaryEditPhotoListView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		init();
	}

	public WorkDiaryEditPhotoListView(Context context, AttributeSet attrs,
			int defStyle)
	{
		super(context, attrs, defStyle);
		init();
	}

	private void init()
	{
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));

		View view = View.inflate(getContext(),R.layout.work_diary_list_view, null);
		picGrid = (PhotoGridView) view.findViewById(R.id.pic_grid);
		picGrid.setNumColumns(3);
		picGrid.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
		picGrid.setSelector(new ColorDrawable(Color.TRANSPARENT));
		
		// Metrics are read only here, so widthPixels keeps the screen width from construction
		// time.
		DisplayMetrics metrics = new DisplayMetrics();
		WindowManager wmManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
		wmManager.getDefaultDisplay().getMetrics(metrics);
		widthPixels = metrics.widthPixels;
		density = metrics.density;
		addView(view);
	}

	public void setData(List<WorkDiaryAttachmentVO> picList)
	{
		// A null list becomes an empty one, which shows just the add cell. A non-null list is kept
		// by reference, so removals in the grid change the caller's list.
		if(picList==null)
		{
			pics = new ArrayList<WorkDiaryAttachmentVO>();
		}	
		else
		{
			pics = picList;
		}
		picAdapter = new WorkDiaryPicAdapter();
       picGrid.setNumColumns(3);
        // Cell side is a third of the screen width minus 10 dp. For example, 1080 px at density 3
        // gives 360 - 30 = 330 px.
        width = (int) (widthPixels / 3 - 10 * density);
       picGrid.setAdapter(picAdapter);
       picAdapter.notifyDataSetChanged();
	}

	public void notifyDataSetChanged()
	{
		picAdapter.notifyDataSetChanged();
	}
	class WorkDiaryPicAdapter extends BaseAdapter
	{

		/**
		 * With 0 pictures the count is 1, only the add cell. With 9 the count is 9 and no add cell
		 * exists.
		 */
		@Override
		public int getCount()
		{
			// one extra cell for the "add" button unless the limit of 9 is reached
			if (pics.size() == 9)
				return pics.size();
			else
				return pics.size() + 1;
		}

		@Override
		public Object getItem(int position)
		{
			// Only valid for picture positions; the add cell sits at position pics.size(), which
			// is past the end of the list.
			return pics.get(position);
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent)
		{
			// A fresh view is inflated for every cell; convertView is not reused.
			View view = View.inflate(getContext(),R.layout.work_diary_pic_item, null);
			ImageView imageView = (ImageView) view.findViewById(R.id.photo_view);
            Button delBtn = (Button) view.findViewById(R.id.photo_remove_btn);
            // The position equal to pics.size() is the add cell. When the list holds 9, getCount
            // already leaves this position out.
            if (position == pics.size())
            {
                if (pics.size() == 9)
                {
                    view.setVisibility(View.GONE);
                }
                delBtn.setVisibility(View.GONE);
                imageView.setBackgroundColor(Color.parseColor("#f2f2f2"));
                imageView.setImageResource(R.drawable.workdiary_add_phones);
            }
            else if(pics.get(position).getZipcontent()!=null)
			{
                // zipcontent holds Base64 image bytes, decoded here to a full-size bitmap.
                byte[] data = Base64.decode(pics.get(position).getZipcontent(), Base64.DEFAULT);
                Bitmap bitMap = BitmapFactory.decodeByteArray(data, 0,
                        data.length);
				imageView.setImageBitmap(bitMap);
			}
			
			// The listener removes by the position captured when the cell was built.
			// notifyDataSetChanged rebuilds every cell, so the captured positions match the
			// shrunken list again.
			delBtn.setOnClickListener(new OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                	
                	pics.remove(position);
                	picAdapter.notifyDataSetChanged();
                	
                }
            });
			
			// Cells are square, width by width.
			AbsListView.LayoutParams p = new AbsListView.LayoutParams(width,width);
			view.setLayoutParams(p);


			return view;
		}

	}
	public List<WorkDiaryAttachmentVO> getPics()
	{
		return pics;
	}

	/**
	 * Replaces the list without refreshing the grid; the adapter reads the new list through the
	 * field on its next redraw.
	 */
	public void setPics(List<WorkDiaryAttachmentVO> pics)
	{
		this.pics = pics;
	}
	public boolean isEdit()
	{
		return isEdit;
	}

	public void setIsEdit(boolean isEdit)
	{
		this.isEdit = isEdit;
	}

	public PhotoGridView getPicGrid()
	{
		return picGrid;
	}
}
