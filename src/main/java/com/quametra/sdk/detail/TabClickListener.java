/*
 * Switches the wall to another category tab when one of WallLayout's tab buttons is tapped;
 * tapping the tab already selected does nothing. For a new tab it clears the content frame and
 * adds a fresh list or grid, sends message 12 to the showing activity's handler, and restyles the
 * old and new buttons. It then records the new index and the button's id as the selected category
 * and calls updateContent(context, 1) once more.
 */
package com.quametra.sdk.detail;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;

import com.quametra.sdk.SdkConfig;
import com.quametra.sdk.show.ShowWallActivity;
import com.quametra.sdk.util.Util;

class TabClickListener implements View.OnClickListener {
	final WallLayout owner;
	private final int position;
	private final Context context;

	TabClickListener(WallLayout owner, int position, Context context) {
		this.owner = owner;
		this.position = position;
		this.context = context;
	}

	@Override
	public void onClick(View v) {
		// selectedTab still holds the old index until near the end of this block, which is what
		// lets the styling below reach the previously selected button.
		if (owner.selectedTab != position) {
			owner.updateContent(context, 0);
			owner.updateContent(context, 1);
			ShowWallActivity.instance.handler.sendEmptyMessage(12);

			// Style 2 gives the old tab a transparent background with white text and a dark
			// shadow, and the new tab the grid-down drawable with dark text and a white shadow.
			// Other styles only swap the normal and down tab drawables.
			if (SdkConfig.wallStyle == 2) {
				((Button) owner.tabButtons.get(owner.selectedTab))
						.setBackgroundColor(Color.TRANSPARENT);
				((Button) owner.tabButtons.get(position)).setBackgroundDrawable(owner.gridDownDrawable);
				((Button) owner.tabButtons.get(owner.selectedTab))
						.setTextColor(Color.rgb(255, 255, 255));
				((Button) owner.tabButtons.get(owner.selectedTab)).setShadowLayer(Util.dip2px(
						context, 1), Util.dip2px(context, 0), Util.dip2px(context, 1), Color.rgb(
						47, 48, 50));

				((Button) owner.tabButtons.get(position)).setTextColor(Color.rgb(47, 48, 49));
				((Button) owner.tabButtons.get(position))
						.setShadowLayer(Util.dip2px(context, 1), Util.dip2px(context, 0),
								Util.dip2px(context, 1), Color.rgb(255, 255, 255));
			} else {
				((Button) owner.tabButtons.get(owner.selectedTab))
						.setBackgroundDrawable(owner.tabNormalDrawable);
				((Button) owner.tabButtons.get(position)).setBackgroundDrawable(owner.tabDownDrawable);
			}

			owner.selectedTab = position;
			// WallLayout sets each button's id from its CategoryInfo.id, so this stores the tapped
			// tab's category id, not its index.
			SdkConfig.selectedCategoryId = ((Button) owner.tabButtons.get(position)).getId();
			owner.updateContent(context, 1);
		}
	}
}
