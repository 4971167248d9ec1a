/*
 * Shows a user's round avatar with the name label aligned to its bottom edge, placed at the
 * bottom-left of the parent. show looks up the user for a pno in the app database and fills in the
 * name and avatar. It hides the whole view when the key is null or empty, no row matches, or the
 * lookup throws.
 */
package com.dalrafen.scrollplayer.view;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalrafen.scrollplayer.AppConfig;
import com.dalrafen.scrollplayer.param.Item;
import com.dalrafen.scrollplayer.util.GlobalConfig;

import java.util.List;

public class UserView extends RelativeLayout{

    RoundedImageView head;
    TextView name;
    Context cxt;

    public UserView(Context context) {
        super(context);
        cxt = context;
        initView();
    }

    public void initView(){
        head = new RoundedImageView(cxt);
        // Evaluates to 1250; the name label's ALIGN_BOTTOM rule refers to this id.
        head.setId(50*25+0);
        LayoutParams headlp = new LayoutParams(90,90);
        headlp.addRule(RelativeLayout.CENTER_IN_PARENT);
        addView(head,headlp);
        name = new TextView(cxt);
        name.setTextSize(GlobalConfig.getTextSize()-4);
        name.setTextColor(0xffffffff);
        name.setBackgroundColor(0xff888888);
        // Alpha 80 of 255 keeps the grey background mostly see-through.
        name.getBackground().setAlpha(80);
        LayoutParams namelp = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
        namelp.addRule(RelativeLayout.CENTER_HORIZONTAL);
        namelp.addRule(RelativeLayout.ALIGN_BOTTOM,head.getId());
        int top = 50;
        namelp.setMargins(10,top,0,0);
        addView(name,namelp);

        LayoutParams userlp = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
        userlp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        userlp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        userlp.setMargins(20,0,20,20);
        // The view sets its own layout params, so a RelativeLayout parent that adds it without
        // params places it bottom-left with 20 px side and bottom margins.
        setLayoutParams(userlp);
    }
    public void show(String pno){
        if (pno == null || pno.equals("")){
            setVisibility(View.GONE);
            return;
        }
            try {
                // 转义单引号，防止 SQL 注入
                List<Item> items = AppConfig.getInstance().getDb().findAllByWhere(Item.class, "pno = '" + pno.replace("'", "''") + "'");
                if (items != null && items.size() > 0) {
                    // Only the first matching row is used when several share the pno.
                    Item item = items.get(0);
                    name.setText(item.getName());
                    head.setImageUrl(item.getHead());
                    setVisibility(View.VISIBLE);
                    if (head.getBackground() != null) {
                        head.getBackground().setAlpha(80);
                    }
                } else {
                    setVisibility(View.GONE);
                }
            }catch (Exception e){
                setVisibility(View.GONE);
            }
    }

}
