/*
 * Shows attachment thumbnails read-only in a three-column grid; tapping one opens
 * WorkDiaryPhotoDisplayActivity at that picture. initView inflates the grid, reads the screen
 * metrics and sets up the shared ImageLoader. setData installs a new adapter only for a non-empty
 * list and always replaces the click listener. The adapter reads the pics field on every call, so
 * a later setData with a null or empty list leaves the old adapter in place reporting zero items.
 */
package wa.android.crm.workdiary.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import wa.android.bitmap.utls.BitmapUtil;
import wa.android.crm.workdiary.activity.WorkDiaryPhotoDisplayActivity;
import wa.android.libs.commonform.data.WorkDiaryAttachmentVO;
import wa.android.transaction.util.ImageLoaderIniter;
import wa.android.yonyoucrm.R;

public class WorkDiaryPhotoListView extends LinearLayout
{

	private List<WorkDiaryAttachmentVO> pics;

	private Handler                     handler;
	private Integer                     attSize;

	private float                       density;
	private ImageLoader                 imageLoader;
	private PhotoGridView               picGrid;
	private BitmapUtil                  bitmapUtil;
    private int                         widthPixels;
    private int                         width;

	public WorkDiaryPhotoListView(Context context)
	{
		super(context);
		initView();
	}

	public WorkDiaryPhotoListView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		initView();
	}

	public WorkDiaryPhotoListView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		initView();
	}


	private void initView()
	{
		setOrientation(LinearLayout.HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
		bitmapUtil = BitmapUtil.getInstance(getContext());

		View view = View.inflate(getContext(),R.layout.work_diary_list_view, null);
		picGrid = (PhotoGridView) view.findViewById(R.id.pic_grid);
		picGrid.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		DisplayMetrics metrics = new DisplayMetrics();
		WindowManager wmManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
		wmManager.getDefaultDisplay().getMetrics(metrics);
		widthPixels = metrics.widthPixels;
		density = metrics.density;
		// The shared loader configuration is set up before the singleton instance is fetched.
		ImageLoaderIniter.ImageLoaderInit(getContext());
		imageLoader = ImageLoader.getInstance();

		addView(view);
	}
	public void setData(final List<WorkDiaryAttachmentVO> picList)
	{
		this.pics = picList;
        // An adapter and cell width are set only for a non-empty list; otherwise width stays
        // unchanged and no cells are built.
        if(pics!=null&&pics.size()>0) {
			AttAdapter attAdapter = new AttAdapter();
			picGrid.setNumColumns(3);
			// Cell side is a third of the screen width minus 15 dp. For example, 1080 px at
			// density 3 gives 360 - 45 = 315 px.
			width = (int) (widthPixels / 3 - 15 * density);
			picGrid.setAdapter(attAdapter);
		}
		final List<String> attids = new ArrayList<String>();
		if(pics!=null&&pics.size()>0){
			for(WorkDiaryAttachmentVO pic:pics){
				attids.add(pic.getFileid());
			}
		}

		// 添加点击事件
		picGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				// The listener iterates over picList, the argument captured at setData time, not
				// the field. Only fileid, path and filename are copied into fresh objects, so the
				// intent extras leave out zipcontent.
				List<WorkDiaryAttachmentVO> tempList = new ArrayList<WorkDiaryAttachmentVO>();
                for (WorkDiaryAttachmentVO attachmentVO : picList) {
                    WorkDiaryAttachmentVO tempVO = new WorkDiaryAttachmentVO();
                    tempVO.setFileid(attachmentVO.getFileid());
                    tempVO.setPath(attachmentVO.getPath());
                    tempVO.setFilename(attachmentVO.getFilename());
                    tempList.add(tempVO);
                }
                Intent intent =new Intent();
                // The cast depends on ArrayList being Serializable; the element objects are
                // carried with it.
                intent.putExtra("attachmentlist",(Serializable)tempList);
                // The grid position is passed so the display screen can start at the tapped
                // picture.
                intent.putExtra("position",position);
				intent.putExtra("type", "view");
				intent.setClass(getContext(), WorkDiaryPhotoDisplayActivity.class);
				getContext().startActivity(intent);
			}


		});
	}

	class AttAdapter extends BaseAdapter {


		@Override
			public int getCount()
			{
				// setData may have taken the list away (null) since this adapter was set.
				return pics == null ? 0 : pics.size();
			}

			@Override
			public Object getItem(int position)
			{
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
				View view = View.inflate(getContext(),R.layout.msg_detail_attach_pic_item, null);
				ImageView imageView = (ImageView) view.findViewById(R.id.pic_view);
				// Each attachment is expected to carry Base64 image bytes in zipcontent. Every
				// call inflates a new view and decodes the full bitmap again.
				byte[] data = Base64.decode(pics.get(position).getZipcontent(), Base64.DEFAULT);
				Bitmap bitMap = BitmapFactory.decodeByteArray(data, 0,
						data.length);
				imageView.setImageBitmap(bitMap);
				// Cells are square, width by width.
				AbsListView.LayoutParams p = new AbsListView.LayoutParams(width,width);
				view.setLayoutParams(p);
				return view;
			}

		}
}
