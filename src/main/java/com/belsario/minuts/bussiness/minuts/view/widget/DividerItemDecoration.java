/*
 * Paints a flat divider bar after each visible RecyclerView child, drawn in onDrawOver so it sits
 * above the items. The orientation chosen at construction picks horizontal bars beneath children
 * for a vertical list, or vertical bars to their right otherwise. Color, thickness and side insets
 * are set through the setters and read at draw time.
 */
package com.belsario.minuts.bussiness.minuts.view.widget;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public  class DividerItemDecoration extends RecyclerView.ItemDecoration {

    public static final int HORIZONTAL = LinearLayoutManager.HORIZONTAL;
    public static final int VERTICAL = LinearLayoutManager.VERTICAL;



    private int color;
    private int leftOffset;
    private int rightOffset;
    /**
     * Thickness in pixels; it starts at 0, which draws zero-thick rectangles, so nothing shows
     * until setDividerHeight is called.
     */
    private int dividerHeight;
    private int orientation ;
    private Paint paint ;
    public DividerItemDecoration(){
        this(VERTICAL,0,0);
    }
    
    public DividerItemDecoration(int orientation,int leftOffset,int rightOffset){
        this.orientation = orientation;
        setOffsets(leftOffset, rightOffset);
        // Uses Paint's default color until setDividerColor is called.
        paint = new Paint();
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {

        super.onDrawOver(c, parent, state);
        if(orientation ==  VERTICAL){
            drawHorizontalDividers(c,parent);
        }else {
            drawVerticalDividers(c, parent);
        }
    }
    public void setDividerColor(int color){
        this.color = color ;
        paint.setColor(this.color);
    }
    public void setDividerHeight(int dividerHeight){
        this.dividerHeight = dividerHeight;
    }

    protected   void drawVerticalDividers(Canvas canvas, RecyclerView parent){

        final int top = parent.getPaddingTop();
        final int bottom = parent.getHeight() - parent.getPaddingBottom();
        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            final int left = child.getRight() + params.rightMargin;
            final int right = left + dividerHeight;
            canvas.drawRect(left, top, right, bottom, paint);
        }
    }
    protected void drawHorizontalDividers(Canvas canvas, RecyclerView parent) {

        // Offsets shrink only these horizontal bars; for example a 1080 px wide list with no
        // padding and leftOffset 72 draws from x 72 to 1080.
        final int left = parent.getPaddingLeft() + leftOffset;
        final int right = parent.getWidth() - parent.getPaddingRight() - rightOffset;
        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // No item offsets are reserved, so the bar starts just below the child's bottom margin
            // and covers whatever is drawn there, the last child included.
            final int top = child.getBottom() + params.bottomMargin;
            final int bottom = top + dividerHeight;
            canvas.drawRect(left, top, right, bottom, paint);
        }
    }
    public void setOffsets(int leftOffset ,int rightOffset){
        this.leftOffset = leftOffset;
        this.rightOffset = rightOffset ;
    }

}
