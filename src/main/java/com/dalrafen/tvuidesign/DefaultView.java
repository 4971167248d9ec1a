/*
 * First pager page: inflates the product layout holding a DrView and a photo button, and shows two
 * bundled pictures scaled to 444 by 444. setContent labels the button with the MediaCache SD
 * count, refreshes the DrView and makes the button open NapaPlayer, while dismiss recycles the
 * DrView. The pager adapter calls setContent when the page is added and dismiss when it is
 * removed. It can also call getQR at any time to refresh the DrView again.
 */
package com.dalrafen.tvuidesign;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dalrafen.Data.MediaCache;
import com.dalrafen.View.DrView;
import com.dalrafen.scrollplayer.NapaApp;
import com.dalrafen.scrollplayer.NapaPlayer;
import com.dalrafen.scrollplayer.R;
import com.dalrafen.utils.ImageUtil;

/**
 * 第一界面
 *
 */
public class DefaultView extends RelativeLayout implements BaseContent {
    Button scroll;
    DrView drView;
    Context cxt;
    private ImageView imgb, imgc;


    /**
     * Views are looked up right after inflating, so drView and scroll are set before setContent,
     * getQR or dismiss can use them.
     */
    public DefaultView(Context context) {
        super(context);
        cxt = context;
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.product_interface, this);
        drView = (DrView) findViewById(R.id.drview);
        scroll = (Button) findViewById(R.id.scroll);
        initImg();
    }

    /**
     * 设置控件
     */
    private void initImg() {
        imgb = (ImageView) findViewById(R.id.first_imgb);
        imgc = (ImageView) findViewById(R.id.first_imgc);
        // Each picture is decoded at full resource size, then handed to ImageUtil for scaling to
        // 444 by 444 before display.
        Bitmap bitmapb = BitmapFactory.decodeResource(this.getResources(), R.drawable.first2);
        imgb.setImageBitmap(ImageUtil.getScaleBitmap2Bitmap(bitmapb, 444, 444));
        Bitmap bitmapc = BitmapFactory.decodeResource(this.getResources(), R.drawable.first3);
        imgc.setImageBitmap(ImageUtil.getScaleBitmap2Bitmap(bitmapc, 444, 444));
    }

    /**
     * Called through PageAdapter.getQR, which relies on this page being first in the adapter's
     * list.
     */
    public void getQR() {
        if (drView != null)
            drView.initView();

    }

    @Override
    public void setContent() {
        // A count of zero puts the myphoto_exp text in the brackets instead of a number; a count
        // of 3 gives the myphoto label followed by "(3)".
        if (MediaCache.getInstance().getSDsize() == 0)
            scroll.setText(getResources().getString(R.string.myphoto) + "(" + getResources().getString(R.string.myphoto_exp) + ")");
        else
            scroll.setText(getResources().getString(R.string.myphoto) + "(" + MediaCache.getInstance().getSDsize() + ")");
        drView.initView();
        scroll.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent mainIntent2 = new Intent(NapaApp.getInstance(),
                        NapaPlayer.class);
                // NEW_TASK is needed because the intent is started from the application object,
                // not from an activity.
                mainIntent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                NapaApp.getInstance().startActivity(mainIntent2);
            }
        });

    }

    @Override
    public void dismiss() {
        drView.recycle();

    }

}
