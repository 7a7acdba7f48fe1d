/*
 * Pages through a list of attachment pictures, one zoomable image per page, starting at a chosen
 * index. The title always shows the current picture's name. The list does not travel in the
 * intent. onCreate reads it from the shared temp-data container under the key passed as "fieldid",
 * which TaskPhotosActivity fills under its filefield. The adapter decodes a page's Base64
 * "downloaded" text into a bitmap only when the pager creates that page, and onPageSelected
 * updates the title after each page change.
 */
package wa.android.task.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

import wa.android.common.activity.BaseActivity;
import wa.android.constants.TempStaticDataContainerForTransmit;
import wa.android.module.v63task.R;
import wa.android.task.data.AttachmentDetailSupplementVO;
import wa.android.task.view.ZoomImageView;

public class TaskPhotoDetailActivity extends BaseActivity implements ViewPager.OnPageChangeListener {
	private ViewPager mPager;
	private TextView titleView;
	private ArrayList<AttachmentDetailSupplementVO> picDatas = new ArrayList<AttachmentDetailSupplementVO>();
	private int position;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_task_photo_detail);
		picDatas = (ArrayList<AttachmentDetailSupplementVO>) TempStaticDataContainerForTransmit.getTempData(getIntent()
				.getStringExtra("fieldid"));
		// position defaults to 0 and must be a valid index into picDatas, because initView calls
		// get(position) right away.
		position = getIntent().getIntExtra("position", 0);
		initView();
	}

	private void initView() {
		View back = findViewById(R.id.titlePanel_backBtn);
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.titlePanel_rightBtn).setVisibility(View.GONE);
		titleView = (TextView) findViewById(R.id.titlePanel_titleTextView);
		titleView.setText(picDatas.get(position).getName());

		mPager = (ViewPager) findViewById(R.id.task_photo_detail_pager);
		// Up to six pages on each side of the current one are kept alive, so their bitmaps stay
		// decoded instead of being rebuilt on every swipe.
		mPager.setOffscreenPageLimit(6);
		mPager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return picDatas.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object o) {
				// Each page object is the view itself, since instantiateItem returns the view it
				// added to the container.
				return view == o;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				ZoomImageView imageView = new ZoomImageView(TaskPhotoDetailActivity.this);
				imageView.setLayoutParams(new ViewPager.LayoutParams());
				// 将字符串转换成Byte数组
				byte[] data = Base64.decode(picDatas.get(position).getDownloaded(), Base64.DEFAULT);
				// 将Byte数组转换成Bitmap
				Bitmap bitMap = BitmapFactory.decodeByteArray(data, 0, data.length);
				imageView.setImageBitmap(bitMap);
				container.addView(imageView);
				return imageView;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				// Called when a page moves beyond the offscreen limit; the view is detached so the
				// pager no longer shows it.
				container.removeView((View) object);
			}
		});
		// The listener is registered only after this call, so this first selection does not reach
		// onPageSelected; the title was already set above.
		mPager.setCurrentItem(position);
		mPager.setOnPageChangeListener(this);
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int page, float offset, int offsetPixels) {
	}

	@Override
	public void onPageSelected(int page) {
		titleView.setText(picDatas.get(page).getName());
	}
}
