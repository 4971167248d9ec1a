/*
 * Builds a full-screen coin-payment panel in code, with a title bar over two regions: a framed
 * image area and a tip area holding three cells for coin count, time and status. The constructor
 * runs initView once, which reads the text size and orientation from GlobalConfig and keeps
 * references to the widgets that change later. Callers then update the panel through the setters,
 * or by writing to the time TextView returned by getPrintSurplusView. Every setter uses fields
 * assigned in initView, so they work only after construction.
 */
package com.dalrafen.scrollplayer.view.cards;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.view.util.DisplayUtil;
import com.dalrafen.scrollplayer.R;
import com.dalrafen.scrollplayer.util.GlobalConfig;

/**
 * UI上显示投币的View
 */

public class CoinView extends LinearLayout {

    /**
     * Indexes into the status array: PRINT through INSERT_COIN map to positions 0 to 3, so each
     * constant must match the order of the strings there.
     */
    public static final int PRINT = 0;
    public static final int TIME_FINISH = 1;
    public static final int ERROR = 2;
    public static final int INSERT_COIN = 3;

    /**
     * Read once in initView, so the layout keeps the orientation it had at construction even if
     * GlobalConfig changes afterwards.
     */
    private boolean isHorizontal = false;
    /**
     * Status labels in the same order as the constants above; it is static, so all instances share
     * it.
     */
    private static String[] status = {"打印中…","时间到…","发生错误","投币中…"};
    private ImageView showPrintImg;

    private TextView insertCoinTipTitle;
    private TextView insertCoinTipContent;

    private TextView insertCoinTimeTipContent;

    private TextView insertCoinStatusTipContent;

    /**
     * The pixel values come from DisplayUtil.px2dip with inputs 25, 15 and 10, and are used for
     * the outer margins, the image inset and the gap between icon and text.
     */
    private int textSize;
    private int margin;
    private int imgMargin;
    private int txtMargin;

    /**
     * Kept so that initView can create child views with the same context that was passed to the
     * constructor.
     */
    private Context context;

    /**
     * The widget tree is complete when the constructor returns, so the setters can be called
     * straight away.
     */
    public CoinView(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    /**
     * The tree is nested as this, then a vertical father layout, then the title and a content
     * layout, which holds the image frame and the tip area. The tip area holds three icon-and-text
     * cells separated by two white dividers.
     */
    private void initView() {
        // Value cells use base + 7 and their titles use textSize - 5. For example, a base of 20
        // gives 27 for values and 22 for titles, both in sp because TextView.setTextSize(float)
        // uses sp.
        textSize = GlobalConfig.getTextSize() + 7;
        margin = DisplayUtil.px2dip(getResources(),25);
        imgMargin = DisplayUtil.px2dip(getResources(),15);
        txtMargin = DisplayUtil.px2dip(getResources(),10);
        isHorizontal = GlobalConfig.isHorizontal();

        setBackgroundResource(R.drawable.award_bg);
        LayoutParams thisParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        setLayoutParams(thisParams);

        //fatherLayout 容器
        LinearLayout fatherLayout = new LinearLayout(context);
        LayoutParams fatherLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        fatherLayout.setLayoutParams(fatherLayoutParams);
        fatherLayout.setOrientation(VERTICAL);

        //title 标题
        TextView txtTitle = new TextView(context);
        LayoutParams titleParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        txtTitle.setLayoutParams(titleParams);
        txtTitle.setPadding(0,txtMargin,0,txtMargin);
        txtTitle.setTextSize(textSize);
        txtTitle.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        txtTitle.setTextColor(getResources().getColor(R.color.white));
        txtTitle.setText(getResources().getString(R.string.wx_img_print));
        // setBackground exists only from API 16, so older devices fall back to the deprecated
        // setBackgroundDrawable. The same check is repeated for the other framed layouts below.
        if(Build.VERSION.SDK_INT > 15){
            txtTitle.setBackground(getResources().getDrawable(R.drawable.coin_title_bg));
        } else {
            txtTitle.setBackgroundDrawable(getResources().getDrawable(R.drawable.coin_title_bg));
        }
        fatherLayout.addView(txtTitle);

        //顶层容器
        LinearLayout contentLayout = new LinearLayout(context);
        LayoutParams contentLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // The content area is inset on all four sides by margin, so the two frames do not touch
        // the edges of the panel or the title bar.
        contentLayoutParams.setMargins(margin, margin, margin, margin);
        contentLayout.setLayoutParams(contentLayoutParams);
        contentLayout.setGravity(Gravity.CENTER);
        // Horizontal mode puts the image and the tips side by side. Otherwise the image sits above
        // the tips.
        if(isHorizontal) {//水平
            contentLayout.setOrientation(HORIZONTAL);
        } else {
            contentLayout.setOrientation(VERTICAL);
        }


        //打印图片显示容器
        LinearLayout showPrintMsg = new LinearLayout(context);
        LayoutParams printMsgLayoutParams;
        if(isHorizontal) {
            // The size along the layout axis is 0, so the split comes from the weights. With about
            // 1000px of free width, the image frame gets about 660 and the tip area about 340,
            // after the tip area's margin has been taken out.
            printMsgLayoutParams = new LayoutParams(0, LayoutParams.MATCH_PARENT, 0.66f);
        } else {
            printMsgLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, 0, 0.66f);
        }
        showPrintMsg.setLayoutParams(printMsgLayoutParams);
        if(Build.VERSION.SDK_INT > 15){
            showPrintMsg.setBackground(getResources().getDrawable(R.drawable.frame_no_circle_white));
        } else {
            showPrintMsg.setBackgroundDrawable(getResources().getDrawable(R.drawable.frame_no_circle_white));
        }
        showPrintMsg.setOrientation(VERTICAL);

        //打印图片显示
        showPrintImg = new ImageView(context);
        LayoutParams showPrintImgParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        showPrintImgParams.setMargins(imgMargin,imgMargin,imgMargin,imgMargin);
        showPrintImg.setLayoutParams(showPrintImgParams);
        showPrintMsg.addView(showPrintImg);

        contentLayout.addView(showPrintMsg);


        //投币状态显示容器-插币数 插币时间 打印状态
        LinearLayout tipLayout = new LinearLayout(context);
        LayoutParams tipLayoutParams;
        // The tip area is stacked across the content axis: a horizontal content row gets vertical
        // tips with a left margin, and a vertical content column gets a horizontal tip row with a
        // top margin.
        if(isHorizontal) {
            tipLayoutParams = new LayoutParams(0, LayoutParams.MATCH_PARENT, 0.34f);
            tipLayout.setOrientation(VERTICAL);
            tipLayoutParams.leftMargin = margin;
        } else {
            tipLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, 0, 0.34f);
            tipLayout.setOrientation(HORIZONTAL);
            tipLayoutParams.topMargin = margin;
        }
        tipLayout.setLayoutParams(tipLayoutParams);
        if(Build.VERSION.SDK_INT > 15){
            tipLayout.setBackground(getResources().getDrawable(R.drawable.frame_no_circle_white));
        } else {
            tipLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.frame_no_circle_white));
        }

        // 插币数-容器
        LinearLayout insertCoinLayout = new LinearLayout(context);
        LayoutParams insertCoinLayoutParams;
        // Each of the three cells has weight 1 along the tip area's axis, so they share it
        // equally. Inside a cell, the icon sits beside the text in horizontal mode and above it
        // otherwise.
        if(isHorizontal) {
            insertCoinLayout.setOrientation(HORIZONTAL);
            insertCoinLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1.0f);
        }else {
            insertCoinLayout.setOrientation(VERTICAL);
            insertCoinLayoutParams = new LayoutParams(0, LayoutParams.MATCH_PARENT, 1.0f);
        }
        insertCoinLayout.setLayoutParams(insertCoinLayoutParams);
        insertCoinLayout.setGravity(Gravity.CENTER);

        ImageView insertCoinICO = new ImageView(context);
        LayoutParams insertCoinICOParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        insertCoinICO.setLayoutParams(insertCoinICOParams);
        insertCoinICO.setImageResource(R.drawable.insert_coin);
        insertCoinLayout.addView(insertCoinICO);

        // 插币数-显示容器
        LinearLayout insertCoinTipLayout = new LinearLayout(context);
        LayoutParams insertCoinTipLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // The gap goes on the side that faces the icon: left when the icon is beside the text, top
        // when it is above it.
        if(isHorizontal) {
            insertCoinTipLayoutParams.leftMargin = txtMargin;
        }else {
            insertCoinTipLayoutParams.topMargin = txtMargin;
        }
        insertCoinTipLayout.setLayoutParams(insertCoinTipLayoutParams);
        insertCoinTipLayout.setOrientation(VERTICAL);
        insertCoinTipLayout.setGravity(Gravity.CENTER);

        // Kept as a field because setPrintMustCoinNum later replaces this title text with a
        // formatted one.
        insertCoinTipTitle = new TextView(context);
        insertCoinTipTitle.setTextColor(Color.WHITE);
        insertCoinTipTitle.setText(getResources().getString(R.string.insert_coin_number_name));
        insertCoinTipTitle.setTextSize(textSize - 5);
        insertCoinTipLayout.addView(insertCoinTipTitle);

        // Empty until setPrintInsertCoinNum is called.
        insertCoinTipContent = new TextView(context);
        insertCoinTipContent.setTextColor(Color.YELLOW);
        insertCoinTipContent.setTextSize(textSize);
        insertCoinTipLayout.addView(insertCoinTipContent);

        insertCoinLayout.addView(insertCoinTipLayout);
        tipLayout.addView(insertCoinLayout);



        // A 1px white divider that runs across the full width of the vertical tip stack, or the
        // full height of the horizontal tip row.
        View line = new View(context);
        LayoutParams lineViewParams;
        if(isHorizontal) {
            // The line2 divider reuses this same LayoutParams object, so any change to it affects
            // both dividers.
            lineViewParams = new LayoutParams(LayoutParams.MATCH_PARENT,1);
        } else {
            lineViewParams = new LayoutParams(1,LayoutParams.MATCH_PARENT);
        }
        line.setLayoutParams(lineViewParams);
        line.setBackgroundColor(Color.WHITE);
        tipLayout.addView(line);



        // 插币时间-容器
        LinearLayout insertCoinTimeLayout = new LinearLayout(context);
        LayoutParams insertCoinTimeLayoutParams ;
        if(isHorizontal) {
            insertCoinTimeLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT,0,1.0f);
            insertCoinTimeLayout.setOrientation(HORIZONTAL);
        }else {
            insertCoinTimeLayoutParams = new LayoutParams(0,LayoutParams.MATCH_PARENT,1.0f);
            insertCoinTimeLayout.setOrientation(VERTICAL);
        }
        insertCoinTimeLayout.setLayoutParams(insertCoinTimeLayoutParams);
        insertCoinTimeLayout.setGravity(Gravity.CENTER);

        ImageView insertCoinTimeICO = new ImageView(context);
        LayoutParams insertCoinTimeICOParams = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
        insertCoinTimeICO.setLayoutParams(insertCoinTimeICOParams);
        insertCoinTimeICO.setImageResource(R.drawable.insert_coin_time);
        insertCoinTimeLayout.addView(insertCoinTimeICO);

        // 显示插币时间-容器
        LinearLayout insertCoinTimeTipLayout = new LinearLayout(context);
        LayoutParams insertCoinTimeTipLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
        if(isHorizontal) {
            insertCoinTimeTipLayoutParams.leftMargin = txtMargin;
        }else {
            insertCoinTimeTipLayoutParams.topMargin = txtMargin;
        }
        insertCoinTimeTipLayout.setLayoutParams(insertCoinTimeTipLayoutParams);
        insertCoinTimeTipLayout.setOrientation(VERTICAL);
        insertCoinTimeTipLayout.setGravity(Gravity.CENTER);

        TextView insertCoinTimeTipTitle = new TextView(context);
        insertCoinTimeTipTitle.setTextColor(Color.WHITE);
        insertCoinTimeTipTitle.setText(getResources().getString(R.string.insert_coin_time_name));
        insertCoinTimeTipTitle.setTextSize(textSize - 5);
        insertCoinTimeTipLayout.addView(insertCoinTimeTipTitle);

        // Empty at construction. It is filled only through the reference returned by
        // getPrintSurplusView.
        insertCoinTimeTipContent = new TextView(context);
        insertCoinTimeTipContent.setTextColor(Color.YELLOW);
        insertCoinTimeTipContent.setTextSize(textSize);
        insertCoinTimeTipLayout.addView(insertCoinTimeTipContent);

        insertCoinTimeLayout.addView(insertCoinTimeTipLayout);
        tipLayout.addView(insertCoinTimeLayout);

        View line2 = new View(context);
        line2.setLayoutParams(lineViewParams);
        line2.setBackgroundColor(Color.WHITE);
        tipLayout.addView(line2);


        // 打印状态-容器
        LinearLayout insertCoinStatusLayout = new LinearLayout(context);
        LayoutParams insertCoinStatusLayoutParams ;
        if(isHorizontal) {
            insertCoinStatusLayout.setOrientation(HORIZONTAL);
            insertCoinStatusLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT,0,1.0f);
        }else {
            insertCoinStatusLayout.setOrientation(VERTICAL);
            insertCoinStatusLayoutParams = new LayoutParams(0,LayoutParams.MATCH_PARENT,1.0f);
        }
        insertCoinStatusLayout.setLayoutParams(insertCoinStatusLayoutParams);
        insertCoinStatusLayout.setGravity(Gravity.CENTER);

        ImageView insertCoinStatusICO = new ImageView(context);
        LayoutParams insertCoinStatusICOParams = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
        insertCoinStatusICO.setLayoutParams(insertCoinStatusICOParams);
        insertCoinStatusICO.setImageResource(R.drawable.insert_coin_status);
        insertCoinStatusLayout.addView(insertCoinStatusICO);

        // 显示打印状态-容器
        LinearLayout insertCoinStatusTipLayout = new LinearLayout(context);
        LayoutParams insertCoinStatusTipLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
        if(isHorizontal) {
            insertCoinStatusTipLayoutParams.leftMargin = txtMargin;
        }else {
            insertCoinStatusTipLayoutParams.topMargin = txtMargin;
        }
        insertCoinStatusTipLayout.setLayoutParams(insertCoinStatusTipLayoutParams);
        insertCoinStatusTipLayout.setOrientation(VERTICAL);
        insertCoinStatusTipLayout.setGravity(Gravity.CENTER);

        insertCoinStatusTipContent = new TextView(context);
        insertCoinStatusTipContent.setTextColor(Color.YELLOW);
        insertCoinStatusTipContent.setTextSize(textSize);
        // Starts as the PRINT label until setPrintStatus changes it.
        insertCoinStatusTipContent.setText(status[PRINT]);
        insertCoinStatusTipLayout.addView(insertCoinStatusTipContent);

        insertCoinStatusLayout.addView(insertCoinStatusTipLayout);
        tipLayout.addView(insertCoinStatusLayout);

        contentLayout.addView(tipLayout);

        fatherLayout.addView(contentLayout);
        // fatherLayout is the only child added directly to this view. The view's own background is
        // award_bg.
        addView(fatherLayout);
    }

    //设置已投币数
    public void setPrintInsertCoinNum(int num){
        // Formats the insert_coin_number resource with num. That resource must contain a format
        // specifier that accepts an int.
        String result = String.format(this.getResources().getString(R.string.insert_coin_number), num);
        insertCoinTipContent.setText(result);
    }

    //设置所需币数
    public void setPrintMustCoinNum(int num){
        // Formats the same insert_coin_number_name resource used for the initial title text. If
        // that resource has no specifier, num is ignored and the title does not change.
        String result = String.format(this.getResources().getString(R.string.insert_coin_number_name), num);
        insertCoinTipTitle.setText(result);
    }

    /**
     * Gives callers direct access to the time value TextView, which has no setter in this class,
     * so they set its text themselves.
     */
    public TextView getPrintSurplusView(){
        return insertCoinTimeTipContent;
    }

    /**
     * Passes the bitmap to the ImageView, which is inset by imgMargin inside the white frame.
     */
    public void setPrintImg(Bitmap codeBitmap){
        showPrintImg.setImageBitmap(codeBitmap);
    }

    /**
     * index must be between 0 and 3. Any other value makes the status[index] lookup throw
     * ArrayIndexOutOfBoundsException.
     */
    public void setPrintStatus(int index){
        insertCoinStatusTipContent.setText(status[index]);
    }
}
