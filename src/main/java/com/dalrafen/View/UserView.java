/*
 * Shows a user's round avatar with a name label over its lower edge, filled from the first
 * database Item whose pno matches. InitView builds the views once. show either fills and reveals
 * them, or hides the whole view when the number is missing or unmatched or the lookup throws.
 */
package com.dalrafen.View;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalrafen.Data.Item;
import com.dalrafen.utils.AppConfig;
import com.dalrafen.utils.GlobalConfig;

import java.util.List;

/**
 * 用户身份图像显示
 */

public class UserView extends RelativeLayout {
    Context cxt;
    RoundedImageView head;
    TextView name;
    public UserView(Context context) {
        super(context);
        cxt = context;
        InitView();
    }


    public void InitView()
    {
        head = new RoundedImageView(cxt);
        head.setId(1250);

        name = new TextView(cxt);
        name.setTextSize(GlobalConfig.getTextSize()-4);
        name.setTextColor(Color.WHITE);
        name.setBackgroundColor(Color.GRAY);
        // Alpha 80 of 255 makes the grey label background mostly see-through.
        name.getBackground().setAlpha(80);
        LayoutParams headlp = new LayoutParams(90, 90);
        headlp.addRule(CENTER_IN_PARENT);
        addView(head,headlp);
        LayoutParams namelp = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
        namelp.addRule(CENTER_HORIZONTAL);
        // 1250 must match the ID given to head above, or the label loses its anchor.
        namelp.addRule(ALIGN_BOTTOM,1250);
        namelp.setMargins(10,50,0,0);
        addView(name,namelp);
        LayoutParams userlp = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
        userlp.addRule(ALIGN_PARENT_LEFT);
        userlp.addRule(ALIGN_PARENT_BOTTOM);
        userlp.setMargins(20,0,20,20);
        // The view positions itself at its parent's bottom-left with 20 px margins; these rules
        // take effect only inside a RelativeLayout parent.
        this.setLayoutParams(userlp);


    }

    /**
     * @Title: show
     * @param pno,相机工号。
     * @return void
     */
    public void show(String pno){
        try {
            if(pno != null && !pno.equals(""))
            {
            // 转义单引号，防止拼接的查询条件被注入
            List<Item> ib = AppConfig.getInstance().getDb().findAllByWhere(Item.class, "pno = '"+pno.replace("'", "''")+"'");

            if(ib != null && ib.size() >0)
            {
                // When several records share the pno, only the first one returned is used.
                Item item = ib.get(0);
                name.setText(item.getName());
                head.setImageUrl(item.getHead());
                this.setVisibility(View.VISIBLE);
                if(head.getBackground() != null)head.getBackground().setAlpha(80);

            }
            else
            {
                this.setVisibility(View.GONE);
            }

            }
            else
            this.setVisibility(View.GONE);
        }
        catch (Exception e)
        {
            // Any exception from the lookup or from setting the name and image hides the view.
            this.setVisibility(View.GONE);
        }
    }
}
