/*
 * Backs a grid of pictures. setPicList decodes every Base64 string into a bitmap and stores it in
 * the bitmaps list, and getView shows the bitmap at the matching position, so picList and bitmaps
 * must have the same length. The constructor takes both lists as given, with no check that they
 * match. Each cell fills the grid width, is 100 dp high, and is center-cropped.
 */
package wa.android.task.adapter;

import java.util.ArrayList;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

/**
 * Grid cells of pictures given as Base64 strings, each decoded once.
 */
public class PicGridViewAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<String> picList;
	private ArrayList<Bitmap> bitmaps;

	public PicGridViewAdapter(Context context, ArrayList<String> picList, ArrayList<Bitmap> bitmaps) {
		this.context = context;
		this.picList = picList;
		this.bitmaps = bitmaps;
	}

	public void setPicList(ArrayList<String> picList) {
		this.picList = picList;
		// The bitmaps list belongs to the caller and is cleared and refilled in place, so the
		// caller's reference sees the new bitmaps; all pictures are decoded at once.
		bitmaps.clear();
		for (String pic : picList) {
			byte[] data = Base64.decode(pic, Base64.DEFAULT);
			// decodeByteArray returns null for bytes that are not an image, and such a null entry
			// shows as an empty cell.
			bitmaps.add(BitmapFactory.decodeByteArray(data, 0, data.length));
		}
	}

	@Override
	public int getCount() {
		return picList.size();
	}

	@Override
	public Object getItem(int position) {
		return picList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView view = (ImageView) convertView;
		// Only new views are sized and styled; recycled ones keep the layout they were given.
		if (view == null) {
			view = new ImageView(context);
			// 100 dp converted to pixels: at a density of 2.0 the cell is 200 px high.
			view.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					(int) (100 * context.getResources().getDisplayMetrics().density)));
			view.setScaleType(ImageView.ScaleType.CENTER_CROP);
		}
		view.setImageBitmap(bitmaps.get(position));
		return view;
	}
}
