/*
 * Binds each AdItem of the wall's ListView to a WallItemView and keeps the row's action button in
 * step with the item's download status. getView reuses the view found in convertView's tag, fills
 * the icon, name and three text lines, then picks the label, image, text color and shadow from
 * item.status, SdkConfig.currentTheme and displayStyle. Each bind attaches fresh listeners:
 * ItemButtonClickListener for the button, and a long-click listener and a DetailClickListener for
 * the row. Binding the last loaded row while more items are expected posts message 7 to
 * ShowWallActivity's handler, so binding drives the loading of the next page.
 */
package com.quametra.sdk.detail;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quametra.sdk.SdkConfig;
import com.quametra.sdk.show.ShowWallActivity;
import com.quametra.sdk.ui.DrawableLoader;
import com.quametra.sdk.util.Util;
import com.quametra.sdk.wall.widget.AdItem;

import java.util.List;

/**
 * Binds ad rows and their action button. Button images are loaded once per adapter, so a later
 * change to displayStyle only shows in a new adapter.
 */
public class WallListAdapter extends BaseAdapter {
    /**
     * Raw list whose elements getView casts to AdItem; null until setItems.
     */
    private List items = null;
    /**
     * Package-visible so that ItemButtonClickListener can pass it to DownloadController.
     */
    Context context;
    private Drawable defaultButtonDrawable;
    private Drawable freeButtonDrawable;
    private Drawable openButtonDrawable;
    /**
     * Defaults to 0, so the first row's name shows as selected until another position is set.
     */
    private int selectedPosition;
    private WallItemView holder;

    /**
     * Reads displayStyle only here. Style 0 uses the small button images and style 1 the big ones.
     */
    public WallListAdapter(Context context) {
        this.context = context;
        // If displayStyle is neither 0 nor 1, all three drawables stay null and the action button
        // gets no background image.
        if (SdkConfig.displayStyle == 0) {
            // Style 0 also loads the default and free buttons from the same key and file.
            defaultButtonDrawable = DrawableLoader.loadDrawable(context, SdkConfig.ThemeKeys.smallFreeDir, "wall_small_free_button.png");
            freeButtonDrawable = DrawableLoader.loadDrawable(context, SdkConfig.ThemeKeys.smallFreeDir, "wall_small_free_button.png");
            openButtonDrawable = DrawableLoader.loadDrawable(context, SdkConfig.ThemeKeys.smallOpenDir, "wall_small_open_button.png");
        } else if (SdkConfig.displayStyle == 1) {
            // The default and free buttons use the same image. They differ only in which status
            // they are chosen for in getView.
            defaultButtonDrawable = DrawableLoader.loadDrawable(context, SdkConfig.ThemeKeys.bigFreeDir, "wall_big_free_button.png");
            freeButtonDrawable = DrawableLoader.loadDrawable(context, SdkConfig.ThemeKeys.bigFreeDir, "wall_big_free_button.png");
            openButtonDrawable = DrawableLoader.loadDrawable(context, SdkConfig.ThemeKeys.bigOpenDir, "wall_big_open_button.png");
        }
    }

    public void setItems(List items) {
        // Keeps the caller's list itself, not a copy, and does not notify; callers follow up with
        // notifyDataSetChanged.
        this.items = items;
    }

    public void setSelectedPosition(int position) {
        // Only changes which row later binds mark as selected; nothing is redrawn here.
        selectedPosition = position;
    }

    @Override
    public int getCount() {
        if (items == null) {
            return 0;
        }
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null on an empty list. Otherwise position must be within the list.
        return items.size() == 0 ? null : items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public synchronized void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // The holder field is overwritten on every bind. It is valid only within the current
        // getView call.
        holder = null;
        // A null convertView means the ListView has no recycled row to offer, so a new
        // WallItemView serves as both the row and its own holder.
        if (convertView == null) {
            holder = new WallItemView(context);
            convertView = holder;
            // The tag must be set before reuse, because later binds read the holder back from it.
            convertView.setTag(holder);
        } else {
            // Assumes every recycled view came from this adapter and carries a WallItemView tag;
            // anything else makes the cast throw.
            holder = (WallItemView) convertView.getTag();
        }

        // The selection is set both ways because a recycled view keeps the selected state of the
        // row it last showed.
        if (selectedPosition == position) {
            holder.nameView.setSelected(true);
        } else {
            holder.nameView.setSelected(false);
        }
        // items is non-null here, since getCount returns 0 for a null list and then no rows are
        // bound.
        final AdItem item = (AdItem) items.get(position);
        // 设置icon
        holder.iconView.setImageDrawable(DrawableLoader.loadDrawable(context, item.info.iconUrl, "icon_default.png"));
        // 设置标题
        holder.nameView.setText(item.info.name == null ? "" : item.info.name);
        // 第一行
        holder.titleView.setText(item.info.line1 == null ? "" : item.info.line1);
        // 第二行
        holder.subtitleView.setText(item.info.line2 == null ? "" : item.info.line2);
        // 第三行
        holder.actionView.setText(item.info.line3 == null ? "" : item.info.line3);
        // 设置状态按钮
        switch (item.status) {
            // Status 3 shows the open label with the open image. Status 1 shows the free label
            // with the free image. Any other status shows the free label with the default image.
            case 3:
                holder.actionButton.setText(SdkConfig.Labels.openText);
                holder.actionButton.setBackgroundDrawable(openButtonDrawable);
                // Under the dark theme, only style 1 restyles the text. Otherwise the button keeps
                // the colors it already had, which may come from the row this view showed before.
                if (SdkConfig.currentTheme.equals(SdkConfig.themeDark)) {
                    if (SdkConfig.displayStyle == 1) {
                        // Shadow radius 1 dp with both offsets at -1 dp, each converted to pixels
                        // by Util.dip2px. The dark theme is the only one that shifts the status 3
                        // shadow upward.
                        holder.actionButton.setTextColor(Color.rgb(226, 226, 226));
                        holder.actionButton.setShadowLayer(Util.dip2px(context, 1.0f), Util.dip2px(context, -1.0f), Util.dip2px(context, -1.0f), Color.rgb(140, 142, 142));
                    }

                } else if (SdkConfig.currentTheme.equals(SdkConfig.themeLight)) {
                    // Light, gray and any other theme paint status 3 the same way. Style 1 gets
                    // grey text over a darker grey shadow shifted 1 dp down; other styles get
                    // white text over a near-black shadow.
                    if (SdkConfig.displayStyle == 1) {
                        holder.actionButton.setTextColor(Color.rgb(221, 221, 221));
                        holder.actionButton.setShadowLayer(Util.dip2px(context, 1.0f), Util.dip2px(context, 0), Util.dip2px(context, 1.0f), Color.rgb(109, 109, 109));
                    } else {
                        holder.actionButton.setTextColor(Color.rgb(255, 255, 255));
                        holder.actionButton.setShadowLayer(Util.dip2px(context, 1.0f), Util.dip2px(context,0), Util.dip2px(context, 1.0f), Color.rgb(47, 48, 50));
                    }
                } else if (SdkConfig.currentTheme.equals(SdkConfig.themeGray)) {
                    if (SdkConfig.displayStyle == 1) {
                        holder.actionButton.setTextColor(Color.rgb(221, 221, 221));
                        holder.actionButton.setShadowLayer(Util.dip2px(context, 1.0f), Util.dip2px(context, 0), Util.dip2px(context, 1.0f), Color.rgb(109, 109, 109));
                    } else {
                        holder.actionButton.setTextColor(Color.rgb(255, 255, 255));
                        holder.actionButton.setShadowLayer(Util.dip2px(context, 1.0f), Util.dip2px(context,0), Util.dip2px(context, 1.0f), Color.rgb(47, 48, 50));
                    }
                } else {
                    // The empty theme that SdkConfig starts with lands in this branch.
                    if (SdkConfig.displayStyle == 1) {
                        holder.actionButton.setTextColor(Color.rgb(221, 221, 221));
                        holder.actionButton.setShadowLayer(Util.dip2px(context, 1.0f), Util.dip2px(context, 0), Util.dip2px(context, 1.0f), Color.rgb(109, 109, 109));
                    } else {
                        holder.actionButton.setTextColor(Color.rgb(255, 255, 255));
                        holder.actionButton.setShadowLayer(Util.dip2px(context, 1.0f), Util.dip2px(context,0), Util.dip2px(context, 1.0f), Color.rgb(47, 48, 50));
                    }
                }
                break;
            // Status 1 uses exactly the same text colors and shadows as the default branch, so the
            // two differ only in the drawable field they use.
            case 1:
                holder.actionButton.setText(SdkConfig.Labels.freeText);
                holder.actionButton.setBackgroundDrawable(freeButtonDrawable);
                // Dark style 1 casts the shadow up and to the left (offset -1, -1). The other
                // branches cast it straight down (offset 0, 1).
                if (SdkConfig.currentTheme.equals(SdkConfig.themeDark)) {
                    // As for status 3, the dark theme with a style other than 1 sets no color, so
                    // the button keeps its earlier text color and shadow.
                    if (SdkConfig.displayStyle == 1) {
                        holder.actionButton.setTextColor(Color.rgb(92, 90, 90));
                        holder.actionButton.setShadowLayer(Util.dip2px(context, 1.0f), Util.dip2px(context, -1.0f), Util.dip2px(context, -1.0f), Color.rgb(206, 208, 208));
                    }


                } else if (SdkConfig.currentTheme.equals(SdkConfig.themeLight)) {
                    if (SdkConfig.displayStyle == 1) {
                        holder.actionButton.setTextColor(Color.rgb(92, 90, 90));
                        holder.actionButton.setShadowLayer(Util.dip2px(context, 1.0f), Util.dip2px(context, 0), Util.dip2px(context, 1.0f), Color.rgb(239, 239, 239));
                    } else {
                        // Light style 0 uses dark text rgb(69, 74, 63) over a white shadow. Gray
                        // differs only in using rgb(47, 48, 49).
                        holder.actionButton.setTextColor(Color.rgb(69, 74, 63));
                        holder.actionButton.setShadowLayer(Util.dip2px(context, 1.0f), Util.dip2px(context,0), Util.dip2px(context, 1.0f), Color.rgb(255, 255, 255));
                    }

                } else if (SdkConfig.currentTheme.equals(SdkConfig.themeGray)) {
                    if (SdkConfig.displayStyle == 1) {
                        holder.actionButton.setTextColor(Color.rgb(92, 90, 90));
                        holder.actionButton.setShadowLayer(Util.dip2px(context, 1.0f), Util.dip2px(context, 0), Util.dip2px(context, 1.0f), Color.rgb(239, 239, 239));
                    } else {
                        holder.actionButton.setTextColor(Color.rgb(47, 48, 49));
                        holder.actionButton.setShadowLayer(Util.dip2px(context, 1.0f), Util.dip2px(context, 0), Util.dip2px(context, 1.0f), Color.rgb(255, 255, 255));
                    }
                } else {
                    if (SdkConfig.displayStyle == 1) {
                        holder.actionButton.setTextColor(Color.rgb(92, 90, 90));
                        holder.actionButton.setShadowLayer(Util.dip2px(context, 1.0f), Util.dip2px(context, 0), Util.dip2px(context, 1.0f), Color.rgb(239, 239, 239));
                    } else {
                        // Other themes with a style other than 1 use white text over a near-black
                        // shadow, as in status 3, not the darker text of the light and gray
                        // themes.
                        holder.actionButton.setTextColor(Color.rgb(255, 255, 255));
                        holder.actionButton.setShadowLayer(Util.dip2px(context, 1.0f), Util.dip2px(context, 0), Util.dip2px(context, 1.0f), Color.rgb(47, 48, 50));
                    }
                }
                break;
            // Covers every status except 1 and 3, for example 0 or 2.
            default:
                holder.actionButton.setText(SdkConfig.Labels.freeText);
                // In both styles, defaultButtonDrawable comes from the same key and file as
                // freeButtonDrawable, so these rows look like status 1 rows.
                holder.actionButton.setBackgroundDrawable(defaultButtonDrawable);
                if (SdkConfig.currentTheme.equals(SdkConfig.themeDark)) {
                    if (SdkConfig.displayStyle == 1) {
                        holder.actionButton.setTextColor(Color.rgb(92, 90, 90));
                        holder.actionButton.setShadowLayer(Util.dip2px(context, 1.0f), Util.dip2px(context, -1.0f), Util.dip2px(context, -1.0f), Color.rgb(206, 208, 208));
                    }


                } else if (SdkConfig.currentTheme.equals(SdkConfig.themeLight)) {
                    if (SdkConfig.displayStyle == 1) {
                        holder.actionButton.setTextColor(Color.rgb(92, 90, 90));
                        holder.actionButton.setShadowLayer(Util.dip2px(context, 1.0f), Util.dip2px(context, 0), Util.dip2px(context, 1.0f), Color.rgb(239, 239, 239));
                    } else {
                        holder.actionButton.setTextColor(Color.rgb(69, 74, 63));
                        holder.actionButton.setShadowLayer(Util.dip2px(context, 1.0f), Util.dip2px(context,0), Util.dip2px(context, 1.0f), Color.rgb(255, 255, 255));
                    }

                } else if (SdkConfig.currentTheme.equals(SdkConfig.themeGray)) {
                    if (SdkConfig.displayStyle == 1) {
                        holder.actionButton.setTextColor(Color.rgb(92, 90, 90));
                        holder.actionButton.setShadowLayer(Util.dip2px(context, 1.0f), Util.dip2px(context, 0), Util.dip2px(context, 1.0f), Color.rgb(239, 239, 239));
                    } else {
                        holder.actionButton.setTextColor(Color.rgb(47, 48, 49));
                        holder.actionButton.setShadowLayer(Util.dip2px(context, 1.0f), Util.dip2px(context, 0), Util.dip2px(context, 1.0f), Color.rgb(255, 255, 255));
                    }
                } else {
                    if (SdkConfig.displayStyle == 1) {
                        holder.actionButton.setTextColor(Color.rgb(92, 90, 90));
                        holder.actionButton.setShadowLayer(Util.dip2px(context, 1.0f), Util.dip2px(context, 0), Util.dip2px(context, 1.0f), Color.rgb(239, 239, 239));
                    } else {
                        holder.actionButton.setTextColor(Color.rgb(255, 255, 255));
                        holder.actionButton.setShadowLayer(Util.dip2px(context, 1.0f), Util.dip2px(context, 0), Util.dip2px(context, 1.0f), Color.rgb(47, 48, 50));
                    }
                }
                break;
        }
        // 设置按钮监听
        holder.actionButton.setOnClickListener(new ItemButtonClickListener(this, item));
        // Each bind creates new listeners that replace those a recycled view carried, so a click
        // acts on the item bound last. The name view, whose selected state was set above, goes to
        // the long-click listener.
        final TextView textView = holder.nameView;
        //为item添加监听
        holder.itemLayout.setOnLongClickListener(new ItemLongClickListener(this, textView));
        // Receives both the item and its position in the current list.
        holder.itemLayout.setOnClickListener(new DetailClickListener(this, item, position));

        // Sends message 7 when the last loaded row is bound and position is still below pageCount
        // - 1. Example: with pageCount 20 and 10 items, binding position 9 sends it because 19 >
        // 9. With 20 items, position 19 does not, because 19 > 19 is false. A row may be bound
        // more than once, so the message can repeat.
        if (SdkConfig.pageCount - 1 > position && position == items.size() - 1) {
            // ShowWallActivity.instance must be set while this list is on screen.
            ShowWallActivity.instance.handler.sendEmptyMessage(7);
        }

        // convertView is the WallItemView itself, returned whether it is new or recycled.
        return convertView;
    }
}
