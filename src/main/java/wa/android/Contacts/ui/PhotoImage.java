/*
 * Draws a circular avatar and writes a short label of up to two characters, taken from a name, in
 * white at its centre. setName stores the name and triggers a redraw. onDraw first calls
 * checkName, which sets the chinese flag and builds the label. It then picks one of ten background
 * colours from the label's first character, or that character's pinyin. When setBackColor has
 * fixed a colour, onDraw skips this choice and keeps the paint's current colour. The circle's
 * centre coordinates and radius all equal circleSize.
 */
package wa.android.Contacts.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import wa.android.Contacts.utils.CharacterUtil;
import wa.android.libs.contacts.R;

/**
 * 头像
 * 
 */
public class PhotoImage extends View {
	// 分别是：大小
	private float circleSize, textSize;
	// 图片背景颜色
	private int[] colors;
	// 名称
	private String name = "", tempName = "", finalName = "";
	// 画笔
	private Paint paint;
	/**
	 * Written by checkName and read by onDraw straight afterwards, so checkName must run before
	 * the colour is chosen.
	 */
	private boolean chinese;

	/**
	 * Once setBackColor sets this to true, onDraw never picks a colour again and keeps whatever
	 * colour the paint holds.
	 */
	private boolean isConfirmColor = false;

	public PhotoImage(Context context) {
		super(context);
		initView();
	}

	// 从布局文件加载时读取自定义属性
	@SuppressLint("Recycle")
	public PhotoImage(Context context, AttributeSet attrs) {
		super(context, attrs);

		TypedArray typedArray = context.obtainStyledAttributes(attrs,
				R.styleable.PhotoImage);
		// Falls back to 60 and 24 when the layout omits the attributes; getDimension returns
		// pixels.
		circleSize = typedArray.getDimension(
				R.styleable.PhotoImage_circlesize, 60.0f);
		textSize = typedArray.getDimension(R.styleable.PhotoImage_textsize,
				24.0f);
		typedArray.recycle();

		initView();
	}

	public PhotoImage(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}

	private void initView() {
		paint = new Paint();
		colors = new int[] { R.color.back_color_0, R.color.back_color_1,
				R.color.back_color_2, R.color.back_color_3, R.color.back_color_4,
				R.color.back_color_5, R.color.back_color_6, R.color.back_color_7,
				R.color.back_color_8, R.color.back_color_9 };
	}

	@Override
	protected void onDraw(Canvas canvas) {
		char x;
		finalName = checkName(name);

		if (!isConfirmColor) {
			if (finalName != null && !finalName.isEmpty()) {
				if (chinese) {
					x = CharacterUtil.getPinyin(finalName).charAt(0);
				} else {
					x = finalName.charAt(0);
				}
				// The character code modulo 10 selects the colour, for example 'A' is 65 and 65 %
				// 10 = 5, which gives back_color_5.
				Integer colorIndex = Integer.valueOf(x) % 10;
				Log.e("gao", x + "------------" + colorIndex);
				paint.setColor(this.getResources().getColor(colors[colorIndex]));
			} else {
				// An empty label always uses the first background colour.
				paint.setColor(this.getResources().getColor(colors[0]));
			}
		}
		canvas.drawCircle(circleSize, circleSize, circleSize, paint);// 画圆形

		paint.setTextSize(textSize);
		paint.setTextAlign(Paint.Align.CENTER);

		Paint.FontMetrics fm = paint.getFontMetrics();
		float textHeight = fm.bottom - fm.top;
		// Centres the text box vertically in the 2 * circleSize square and then subtracts
		// fm.bottom to reach the baseline.
		float textBaseY = circleSize * 2 - (circleSize * 2 - textHeight) / 2
				- fm.bottom;

		if (finalName != null && !finalName.isEmpty()) {
			// Keeps the fill colour so the white text colour does not carry over into the next
			// circle when isConfirmColor stops the colour from being reset.
			int backColor = paint.getColor();
			paint.setColor(Color.WHITE);
			canvas.drawText(finalName, circleSize, textBaseY, paint);
			paint.setColor(backColor);

		}
		// Needed because the English branch with a space appends to tempName, so without this
		// reset the initials would pile up over repeated draws.
		tempName = "";
		super.onDraw(canvas);

	}

	private String checkName(String name) {
		chinese = CharacterUtil.isChineseByREG(name);
		boolean eng = CharacterUtil.isEnglishByREG(name);
		boolean num = CharacterUtil.isNumByREG(name);

		if (chinese) {
			String substring = CharacterUtil.checkChineseName(name);
			// Chinese names keep their last two characters.
			if (substring.length() >= 2) {
				tempName = substring.substring(substring.length() - 2,
						substring.length());
			} else {
				tempName = substring;
			}
			Log.e("gao", tempName + ".................有中文.......................");
		} else if (eng) {
			String substring = CharacterUtil.checkEngName(name);
			// With a space, the label is the uppercased first letter before the space plus the
			// first letter after the first space.
			if (name.contains(" ")) {
				String afterSpace = name.substring(name.indexOf(" ") + 1);
				String afterSpaceLetters = CharacterUtil.checkEngName(afterSpace);
				tempName = tempName.concat(String.valueOf(substring.charAt(0)))
						.toUpperCase();
				if (afterSpaceLetters != null && !afterSpaceLetters.isEmpty()) {
					tempName = tempName.concat(
							String.valueOf(afterSpaceLetters.charAt(0))).toUpperCase();
				}
				Log.e("gao", tempName.toString()
						+ "...................纯英文含空格.....................");
			} else {
				// Without a space, the label keeps at most the first two characters.
				if (substring.length() > 2) {
					tempName = substring.substring(0, 2);
				} else {
					tempName = substring;
				}
				Log.e("gao", tempName + "....................纯英文....................");
			}
		} else if (num) {
			String substring = CharacterUtil.checkNumName(name);
			if (substring.length() > 2) {
				tempName = substring.substring(0, 2);
			} else {
				tempName = substring;
			}
		} else {
			tempName = "";
		}
		return tempName;
	}

	public void setName(String name) {
		this.name = name;
		invalidate(); // 当调用本方法的时候重新绘制土图片
	}

	/**
	 * Does not call invalidate, so the colour appears only on the next draw.
	 */
	public void setBackColor(int color) {
		if (paint != null) {
			isConfirmColor = true;
			paint.setColor(color);
		}
	}
}
