/*
 * Adapts a list of image attachments to a grid of thumbnails, optionally followed by an add tile.
 * getCount decides from the list size, the picture limit and the delete flag whether the extra
 * tile exists. getView draws that tile at position list.size() and otherwise decodes the
 * attachment's Base64 content into the thumbnail. Taps on a thumbnail or its delete button go,
 * with the position and the whole list, to one OnGridClick held in a static field, so
 * setOnGridClick must be called before any tap, and the last listener set serves every instance.
 */
package wa.android.crm.customer.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

import wa.android.libs.commonform.data.AttachmentVO;
import wa.android.yonyoucrm.R;

/**
 * 打点图片的适配器
 */
public class MarkerGridViewAdapter extends BaseAdapter {
	private List<AttachmentVO> list = new ArrayList<AttachmentVO>();
	private LayoutInflater mInflater; // 动态布局映射
	private Context mcontext; // 上下文
	static OnGridClick mOnGridClick;
	private boolean isCanDel;
	/**
	 * Maximum number of pictures; once the list holds exactly this many, the add tile is no longer
	 * counted.
	 */
	private int picTotal = 5;

	/**
	 * Swaps the backing list; the grid redraws from it only after notifyDataSetChanged.
	 */
	public void setList(List<AttachmentVO> list) {
		this.list = list;
	}

	public MarkerGridViewAdapter(Context context, List<AttachmentVO> list,
			int picTotal, boolean isCanDel) {
		this.mcontext = context;
		this.list = list;
		this.picTotal = picTotal;
		this.isCanDel = isCanDel;
		this.mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// Example: picTotal 5, three attachments and isCanDel true give 4 cells, the last being
		// the add tile; with isCanDel false only the 3 attachments are counted.
		return list.size() == this.picTotal ? list.size()
				: (this.isCanDel ? list.size() + 1 : list.size());
	}

	@Override
	public Object getItem(int position) {
		// Valid only for positions below list.size(), since the add-tile position has no backing
		// attachment.
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Reuses a recycled cell's holder from its tag instead of looking the views up again.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.photo_del_view, parent,
					false);
			holder = new ViewHolder();
			holder.image = (ImageView) convertView
					.findViewById(com.yonyou.utils.R.id.image);// 展示图片
			holder.imageDel = (ImageView) convertView
					.findViewById(R.id.image_del);// 删除
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// 如果打点的数据数量和显示的量相等了，就“+”号不显示，如果还不等，就显示“+”
		// 显示打点的图片以及是否显示删除按钮
		if (position == list.size()) {
			holder.image.setImageBitmap(BitmapFactory.decodeResource(
					mcontext.getResources(), R.drawable.icon_addpic_unfocused));
			holder.imageDel.setVisibility(View.GONE);
			// Hides the add icon once the limit is reached or when the grid does not allow
			// deletion.
			if (position == this.picTotal || !this.isCanDel) {
				holder.image.setVisibility(View.GONE);
			}
		} else {
			// 获取到打点信息的内容
			AttachmentVO attachmentVO = list.get(position);
			// 图片内容
			String filecontent = attachmentVO.getFilecontent();
			// 已添加的图片显示
			if (!"".equals(filecontent)) {
				holder.image.setImageBitmap(stringtoBitmap(filecontent));
			}
			holder.imageDel.setVisibility(View.VISIBLE);
			// 添加的图片是否能删除
			if (isCanDel) {
				// 能删除
				holder.imageDel.setVisibility(View.VISIBLE);
			} else {
				// 不能删除
				holder.imageDel.setVisibility(View.GONE);
			}

		}
		// 点击图片
		holder.image.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Both listeners capture this cell's position and the live list, leaving the
				// callee to look up or remove the attachment.
				mOnGridClick.imgClick(position, list);

			}
		});
		// 点击删除打点的图片
		holder.imageDel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) { // 移除列表中指定的坐标项
				mOnGridClick.imgDelClick(position, list);
			}
		});

		return convertView;
	}

	/**
	 * 加载本地图片
	 * 
	 * @param url 本地图片路径
	 */
	public Bitmap getLocalBitmap(String url) {
		// Returns null when the file cannot be opened, after printing the stack trace.
		Bitmap bitmap = null;
		try {
			FileInputStream fis = new FileInputStream(url);
			bitmap = BitmapFactory.decodeStream(fis);// /把流转化为Bitmap图片
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		return bitmap;
	}

	/**
	 * 将base64字符串转换为图片
	 */
	public Bitmap stringtoBitmap(String string) {
		// 将字符串转换成Bitmap类型
		Bitmap bitmap = null;
		try {
			byte[] bitmapArray;
			// Any decode failure is printed and leaves the result null.
			bitmapArray = Base64.decode(string, Base64.DEFAULT);
			bitmap = BitmapFactory.decodeByteArray(bitmapArray, 0,
					bitmapArray.length);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bitmap;
	}

	/**
	 * 取打点信息的资源
	 */
	public class ViewHolder {
		public ImageView image; // 打点图片
		public ImageView imageDel; // 删除按钮
	}

	public interface OnGridClick {
		public void imgClick(int position, List<AttachmentVO> attachmentVOList); // 查看大图

		public void imgDelClick(int position,
				List<AttachmentVO> attachmentVOList); // 删除图片
	}

	public static void setOnGridClick(OnGridClick mOnGridClick) {
		MarkerGridViewAdapter.mOnGridClick = mOnGridClick;
	}
}
