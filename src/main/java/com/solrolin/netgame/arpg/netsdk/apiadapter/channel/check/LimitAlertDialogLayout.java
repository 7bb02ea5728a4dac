/*
 * Builds the limit dialog's content in code. It is a white vertical layout with 20 dp padding that
 * holds a centred 16 sp black message. Below it sits a bar, 16 dp lower, with two buttons sharing
 * its width. The bar starts GONE, so a message-only dialog reserves no space for it. Callers set
 * the text with setContent, reveal the bar with showBottomBtns, and attach click handlers through
 * the button getters.
 */
package com.solrolin.netgame.arpg.netsdk.apiadapter.channel.check;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Content of the "limit" warning dialog: a message, and a row of 取消/确定 buttons that stays
 * hidden until showBottomBtns().
 */
public class LimitAlertDialogLayout extends LinearLayout {
    private final TextView contentView;
    private final LinearLayout bottomBar;
    private final Button leftBtn;
    private final Button rightBtn;

    public LimitAlertDialogLayout(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setBackgroundColor(Color.WHITE);
        // dp uses the context's display density; at density 2.0 the 20 dp padding becomes 40 px.
        int padding = dp(20);
        setPadding(padding, padding, padding, padding);

        contentView = new TextView(context);
        contentView.setTextColor(Color.BLACK);
        contentView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        contentView.setGravity(Gravity.CENTER);
        addView(contentView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        bottomBar = new LinearLayout(context);
        bottomBar.setOrientation(HORIZONTAL);
        // GONE rather than INVISIBLE, so the hidden bar and its top margin take no space until
        // showBottomBtns.
        bottomBar.setVisibility(View.GONE);
        leftBtn = new Button(context);
        leftBtn.setText("取消");
        rightBtn = new Button(context);
        rightBtn.setText("确定");
        // A width of 0 with weight 1 on each button splits the bar's width equally between them.
        bottomBar.addView(leftBtn, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        bottomBar.addView(rightBtn, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        // LayoutParams resolves to LinearLayout.LayoutParams because the class extends
        // LinearLayout, which is what provides weight and topMargin.
        LayoutParams barParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        barParams.topMargin = dp(16);
        addView(bottomBar, barParams);
    }

    public void setContent(String content) {
        contentView.setText(content);
    }

    public void showBottomBtns() {
        bottomBar.setVisibility(View.VISIBLE);
    }

    public Button getLeftBtn() {
        return leftBtn;
    }

    public Button getRightBtn() {
        return rightBtn;
    }

    private int dp(int value) {
        // Adding 0.5 before the int cast rounds to the nearest pixel: 20 dp at density 2.625 is
        // 52.5, which becomes 53 instead of being truncated to 52.
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }
}
