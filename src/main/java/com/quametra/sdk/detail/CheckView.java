/*
 * Builds a code-only form screen as a vertical LinearLayout of three stacked sections: a 215 dp
 * header with a right-aligned title, a middle section that takes the remaining height, and a 51 dp
 * footer strip. The middle section stacks a text line, a row with a map box and a partly colored
 * subtitle, a row with a label and a numeric input limited to four characters by MaxLengthWatcher,
 * and a centered button. Backgrounds come from DrawableLoader by theme key and image name, and
 * fixed strings come from SdkConfig.Texts. The whole tree is built once in the constructor, and
 * callers then fill in and wire the public views.
 */
package com.quametra.sdk.detail;

import android.content.Context;
import android.graphics.Color;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quametra.sdk.SdkConfig;
import com.quametra.sdk.ui.DrawableLoader;
import com.quametra.sdk.util.Util;

public class CheckView extends LinearLayout {
    /**
     * The public views are handed to callers unfinished: titleText, line1Text and mapIconText get
     * no text here and pushButton gets no click listener, so whoever shows this view must set
     * them. The private rows only group children.
     */
    public Button pushButton;
    public TextView line1Text;
    public TextView mapIconText;
    public TextView subtitleText;
    public TextView titleText;
    private LinearLayout buttonRow;
    public LinearLayout middleLayout;
    public LinearLayout bottomLayout;
    public RelativeLayout topLayout;
    public EditText inputField;
    private LinearLayout inputRow;
    private TextView inputLabel;
    private LinearLayout locationRow;

    public CheckView(Context context) {
        super(context);
        buildLayout(context);
    }

    private void buildLayout(Context context) {
        // The bare LayoutParams is LinearLayout's nested class, inherited by this subclass, so the
        // whole view fills its parent in both directions.
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));


        this.setOrientation(LinearLayout.VERTICAL);


        titleText = new TextView(context);
        // The params must be the RelativeLayout kind because the title's parent is topLayout; only
        // these accept the ALIGN_PARENT_RIGHT rule that pins the title to the right edge, 56 dp in
        // and 136 dp down.
        RelativeLayout.LayoutParams titleTextLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Margins and box sizes are given in dp and converted with Util.dip2px, while text sizes
        // use COMPLEX_UNIT_DIP directly, so both scale with screen density.
        titleTextLayoutParams.topMargin = Util.dip2px(context, 136);
        titleTextLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        titleTextLayoutParams.rightMargin = Util.dip2px(context, 56);
        titleText.setTextColor(Color.rgb(255, 69, 25));
        titleText.setLayoutParams(titleTextLayoutParams);
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 22);


        topLayout = new RelativeLayout(context);
        topLayout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, Util.dip2px(context, 215)));

        topLayout.addView(titleText);
        topLayout.setBackgroundDrawable(DrawableLoader.loadDrawable(context, SdkConfig.ThemeKeys.topBackground, "check_top.png"));
        // The header goes in at index 0, and the middle and footer are appended after it, which
        // gives the top-to-bottom order header, middle, footer.
        this.addView(topLayout, 0);

        //-----middle layout-----

        middleLayout = new LinearLayout(context);
        // MATCH_PARENT height together with weight 1 lets the middle section absorb the height
        // left between the fixed 215 dp header and 51 dp footer. The 160 dp minimum below keeps it
        // from collapsing on short screens.
        LinearLayout.LayoutParams middleLayoutLayoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 1);
        middleLayout.setMinimumHeight(Util.dip2px(context, 160));
        middleLayout.setLayoutParams(middleLayoutLayoutParams);
        middleLayout.setOrientation(LinearLayout.VERTICAL);
        middleLayout.setBackgroundDrawable(DrawableLoader.loadDrawable(context, SdkConfig.ThemeKeys.middleBackground, "check_middle.png"));
        line1Text = new TextView(context);
        LinearLayout.LayoutParams line1TextLayoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        line1TextLayoutParams.leftMargin = Util.dip2px(context, 30);
        line1Text.setTextColor(Color.rgb(64, 67, 72));
        line1Text.setLayoutParams(line1TextLayoutParams);
        line1Text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
        // line1Text sits at index 0, and each later row is appended at getChildCount(), so the
        // middle order is line1Text, location row, input row, button row.
        middleLayout.addView(line1Text, 0);




        //-----location row-----
        mapIconText = new TextView(context);
        // The map box is a fixed 104 x 37 dp area with its text centered over the themed
        // background image.
        LinearLayout.LayoutParams mapIconTextLayoutParams = new LinearLayout.LayoutParams(Util.dip2px(context, 104), Util.dip2px(context, 37));
        mapIconTextLayoutParams.leftMargin = Util.dip2px(context, 30);
        mapIconText.setGravity(Gravity.CENTER);
        mapIconText.setLayoutParams(mapIconTextLayoutParams);
        mapIconText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 25);


        mapIconText.setBackgroundDrawable(DrawableLoader.loadDrawable(context, SdkConfig.ThemeKeys.mapBackground, "check_map.png"));


        subtitleText = new TextView(context);
        LinearLayout.LayoutParams subtitleTextLayoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        subtitleTextLayoutParams.leftMargin = Util.dip2px(context, 5);
        subtitleText.setTextColor(Color.rgb(64, 67, 72));
        subtitleText.setLayoutParams(subtitleTextLayoutParams);
        subtitleText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
        subtitleText.setSingleLine();
        String text = SdkConfig.Texts.subtitle;
        SpannableStringBuilder builder = new SpannableStringBuilder(text);
        ForegroundColorSpan blueSpan = new ForegroundColorSpan(Color.rgb(255, 69, 25));
        // The accent color runs from just after the first "?" to the end. For "Where? Here", "?"
        // is at index 5, so indices 6 to 11 (" Here") are colored. With no "?", indexOf gives -1,
        // the start becomes 0, and the whole text is colored. The INCLUSIVE end also colors text
        // later inserted at the end.
        builder.setSpan(blueSpan, text.indexOf("?")+1, text.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        subtitleText.setText(builder);

        locationRow = new LinearLayout(context);
        LinearLayout.LayoutParams locationRowLayoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        locationRowLayoutParams.topMargin = Util.dip2px(context, 10);
        locationRow.setLayoutParams(locationRowLayoutParams);
        locationRow.setGravity(Gravity.CENTER_VERTICAL);
        locationRow.setOrientation(LinearLayout.HORIZONTAL);
        locationRow.addView(mapIconText);
        locationRow.addView(subtitleText);
        middleLayout.addView(locationRow, middleLayout.getChildCount());
        //-----input row-----
        inputLabel = new TextView(context);
        LinearLayout.LayoutParams inputLabelLayoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        inputLabelLayoutParams.leftMargin = Util.dip2px(context, 30);
        inputLabel.setTextColor(Color.rgb(64, 67, 72));
        inputLabel.setLayoutParams(inputLabelLayoutParams);
        inputLabel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 19);
        inputLabel.setText(SdkConfig.Texts.inputLabel);
        inputField = new EditText(context);
        // TYPE_CLASS_NUMBER asks the soft keyboard for digits only.
        inputField.setInputType(InputType.TYPE_CLASS_NUMBER);
        LinearLayout.LayoutParams inputFieldLayoutParams = new LinearLayout.LayoutParams(Util.dip2px(context, 179), Util.dip2px(context, 34));
        inputFieldLayoutParams.rightMargin = Util.dip2px(context, 5);
        inputField.setLayoutParams(inputFieldLayoutParams);
        // Unlike the dp-converted sizes around it, this padding and the 160 max width below are
        // raw pixel values.
        inputField.setPadding(10, 0, 10, 0);
        inputField.setSingleLine();
        inputField.setMaxWidth(160);
        inputField.setImeOptions(EditorInfo.IME_ACTION_DONE);
        inputField.setHint(SdkConfig.Texts.inputHint);
        // The watcher trims anything past 4 characters and keeps the cursor inside the shortened
        // text.
        inputField.addTextChangedListener(new MaxLengthWatcher(this, 4, inputField));
        inputField.setBackgroundDrawable(DrawableLoader.loadDrawable(context, SdkConfig.ThemeKeys.inputBackground, "check_input.png"));

        inputRow = new LinearLayout(context);
        LinearLayout.LayoutParams inputRowLayoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        inputRowLayoutParams.topMargin = Util.dip2px(context, 10);
        inputRow.setLayoutParams(inputRowLayoutParams);
        inputRow.setGravity(Gravity.CENTER_VERTICAL);
        inputRow.setOrientation(LinearLayout.HORIZONTAL);
        inputRow.addView(inputLabel);
        inputRow.addView(inputField);
        middleLayout.addView(inputRow, middleLayout.getChildCount());
        //-----button row-----
        pushButton = new Button(context);
        // The button is a fixed 78 x 39 dp box with no label, so its look comes entirely from the
        // themed background image.
        LinearLayout.LayoutParams pushButtonLayoutParams = new LinearLayout.LayoutParams(Util.dip2px(context, 78), Util.dip2px(context, 39));
        pushButton.setLayoutParams(pushButtonLayoutParams);

        pushButton.setBackgroundDrawable(DrawableLoader.loadDrawable(context, SdkConfig.ThemeKeys.pushBackground, "check_push.png"));

        buttonRow = new LinearLayout(context);
        LinearLayout.LayoutParams buttonRowLayoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        buttonRowLayoutParams.topMargin = Util.dip2px(context, 20);
        buttonRow.setLayoutParams(buttonRowLayoutParams);
        // The row fills the width and centers its only child, the button, both ways.
        buttonRow.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);


        buttonRow.addView(pushButton);
        middleLayout.addView(buttonRow, middleLayout.getChildCount());
        this.addView(middleLayout, this.getChildCount());
        //-----bottom layout-----
        bottomLayout = new LinearLayout(context);
        // The footer fills the width and is fixed at 51 dp tall. It is added to this LinearLayout,
        // although the params object is the FrameLayout kind.
        FrameLayout.LayoutParams bottomLayoutLayoutParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, Util.dip2px(context, 51));
        bottomLayout.setLayoutParams(bottomLayoutLayoutParams);
        bottomLayout.setBackgroundDrawable(DrawableLoader.loadDrawable(context, SdkConfig.ThemeKeys.bottomBackground, "check_bottom.png"));
        this.addView(bottomLayout, this.getChildCount());
    }
}
