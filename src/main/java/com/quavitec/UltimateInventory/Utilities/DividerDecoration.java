/*
 * Adds spacing between the items of a RecyclerView that uses a LinearLayoutManager, with the
 * theme's list divider as the drawable. getItemOffsets reserves a gap below each item in vertical
 * lists and none in horizontal ones. onDraw only checks the layout manager. drawVertical and
 * drawHorizontal paint the divider into place when they are called.
 */
package com.quavitec.UltimateInventory.Utilities;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class DividerDecoration extends RecyclerView.ItemDecoration {

    /**
     * Theme attribute read once in the constructor to obtain the divider drawable.
     */
    private static final int[] ATTRS = new int[]{
            android.R.attr.listDivider
    };

    public static final int HORIZONTAL_LIST = LinearLayoutManager.HORIZONTAL;

    public static final int VERTICAL_LIST = LinearLayoutManager.VERTICAL;

    /**
     * When true, vertical items get a fixed 5 px bottom gap instead of one sized from the divider.
     */
    boolean NoMargin = false;
    private Drawable mDivider;


    public DividerDecoration(Context context, boolean _NoMargin) {
        NoMargin = _NoMargin;

        final TypedArray a = context.obtainStyledAttributes(ATTRS);
        mDivider = a.getDrawable(0);
        a.recycle();
    }

    /**
     * Throws IllegalStateException for any other layout manager type, which aborts the callback
     * that asked for the orientation.
     */
    private int getOrientation(RecyclerView parent) {
        try {
            LinearLayoutManager layoutManager = (LinearLayoutManager) parent.getLayoutManager();

            return layoutManager.getOrientation();
        } catch (ClassCastException e) {
            throw new IllegalStateException("DividerDecoration can only be used with a LinearLayoutManager.", e);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);

        // Only the orientation check runs here, so a wrong layout manager fails at draw time; this
        // method paints no divider.
        getOrientation(parent);

    }

    public void drawVertical(Canvas c, RecyclerView parent) {
        final int left = parent.getPaddingLeft();
        final int right = parent.getWidth() - parent.getPaddingRight();

        final int top = parent.getPaddingTop();
        final int bottom = parent.getHeight() - parent.getPaddingBottom();

        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);

            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();

            // The divider starts below the child's bottom margin and is clipped to the padded
            // area. For example, a child ending at 100 with a margin of 4 and a 2 px drawable gets
            // a strip from 104 to 106.
            final int _top = Math.max(top, child.getBottom() + params.bottomMargin);
            final int _bottom = Math.min(bottom, _top + mDivider.getIntrinsicHeight());

            mDivider.setBounds(left, _top, right, _bottom);
            mDivider.draw(c);
        }
    }

    public void drawHorizontal(Canvas c, RecyclerView parent) {
        final int top = parent.getPaddingTop();
        final int bottom = parent.getHeight() - parent.getPaddingBottom();

        final int left = parent.getPaddingLeft();
        final int right = parent.getWidth() - parent.getPaddingRight();

        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);

            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();

            // The strip is placed to the right of each child, and its width comes from the
            // drawable's intrinsic height.
            final int _left = Math.max(left, child.getRight() + params.rightMargin);
            final int _right = Math.min(right, _left + mDivider.getIntrinsicHeight());

            mDivider.setBounds(_left, top, _right, bottom);
            mDivider.draw(c);
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);

        // For example, a 2 px divider without NoMargin reserves 22 px below every item.
        if (getOrientation(parent) == VERTICAL_LIST) {
            if (NoMargin)
                outRect.set(0, 0, 0, 5);
            else
                outRect.set(0, 0, 0, mDivider.getIntrinsicHeight() + 20);
        } else {
            outRect.set(0, 0, 0, 0);
        }
    }
}
