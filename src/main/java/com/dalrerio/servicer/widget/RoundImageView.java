/*
 * Image view that draws its drawable as a circle: onDraw scales the bitmap so its shorter side
 * fills the diameter, centers it in the padded area and paints a circle through a BitmapShader.
 * Drawables that are not a BitmapDrawable are first rendered into a new bitmap.
 */
package com.dalrerio.servicer.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

/**
 * 圆形图片：把图片按中心裁剪成圆形绘制，其余同RemoteImageView。
 */
public class RoundImageView extends RemoteImageView {

	private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Matrix mMatrix = new Matrix();

	public RoundImageView(Context context) {
		super(context);
	}

	public RoundImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RoundImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int w = getWidth() - getPaddingLeft() - getPaddingRight();
		int h = getHeight() - getPaddingTop() - getPaddingBottom();
		Bitmap bitmap = getBitmap(getDrawable());
		// Nothing is drawn, not even the plain image, when there is no bitmap or no room, since
		// onDraw never calls super.
		if (bitmap == null || w <= 0 || h <= 0 || bitmap.getWidth() <= 0 || bitmap.getHeight() <= 0) {
			return;
		}
		float radius = Math.min(w, h) / 2f;
		float cx = getPaddingLeft() + w / 2f;
		float cy = getPaddingTop() + h / 2f;
		// 按短边缩放到直径，居中
		float scale = radius * 2 / Math.min(bitmap.getWidth(), bitmap.getHeight());
		mMatrix.setScale(scale, scale);
		// Example: a 100x100 view with a 200x100 bitmap gives radius 50 and scale 1, then a shift
		// of -50 in x, so the middle 100x100 falls inside the circle.
		mMatrix.postTranslate(cx - bitmap.getWidth() * scale / 2f, cy - bitmap.getHeight() * scale / 2f);
		BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
		shader.setLocalMatrix(mMatrix);
		mPaint.setShader(shader);
		canvas.drawCircle(cx, cy, radius, mPaint);
	}

	private Bitmap getBitmap(Drawable drawable) {
		if (drawable == null) {
			return null;
		}
		if (drawable instanceof BitmapDrawable) {
			return ((BitmapDrawable) drawable).getBitmap();
		}
		// Without an intrinsic size, such as for a color drawable, the view's own size is used.
		int bw = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : getWidth();
		int bh = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : getHeight();
		if (bw <= 0 || bh <= 0) {
			return null;
		}
		Bitmap bitmap = Bitmap.createBitmap(bw, bh, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		drawable.setBounds(0, 0, bw, bh);
		drawable.draw(canvas);
		return bitmap;
	}
}
