/*
 * Supplies the cell views for a list of AdItem entries; each cell shows the entry's icon and name
 * and opens its detail screen when tapped. Outside code sets the list with setItems. getView reads
 * it by index, and ItemClickListener reads it through the package-visible items and context
 * fields. Cells are built in code by createHolder and cached as the root view's tag, so a recycled
 * view only has its icon, title and click listener rebound for the new position.
 */
package com.quametra.sdk.detail;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quametra.sdk.SdkConfig;
import com.quametra.sdk.ui.DrawableLoader;
import com.quametra.sdk.util.Util;
import com.quametra.sdk.wall.widget.AdItem;

import java.util.List;

public class WallAdapter extends BaseAdapter {

	/**
	 * Raw List of AdItem, null until setItems is called; getCount then reports 0, so no cell is
	 * requested.
	 */
	List items;
	Context context;

	public WallAdapter(Context context) {
		this.context = context;
	}
	
	/**
	 * Keeps the reference as given; an attached view only redraws once notifyDataSetChanged is
	 * called.
	 */
	public void setItems(List items) {
		this.items = items;
	}

	@Override
	public int getCount() {
		if (items != null) {
			return items.size();
		} else {
			return 0;
		}
	}

	@Override
	public Object getItem(int position) {
		// Unlike getCount this has no null check, so it may only be called after setItems.
		return items.get(position);

	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids follow positions rather than entries when the
		// list changes.
		return position;
	}

	@Override
	public synchronized void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		WallItemHolder itemHolder ;
		// A null convertView means there is no recycled cell. The new holder is stored as the
		// root's tag so a later reuse can fetch it instead of calling createHolder.
		if (convertView == null) {
			itemHolder = createHolder();
			convertView = itemHolder.root;
			convertView.setTag(itemHolder);
		} else {
			itemHolder = (WallItemHolder) convertView.getTag();
		}
		// If the entry's iconUrl gives no image, the icon falls back to the icon_default.png name
		// passed to DrawableLoader.
		Drawable drawable = DrawableLoader.loadDrawable(context,
				((AdItem)items.get(position)).info.iconUrl, "icon_default.png");
		itemHolder.icon.setImageDrawable(drawable);
		itemHolder.title.setText(((AdItem)items.get(position)).info.name);
		// A new listener is attached on every bind; a recycled root would otherwise keep the
		// position of the entry it showed before.
		itemHolder.root.setOnClickListener(new ItemClickListener(this, position));
		return convertView;
	}
	
	/**
	 * Builds one cell. The root is a 134dp-tall RelativeLayout holding a vertical LinearLayout
	 * with a 90dp square icon and a bold, two-line, 16dp title over the themed grid background. It
	 * also holds a 2dp vertical divider on the left edge and a 2dp horizontal divider along the
	 * bottom.
	 */
	private WallItemHolder createHolder() {
		WallItemHolder itemHolder = new WallItemHolder(this);
		itemHolder.icon = new ImageView(context);
		AbsListView.LayoutParams p = new AbsListView.LayoutParams(Util.dip2px(context, 90),
				Util.dip2px(context, 90));
		itemHolder.icon.setLayoutParams(p);
		// The 10dp top and bottom padding sit inside the 90dp box, leaving about 70dp for the
		// image itself.
		itemHolder.icon.setPadding(0, Util.dip2px(context, 10), 0, Util.dip2px(context, 10));
		itemHolder.title = new TextView(context);
		AbsListView.LayoutParams p2 = new AbsListView.LayoutParams(Util.dip2px(context, 85),
				AbsListView.LayoutParams.WRAP_CONTENT);
		itemHolder.title.setLayoutParams(p2);
		itemHolder.title.setGravity(Gravity.CENTER);
		itemHolder.title.setMaxLines(2);
		itemHolder.title.setTextColor(Color.rgb(59, 62, 71));
		itemHolder.title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
		// The -3dp top padding pulls the title up against the icon's 10dp bottom padding.
		itemHolder.title.setPadding(Util.dip2px(context, 10), Util.dip2px(context, -3), Util.dip2px(
				context, 10), Util.dip2px(context, 7));
		TextPaint tp = itemHolder.title.getPaint();
		tp.setFakeBoldText(true);

		LinearLayout linearLayout = new LinearLayout(context);
		linearLayout.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT, Util
				.dip2px(context, 134)));
		linearLayout.setOrientation(LinearLayout.VERTICAL);
		linearLayout.setGravity(Gravity.CENTER_HORIZONTAL);
		linearLayout.setBackgroundDrawable(DrawableLoader.loadDrawable(context,
				SdkConfig.ThemeKeys.gridFree, "wall_grid_free.png"));
		linearLayout.addView(itemHolder.icon);
		linearLayout.addView(itemHolder.title);

		ImageView horizontalDivider = new ImageView(context);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT, Util.dip2px(context, 2));
		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		horizontalDivider.setLayoutParams(params);
		horizontalDivider.setBackgroundDrawable(DrawableLoader.loadDrawable(context,
				SdkConfig.ThemeKeys.gridHorizontal, "wall_grid_horizontal.png"));

		ImageView verticalDivider = new ImageView(context);
		RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(Util.dip2px(context,
				2), RelativeLayout.LayoutParams.FILL_PARENT);
		params2.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		verticalDivider.setLayoutParams(params2);
		verticalDivider.setBackgroundDrawable(DrawableLoader.loadDrawable(context,
				SdkConfig.ThemeKeys.gridVertical, "wall_grid_vertical.png"));

		itemHolder.root = new RelativeLayout(context);
		itemHolder.root.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT, Util
				.dip2px(context, 134)));
		// addView order sets drawing order, so the two dividers, added last, draw over the content
		// layout.
		itemHolder.root.addView(linearLayout);
		itemHolder.root.addView(verticalDivider);
		itemHolder.root.addView(horizontalDivider);
		return itemHolder;
	}
}
