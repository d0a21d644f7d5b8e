// Small working replacement for the tag list widget: lays its tags out in lines that wrap, one view
// per tag from the app's layout "tag" (tv_tag title, iv_tag shown when checked), and reports clicks.
package com.niceapp.lib.tagview.widget;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

public class TagListView extends ViewGroup {

    private final int spacing;
    private OnTagClickListener onTagClickListener;

    public TagListView(Context context) {
        this(context, null);
    }

    public TagListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        spacing = (int) (8 * getResources().getDisplayMetrics().density + 0.5f);
    }

    public void setOnTagClickListener(OnTagClickListener listener) {
        onTagClickListener = listener;
    }

    /**
     * Replaces all children with one view per tag, in list order. The tags are kept as given; a
     * click reports the tag and leaves its checked state to the listener.
     */
    public void setTags(List<Tag> tags) {
        removeAllViews();
        Context context = getContext();
        Resources res = context.getResources();
        String pkg = context.getPackageName();
        int layoutId = res.getIdentifier("tag", "layout", pkg);
        int titleId = res.getIdentifier("tv_tag", "id", pkg);
        int checkId = res.getIdentifier("iv_tag", "id", pkg);
        LayoutInflater inflater = LayoutInflater.from(context);
        for (final Tag tag : tags) {
            final View tagView = inflater.inflate(layoutId, this, false);
            TextView title = (TextView) tagView.findViewById(titleId);
            title.setText(tag.getTitle());
            title.setTextSize(TypedValue.COMPLEX_UNIT_PX, tag.getTextSize());
            tagView.setPadding(tag.getPadding(), tag.getPadding(), tag.getPadding(), tag.getPadding());
            ImageView check = (ImageView) tagView.findViewById(checkId);
            check.setVisibility(tag.isChecked() ? View.VISIBLE : View.INVISIBLE);
            tagView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onTagClickListener != null) {
                        onTagClickListener.onTagClick(tagView, tag);
                    }
                }
            });
            addView(tagView);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int maxWidth = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED
                ? Integer.MAX_VALUE
                : MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        int x = 0;
        int y = 0;
        int lineHeight = 0;
        int widest = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            int w = child.getMeasuredWidth();
            if (x > 0 && x + w > maxWidth) {
                x = 0;
                y += lineHeight + spacing;
                lineHeight = 0;
            }
            widest = Math.max(widest, x + w);
            x += w + spacing;
            lineHeight = Math.max(lineHeight, child.getMeasuredHeight());
        }
        setMeasuredDimension(
                resolveSize(widest + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(y + lineHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int maxWidth = r - l - getPaddingLeft() - getPaddingRight();
        int x = 0;
        int y = 0;
        int lineHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            if (x > 0 && x + w > maxWidth) {
                x = 0;
                y += lineHeight + spacing;
                lineHeight = 0;
            }
            int left = getPaddingLeft() + x;
            int top = getPaddingTop() + y;
            child.layout(left, top, left + w, top + h);
            x += w + spacing;
            lineHeight = Math.max(lineHeight, h);
        }
    }

    public interface OnTagClickListener {
        void onTagClick(View tagView, Tag tag);
    }
}
