/*
 * Draws a Chinese character in a custom View, either as one of the character's style images
 * (Base64 strings held in the current-style cache) or, when no image applies, as plain text
 * rendered onto a white bitmap. Touches go first to a gesture detector, which reports long press
 * and tap to LongClickListeners, and then to onTouchEvent, where horizontal drags slide between
 * image sequence entries and vertical drags step the style, with the background drawable following
 * the style. onDraw and the bitmap helpers read the sizes, margins, font size and destination rect
 * that onSizeChanged computes. The view listens to its CnChar and redraws on its callbacks, and it
 * saves and restores the character's parameters, style and sequence through a Bundle.
 */
package com.alvedor.chinese;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.Base64;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.alvedor.awlib.DataObjectCache;
import com.alvedor.awlib.FSUtilities;
import com.alvedor.chinese.CnChar.CharStyle;

import java.util.ArrayList;

public class CharView extends View implements CharListener {
	public static final long FPS_MS = 500;

	/**
	 * Minimum drag length, in pixels, for a swipe to change image or style; onSizeChanged resets
	 * it to one tenth of the inner width. Being static, the last resized instance sets it for
	 * every CharView.
	 */
	static int MIN_DISTANCE = 50;

	private static final int MSG_BLINK = 0x01;
	private static final int IMG_COL = 4;
	/**
	 * Static and shared: once any instance is sized wider than 100 it becomes 5, and nothing in
	 * this class sets it back to 2.
	 */
	private static int MARGIN = 2;
	private final Handler mHandler = new Handler(new MyHandler());
	private final Rect mSrcRect = new Rect();
	private final Rect mDstRect = new Rect();

	private ICellListener mCellListener;
	private CnChar mChar;
	private Paint mBmpPaint;
	private Paint mCharPaint;

	private Paint mLitGrayLinePaint;
	private Paint mDrkGrayLinePaint;
	/**
	 * Inner width and height after subtracting both margins; mSxy is the smaller of the two and
	 * sets the plain-character text size.
	 */
	private int mSx, mSxy, mSy;
	private int mOffsetX, mOffsetY;
	private int mFontSize;
	protected CnChar.CharStyle defStyle;
	private Drawable[] mDrawableBg;
	/**
	 * x1/y1 hold the ACTION_DOWN point and x2/y2 the latest point of the same drag.
	 */
	private float x1 = 0, x2 = 0, y1 = 0, y2 = 0;
	private GestureDetector gestureDetector;
	private boolean styleChangeable, imageChangeable, swipeSelf;
	private boolean mMoving;
	/**
	 * Signed horizontal drag offset while a finger moves: positive when the finger moves left.
	 * getBitmap uses it to slide the source window across two joined images; zero means no slide.
	 */
	private int mMoveDir;
	private ArrayList<LongClickListener> mLongClickListener;

	/**
	 * Delegates with null attributes, so the initCharView defaults apply; the detector and the
	 * listener list are then created again.
	 */
	public CharView(Context context) {
		this(context, null);
		gestureDetector = new GestureDetector(context, new myGestureDetector());
		mLongClickListener = new ArrayList<LongClickListener>();
	}

	/**
	 * A listener already in the list (by equals) is not added twice, so it is told once per
	 * gesture.
	 */
	public void addLongClickListener(LongClickListener e) {
		if (mLongClickListener.indexOf(e) >= 0)
			return;
		mLongClickListener.add(e);
	}

	/**
	 * Passes detector gestures to every listener: a long press with status 0, a single tap with
	 * status 1.
	 */
	private class myGestureDetector extends
			GestureDetector.SimpleOnGestureListener {
		@Override
		public void onLongPress(MotionEvent e) {
			for (LongClickListener mlis : mLongClickListener) {
				mlis.onLongClicked(CharView.this, 0);
			}
		}

		@Override
		public boolean onSingleTapUp(MotionEvent arg0) {
			for (LongClickListener mlis : mLongClickListener) {
				mlis.onLongClicked(CharView.this, 1);
			}
			return true;
		}
	}

	public CharView(Context context, AttributeSet attrs) {
		super(context, attrs);
		gestureDetector = new GestureDetector(context, new myGestureDetector());
		initCharView(attrs);

		requestFocus();
		mMoveDir = 0;
		mMoving = false;
		// The index in this array is a CharStyle value, as used by the style swipe and
		// fixBackgroundColor, so it must have an entry for every style value. The DEFAULT entry marks
		// the plain character and the SEAL entry the cleared view.
		mDrawableBg = new Drawable[] {
				getResources().getDrawable(R.drawable.btn_blue_matte),
				getResources().getDrawable(R.drawable.btn_red_matte),
				getResources().getDrawable(R.drawable.btn_orange_matte),
				getResources().getDrawable(R.drawable.btn_green_matte) };
		// The SEAL entry is the starting background; clear() sets the same one.
		setCharViewBackground(mDrawableBg[CharStyle.SEAL.getValue()]);

		mBmpPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mCharPaint = new Paint();
		mCharPaint.setColor(Color.RED);
		mCharPaint.setStrokeWidth(5);
		mCharPaint.setStyle(Paint.Style.FILL);
		mCharPaint.setTextSize(24);

		mLitGrayLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mLitGrayLinePaint.setColor(Color.LTGRAY);
		mLitGrayLinePaint.setStrokeWidth(4);
		mLitGrayLinePaint.setStyle(Paint.Style.STROKE);

		mDrkGrayLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mDrkGrayLinePaint.setColor(Color.DKGRAY);
		mDrkGrayLinePaint.setStrokeWidth(5);
		mDrkGrayLinePaint.setStyle(Paint.Style.FILL);
		mDrkGrayLinePaint.setTextSize(24);

		// The layout editor gets a fixed sample character so the preview has something to draw.
		if (isInEditMode()) {
			mChar = new CnChar('萬');
		} else {
			mChar = new CnChar();
		}
		// Registering lets CnChar's load and style/sequence callbacks reach the invalidate
		// overrides below.
		mChar.addListener(this);
		mLongClickListener = new ArrayList<LongClickListener>();
	}

	/**
	 * Without attributes swipeSelf stays false, but when attributes are given, a missing swipeSelf
	 * attribute defaults to true.
	 */
	private void initCharView(AttributeSet attr) {
		defStyle = CnChar.CharStyle.SEAL;
		styleChangeable = true;
		imageChangeable = true;
		swipeSelf = false;
		if (attr != null) {
			TypedArray attributes = getContext().obtainStyledAttributes(attr,
					R.styleable.CharView);
			if (attributes != null) {
				try {
					defStyle = CnChar.CharStyle.fromInt(attributes.getInteger(
							R.styleable.CharView_defaultStyle, CnChar.CharStyle.SEAL.getValue()));
					styleChangeable = attributes.getBoolean(R.styleable.CharView_styleChangeable, true);
					imageChangeable = attributes.getBoolean(R.styleable.CharView_imageChangeable, true);
					swipeSelf = attributes.getBoolean(R.styleable.CharView_swipeSelf, true);
				} finally {
					attributes.recycle();
				}
			}
		}
	}

	public CnChar getChar() {
		return mChar;
	}

	public void setChar(CnChar value) {
		setChar(value, true);
	}

	/**
	 * The current mChar object is kept rather than replaced, so this view stays registered as its
	 * listener. A null value swaps in a fresh CnChar, with this view as its listener, without a
	 * redraw.
	 */
	public void setChar(CnChar value, boolean DefaultStyle) {
		if (value != null) {
			value.clone(mChar);
			if (DefaultStyle)
				mChar.setCurrStyle(defStyle);
			invalidate();
		} else {
			mChar = new CnChar();
			mChar.addListener(this);
		}
	}

	/**
	 * Unlike setChar, it calls loadChar after copying and always switches to the default style.
	 */
	public void reSetChar(CnChar value) {
		if (value != null) {
			value.clone(mChar);
			mChar.loadChar();
			mChar.setCurrStyle(defStyle);
			invalidate();
		}
	}

	/**
	 * Replaces the object itself rather than copying into it; this view is not added as a listener
	 * of the new object here.
	 */
	public void assignChar(CnChar value) {
		if (value != null) {
			mChar = value;
			invalidate();
		}
	}

	public void setCellListener(ICellListener cellListener) {
		mCellListener = cellListener;
	}

	/**
	 * The background is reset and the area redrawn only after a size has been set, because
	 * mDstRect stays empty until onSizeChanged.
	 */
	public void clear() {
		if (mChar != null) {
			mChar.clear();
			if (!mDstRect.isEmpty()) {
				invalidate(mDstRect);
				setCharViewBackground(mDrawableBg[CharStyle.SEAL.getValue()]);
			}
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		Bitmap bmp = null;
		// The image branch needs an image resource, a non-DEFAULT style and a cache entry at the
		// current sequence index; in that branch an empty IMG leaves only the background.
		DataObjectCache sc = mChar.getCurStyleCache();

		if ((mChar.hasImgResource())
				&& (mChar.getCurrStyle().getValue() != CharStyle.DEFAULT
						.getValue())
				&& sc.size() > mChar.getCurrSeq()) {

			// get current Image parameter;
			String img = ((ScriptStyle) sc.get(mChar.getCurrSeq()))
					.getParameter("IMG");
			if (FSUtilities.isNullorEmpty(img))
				return;

			bmp = getBitmap();
		} else {
			if (FSUtilities.isNullorEmpty(mChar.getParameter("CN_CHAR"))) {
				invalidate(mSrcRect);
				return;
			}

			if (!mChar.getShowStandardChar()) {
				invalidate(mSrcRect);
				return;
			}
			// The text fallback also forces the DEFAULT style and its background, so later draws
			// keep taking this branch until the style is changed again.
			bmp = getDefaultBitmap();
			mChar.setCurrStyle(CnChar.CharStyle.DEFAULT);
			setCharViewBackground(mDrawableBg[CharStyle.DEFAULT.getValue()]);
			mSrcRect.set(0, 0, bmp.getWidth() - 1, bmp.getHeight() - 1);
		}
		if (bmp != null) {
			try {
				canvas.drawBitmap(bmp, mSrcRect, mDstRect, mBmpPaint);
			} catch (NullPointerException e) {
				FSUtilities.Toast(getContext(),
						"Failed to show charactor: "
								+ mChar.getParameter("CN_CHAR"));
			}
		}
	}

	/**
	 * Takes the full size the parent offers, whatever the measure mode.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int w = MeasureSpec.getSize(widthMeasureSpec);
		int h = MeasureSpec.getSize(heightMeasureSpec);

		setMeasuredDimension(w, h);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (w > 100)
			MARGIN = 5;
		int sx = w - MARGIN * 2;
		int sy = h - MARGIN * 2;
		mSxy = sx < sy ? sx : sy;
		mSx = sx;
		mSy = sy;
		MIN_DISTANCE = sx / 10;

		if (sx > 500) {
			mFontSize = sx / 25;
		} else {
			mFontSize = sx / 15;
		}
		mCharPaint.setTextSize(mFontSize);

		mOffsetX = (w - mSx * 1) / 2;
		mOffsetY = (h - mSy * 1) / 2;
		mDstRect.set(MARGIN, MARGIN, mSx - MARGIN, mSy - MARGIN);// the max
																	// image;
		mDstRect.offsetTo(MARGIN + mOffsetX, MARGIN + mOffsetY);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean horizontalSwipe;
		gestureDetector.onTouchEvent(event);
		// When swipeSelf is true, the parent is told not to intercept this gesture, so a scrolling
		// container does not take the drag.
		this.getParent().requestDisallowInterceptTouchEvent(swipeSelf);

		// Only a character with image resources reacts to drags; otherwise the event is still
		// consumed and nothing changes.
		if (mChar.hasImgResource()) {
			int action = event.getAction();

			if (action == MotionEvent.ACTION_MOVE) {
				if (mMoving == true) {
					x2 = event.getX();
					y2 = event.getY();
					float deltaX = x2 - x1;
					float deltaY = y2 - y1;
					if (Math.abs(deltaX) >= Math.abs(deltaY))
						horizontalSwipe = true;
					else
						horizontalSwipe = false;

					// Example: the finger moves 40 px left, so deltaX is -40, mMoveDir becomes 40
					// and the redraw shows the next image sliding in.
					if (horizontalSwipe == true) {
						mMoveDir = (deltaX > 0) ? -(int) Math.abs(deltaX)
								: (int) Math.abs(deltaX);
						invalidate();
					}
				}
			} else if (action == MotionEvent.ACTION_DOWN) {
				mMoving = true;
				x1 = event.getX();
				y1 = event.getY();
				mMoveDir = 0;
				mMoving = true;
			} else if (action == MotionEvent.ACTION_UP) {
				if (mMoving == true) {
					mMoving = false;
					x2 = event.getX();
					y2 = event.getY();
					float deltaX = x2 - x1;
					float deltaY = y2 - y1;

					if (Math.abs(deltaX) >= Math.abs(deltaY))
						horizontalSwipe = true;
					else
						horizontalSwipe = false;
					// The larger component sets the direction and a tie counts as horizontal. A
					// right swipe moves to the previous sequence entry and a left one to the next;
					// a down swipe steps the style back and an up swipe steps it forward.
					if (horizontalSwipe == true) {
						if (imageChangeable == true
								&& Math.abs(deltaX) > MIN_DISTANCE) {
							if (deltaX > 0)
								mChar.changeCurrSeq(-1);
							else
								mChar.changeCurrSeq(1);
							mMoveDir = 0;
							invalidate();
							return true;
							// image changed
						}
					} else {
						if (styleChangeable == true
								&& Math.abs(deltaY) > MIN_DISTANCE) {
							if (deltaY > 0)
								mChar.changeCurrStyle(-1);
							else
								mChar.changeCurrStyle(1);
							// The background array is indexed by the new style's value.
							setCharViewBackground(mDrawableBg[mChar
									.getCurrStyle().getValue()]);
							mMoveDir = 0;
							invalidate();
							return true;
						}
					}
					// A drag that is too short, or a change that is switched off, counts as a
					// plain selection of the cell.
					mMoveDir = 0;
					invalidate();
					if (mCellListener != null)
						mCellListener.onCellSelected();
				}
			}
		}
		return true;
	}

	public interface ICellListener {

		/**
		 * Called when the cell is tapped without changing image or style.
		 */
		void onCellSelected();
	}

	/**
	 * Returns null for an empty cache or an empty IMG. With more than one image and a drag under
	 * way, the current image and its neighbour are joined side by side and mSrcRect becomes a
	 * window offset by mMoveDir. Because the range test comes before the wrapping arithmetic,
	 * dragging past the first or last image shows the current image alone.
	 */
	private Bitmap getBitmap() {
		Bitmap bmp = null;
		DataObjectCache sc = mChar.getCurStyleCache();

		if (sc.size() == 0)
			return null;

		String img0 = ((ScriptStyle) sc.get(mChar.getCurrSeq()))
				.getParameter("IMG");
		if (FSUtilities.isNullorEmpty(img0))
			return null;
		if (sc.size() > 1) {
			int curr = mChar.getCurrSeq();
			int nex = curr + ((mMoveDir > 0) ? 1 : -1);

			if (mMoveDir != 0 && (nex >= 0 && nex < sc.size())) {
				String img1 = "";
				if (mMoveDir > 0)
					nex = (curr + 1) % sc.size();
				else
					nex = (sc.size() + (curr - 1)) % sc.size();
				img1 = ((ScriptStyle) sc.get(nex)).getParameter("IMG");

				Bitmap b0 = getBitmap(img0);
				b0 = scaleBitmap(b0, true);
				Bitmap b1 = getBitmap(img1);
				b1 = scaleBitmap(b1, true);

				if (mMoveDir >= 0) {
					bmp = combineImages(b0, b1);
					// Example: image width 280, mMoveDir 40 gives a window of (40,0,320,H), the
					// right part of b0 plus the first 40 px of b1; a drag at least as wide as the
					// image leaves mSrcRect unchanged.
					if (Math.abs(mMoveDir) < b0.getWidth())
						mSrcRect.set(mMoveDir, 0, b0.getWidth() + mMoveDir,
								b0.getHeight());
				} else {
					bmp = combineImages(b1, b0);
					if (Math.abs(mMoveDir) < b1.getWidth())
						mSrcRect.set(b1.getWidth() + mMoveDir, 0, b1.getWidth()
								* 2 + mMoveDir, b1.getHeight());
				}
			} else {
				bmp = getBitmap(img0);

				bmp = scaleBitmap(bmp, true);
				mSrcRect.set(0, 0, bmp.getWidth() - 1, bmp.getHeight() - 1);
			}
		} else {
			bmp = getBitmap(img0);
			bmp = scaleBitmap(bmp, true);
			mSrcRect.set(0, 0, bmp.getWidth() - 1, bmp.getHeight() - 1);
		}
		return bmp;
	}

	/**
	 * Example with mSx 290, mSy 390, MARGIN 5: text size 265 on a 285x385 bitmap, drawn at
	 * x=145-132=13 with the baseline at y=195+88=283, then scaled and labelled.
	 */
	private Bitmap getDefaultBitmap() {
		int textSize = (mSxy - MARGIN * 5);
		Bitmap charBitmap = Bitmap.createBitmap(mSx - MARGIN, mSy - MARGIN,
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(charBitmap);
		canvas.drawColor(Color.WHITE);
		mDrkGrayLinePaint.setTextSize(textSize);
		canvas.drawText(mChar.getParameter("CN_CHAR"), mSx / 2 - textSize / 2,
				mSy / 2 + textSize / 3, mDrkGrayLinePaint);
		return scaleBitmap(charBitmap, true);
	}

	/**
	 * A null source is replaced by the text bitmap, and the result is stretched to mSx by mSy
	 * without filtering. Labels go at the corners: the character top left, the
	 * simplified/traditional label top right, the style label bottom left and "seq+1/size" bottom
	 * right.
	 */
	private Bitmap scaleBitmap(Bitmap src, boolean showLabel) {
		Bitmap bmp = Bitmap.createScaledBitmap(
				(src == null) ? getDefaultBitmap() : src, mSx, mSy, false);

		Canvas canvas = new Canvas(bmp);
		if (showLabel) {
			String sid = mChar.getCurrStyleLabel();
			String stid = mChar.getSimTraLabel();

			if (mChar.getShowStandardChar()) {
				canvas.drawText(mChar.getParameter("CN_CHAR"), mFontSize - 5,
						mFontSize, mCharPaint);
				if (!FSUtilities.isNullorEmpty(stid))
					canvas.drawText(stid, mSx - mFontSize * 3, mFontSize,
							mCharPaint);
			}
			if (!FSUtilities.isNullorEmpty(mChar.getParameter("CN_CHAR"))
					&& !FSUtilities.isNullorEmpty(sid)) {
				canvas.drawText(sid, mFontSize - 5, mSy - mFontSize + 5,
						mCharPaint);
			}
			if (mChar.getCurStyleCache() != null) {
				String s = (mChar.getCurrSeq() + 1) + "/"
						+ mChar.getCurStyleCache().size();
				if (mChar.getCurStyleCache().size() > 0) {
					canvas.drawText(s, mSx - mFontSize * 3, mSy - mFontSize
							+ 5, mCharPaint);
				}
			}
		}
		return bmp;
	}

	/**
	 * Options ask for a mutable, undithered bitmap; a NoSuchFieldError on older platforms is
	 * swallowed and decoding still proceeds. Bytes that do not decode fall back to the text
	 * bitmap.
	 */
	private Bitmap getBitmap(String img) {
		byte[] bytes0 = Base64.decode(img, Base64.DEFAULT);
		if (bytes0 == null) {
			return getDefaultBitmap();
		} else {
			Bitmap bm = null;
			BitmapFactory.Options options = null;
			try {
				options = new BitmapFactory.Options();
				options.inDither = false;
				options.inMutable = true;

			} catch (NoSuchFieldError e) {
			}
			bm = BitmapFactory
					.decodeByteArray(bytes0, 0, bytes0.length, options);
			if (bm == null) {
				bm = getDefaultBitmap();
			}
			return bm;
		}
	}

	@SuppressWarnings("unused")
	private Bitmap getResBitmap(int bmpResId) {
		Bitmap bmp = null;
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inDither = false;
		Resources res = getResources();

		bmp = BitmapFactory.decodeResource(res, bmpResId, opts);
		// Only in the layout editor: if decoding the resource fails, the drawable is painted into
		// a bitmap of its intrinsic size.
		if (bmp == null && isInEditMode()) {
			Drawable d = res.getDrawable(bmpResId);
			int w = d.getIntrinsicWidth();
			int h = d.getIntrinsicHeight();
			bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);

			Canvas canvas = new Canvas(bmp);
			d.setBounds(0, 0, w - 1, h - 1);
			d.draw(canvas);
		}
		return bmp;
	}

	/**
	 * Status is 0 for a long press and 1 for a single tap, as sent by the gesture detector.
	 */
	public interface LongClickListener {
		void onLongClicked(CharView cv, int Status);
	}

	/**
	 * Indexes the background array by style value, so that array needs an entry for every style.
	 */
	public void fixBackgroundColor(CharStyle sty) {
		setCharViewBackground(mDrawableBg[sty.getValue()]);
	}

	public void fixBackgroundColor() {
		setCharViewBackground(mDrawableBg[mChar.getCurrStyle().getValue()]);
	}

	@SuppressWarnings("deprecation")
	private void setCharViewBackground(Drawable d) {
		// setBackground is only available from API 16; older platforms use the deprecated call.
		if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
			setBackground(d);
		} else {
			setBackgroundDrawable(d);
		}
	}

	/**
	 * Combine two Bitmap images side by side into one and returns the
	 * combined image as a Bitmap.
	 * 
	 * @param firstImage
	 *            The first Bitmap Image
	 * @param secondImage
	 *            The second Bitmap Image
	 * @return Bitmap - The combined images as a Bitmap object.
	 */
	public Bitmap combineImages(Bitmap firstImage, Bitmap secondImage) {

		// Get image dimensions
		int width = firstImage.getWidth();
		// The second image is rescaled to the first's size so both halves match. Example: two
		// 280x380 images give a 560x380 bitmap with a light gray divider at x=280.
		int height = firstImage.getHeight();
		if (width != secondImage.getWidth()
				|| height != secondImage.getHeight()) {
			secondImage = Bitmap.createScaledBitmap(secondImage,
					firstImage.getWidth(), firstImage.getHeight(), false);
		}

		// Create a Bitmap to store combined images and a Canvas object to draw
		// it
		width = firstImage.getWidth() * 2;
		android.graphics.Bitmap.Config configBmp = android.graphics.Bitmap.Config.ARGB_8888;

		Bitmap comboImage = Bitmap.createBitmap(width, height, configBmp);
		Canvas comboImageCanvas = new Canvas(comboImage);

		// Combine the two images
		comboImageCanvas.drawBitmap(firstImage, 0, 0, null);
		comboImageCanvas.drawBitmap(secondImage, firstImage.getWidth(), 0, null);
		comboImageCanvas.drawLine(width / 2, 0, width / 2, height,
				mLitGrayLinePaint);
		return comboImage;
	}

	@Override
	public void CharDataLoaded(int datasrc) {
		invalidate();
	}

	@Override
	public void CharStyleOrSeqChanged(CnChar cnChar) {
		invalidate();
	}

	/**
	 * Returning false hands each message on to the Handler's own handleMessage.
	 */
	private class MyHandler implements Handler.Callback {
		@Override
		public boolean handleMessage(Message msg) {
			return false;
		}
	};

	public void stopBlink() {
	};

	// ------ Save and restore states

	static final String KEY_SUPER_STATE = "gv_super_state";

	/**
	 * The Bundle wraps the parent's state under KEY_SUPER_STATE, stores every CnChar parameter
	 * under its own name, and adds the style value and sequence index.
	 */
	@Override
	protected Parcelable onSaveInstanceState() {

		final Bundle b = new Bundle();
		final Parcelable s = super.onSaveInstanceState();

		b.putParcelable(KEY_SUPER_STATE, s);

		if (mChar != null) {
			for (int i = 0; i < mChar.NUMPARAMETERS; i++) {
				b.putString(mChar.getParameterName(i),
						mChar.getParameter(i));
			}
			b.putInt("currstyle", mChar.getCurrStyle().getValue());
			b.putInt("currseq", mChar.getCurrSeq());
		}
		return b;

	}

	@Override
	protected void onRestoreInstanceState(final Parcelable state) {

		// Any state that is not this view's Bundle goes straight to the parent.
		if (!(state instanceof Bundle)) {
			super.onRestoreInstanceState(state);
			return;

		}

		final Bundle b = (Bundle) state;

		final Parcelable superState = b.getParcelable(KEY_SUPER_STATE);
		if (mChar == null)
			mChar = new CnChar();
		for (int i = 0; i < mChar.NUMPARAMETERS; i++) {
			mChar.setParameter(mChar.getParameterName(i), b.getString(mChar.getParameterName(i)));
		}
		// Only parameter strings were saved, so a non-empty JSON parameter means the resources
		// have to be loaded again before style and sequence are set.
		if (!FSUtilities.isNullorEmpty(mChar.getParameter("JSON"))) {
			mChar.loadResource();//restore
			Log.i("CnChar", "Http restore: "+mChar.getParameter("JSON").length()+" "+mChar.getParameter("CN_CHAR"));
		}

		mChar.setCurrStyle(CnChar.CharStyle.fromInt(b.getInt("currstyle")));
		mChar.setCurrSeq(b.getInt("currseq"));
		invalidate();
		// The parent receives its unwrapped state after the character has been restored.
		super.onRestoreInstanceState(superState);
	}
}
