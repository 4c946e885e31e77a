/*
 * Shows an image cut to a chat-bubble outline, in one of two ways. When a nine-patch frame is set,
 * refreshBitmap paints the frame into an off-screen bitmap and draws the center-cropped image over
 * it with SRC_IN, so the image keeps only the frame's opaque area; onDraw then copies that bitmap
 * to the screen. Without a frame, refreshBitmap wraps the image in a BitmapShader whose matrix
 * center-crops it. onDraw then fills a rounded rectangle with an arrow on the left or right using
 * that shader. Each image setter and onSizeChanged stores the source bitmap and calls
 * refreshBitmap, which does nothing until the view has a nonzero size and a source image.
 */
package com.obvetro.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatDelegateImpl;

import com.obvetro.truer.R;

public class IVChat extends ImageView {
    public Paint paint;
    /**
     * Set from the chat_frame attribute, and the cast requires a nine-patch drawable. When it is
     * null, onDraw uses the shader and path instead.
     */
    public NinePatchDrawable frameDrawable;// 9.png
    /**
     * Rebuilt at view size by each refreshBitmap call in frame mode. onDraw draws it only once it
     * exists.
     */
    public Bitmap cacheBitmap;//真正绘制的Bitmap
    public Canvas cacheCanvas;//草稿画布
    public Bitmap sourceBitmap;//源图
    /**
     * ARGB_8888 keeps an alpha channel, which the SRC_IN step needs to cut the image to the
     * frame's shape.
     */
    public final Bitmap.Config bitmapConfig = Bitmap.Config.ARGB_8888;
    /**
     * Created by refreshBitmap only in shader mode. updateMatrix sets its local matrix, and paint
     * carries it into onDraw.
     */
    public BitmapShader shader;

    /**
     * 箭头在竖直方向上的高度
     */
    public float arrowHeight;
    /**
     * 箭头在水平方向上突出的宽度
     */
    public float arrowWidth;
    /**
     * 箭头突出的位置
     */
    public float arrowTipWidth;
    /**
     * 箭头距顶部圆角的偏移，不大于0时不按顶部定位
     */
    public float arrowOffsetTop = -1;

    /**
     * Used only when arrowOffsetTop is not positive, and measured upward from the bottom corner.
     * When both offsets are 0 or less, no arrow is drawn.
     */
    public float arrowOffsetBottom = -1;
    /**
     * 圆角
     */
    public float[] cornerRadii = new float[4];

    /**
     * 箭头方向，0：左侧 其他：右侧
     */
    public int shapeType = 0;

    public IVChat(Context context) {
        this(context, null);
    }


    public IVChat(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.ChatImageView);
        frameDrawable = (NinePatchDrawable) ta.getDrawable(R.styleable.ChatImageView_chat_frame);
        // Defaults chain: the height falls back to Helpers.dp2px(20), the width to the height, and
        // the tip to half the height, which centres the tip along the arrow's base.
        arrowHeight = ta.getDimension(R.styleable.ChatImageView_arrow_height, AppCompatDelegateImpl.Helpers.dp2px(20.0F));
        arrowWidth = ta.getDimension(R.styleable.ChatImageView_arrow_width, arrowHeight);
        arrowTipWidth = ta.getDimension(R.styleable.ChatImageView_arrow_tip_width, arrowHeight / 2);
        // Both offsets default to -1, so without these attributes no arrow is drawn, though the
        // body is still inset by arrowWidth.
        arrowOffsetTop = ta.getDimension(R.styleable.ChatImageView_arrow_offset_top, arrowOffsetTop);
        arrowOffsetBottom = ta.getDimension(R.styleable.ChatImageView_arrow_offset_bottom, arrowOffsetBottom);
        // 四个角的圆角
        cornerRadii[0] = ta.getDimension(R.styleable.ChatImageView_radius_top_left, 0);
        cornerRadii[1] = ta.getDimension(R.styleable.ChatImageView_radius_top_right, 0);
        cornerRadii[2] = ta.getDimension(R.styleable.ChatImageView_radius_bottom_right, 0);
        cornerRadii[3] = ta.getDimension(R.styleable.ChatImageView_radius_bottom_left, 0);
        shapeType = ta.getInteger(R.styleable.ChatImageView_shape_type, 0);
        ta.recycle();

        paint = new Paint();
        paint.setAntiAlias(true);
    }

    public final void refreshBitmap() {
        // Returns early until layout gives a size, because createBitmap rejects a zero width or
        // height and the crop ratios would divide by zero. onSizeChanged calls back in once the
        // size is known.
        if (getWidth() == 0 || getHeight() == 0) {
            return;
        }

        // With no image yet, a later setter call retries.
        if (sourceBitmap == null) {
            return;
        }

        if (frameDrawable != null) {
            // A new cache bitmap is made on each call, sized to the view.
            cacheBitmap = Bitmap.createBitmap(getWidth(), getHeight(), bitmapConfig);
            cacheCanvas = new Canvas(cacheBitmap);
            // 绘制9.png，默认撑满控件
            frameDrawable.setBounds(0, 0, getRight() - getLeft(), getBottom() - getTop());
            frameDrawable.draw(cacheCanvas);
            // Must come after the canvas is created, because updateMatrix translates and scales
            // cacheCanvas so that the image drawn next lands center-cropped.
            updateMatrix();
            // SRC_IN keeps each image pixel only as far as the frame pixel under it is opaque, so
            // the frame's outline becomes the image's outline.
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            cacheCanvas.drawBitmap(sourceBitmap, 0, 0, paint);
        } else {
            // 设置渲染器平铺模式
            shader = new BitmapShader(sourceBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            paint.setShader(shader);
            // Runs after the shader exists, since updateMatrix sets the shader's local matrix.
            updateMatrix();
        }
    }

    public final void updateMatrix() {
        // Center-crop: the image is scaled by whichever factor makes it cover the view, then
        // centred on the axis that overflows.
        float bitmapRatio = (float) sourceBitmap.getWidth() / (float) sourceBitmap.getHeight();
        float viewRatio = (float) getWidth() / (float) getHeight();
        float scale = 1;
        float dx = 0, dy = 0;
        // Example: a 200x100 bitmap in a 100x100 view gives ratios 2 and 1, so scale = 100/100 = 1
        // and dx = (100 - 200) * 0.5 = -50, trimming 50 px from each side.
        if (bitmapRatio > viewRatio) {
            // 宽的大 图片高度填满控件
            scale = (float) getHeight() / (float) sourceBitmap.getHeight();
            dx = (getWidth() - (sourceBitmap.getWidth() * scale)) * 0.5f;
        } else {
            // Width fills here instead: a 100x200 bitmap in the same view gives scale 1 and dy =
            // -50.
            scale = (float) getWidth() / (float) sourceBitmap.getWidth();
            dy = (getHeight() - (sourceBitmap.getHeight() * scale)) * 0.5f;
        }

        if (frameDrawable != null) {
            // Translating and then scaling maps an image point x to x * scale + dx. This is the
            // same mapping as the matrix below, built with setScale then postTranslate.
            cacheCanvas.translate(dx, dy);
            cacheCanvas.scale(scale, scale);
        } else {
            Matrix matrix = new Matrix();
            matrix.setScale(scale, scale);
            matrix.postTranslate(dx, dy);
            shader.setLocalMatrix(matrix);
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        // Frame mode draws only the cached bitmap. The superclass onDraw is not called, so the
        // ImageView's own drawable never appears directly.
        if (frameDrawable != null) {// 绘制9.png背景图
            if (cacheBitmap != null) {
                canvas.drawBitmap(cacheBitmap, 0, 0, null);
            }
            // Clears the SRC_IN mode that refreshBitmap left on the shared paint.
            paint.setXfermode(null);
        } else {
            // 绘制圆角矩形，向右或向左指的小箭头
            if (shapeType == 0) {
                // The rect is the view inset by padding. The body starts arrowWidth right of
                // rect.left, leaving that strip for the arrow. The path runs clockwise: top, right
                // side, bottom, then up the left side, where the arrow is inserted.
                Path roundRectPath = new Path();
                RectF rect = new RectF(getPaddingLeft(), getPaddingTop(), getRight() - getLeft() - getPaddingRight(), getBottom() - getTop() - getPaddingBottom());

                // 左上角圆
                roundRectPath.moveTo(rect.left + cornerRadii[0] + arrowWidth, rect.top); // 左上角起点
                roundRectPath.lineTo(rect.right - cornerRadii[1], rect.top); // 右上角横线
                roundRectPath.arcTo(new RectF(rect.right - 2 * cornerRadii[1], rect.top, rect.right, rect.top + 2 * cornerRadii[1]), 270, 90); // 右上角圆角
                roundRectPath.lineTo(rect.right, rect.bottom - cornerRadii[2]); // 右边竖线
                roundRectPath.arcTo(new RectF(rect.right - 2 * cornerRadii[2], rect.bottom - 2 * cornerRadii[2], rect.right, rect.bottom), 0, 90); // 右下角圆角
                roundRectPath.lineTo(rect.left + arrowWidth + cornerRadii[3], rect.bottom); // 下面横线
                roundRectPath.arcTo(new RectF(rect.left + arrowWidth, rect.bottom - 2 * cornerRadii[3], rect.left + arrowWidth + 2 * cornerRadii[3], rect.bottom), 90, 90); // 左下角圆角
                // Example with cornerRadii[0] = 10, arrowOffsetTop = 20, arrowHeight = 20,
                // arrowTipWidth = 10, arrowWidth = 20 and the rect at 0,0: the base runs from y =
                // 50 up to y = 30 at x = 20, with the tip at (0, 40).
                if (arrowOffsetTop > 0) {
                    roundRectPath.lineTo(rect.left + arrowWidth, rect.top + cornerRadii[0] + arrowOffsetTop + arrowHeight); // 左边竖线
                    roundRectPath.lineTo(rect.left, rect.top + cornerRadii[0] + arrowOffsetTop + arrowTipWidth); // 到箭头尖尖的位置
                    roundRectPath.lineTo(rect.left + arrowWidth, rect.top + cornerRadii[0] + arrowOffsetTop); // 箭头上边的斜线
                    roundRectPath.lineTo(rect.left + arrowWidth, rect.top + cornerRadii[0]); // 左边竖线
                } else if (arrowOffsetBottom > 0) {
                    // The lower end sits arrowOffsetBottom above where the bottom-left arc ends,
                    // and the upper end sits arrowHeight above that.
                    roundRectPath.lineTo(rect.left + arrowWidth, rect.bottom - cornerRadii[3] - arrowOffsetBottom); // 左边竖线
                    roundRectPath.lineTo(rect.left, rect.bottom - cornerRadii[3] - arrowOffsetBottom - arrowTipWidth); // 到箭头尖尖的位置
                    roundRectPath.lineTo(rect.left + arrowWidth, rect.bottom - cornerRadii[3] - arrowOffsetBottom - arrowHeight); // 箭头上边的斜线
                    roundRectPath.lineTo(rect.left + arrowWidth, rect.top + cornerRadii[0]); // 左边竖线
                } else {
                    roundRectPath.lineTo(rect.left + arrowWidth, rect.top + cornerRadii[0]); // 左边竖线
                }
                // arcTo joins the current point to the arc's start with a line, so each branch may
                // stop anywhere on the left side.
                roundRectPath.arcTo(new RectF(rect.left + arrowWidth, rect.top, rect.left + arrowWidth + 2 * cornerRadii[0], rect.top + 2 * cornerRadii[0]), 180, 90); // 左上角圆角
                roundRectPath.close();
                canvas.drawPath(roundRectPath, paint);
            } else {
                Path roundRectPath = new Path();
                // Mirror of the left case: the body ends arrowWidth left of rect.right, and the
                // clockwise path inserts the arrow while going down the right side.
                RectF rect = new RectF(getPaddingLeft(), getPaddingTop(), getRight() - getLeft() - getPaddingRight(), getBottom() - getTop() - getPaddingBottom());

                // 左上角圆
                roundRectPath.moveTo(rect.left + cornerRadii[0], rect.top); // 左上角起点
                roundRectPath.lineTo(rect.right - cornerRadii[1] - arrowWidth, rect.top); // 右上角横线
                roundRectPath.arcTo(new RectF(rect.right - arrowWidth - 2 * cornerRadii[1], rect.top, rect.right - arrowWidth, rect.top + 2 * cornerRadii[1]), 270, 90); // 右上角圆角
                // The upper end is arrowOffsetTop below the top-right arc, the tip is
                // arrowTipWidth lower, and the lower end is arrowHeight lower.
                if (arrowOffsetTop > 0) {
                    roundRectPath.lineTo(rect.right - arrowWidth, rect.top + cornerRadii[1] + arrowOffsetTop); // 右边竖线
                    roundRectPath.lineTo(rect.right, rect.top + cornerRadii[1] + arrowOffsetTop + arrowTipWidth); // 到箭头尖尖的位置
                    roundRectPath.lineTo(rect.right - arrowWidth, rect.top + cornerRadii[1] + arrowOffsetTop + arrowHeight); // 箭头下边的斜线
                    roundRectPath.lineTo(rect.right - arrowWidth, rect.bottom - cornerRadii[2]); // 右边竖线
                } else if (arrowOffsetBottom > 0) {
                    // Points are measured upward from the bottom-right arc but visited top to
                    // bottom, because the path goes downward here.
                    roundRectPath.lineTo(rect.right - arrowWidth, rect.bottom - cornerRadii[2] - arrowOffsetBottom - arrowHeight); // 右边竖线
                    roundRectPath.lineTo(rect.right, rect.bottom - cornerRadii[2] - arrowOffsetBottom - arrowTipWidth); // 到箭头尖尖的位置
                    roundRectPath.lineTo(rect.right - arrowWidth, rect.bottom - cornerRadii[2] - arrowOffsetBottom); // 箭头下边的斜线
                    roundRectPath.lineTo(rect.right - arrowWidth, rect.bottom - cornerRadii[2]); // 右边竖线
                } else {
                    roundRectPath.lineTo(rect.right - arrowWidth, rect.bottom - cornerRadii[2]); // 右边竖线
                }

                roundRectPath.arcTo(new RectF(rect.right - arrowWidth - 2 * cornerRadii[2], rect.bottom - 2 * cornerRadii[2], rect.right - arrowWidth, rect.bottom), 0, 90); // 右下角圆角
                roundRectPath.lineTo(rect.left + cornerRadii[3], rect.bottom); // 下面横线
                roundRectPath.arcTo(new RectF(rect.left, rect.bottom - 2 * cornerRadii[3], rect.left + 2 * cornerRadii[3], rect.bottom), 90, 90); // 左下角圆角
                roundRectPath.lineTo(rect.left, rect.top + cornerRadii[0]); // 左边竖线
                roundRectPath.arcTo(new RectF(rect.left, rect.top, rect.left + 2 * cornerRadii[0], rect.top + 2 * cornerRadii[0]), 180, 90); // 左上角圆角
                roundRectPath.close();
                canvas.drawPath(roundRectPath, paint);
            }

        }
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The size is known now, so the cache or the shader matrix is rebuilt to fit it.
        refreshBitmap();
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        // A null bitmap makes refreshBitmap stop early, leaving any earlier cache or shader as it
        // was.
        sourceBitmap = bm;
        refreshBitmap();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // Any drawable that is not a BitmapDrawable is rendered into a new bitmap by toBitmap.
        sourceBitmap = toBitmap(drawable);
        refreshBitmap();
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        // getDrawable returns what the superclass just loaded from the resource.
        sourceBitmap = toBitmap(getDrawable());
        refreshBitmap();
    }

    @Override
    public void setImageURI(Uri uri) {
        super.setImageURI(uri);
        sourceBitmap = uri != null ? toBitmap(getDrawable()) : null;
        refreshBitmap();
    }

    /**
     * A BitmapDrawable gives back its own bitmap; any other drawable is drawn into a new bitmap.
     * The size falls back from intrinsic size to bounds, then to a 250dp square. Null gives null.
     * The ImageView constructor calls this before the fields are set, so it reads none of them.
     */
    public final Bitmap toBitmap(Drawable drawable) {
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        } else {
            Bitmap result = null;
            if (drawable != null) {
                int width = drawable.getIntrinsicWidth();
                int height = drawable.getIntrinsicHeight();
                // Intrinsic width can be -1, as with a ColorDrawable, so the current bounds are
                // tried next.
                if (width <= 0) {
                    Rect bounds = drawable.getBounds();
                    if (bounds != null) {
                        width = bounds.right - bounds.left;
                        height = bounds.bottom - bounds.top;
                    }
                }

                if (width <= 0) {
                    width = AppCompatDelegateImpl.Helpers.dp2px(250.0F);
                    height = width;
                }

                result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(result);
                // This sets the bounds of the drawable passed in, sizing it to the new bitmap
                // before drawing.
                drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
                drawable.draw(canvas);
            }

            return result;
        }
    }


}
