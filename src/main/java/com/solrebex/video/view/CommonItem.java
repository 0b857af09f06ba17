/*
 * Builds a row from an inflated layout holding an icon, title, right text, right image, arrow and
 * divider, then styles it from XML attributes. The constructor looks up the child views before
 * applyAttributes, because that method hides or fills them. A missing icon or right image hides
 * its view, and a right image also hides the arrow and right text.
 */
package com.solrebex.video.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solrebex.video.R;

public class CommonItem extends RelativeLayout {

    private ImageView icon;
    private ImageView arrow;
    private TextView mTextView, rightTextView;
    private ImageView rightImage;
    private View line;

    private Drawable iconDrawable;
    private Drawable rightImageDrawable;

    private String title;
    private String rightText;

    private int mTextColor;
    private int rightTextColor;
    private float titleSize;
    private float rightTextSize;

    private int backgroundColor;

    private float rightImageSize;

    private boolean showLine;

    public CommonItem(Context context) {
        // With null attrs every attribute takes its default: the icon and right image are hidden,
        // the divider shows and the title is empty.
        this(context, null);
    }

    public CommonItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
        applyAttributes(context, attrs);
    }

    private void applyAttributes(Context context, AttributeSet attrs) {
        TypedArray attr = context.obtainStyledAttributes(attrs, R.styleable.CommonItem);
        // Styleable indices as this method reads them: 0 background color resource, 1 icon, 2
        // right image, 3 right image size, 4 to 6 right text, color and size, 7 to 9 title, color
        // and size, 10 divider flag.
        int icon = attr.getResourceId(1, 0);
        title = attr.getString(7);
        mTextColor = attr.getColor(8, 0xFF333333);
        // getDimension returns pixels, so the text defaults are 15sp in pixels; the image default 30
        // is pixels, not dp.
        float defaultTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 15, getResources().getDisplayMetrics());
        titleSize = attr.getDimension(9, defaultTextSize);
        rightText = attr.getString(4);
        rightTextColor = attr.getColor(5, getResources().getColor(R.color.color_profile));
        rightTextSize = attr.getDimension(6, defaultTextSize);
        int rightImage = attr.getResourceId(2, 0);
        rightImageSize = attr.getDimension(3, 30);
        showLine = attr.getBoolean(10, true);
        // The background is a color resource id; with none, backgroundColor stays 0 and
        // setBackgroundColor(0) makes the row transparent.
        int backColor = attr.getResourceId(0, 0);
        if (icon != 0) {
            iconDrawable = context.getResources().getDrawable(icon);
        } else {
            this.icon.setVisibility(GONE);
        }
        if (backColor != 0) {
            backgroundColor = context.getResources().getColor(backColor);
        }
        if (!showLine) {
            line.setVisibility(GONE);
        }
        // With no right text the view keeps what the layout gives it, and the color and size
        // attributes are not applied.
        if (!TextUtils.isEmpty(rightText)) {
            rightTextView.setText(rightText);
            rightTextView.setTextColor(rightTextColor);
            rightTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, rightTextSize);
        }
        // A right image takes the place of the arrow and right text; it is sized as a square of
        // rightImageSize pixels truncated to int, so 30.7 becomes 30.
        if (rightImage != 0) {
            arrow.setVisibility(GONE);
            rightTextView.setVisibility(GONE);
            rightImageDrawable = context.getResources().getDrawable(rightImage);
            this.rightImage.setImageDrawable(rightImageDrawable);
            ViewGroup.LayoutParams params = this.rightImage.getLayoutParams();
            params.width = (int) rightImageSize;
            params.height = (int) rightImageSize;
            this.rightImage.setLayoutParams(params);
        } else {
            this.rightImage.setVisibility(GONE);
        }
        attr.recycle();
        this.icon.setImageDrawable(iconDrawable);
        mTextView.setText(title);
        mTextView.setTextColor(mTextColor);
        // Set in pixels because titleSize is already in pixels; the sp unit would scale it a
        // second time. For example, 15sp at a scaled density of 2.0 is 30 px.
        mTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleSize);
        setBackgroundColor(backgroundColor);
    }

    private void initViews(Context context) {
        // Inflated without a parent, so the root has no layout params and is given match-parent
        // RelativeLayout params before being added.
        View itemView = LayoutInflater.from(context).inflate(R.layout.common_item_layout, null);
        itemView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(itemView);
        icon = (ImageView) itemView.findViewById(R.id.image);
        arrow = (ImageView) itemView.findViewById(R.id.arrow);
        mTextView = (TextView) itemView.findViewById(R.id.text);
        rightTextView = (TextView) itemView.findViewById(R.id.right_text);
        rightImage = (ImageView) itemView.findViewById(R.id.right_image);
        line = itemView.findViewById(R.id.line);
    }

    public void setRightText(String value) {
        rightTextView.setText(value);
    }

    public String getRightText() {
        return rightTextView.getText().toString();
    }

}
