/*
 * Linear layout manager that measures every adapter item, not only visible ones, to size the
 * RecyclerView to its content. onMeasure calls measureChild for each position, which measures one
 * recycled view and writes its margin-inclusive size into the shared measuredSize array. onMeasure
 * then sums along the orientation and takes the first item's cross size.
 */
package com.belsario.minuts.bussiness.minuts.view.widget;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

public  class WrapContentLayoutManager extends LinearLayoutManager {
    private int[] measuredSize = new int[2];

    public WrapContentLayoutManager(Context context) {
        super(context);
    }

    public WrapContentLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    @Override
    public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec) {
        int widthMode = View.MeasureSpec.getMode(widthSpec);
        int heightMode = View.MeasureSpec.getMode(heightSpec);
        int widthSize = View.MeasureSpec.getSize(widthSpec);
        int heightSize = View.MeasureSpec.getSize(heightSpec);
        int width = 0;
        int height = 0;
        // Example: a vertical list of three items, each 100 px tall with an 8 px top margin, under
        // an AT_MOST spec ends with height 324.
        for (int i = 0; i < getItemCount(); i++) {
            try {
                measureChild(recycler, i, widthSpec, View.MeasureSpec.makeMeasureSpec(i, View.MeasureSpec.UNSPECIFIED), measuredSize);
            } catch (IndexOutOfBoundsException e) {
                e.printStackTrace();

            }

            if (getOrientation() == LinearLayoutManager.HORIZONTAL) {

                width = width + measuredSize[0];
                if (i == 0) {
                    height = measuredSize[1];
                }
            } else {

                height = height + measuredSize[1];

                if (i == 0) {
                    width = measuredSize[0];
                }
            }
        }

        // Only an EXACTLY spec overrides the summed height; the other modes fall through and keep
        // it. Width is always the spec size.
        switch (heightMode) {
            case View.MeasureSpec.EXACTLY:
                height = heightSize;
            case View.MeasureSpec.AT_MOST:
            case View.MeasureSpec.UNSPECIFIED:
        }


        setMeasuredDimension(widthSize, height);
    }

    private  void measureChild(RecyclerView.Recycler recycler, int position, int widthSpec,
                               int heightSpec, int[] measuredDimension) {
        View view = recycler.getViewForPosition(position);


        if (view != null) {
            RecyclerView.LayoutParams p = (RecyclerView.LayoutParams) view.getLayoutParams();

            // Padding is subtracted from the parent spec; under the UNSPECIFIED height passed from
            // onMeasure, a wrap_content item is free to report its full natural height.
            int childHeightSpec = ViewGroup.getChildMeasureSpec(heightSpec,
                    getPaddingTop() + getPaddingBottom(),
                    p.height);

            view.measure(widthSpec, childHeightSpec);

            measuredDimension[0] = view.getMeasuredWidth() + p.leftMargin + p.rightMargin;
            measuredDimension[1] = view.getMeasuredHeight() + p.bottomMargin + p.topMargin;

            recycler.recycleView(view);
        }
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {

        super.onLayoutChildren(recycler, state);

    }
}
