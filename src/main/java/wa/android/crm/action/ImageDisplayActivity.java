/*
 * Shows the image locations passed in the intent as a swipeable pager that starts at the given
 * position, with the title showing current/total. One view per item is inflated up front into
 * viewList. The adapter attaches and detaches those same views, and the page listener loads each
 * image into its view only when its page is selected.
 */
package wa.android.crm.action;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import wa.android.bitmap.utls.BitmapUtil;
import wa.android.crm.activity.V631BaseActivity;
import wa.android.libs.photoimage.photoview.PhotoView;
import wa.android.task.view.ImageViewPager;
import wa.android.yonyoucrm.R;

public class ImageDisplayActivity extends V631BaseActivity {
	
	private ImageViewPager viewPager;
	private TextView index_text;
	int index = 0;
	/**
	 * Holds one pre-inflated page view per item, indexed by position. It is shared by the adapter
	 * and the page listener.
	 */
	private List<View> viewList = new ArrayList<View>();
	private CustomSwipeAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.v63_activity_task_imageslider);
		
		initTitleView();
		index_text = (TextView) findViewById(R.id.titlePanel_titleTextView);
		findViewById(R.id.index).setVisibility(View.GONE);
		final int position = getIntent().getIntExtra("position", 0);
		index = position;
		// The items extra must be present, since its size is read right away. Position defaults to
		// 0.
		final List<String> items = (List<String>)getIntent().getSerializableExtra("items");
		index_text.setText((index+1)+"/"+items.size());
		viewPager = (ImageViewPager) findViewById(R.id.view_pager);
		
		adapter = new CustomSwipeAdapter(items);
		viewPager.setAdapter(adapter);
		
		final ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int page) {
				// For example, page index 2 of five items shows 3/5.
				index_text.setText((page+1)+"/"+items.size());
				// Images load lazily on selection, and returning to a page calls the loader again
				// for it.
				PhotoView imageview = (PhotoView) viewList.get(page).findViewById(R.id.image_view);
				BitmapUtil
				.getInstance(ImageDisplayActivity.this)
				.loadImage(null,
						items.get(page), imageview,
						0);
			}
			
			@Override
			public void onPageScrolled(int page, float pageOffset, int pageOffsetPixels) {
			}
			
			@Override
			public void onPageScrollStateChanged(int state) {
			}
		};
		
		viewPager.setOnPageChangeListener(onPageChangeListener);
		
		// 首页不会触发 onPageSelected，需手动加载
		viewPager.post(new Runnable() {
			@Override
			public void run() {
				// This is deferred with post, so it runs after onCreate returns. For a nonzero
				// position the jump itself triggers the listener.
				viewPager.setCurrentItem(position, false);
				if(position ==0){
					onPageChangeListener.onPageSelected(0);
				}
			}
		});
	}
	
	private void initTitleView() {
		Button back = (Button) findViewById(R.id.titlePanel_backBtn);
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	/**
	 * Serves the pre-built views instead of inflating pages on demand.
	 */
	private class CustomSwipeAdapter extends PagerAdapter {

		private List<String> items;
		private LayoutInflater layoutInflater;
		
		public CustomSwipeAdapter(List<String> items) {
			this.items = items;
			layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			int i = 0;
			for(String item:items){
				View v_item = layoutInflater.inflate(R.layout.v63_activity_task_imageitem, null);
				v_item.findViewById(R.id.image_name).setVisibility(View.GONE);
				// Each page view gets its item index as its id.
				v_item.setId(i);
				
				viewList.add(v_item);
				i++;
			}
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Returns the view itself as the page key, which isViewFromObject compares by
			// identity.
			container.addView(viewList.get(position));
			return viewList.get(position);
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object ob)
		{
			return view == ob;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Only detaches the view. It stays in viewList and is reattached when the page comes
			// back.
			container.removeView((View) object);
		}
		
	}

	

	
}
