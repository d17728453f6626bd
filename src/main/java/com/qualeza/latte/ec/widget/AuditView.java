/*
 * Draws a horizontal row of step nodes joined by lines, with a label centred above each node, for
 * an array of labels (four by default). The three-argument constructor reads sizes and colours
 * from the AuditView styleable attributes, and init then builds the paints and loads the
 * completion icon from those values. onDraw centres the whole row in the padded width and walks
 * the labels from left to right, moving shared x coordinates forward after each node.
 * mCurrentIndex chooses the styling: reached nodes get a filled circle with a top-colour ring,
 * lines before the previous node get the top colour, and an unreached last node shows the icon.
 * setTexts and setCurrentIndex store new values and request a redraw.
 */
package com.qualeza.latte.ec.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;

import com.diabin.latte.ec.R;
import com.qualeza.latte.ec.Pt2px;

/**
 * 描述：audit view
 */
public class AuditView extends View {
    private Context mContext;
    private Paint mPainLine = null;
    private Paint mTextPain = null;
    private Paint mCirclePain = null;
    private int mBottomColor = Color.LTGRAY;    //线和圆点默认颜色
    private int mTopColor = Color.BLACK;    //已完成线和圆环默认颜色
    private int mNormalTextColor = Color.BLACK;     //默认文字颜色
    private int mNormalTextSize = 16; //文字大小
    private int mPreviousTextColor = Color.LTGRAY; //当前项文字颜色
    private int mPreviousTextSize = 16; //当前项文字大小
    private int mAboveTextColor = Color.BLACK; //之前项文字颜色
    private int mPaintWitdh = 10;
    private int mLineWitdh = 100;   //线长
    private int mLineHeight = 10;    //线宽
    private int mCircleRadius = 20; //圆点的半径
    /**
     * Count of reached steps: nodes whose index is below this value are drawn as reached.
     * setCurrentIndex stores its argument plus one, so with the default of 2 the first two nodes
     * are reached.
     */
    private int mCurrentIndex = 2;//当前类型
    /**
     * These six coordinates are only working state for onDraw: each call resets them before the
     * loop and moves them forward node by node.
     */
    private int x = 0;  //坐标
    private int y = 0;  //坐标
    private int xText = 0;//文字x坐标
    private int yText = 0;//文字y坐标
    private int lineX = 0;  //线的x坐标
    private int lineY = 0;  //线的y坐标
    private int mFirstItemWidth = 0; //第一个文字的宽度
    private int mTextMargin = 40;     //文字与圆点的间距
    private int mRingWidth = 8;    //圆环宽度
    private int mBitmapWith = 30;   //图片宽度
    private int mBitmapHeight = 30;  //图片高度
    private Bitmap mCompleteBitmap = null;  //完成情况
    /**
     * Set in init as mCircleRadius minus mRingWidth; with a radius of 20 and a ring width of 8 it
     * is 12.
     */
    private int minCircleRadius;//内圆半径
    /**
     * One label per node. onDraw takes the node count from this array's length and reads its first
     * and last entries, so it needs at least one entry.
     */
    private String[] texts = new String[]{"普通会员", "黄金会员", "铂金会员", "钻石会员"};

    /**
     * No attributes are read on this path, so the field initial values are used.
     */
    public AuditView(Context context) {
        super(context);
        init(context);
    }

    /**
     * Delegates to the three-argument constructor, which reads the attributes and already runs
     * init; init then runs again here from the same values.
     */
    public AuditView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        init(context);
    }

    public AuditView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Attribute dimensions come back in pixels and are cut to int; each default applies only
        // when that attribute is absent.
        final TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.AuditView);
        mCircleRadius = (int) typedArray.getDimension(R.styleable.AuditView_audit_circleRadius, 10);
        mBottomColor = typedArray.getColor(R.styleable.AuditView_audit_bottomColor, ContextCompat.getColor(context, R.color.ec_text_666666));
        mTopColor = typedArray.getColor(R.styleable.AuditView_audit_topColor, Color.parseColor("#E6CE9D"));
        mNormalTextColor = typedArray.getColor(R.styleable.AuditView_audit_normalTextColor, ContextCompat.getColor(context, R.color.ec_text_333333));
        mPreviousTextColor = typedArray.getColor(R.styleable.AuditView_audit_previousTextColor, ContextCompat.getColor(context, R.color.ec_text_333333));
        mNormalTextSize = (int) typedArray.getDimension(R.styleable.AuditView_audit_normalTextSize, 13);
        mPreviousTextSize = (int) typedArray.getDimension(R.styleable.AuditView_audit_previousTextSize, 13);
        mTextMargin = (int) typedArray.getDimension(R.styleable.AuditView_audit_textMargin, 20);
        mLineWitdh = (int) typedArray.getDimension(R.styleable.AuditView_audit_lineWidth, 120);
        mLineHeight = (int) typedArray.getDimension(R.styleable.AuditView_audit_lineHeight, 8);
        mBitmapWith = (int) typedArray.getDimension(R.styleable.AuditView_audit_bitmapWidth, 30);
        mBitmapHeight = (int) typedArray.getDimension(R.styleable.AuditView_audit_bitmapHeight, 30);
        mAboveTextColor = typedArray.getColor(R.styleable.AuditView_audit_aboveTextColor, ContextCompat.getColor(context, R.color.ec_text_333333));
        typedArray.recycle();

        // init has to follow the attribute reads because it derives minCircleRadius and the paint
        // settings from them.
        init(context);

    }


    /**
     * 初始化画笔
     */
    private void init(Context mContext) {
        this.mContext = mContext;
        minCircleRadius = mCircleRadius - mRingWidth;
        mPainLine = new Paint();
        mPainLine.setAntiAlias(true);
        // The stroke width is mLineHeight, so mLineHeight is the thickness of the connecting lines
        // and mLineWitdh is their length.
        mPainLine.setStrokeWidth(mLineHeight);
        mPainLine.setStyle(Paint.Style.FILL);
        mPainLine.setColor(mBottomColor);

        mTextPain = new Paint();
        mTextPain.setAntiAlias(true);
        mTextPain.setColor(mNormalTextColor);
        mTextPain.setTextSize(mNormalTextSize);

        mCirclePain = new Paint();
        mCirclePain.setAntiAlias(true);
        mCirclePain.setStyle(Paint.Style.FILL);
        mCirclePain.setColor(mBottomColor);
        mCompleteBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.icon_return_detail_audit_done);

        // The icon is a square sized by Pt2px.pt2px of 30, which replaces any audit_bitmapWidth
        // and audit_bitmapHeight values read by the constructor.
        mBitmapWith = (int) Pt2px.pt2px(mContext, 30);
        mBitmapHeight = mBitmapWith;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int itemCount = texts.length;
        int paddingLeft = getPaddingLeft();
        int paddingRight = getPaddingRight();
        int paddingTop = getPaddingTop();
        int paddingBottom = getPaddingBottom();
        int width = getWidth();
        int height = getHeight();
        int mContentWidth = width - paddingLeft - paddingRight; //内容区域宽度
        int mXInit = 0;  //起始点是x坐标
        String[] texts = this.texts;
        itemCount = texts.length;

        //预加载第一个文字
        mFirstItemWidth = (int) mTextPain.measureText(texts[0]);

        int mFontHeight = (int) getFontHeight(mTextPain);

        // Row width: the lines and node diameters between the end nodes plus half the icon, and
        // half of the first and last labels, which overhang the end nodes. With 4 labels, a line
        // length of 120, a radius of 10 and an icon of 30, the first part is 120*3 + 10*3*2 + 15 =
        // 435.
        int mScrollLineWidth = mLineWitdh * (itemCount - 1) + mCircleRadius * (itemCount - 1) * 2 + mBitmapWith / 2, mScrollTextWidth = mFirstItemWidth / 2 + (int) mTextPain.measureText(texts[texts.length - 1]) / 2;
        // Half of the spare content width becomes the left offset, which centres the row. It goes
        // negative when the row is wider than the view.
        mXInit = (mContentWidth - mScrollLineWidth - mScrollTextWidth) / 2;
        // The ascent is negative, so subtracting it puts the baseline where the tallest glyphs
        // touch the top padding.
        yText = paddingTop - (int) mTextPain.getFontMetrics().ascent;
        // yText is the text baseline. The node row sits one font height plus mTextMargin below the top of the text.
        y = paddingTop + mFontHeight + mTextMargin;
        lineY = y;
        // The first node centre sits under the middle of the first label, whose left edge is
        // xText.
        x = paddingLeft + mXInit + mFirstItemWidth / 2;
        xText = paddingLeft + mXInit;
        // Each line starts at the right edge of the current node.
        lineX = x + mCircleRadius;
        for (int index = 0; index < itemCount; index++) {
            //画圆点
            if (index <= (mCurrentIndex - 1)) {
                //画内圆
                canvas.drawCircle(x, y, minCircleRadius, mCirclePain);
                //画外圆环
                drawNormalRing(canvas, new RectF(x - minCircleRadius - mRingWidth / 2,
                        y - minCircleRadius - mRingWidth / 2,
                        x + minCircleRadius + mRingWidth / 2, y + minCircleRadius + mRingWidth / 2));
            } else {
                // Only an unreached last node gets the icon; a reached last node is drawn with the
                // ring like the others.
                if (index == texts.length - 1) {
                    // The icon's left edge is the node's left edge (x minus the radius) and it is
                    // centred vertically on the row, so it extends mBitmapWith to the right rather
                    // than being centred on x.
                    RectF rect = new RectF(x - mCircleRadius,
                            y - mBitmapHeight / 2, x
                            - mCircleRadius + mBitmapWith,
                            y + mBitmapHeight / 2);
                    //最后一项画完成图标
                    canvas.drawBitmap(mCompleteBitmap, null, rect, mCirclePain);
                } else {
                    canvas.drawCircle(x, y, mCircleRadius, mCirclePain);
                }
            }
            //画文字
            //设置文字颜色
            if (index == mCurrentIndex - 1) {
                // Labels older than the previous one only change colour and keep whatever text
                // size the paint already holds.
                mTextPain.setColor(mPreviousTextColor);
                mTextPain.setTextSize(mPreviousTextSize);
            } else if (index <= mCurrentIndex - 2) {
                mTextPain.setColor(mAboveTextColor);
            } else {
                mTextPain.setColor(mNormalTextColor);
                mTextPain.setTextSize(mNormalTextSize);
            }

            if (index == texts.length - 1) {//最后一个
                int mEndTextWidth = (int) mTextPain.measureText(texts[index]);
                // The label-width halves cancel, so xText moves by half the icon width minus the
                // radius, lining the label up with the icon. An icon of 30 and a radius of 10
                // shift it 5 px to the right.
                xText = xText + mEndTextWidth / 2 - mCircleRadius + mBitmapWith / 2 - mEndTextWidth / 2;
            }
            canvas.drawText(texts[index], xText, yText, mTextPain);
            //画线
            if (index < mCurrentIndex - 1) {
                mPainLine.setColor(mTopColor);
            } else {
                mPainLine.setColor(mBottomColor);
            }
            // The last node has nothing after it, so no line is drawn.
            if (index != itemCount - 1) {
                canvas.drawLine(lineX, lineY, lineX + mLineWitdh, lineY, mPainLine);
            }

            //x、y 线坐标
            if (index != itemCount - 1) {
                // The next label is measured with the current node's text settings, because the
                // paint is only restyled in the next pass.
                int textWidth = (int) mTextPain.measureText(texts[index + 1]);
                int textHeight = (int) getFontHeight(mTextPain);
                // Node centres step by one diameter plus one line length, for example 2*10 + 120 =
                // 140 px.
                x = x + mCircleRadius * 2 + mLineWitdh;
                xText = x - textWidth / 2;
                lineX = x + mCircleRadius;
            }
        }
    }

    /**
     * 画内部的大圆环
     *
     * @param canvas
     * @param rect
     */
    private void drawNormalRing(Canvas canvas, RectF rect) {
        // Copying mCirclePain keeps its anti-aliasing, while the stroke style and top colour stay
        // local to this ring.
        Paint paint = new Paint(mCirclePain);
        paint.setStrokeWidth(mRingWidth);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(mRingWidth);
        paint.setColor(mTopColor);
        // The 360-degree sweep draws a full ring. The stroke is centred on a rect of half-size
        // minCircleRadius + mRingWidth/2, so its outer edge reaches minCircleRadius + mRingWidth,
        // the full node radius.
        canvas.drawArc(rect, 360, 360, false, paint);
    }

    /**
     * 获取字体的高度
     */
    public float getFontHeight(Paint paint) {
        Paint.FontMetrics fm = paint.getFontMetrics();
        // The ascent is negative, so descent minus ascent is the full line height.
        return fm.descent - fm.ascent;
    }

    /**
     * 测量
     *
     * @param widthMeasureSpec
     * @param heightMeasureSpec
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // super.onMeasure sets the size first; the branches below replace it only where the layout
        // width or height is wrap_content, using 300 px for that side.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        //获取宽
        int specModeWidth = MeasureSpec.getMode(widthMeasureSpec);
        int specSizeWidth = MeasureSpec.getSize(widthMeasureSpec);

        //获取高
        int specModeHeight = MeasureSpec.getMode(heightMeasureSpec);
        int specSizeHeight = MeasureSpec.getSize(heightMeasureSpec);

        //wrap_content时使用默认值300,否则保留父类测量的值
        if (getLayoutParams().width == ViewGroup.LayoutParams.WRAP_CONTENT && getLayoutParams().height == ViewGroup.LayoutParams.WRAP_CONTENT) {
            setMeasuredDimension(300, 300);
        } else if (getLayoutParams().width == ViewGroup.LayoutParams.WRAP_CONTENT) {
            setMeasuredDimension(300, specSizeHeight);
        } else if (getLayoutParams().height == ViewGroup.LayoutParams.WRAP_CONTENT) {
            setMeasuredDimension(specSizeWidth, 300);
        }
    }

    public void setTexts(String[] texts) {
        // Stores the caller's array itself, and onDraw reads it on every draw.
        this.texts = texts;
        postInvalidate();
    }

    public int getCurrentIndex() {
        // Returns the stored value, which is one more than the last argument passed to
        // setCurrentIndex.
        return mCurrentIndex;
    }

    public void setCurrentIndex(int currentIndex) {
        // Passing 1 stores 2: nodes 0 and 1 are reached, node 1 gets the previous-text style, and
        // only the line from node 0 uses the top colour.
        this.mCurrentIndex = currentIndex + 1;
        postInvalidate();
    }
}
