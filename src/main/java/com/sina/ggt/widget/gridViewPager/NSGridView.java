/*
 * A GridView that always measures its height as large enough for all rows, so it shows its full
 * content instead of scrolling within a limited height.
 */
package com.sina.ggt.widget.gridViewPager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

public class NSGridView extends GridView {
	public NSGridView(Context context) {
		super(context);
	}

	public NSGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public NSGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        /*
		 * 高度不受限制，完整展开所有子项
		 */
		int heightSize = (1 << 29) - 1;
		// 536870911 fits in the size bits of a MeasureSpec and is large enough that AT_MOST never
		// limits the height, so GridView reports the total height of its rows.
		int heightMode = MeasureSpec.AT_MOST;

		super.onMeasure(widthMeasureSpec,
				View.MeasureSpec.makeMeasureSpec(heightSize, heightMode));
	}
}
