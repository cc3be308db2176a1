package searchwith.smartbrowser.interfaces;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Draws one dot per item below a horizontal pager, with the current item's dot highlighted.
 */
public class CirclePagerIndicatorDecoration extends RecyclerView.ItemDecoration {

    private static final int COLOR_ACTIVE = 0xFF888888;
    private static final int COLOR_INACTIVE = 0x4D888888;

    private final float mDensity = Resources.getSystem().getDisplayMetrics().density;
    // Height of the strip reserved below the items for the dots.
    private final int mIndicatorHeight = (int) (mDensity * 16);
    private final float mRadius = mDensity * 3;
    // Distance between the centres of two neighbouring dots.
    private final float mSpacing = mDensity * 12;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDrawOver(c, parent, state);
        int itemCount = parent.getAdapter().getItemCount();
        int active = ((LinearLayoutManager) parent.getLayoutManager()).findFirstVisibleItemPosition();
        // The row of dots is centred horizontally in the reserved strip.
        float startX = (parent.getWidth() - mSpacing * (itemCount - 1)) / 2f;
        float y = parent.getHeight() - mIndicatorHeight / 2f;
        for (int i = 0; i < itemCount; i++) {
            mPaint.setColor(i == active ? COLOR_ACTIVE : COLOR_INACTIVE);
            c.drawCircle(startX + i * mSpacing, y, mRadius, mPaint);
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        outRect.bottom = mIndicatorHeight;
    }
}
