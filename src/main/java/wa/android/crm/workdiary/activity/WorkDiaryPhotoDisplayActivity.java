/*
 * Shows the work-diary photos passed in the intent as a swipeable gallery, one page per
 * attachment, with an "n/total" title. Pages are inflated up front and given view ids equal to
 * their index, so the selected index in currentViewId is also the id used to find that page's
 * ImageView. Selecting a page shows the loading dialog. The picture comes from a local file when
 * one exists; otherwise it is requested through CFAttachProvider. The reply comes back on the
 * handler, which decodes the Base64 content, stores a copy on external storage and shows it.
 */
package wa.android.crm.workdiary.activity;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import wa.android.common.activity.BaseActivity;
import wa.android.common.dialog.LoadingDialog;
import wa.android.crm.commonform.data.Attachment;
import wa.android.crm.commonform.dataprovider.CFAttachProvider;
import wa.android.libs.commonform.data.WorkDiaryAttachmentVO;
import wa.android.transaction.util.ImageLoaderIniter;
import wa.android.yonyoucrm.R;

public class WorkDiaryPhotoDisplayActivity extends BaseActivity {

	private ViewPager viewPager;
	private TextView titleTextView;
	/**
	 * Index of the selected page, and also the view id of that page; stays -1 until the first page
	 * is selected.
	 */
	private int currentViewId = -1;
	private LoadingDialog dialog;
	private CustomSwipeAdapter adapter;
	/**
	 * Copy of the intent's list; this same list object is handed to the adapter, so both see
	 * identical contents and positions.
	 */
	final List<WorkDiaryAttachmentVO> workDiaryAttachmentVOs = new ArrayList<WorkDiaryAttachmentVO>();
	private Handler handler;
	private ImageLoader imageLoader;

	private void init() {
		// Every message first dismisses the loading dialog; what 1 carries a String shown as a
		// toast, what 2 carries a Map handed to getAttachmentActivity.
		handler = new Handler() {
			public void handleMessage(android.os.Message msg) {
				dialog.dismiss();
				switch (msg.what) {
				case 1:
					Toast.makeText(WorkDiaryPhotoDisplayActivity.this,
							(String) msg.obj, Toast.LENGTH_SHORT).show();
					break;
				case 2:
					getAttachmentActivity((Map) msg.obj);
					dialog.dismiss();
				default:
					break;
				}
			}
		};
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_visitor_sign_photo_display);

		initTitleView();
		// The handler exists before any request can be made, and the dialog is built before the
		// first page is selected, since onPageSelected uses both.
		init();
		dialog = new LoadingDialog(this);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setMessage(getString(com.yonyou.utils.R.string.loading));

		ImageLoaderIniter.ImageLoaderInit(this);
		imageLoader = ImageLoader.getInstance();

		final int position = getIntent().getIntExtra("position", 0);

		// The extra must be present, since the loop below iterates it directly.
		@SuppressWarnings("unchecked")
		List<WorkDiaryAttachmentVO> workDiaryTemp = (List<WorkDiaryAttachmentVO>) getIntent()
				.getSerializableExtra("attachmentlist");
		for (WorkDiaryAttachmentVO attachmentVO : workDiaryTemp) {
			workDiaryAttachmentVOs.add(attachmentVO);
		}

		viewPager = (ViewPager) findViewById(R.id.view_pager);
		// Keeps the selected page and one neighbour on each side attached, so findViewById on the
		// pager can reach the selected page.
		viewPager.setOffscreenPageLimit(1);
		adapter = new CustomSwipeAdapter(workDiaryAttachmentVOs);
		viewPager.setAdapter(adapter);

		final ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {
			public void onPageScrollStateChanged(int page) {

			}

			public void onPageScrolled(int page, float positionOffset,
					int positionOffsetPixels) {
			}

			// page is both the list index and the view id set by the adapter; e.g. selecting the
			// third of five photos sets currentViewId to 2 and the title to "3/5".
			public void onPageSelected(int page) {
				currentViewId = page;
				titleTextView.setText(String.valueOf(currentViewId + 1) + "/"
						+ String.valueOf(workDiaryAttachmentVOs.size()));
				dialog.show();
				setCurrentImage(workDiaryAttachmentVOs.get(currentViewId));
			}

		};
		viewPager.setOnPageChangeListener(onPageChangeListener);

		// Posted so the move runs after the pager is set up. Moving to position 0 is no page
		// change for a pager already on page 0, so onPageSelected is called by hand in that case.
		viewPager.post(new Runnable() {
			@Override
			public void run() {
				viewPager.setCurrentItem(position, false);
				if (position == 0) {
					onPageChangeListener.onPageSelected(0);
				}
			}
		});
	}

	private void initTitleView() {
		titleTextView = (TextView) findViewById(R.id.common_title_crm_title);
		titleTextView.setText("file name");
		View backButton = findViewById(R.id.common_title_crm_bkbtn);
		backButton.setVisibility(View.VISIBLE);
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private class CustomSwipeAdapter extends PagerAdapter {
		List<WorkDiaryAttachmentVO> items;
		private LayoutInflater layoutInflater;

		private List<View> viewList = new ArrayList<View>();

		/**
		 * Every page is inflated once here and kept in viewList; instantiateItem and destroyItem
		 * only attach and detach these same views, so a loaded bitmap survives swiping away and
		 * back.
		 */
		public CustomSwipeAdapter(List<WorkDiaryAttachmentVO> items) {
			this.items = items;
			layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			for (int i = 0; i < items.size(); i++) {
				View view = layoutInflater.inflate(
						R.layout.item_visitor_sign_photo, null);
				TextView textView = (TextView) view
						.findViewById(R.id.image_name);
				textView.setText(String.valueOf(i + 1) + "/"
						+ String.valueOf(items.size()));
				view.setId(i);
				viewList.add(view);
			}
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the page view itself, so identity is the match.
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			container.addView(viewList.get(position));
			return viewList.get(position);
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

	}

	/**
	 * The local file is used only when path and filename are both non-empty, the file exists and a
	 * page is selected; every other case requests the attachment from the server by file id, and
	 * the result arrives as handler message 2.
	 */
	private void setCurrentImage(WorkDiaryAttachmentVO workDiaryAttachmentVO) {
		String filePath = workDiaryAttachmentVO.getPath();
		String fileName = workDiaryAttachmentVO.getFilename();
		if (filePath != null && !"".equals(filePath) && fileName != null
				&& !"".equals(fileName)) {
			File file = new File(filePath, fileName);
			if (file.exists()) {
				if (currentViewId != -1) {
					ImageView imageView = (ImageView) viewPager.findViewById(
							currentViewId).findViewById(R.id.image_view);
					Bitmap bitmap = getLocalBitmap(file.getPath()); // 从本地取图片(在cdcard中获取)
					// 设置Bitmap
					imageView.setImageBitmap(bitmap);
					dialog.dismiss();
					return;
				}
			}
		}
		CFAttachProvider attachProvider = new CFAttachProvider(this, handler);
		attachProvider.getCFAttachment(
				workDiaryAttachmentVO.getFileid(), "1", "pic");
	}

	// 加载本地图片
	public static Bitmap getLocalBitmap(String url) {
		// Returns null when the file is missing; BitmapFactory also returns null for data it
		// cannot decode, and setImageBitmap(null) leaves the page blank.
		try {
			FileInputStream fis = new FileInputStream(url);
			return BitmapFactory.decodeStream(fis); // /把流转化为Bitmap图片

		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Compares canonical paths, so ".." segments and symbolic links are resolved before the test.
	 * The appended separator stops a sibling with a shared prefix from passing: with dir
	 * "/sdcard/com/yonyou", the file "/sdcard/com/yonyou2/a.jpg" does not start with
	 * "/sdcard/com/yonyou/" and gives false.
	 */
	private static boolean isInsideDir(File dir, File file) throws IOException {
		String base = dir.getCanonicalPath();
		String target = file.getCanonicalPath();
		return target.startsWith(base + File.separator);
	}

	/**
	 * Runs for handler message 2 after the dialog was already dismissed. The map's "attment" entry
	 * holds the attachment, whose content is Base64 text.
	 */
	private void getAttachmentActivity(Map map) {
		Attachment att = (Attachment) map
				.get("attment");

		if (att != null) {
			try {
				String attach = att.getAttachmentcontent();

				byte[] buf = null;
				if (attach == null) {
					return;
				}
				buf = Base64
						.decode(attach, Base64.DEFAULT);
				String sdpath = Environment.getExternalStorageDirectory()
						.getPath();
				String filepath = sdpath + File.separator + "com"
						+ File.separator + "yonyou";
				File dirPath = new File(filepath);
				if (!dirPath.exists()) {
					dirPath.mkdirs();
				}
				// Uses the filename of the page selected now, not a name carried in the response.
				File pathName = new File(dirPath, workDiaryAttachmentVOs
						.get(currentViewId).getFilename());

				FileOutputStream fos;
				try {
					// A name that resolves outside dirPath raises FileNotFoundException, which is
					// caught below. Nothing is written, but the picture is still displayed from
					// buf.
					if (!isInsideDir(dirPath, pathName)) {
						throw new FileNotFoundException(pathName.getPath());
					}
					fos = new FileOutputStream(pathName);
					fos.write(buf, 0, buf.length);
					fos.flush();
					fos.close();
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (java.io.IOException ex) {
					ex.printStackTrace();
				} catch (ActivityNotFoundException ae) {
					ae.printStackTrace();
					toastMsg(R.string.typetopc);
				}

				// Displayed from the decoded bytes rather than the saved file, so a failed write
				// does not stop display.
				Bitmap bitMap = BitmapFactory.decodeByteArray(buf, 0,
						buf.length);
				ImageView imageView = (ImageView) viewPager.findViewById(
						currentViewId).findViewById(R.id.image_view);
				imageView.setImageBitmap(bitMap);

			} catch (Exception e) {
				// Reached by a Base64 decode error or any other failure outside the inner try.
				toastMsg(getString(R.string.att_load_error));
				e.printStackTrace();
			}
			dialog.dismiss();
		}
	}
}
