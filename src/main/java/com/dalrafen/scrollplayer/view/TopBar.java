/*
 * Builds a header RelativeLayout with two white labels: the bound account, after a resource
 * prefix, and the screen number placed to its right. initView creates both in code. setAccount and
 * updateScreenNumber rewrite their text, and HideBar and ShowBar toggle both labels together, with
 * ShowBar following the bar flag in AppConfig.
 */
package com.dalrafen.scrollplayer.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalrafen.scrollplayer.AppConfig;
import com.dalrafen.scrollplayer.R;
import com.dalrafen.scrollplayer.util.GlobalConfig;

public class TopBar extends RelativeLayout {


    private TextView wxAccount;
    private TextView idname;
    private Context cxt;

    public TopBar(Context context) {
        this(context, null);
    }

    public TopBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TopBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        cxt = context;
        initView();
    }

    public void initView(){
        wxAccount = new TextView(cxt);
        // A fixed id is needed so the second label's RIGHT_OF rule can refer to this view.
        wxAccount.setId(12391);
        wxAccount.setTextSize(GlobalConfig.getTextSize());
        wxAccount.setTextColor(0xffffffff);
        wxAccount.setText(getResources().getString(R.string.wechat_add)+AppConfig.getInstance().getBindWxAccount());
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
        wxAccount.setLayoutParams(lp);
        addView(wxAccount);

        idname = new TextView(cxt);
        idname.setId(12993);
        idname.setTextSize(GlobalConfig.getTextSize());
        idname.setTextColor(0xffffffff);
        // Until updateScreenNumber is called, the label shows only the prefix.
        idname.setText(getResources().getString(R.string.screen_no));
        LayoutParams lpidname = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
        lpidname.addRule(RelativeLayout.CENTER_VERTICAL);
        lpidname.addRule(RelativeLayout.RIGHT_OF,wxAccount.getId());
        idname.setLayoutParams(lpidname);
        addView(idname);
    }

    public void setAccount(String acount) {
        wxAccount.setText(getResources().getString(R.string.wechat_add)+acount);
    }

    public void updateScreenNumber(String id) {
        String s;
        if (TextUtils.isEmpty(id)) {
            // A null or empty id shows a placeholder string after the prefix in place of a number.
            s = getResources().getString(R.string.getting_now);
        } else {
            s = id;
        }

        idname.setText(getResources().getString(R.string.screen_no) + s);
    }

    public void HideBar(){
        wxAccount.setVisibility(View.GONE);
        idname.setVisibility(View.GONE);
    }

    public void ShowBar(){
        // When the flag is off this hides the labels instead, so ShowBar never shows them against
        // the config.
        if(AppConfig.getInstance().getbar()) {
            wxAccount.setVisibility(View.VISIBLE);
            idname.setVisibility(View.VISIBLE);
        }
        else
            HideBar();
    }

}
