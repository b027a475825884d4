/*
 * Builds the scrollable detail screen for one ad item: a header with icon, title, three text lines
 * and a small button, a description block with an optional marquee, a fixed-size gallery with one
 * indicator dot per page, and a large button at the bottom. Everything is created once in
 * initViews, called from the constructor, and takes its text and drawables from item.info and
 * SdkConfig. Both buttons get listeners sharing the same AdItem, and the gallery's page listener
 * receives this view. Touch interception lets horizontal swipes reach the gallery while vertical
 * drags scroll the page.
 */
package com.quametra.sdk.detail;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.quametra.sdk.SdkConfig;
import com.quametra.sdk.ui.DrawableLoader;
import com.quametra.sdk.ui.marqueeText;
import com.quametra.sdk.util.Util;
import com.quametra.sdk.wall.widget.AdItem;

import java.util.ArrayList;
import java.util.List;

public class DetailView extends ScrollView {

    /**
     * Builds the whole tree at once. item and item.info must be non-null because initViews reads
     * them, while itemList may be null or empty. The currentPage = 0 initializer runs after
     * super(context) and before initViews, so it is already set when the tree is built.
     */
    public DetailView(Context context, AdItem item, List itemList) {
        super(context);
        this.initViews(context, item, itemList);
    }

    private RelativeLayout headerLayout;
    private LinearLayout descriptionLayout;
    private LinearLayout bottomLayout;
    private ImageView iconView;
    private TextView titleText, line1Text, line2Text, line3Text;
    public Button smallButton, bigButton;
    private TextView marqueeView;
    private TextView labelText, descriptionText;
    private LinearLayout pagerContainer;
    /**
     * Index of the page shown as selected. It starts at 0 to match initViews drawing the first dot
     * with the selected drawable.
     */
    int currentPage = 0;
    /**
     * Raw list of the indicator ImageViews in creation order, filled in initViews. It holds one
     * per itemList entry, or exactly one when itemList is null or empty.
     */
    List dotViews;

    /**
     * Creates every child view, sizes it through Util.dip2px, then adds it to a single vertical
     * root in the order header, description, gallery frame, large button. Listeners are attached
     * only after the tree is complete.
     */
    private void initViews(final Context context, final AdItem item, List itemList) {
        this.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.FILL_PARENT));
        this.setBackgroundColor(Color.WHITE);
        // fillViewport makes the ScrollView stretch its child to the viewport height when the
        // content is shorter than the screen.
        this.setFillViewport(true);//fill

        // A ScrollView may host only one direct child, so every section goes into this vertical
        // LinearLayout, which is added to the scroll view at the end.
        LinearLayout root = new LinearLayout(context);
        root.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.FILL_PARENT));
        root.setOrientation(LinearLayout.VERTICAL);

        iconView = new ImageView(context);
        RelativeLayout.LayoutParams iconParam = new RelativeLayout.LayoutParams(
                Util.dip2px(context, 80.0f),
                Util.dip2px(context, 80.0f));
        iconParam.topMargin = Util.dip2px(context, 10.0f);
        iconParam.leftMargin = Util.dip2px(context, 10.0f);
        iconParam.rightMargin = Util.dip2px(context, 10.0f);
        iconView.setLayoutParams(iconParam);
        // The id must be set before the title and line params call addRule with iconView.getId(),
        // because addRule stores the id value at that moment. Without it the RIGHT_OF rules would
        // point at no view.
        iconView.setId(2001);
        iconView.setBackgroundDrawable(DrawableLoader.loadDrawable(context, item.info.iconUrl, "icon_default.png"));


        titleText = new TextView(context);
        RelativeLayout.LayoutParams titleParam = new RelativeLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        titleParam.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        titleParam.addRule(RelativeLayout.RIGHT_OF, iconView.getId());
        titleParam.topMargin = Util.dip2px(context, 10.0f);
        titleText.setLayoutParams(titleParam);
        titleText.setTextColor(Color.rgb(0x2f, 0x30, 0x32));
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
        titleText.getPaint().setFakeBoldText(true);
        titleText.setSingleLine();
        titleText.setId(2002);
        titleText.setText(item.info.title);


        line1Text = new TextView(context);
        RelativeLayout.LayoutParams line1Param = new RelativeLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // Each text line is anchored BELOW the previous view's id and RIGHT_OF the icon, so title
        // 2002, line1 2003, line2 2004 and line3 2005 form a chain. Changing one id means updating
        // the rule that points to it.
        line1Param.addRule(RelativeLayout.BELOW, titleText.getId());
        line1Param.addRule(RelativeLayout.RIGHT_OF, iconView.getId());
        line1Text.setLayoutParams(line1Param);
        line1Text.setTextColor(Color.rgb(0x2f, 0x30, 0x32));
        line1Text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        line1Text.setSingleLine();
        line1Text.setId(2003);
        line1Text.setText(item.info.line1);

        line2Text = new TextView(context);
        RelativeLayout.LayoutParams line2Param = new RelativeLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        line2Param.addRule(RelativeLayout.BELOW, line1Text.getId());
        line2Param.addRule(RelativeLayout.RIGHT_OF, iconView.getId());
        line2Text.setLayoutParams(line2Param);
        line2Text.setTextColor(Color.rgb(0x2f, 0x30, 0x32));
        line2Text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        line2Text.setSingleLine();
        line2Text.setId(2004);
        line2Text.setText(item.info.line2);

        line3Text = new TextView(context);
        RelativeLayout.LayoutParams line3Param = new RelativeLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        line3Param.addRule(RelativeLayout.BELOW, line2Text.getId());
        line3Param.addRule(RelativeLayout.RIGHT_OF, iconView.getId());
        line3Text.setLayoutParams(line3Param);
        line3Text.setTextColor(Color.rgb(0x2f, 0x30, 0x32));
        line3Text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        line3Text.setSingleLine();
        line3Text.setId(2005);
        line3Text.setText(item.info.line3);

        // Small button, 120 by 30dp, pinned to the header's bottom right with a 15dp right margin
        // and a 20dp bottom margin. In the 110dp header its top therefore sits at 110 - 20 - 30 =
        // 60dp.
        smallButton = new Button(context);
        RelativeLayout.LayoutParams smallButtonParam = new RelativeLayout.LayoutParams(
                Util.dip2px(context, 120),
                Util.dip2px(context, 30));
        smallButtonParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        smallButtonParam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        smallButtonParam.rightMargin = Util.dip2px(context, 15.0f);
        smallButtonParam.bottomMargin = Util.dip2px(context, 20.0f);
        smallButton.setLayoutParams(smallButtonParam);
        // The 20dp left padding and negative 4dp top padding shift the label right and up within
        // the button's background.
        smallButton.setPadding(Util.dip2px(context, 20), Util.dip2px(context, -4), 0, 0);
        smallButton.setTextColor(Color.WHITE);
        smallButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        smallButton.setGravity(Gravity.CENTER_VERTICAL);
        smallButton.setId(2006);
        // Status 3 picks the alternate text and down drawable. This method makes the choice once,
        // and nothing in this class updates it later.
        if (item.status == 3) {
            smallButton.setText(SdkConfig.texts.smallDownText);
            smallButton.setBackgroundDrawable(DrawableLoader.loadDrawable(context, SdkConfig.themeKeys.smallDownBackground, "detail_small_down_button.png"));
        } else {
            smallButton.setText(SdkConfig.texts.smallText);
            smallButton.setBackgroundDrawable(DrawableLoader.loadDrawable(context, SdkConfig.themeKeys.smallBackground, "detail_small_button.png"));
        }

        //header part
        headerLayout = new RelativeLayout(context);
        RelativeLayout.LayoutParams headerLayoutParam = new RelativeLayout.LayoutParams(
                LayoutParams.FILL_PARENT,
                Util.dip2px(context, 110f));
        headerLayout.setLayoutParams(headerLayoutParam);
        headerLayout.setBackgroundDrawable(DrawableLoader.loadDrawable(context, SdkConfig.themeKeys.contentBackground, "detail_content_background.png"));

        headerLayout.addView(iconView);
        headerLayout.addView(titleText);
        headerLayout.addView(line1Text);
        headerLayout.addView(line2Text);
        headerLayout.addView(line3Text);
        headerLayout.addView(smallButton);

        root.addView(headerLayout);

        labelText = new TextView(context);
        LinearLayout.LayoutParams labelTextParam = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        labelTextParam.leftMargin = Util.dip2px(context, 10.0f);
        labelTextParam.rightMargin = Util.dip2px(context, 10.0f);
        labelText.setLayoutParams(labelTextParam);
        labelText.setTextColor(Color.rgb(0x2f, 0x30, 0x32));
        labelText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        labelText.setSingleLine();
        labelText.setText(item.info.label);

        marqueeView = new marqueeText(context);
        LinearLayout.LayoutParams marqueeParam = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        marqueeParam.leftMargin = Util.dip2px(context, 15.0f);
        marqueeParam.rightMargin = Util.dip2px(context, 10.0f);
        marqueeView.setLayoutParams(marqueeParam);
        marqueeView.setTextColor(Color.RED);
        marqueeView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        marqueeView.setId(2007);
        marqueeView.setText(item.info.highlight);
        marqueeView.getPaint().setFakeBoldText(true);
        marqueeView.setSingleLine(true);
        // Only SdkConfig.marqueeVisible == 1 shows the highlight. Any other value uses GONE, so
        // the marquee takes no space and the label has the row to itself.
        if (SdkConfig.marqueeVisible == 1) {
            marqueeView.setVisibility(VISIBLE);
        } else {
            marqueeView.setVisibility(GONE);
        }

        // Label and marquee share one vertically centred horizontal row. The label wraps its
        // content and the marquee, at FILL_PARENT, takes the rest of the width.
        LinearLayout labelLayout = new LinearLayout(context);
        LinearLayout.LayoutParams labelLayoutParam = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        labelLayout.setLayoutParams(labelLayoutParam);
        labelLayout.setOrientation(LinearLayout.HORIZONTAL);
        labelLayout.setGravity(Gravity.CENTER_VERTICAL);
        labelLayout.addView(labelText);
        labelLayout.addView(marqueeView);

        descriptionText = new TextView(context);
        LinearLayout.LayoutParams descriptionTextParam = new LinearLayout.LayoutParams(
                LayoutParams.FILL_PARENT,
                LayoutParams.WRAP_CONTENT);
        descriptionTextParam.leftMargin = Util.dip2px(context, 10.0f);
        descriptionTextParam.rightMargin = Util.dip2px(context, 10.0f);
        descriptionTextParam.bottomMargin = Util.dip2px(context, 4.0f);
        descriptionText.setLayoutParams(descriptionTextParam);
        descriptionText.setTextColor(Color.rgb(0x2f, 0x30, 0x32));
        descriptionText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        descriptionText.setText(item.info.description);

        // The description block reuses the header's contentBackground drawable and stacks the
        // label row above the description text. That text is not set single-line, so it can wrap
        // over several lines.
        descriptionLayout = new LinearLayout(context);
        LinearLayout.LayoutParams descriptionParam = new LinearLayout.LayoutParams(
                LayoutParams.FILL_PARENT,
                LayoutParams.WRAP_CONTENT);
        descriptionLayout.setLayoutParams(descriptionParam);
        descriptionLayout.setOrientation(LinearLayout.VERTICAL);
        descriptionLayout.setBackgroundDrawable(DrawableLoader.loadDrawable(context, SdkConfig.themeKeys.contentBackground, "detail_content_background.png"));
        descriptionLayout.addView(labelLayout);
        descriptionLayout.addView(descriptionText);
        root.addView(descriptionLayout);

        // The gallery has a fixed 260 by 434dp size regardless of screen width, and
        // pagerContainer's horizontal gravity centres it.
        GalleryView gallery = new GalleryView(context);
        LinearLayout.LayoutParams galleryParam = new LinearLayout.LayoutParams(
                Util.dip2px(context, 260.0f),
                Util.dip2px(context, 434.0f));
        gallery.setLayoutParams(galleryParam);

        // The page count follows itemList: 3 items give 3 pages, while null or empty gives 0.
        if (itemList != null && itemList.size() > 0) {
            gallery.setCount(itemList.size());
        } else {
            gallery.setCount(0);
        }

        gallery.setAdapter(new DetailAdapter(context, null, false, itemList));
        // The page listener is given this view, so it has access to the package-visible
        // currentPage and dotViews fields.
        gallery.addPageChangeListener(new PageChangeListener(this, context));

        LinearLayout pointLayout = new LinearLayout(context);
        LinearLayout.LayoutParams pointParam = new LinearLayout.LayoutParams(
                LayoutParams.FILL_PARENT,
                Util.dip2px(context, 20.0f));
        pointParam.topMargin = Util.dip2px(context, 10.0f);
        pointLayout.setLayoutParams(pointParam);
        pointLayout.setOrientation(LinearLayout.HORIZONTAL);
        pointLayout.setGravity(Gravity.CENTER_HORIZONTAL);

        // Dots are created in list order, so index i of dotViews is the dot made for itemList
        // entry i.
        dotViews = new ArrayList();
        if (itemList != null && itemList.size() > 0) {
            for (int i = 0; i < itemList.size(); i++) {
                ImageView dot = new ImageView(context);
                LinearLayout.LayoutParams dotParams = new LinearLayout.LayoutParams(
                        Util.dip2px(context, 20.0f),
                        Util.dip2px(context, 20.0f));
                dotParams.leftMargin = Util.dip2px(context, 5);
                dotParams.rightMargin = Util.dip2px(context, 5);
                dot.setLayoutParams(dotParams);
                // Only the first dot gets the pointDown drawable, matching the starting
                // currentPage value of 0.
                if (i == 0) {
                    dot.setBackgroundDrawable(DrawableLoader.loadDrawable(context, SdkConfig.themeKeys.pointDownBackground, "detail_point_down.png"));
                } else {
                    dot.setBackgroundDrawable(DrawableLoader.loadDrawable(context, SdkConfig.themeKeys.pointBackground, "detail_point.png"));
                }
                dotViews.add(dot);
                pointLayout.addView(dot);
            }
        } else {
            // With a null or empty list, one selected dot is still shown, so the row is never
            // empty even though the gallery count is 0.
            ImageView dot = new ImageView(context);
            LinearLayout.LayoutParams dotParams = new LinearLayout.LayoutParams(
                    Util.dip2px(context, 20.0f),
                    Util.dip2px(context, 20.0f));
            dotParams.leftMargin = Util.dip2px(context, 5);
            dotParams.rightMargin = Util.dip2px(context, 5);
            dot.setLayoutParams(dotParams);
            dot.setBackgroundDrawable(DrawableLoader.loadDrawable(context, SdkConfig.themeKeys.pointDownBackground, "detail_point_down.png"));
            dotViews.add(dot);
            pointLayout.addView(dot);
        }


        // 24dp strips above and below pagerContainer frame the gallery section with
        // gridTopBackground and imageBottomBackground.
        LinearLayout gridTopLayout = new LinearLayout(context);
        gridTopLayout.setLayoutParams(new LinearLayout.LayoutParams(
                LayoutParams.FILL_PARENT,
                Util.dip2px(context, 24)));
        gridTopLayout.setBackgroundDrawable(DrawableLoader.loadDrawable(context, SdkConfig.themeKeys.gridTopBackground, "wall_grid_top.png"));
        root.addView(gridTopLayout);

        pagerContainer = new LinearLayout(context);
        LinearLayout.LayoutParams pagerParam = new LinearLayout.LayoutParams(
                LayoutParams.FILL_PARENT,
                LayoutParams.WRAP_CONTENT);
        pagerContainer.setLayoutParams(pagerParam);
        pagerContainer.setOrientation(LinearLayout.VERTICAL);
        pagerContainer.setGravity(Gravity.CENTER_HORIZONTAL);
        // The container has 20dp padding on the left, top and right but none at the bottom, so no
        // space is left below the dot row.
        pagerContainer.setPadding(Util.dip2px(context, 20), Util.dip2px(context, 20), Util.dip2px(context, 20), 0);
        pagerContainer.setBackgroundDrawable(DrawableLoader.loadDrawable(context, SdkConfig.themeKeys.imageBackground, "detail_image_background.png"));
        pagerContainer.addView(gallery);
        pagerContainer.addView(pointLayout);

        root.addView(pagerContainer);

        LinearLayout gridBottomLayout = new LinearLayout(context);
        gridBottomLayout.setLayoutParams(new LinearLayout.LayoutParams(
                LayoutParams.FILL_PARENT,
                Util.dip2px(context, 24)));
        gridBottomLayout.setBackgroundDrawable(DrawableLoader.loadDrawable(context, SdkConfig.themeKeys.imageBottomBackground, "detail_image_bottom.png"));
        root.addView(gridBottomLayout);

        bigButton = new Button(context);
        LinearLayout.LayoutParams bigButtonParam = new LinearLayout.LayoutParams(
                Util.dip2px(context, 300.0f),
                Util.dip2px(context, 55.0f));
        bigButtonParam.topMargin = Util.dip2px(context, 10.0f);
        bigButtonParam.bottomMargin = Util.dip2px(context, 10.0f);
        bigButton.setLayoutParams(bigButtonParam);
        // The 50dp right padding and negative 2dp top padding move the centred label left and up
        // on its background.
        bigButton.setPadding(0, Util.dip2px(context, -2), Util.dip2px(context, 50), Util.dip2px(context, 5));
        bigButton.setTextColor(Color.WHITE);
        bigButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 22);
        bigButton.setGravity(Gravity.CENTER);
        // This is the same status 3 test as the small button, so both buttons are built with
        // matching text and drawables.
        if (item.status == 3) {
            bigButton.setText(SdkConfig.texts.bigDownText);
            bigButton.setBackgroundDrawable(DrawableLoader.loadDrawable(context, SdkConfig.themeKeys.bigDownBackground, "detail_big_down_button.png"));
        } else {
            bigButton.setText(SdkConfig.texts.bigText);
            bigButton.setBackgroundDrawable(DrawableLoader.loadDrawable(context, SdkConfig.themeKeys.bigBackground, "detail_big_button.png"));
        }

        bottomLayout = new LinearLayout(context);
        LinearLayout.LayoutParams bottomLayoutParam = new LinearLayout.LayoutParams(
                LayoutParams.FILL_PARENT,
                LayoutParams.WRAP_CONTENT);
        bottomLayout.setLayoutParams(bottomLayoutParam);
        bottomLayout.addView(bigButton);
        bottomLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        root.addView(bottomLayout);

        this.addView(root);

        // Both listeners receive the same item and context, so a tap on either button updates that
        // one AdItem.
        smallButton.setOnClickListener(new SmallButtonClickListener(this, item, context));
        bigButton.setOnClickListener(new BigButtonClickListener(this, item, context));
    }

    /**
     * Position of the previous event in this gesture, used to measure each step of movement.
     */
    private float lastX, lastY;
    /**
     * Total absolute vertical and horizontal travel since ACTION_DOWN, summed step by step rather
     * than measured from the start point.
     */
    private float verticalMove, horizontalMove;

    // Leaves mostly horizontal drags to the gallery instead of scrolling vertically.
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A new gesture clears both totals, so earlier swipes do not bias the choice.
                horizontalMove = 0;
                verticalMove = 0;
                lastX = ev.getX();
                lastY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                float curX = ev.getX();
                float curY = ev.getY();
                // Absolute values make back-and-forth motion count in full: moving right 5px then
                // left 5px adds 10 to horizontalMove.
                horizontalMove += Math.abs(curX - lastX);
                verticalMove += Math.abs(curY - lastY);
                lastX = curX;
                lastY = curY;
                // For example, steps of (6, 2) then (3, 5) px give 9 horizontal against 7
                // vertical, so false is returned and the scroll view does not take the gesture,
                // leaving it to a child such as the gallery. A tie goes on to super.
                if (horizontalMove > verticalMove) {
                    return false;
                }
                break;
        }
        // ACTION_DOWN, other actions and vertical-leaning moves all reach ScrollView's own
        // interception. It needs the down event to track the drag and decides when to start
        // scrolling.
        return super.onInterceptTouchEvent(ev);
    }


}
