/*
 * Builds a one-row header bar in code: a logo created hidden, then a label, the account number, a
 * screen-number caption and the screen-number value. Each view is placed to the right of the
 * previous one through RelativeLayout rules keyed on fixed view IDs. All text is white and sized
 * from GlobalConfig. The update methods change the account and screen-number text, while HideBar
 * and ShowBar toggle the four text views, with ShowBar deferring to the bar flag in AppConfig.
 */
package com.dalrafen.View;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalrafen.scrollplayer.R;
import com.dalrafen.utils.AppConfig;
import com.dalrafen.utils.DisplayUtil;
import com.dalrafen.utils.GlobalConfig;

/**
 * 
 * @ClassName: Topbar 
 * @Description: 设置顶部描述条
 */
public class Topbar extends RelativeLayout {

	LayoutInflater mInflater;

	ImageView logo;
	TextView name;
	TextView txt_id;
	TextView account;
	TextView idname;
	Context cxt;
    public Topbar(Context context)
    {
        // Both shorter constructors chain to the three-argument one, so InitView runs on every
        // construction path.
        this(context,null);
    }

    public Topbar(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public Topbar(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        cxt  =context;
		InitView();
    }
    
    public void  InitView()
    {
  		logo = new ImageView(cxt);
		logo.setImageResource(R.drawable.other_logo);
		// Fixed IDs let the following views anchor to this one in RIGHT_OF and ALIGN rules, so
		// they must stay distinct among the bar's children.
		logo.setId(12390);
		int size = DisplayUtil.sp2px(cxt, 45);
		LayoutParams lp = new RelativeLayout.LayoutParams(size,size);
		lp.setMargins(0, 0, 0, 0);
		logo.setLayoutParams(lp);
		logo.setVisibility(View.GONE);
		addView(logo);
		
		name = new TextView(cxt);
		name.setId(12391);
		
		name.setText(getResources().getString(R.string.wechat_add));
		name.setTextSize(GlobalConfig.getTextSize());
		name.setGravity(Gravity.BOTTOM);
		name.setTextColor(Color.WHITE);
		LayoutParams lp1 = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		// Aligning top and bottom with the logo gives the label the logo's height, and bottom
		// gravity puts its text on the logo's lower edge.
		lp1.addRule(RelativeLayout.ALIGN_BOTTOM, logo.getId());  
		lp1.addRule(RelativeLayout.ALIGN_TOP, logo.getId()); 
		lp1.addRule(RelativeLayout.RIGHT_OF, logo.getId());
        lp1.setMargins(0, 0, 0, 0);
		name.setLayoutParams(lp1);
		addView(name);

		account =  new TextView(cxt);
		account.setId(12397);
		// The leading space separates the account number from the label text before it.
		account.setText(" "+AppConfig.getInstance().GetWxNumber());
		account.setTextSize(GlobalConfig.getTextSize());
		account.setTextColor(Color.WHITE);
		account.setGravity(Gravity.BOTTOM);
		LayoutParams lp2 = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        lp2.addRule(CENTER_VERTICAL);
        lp2.addRule(RIGHT_OF, name.getId());
        lp2.setMargins(0, 0, 0, 0);
        account.setLayoutParams(lp2);
        addView(account);
        
        idname = new TextView(cxt);
        String id =  getResources().getString(R.string.screen_no);
        idname.setId(12993);
        idname.setText(id);
        idname.setTextSize(GlobalConfig.getTextSize());
        idname.setTextColor(Color.WHITE);
        idname.setGravity(Gravity.TOP);
		lp2 = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        lp2.addRule(CENTER_VERTICAL);
        lp2.addRule(RIGHT_OF, account.getId());
        // This 5 px left margin is the only gap inside the row apart from the bar's padding.
        lp2.setMargins(5, 0, 0, 0);
        idname.setLayoutParams(lp2);
        addView(idname);

        // No ID is set here because no other view anchors to this one.
        txt_id = new TextView(cxt);
        txt_id.setTextSize(GlobalConfig.getTextSize());
        txt_id.setTextColor(Color.WHITE);
        txt_id.setGravity(Gravity.TOP);
		lp2 = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        lp2.addRule(CENTER_VERTICAL);
        lp2.addRule(RIGHT_OF, idname.getId());
        lp2.setMargins(0, 0, 0, 0);
        txt_id.setLayoutParams(lp2);
        addView(txt_id);

        // 5 px of horizontal padding keeps the first and last views off the bar's edges.
        setPadding(5,0,5,0);
    }
    /**
      *设置屏幕id
     * @param id
     */
    public void  updateScreenNumber(String  id)
    {
    	String str;
    	// Null or empty shows the placeholder string until a real number is supplied; otherwise
    	// the number gets the same leading space as the account.
    	if(id != null && !id.equals(""))
    	{
    		 str  = " "+id;
    		
    	}
    	else
    	{
    		str =  getResources().getString(R.string.getting_now);
    	}
    	
    	txt_id.setText(str);
    	
    }

    public void  setScreen(String r)
    {
    	// Unlike updateScreenNumber, the text is set exactly as given, with no space prefix and no
    	// placeholder.
    	txt_id.setText(r);
    }
      /**
       * @Title: setAccount 
       * @Description: 设置微信号 
       * @param @param acount  
       * @return void  
       */
      public void setAccount(String acount)
      {
      	account.setText(acount);
      }
      
      public void HideBar()
      {

    	  // The logo is touched neither here nor in ShowBar, so it keeps the GONE state set in
    	  // InitView.
    	  name.setVisibility(View.GONE);
    	  account.setVisibility(View.GONE);
    	  txt_id.setVisibility(View.GONE);
    	  idname.setVisibility(View.GONE);
      }

    public void ShowBar()
    {
        // Showing is gated by the AppConfig bar setting, so when that flag is false ShowBar hides
        // the text views instead.
        if(AppConfig.getInstance().getbar())
        {
            name.setVisibility(View.VISIBLE);
            txt_id.setVisibility(View.VISIBLE);
            idname.setVisibility(View.VISIBLE);
            account.setVisibility(View.VISIBLE);
        }
        else
            HideBar();
    }
}
