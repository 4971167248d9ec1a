/*
 * Builds a lottery screen with a left panel and a right column. The left panel shows a cycling
 * image, a name and a participant count, and the right column lists winners. startLottery posts a
 * runnable every 20 ms that picks a random index in MediaCache and displays that entry; it uses
 * heads when AppConfig.ishumenWx is true and pictures otherwise. getaward stops the cycle, removes
 * an entry from the cache and appends the currently shown name to the winners column. InitView
 * must run before the other methods, because it creates every view they write to; the award flag
 * and count are shared by the runnable, getaward and recycleView.
 */
package com.dalrafen.cards;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dalrafen.Data.MediaCache;
import com.dalrafen.Data.MediaInfo;
import com.dalrafen.scrollplayer.LogUtil;
import com.dalrafen.scrollplayer.NapaApp;
import com.dalrafen.scrollplayer.R;
import com.dalrafen.utils.AppConfig;
import com.dalrafen.utils.DisplayUtil;
import com.dalrafen.utils.GlobalConfig;

import java.util.Random;

public class AwardView extends BaseView {

    /**
     * These views are created in initLotteryView and stay null until InitView runs.
     */
    TextView title,name,numOfUser;
    ImageView head;
    /**
     * While true, the runnable keeps re-posting itself. startLottery sets it, and getaward and
     * recycleView clear it.
     */
    Boolean award = false;
    LinearLayout contentLayout;
    /**
     * A new instance, seeded from the clock, is created on each startLottery call.
     */
    Random random ;
    ScrollView scroll ;
    LinearLayout topView ;
    Context mContext;
    /**
     * Running number of winners, used as the prefix of each list row. Only recycleView resets it.
     */
    int count = 0 ;
       public AwardView(Context context) {
            super(context);
           mContext = context;
        }

    /**
     * contentLayout is added first, then filled. The lottery panel is added before the top view,
     * so it sits on the left of the horizontal row.
     */
    public void InitView(Context cxt) {

        Drawable back = NapaApp.getInstance().getResources().getDrawable(R.drawable.award);
        setBackgroundDrawable(back);
        contentLayout = new LinearLayout(cxt);

        RelativeLayout.LayoutParams lylp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
        // These margins are raw pixels and are not converted from dp.
        lylp.setMargins(100, 80, 100, 80);
        contentLayout.setLayoutParams(lylp);
        contentLayout.setOrientation(LinearLayout.HORIZONTAL);
        addView(contentLayout);
        initLotteryView(cxt);
        initTopView(cxt);
        RelativeLayout.LayoutParams mylp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
        setLayoutParams(mylp);
    }

    private void initLotteryView(Context cxt){


        RelativeLayout lotteryView = new RelativeLayout(cxt);
        // Zero width with weight 0.66, against the top view's 0.33, gives this panel about two
        // thirds of the row width.
        LinearLayout.LayoutParams lotteryViewlp = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.FILL_PARENT,0.66f);
        lotteryView.setLayoutParams(lotteryViewlp);
        lotteryView.setBackgroundColor(Color.argb(50,255, 255, 255));

        head = new ImageView(cxt);
        // The explicit ids let the later BELOW and RIGHT_OF rules refer to head and title.
        head.setId(1250);
        title = new TextView(cxt);
        title.setTextSize(GlobalConfig.getTextSize() + 10);
        title.setId(1259);
        title.setTextColor(Color.WHITE);
        title.setText("抽奖中");
        name = new TextView(cxt);
        name.setTextSize(GlobalConfig.getTextSize() + 10);
        name.setTextColor(Color.BLACK);

        // Square image of 300 dp, converted to pixels, centred in the panel.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(DisplayUtil.dip2px(cxt, 300), DisplayUtil.dip2px(cxt, 300));
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        head.setLayoutParams(params);

        lotteryView.addView(head);

        TextView textView1 = new TextView(cxt);
        RelativeLayout.LayoutParams t1params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        t1params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        t1params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        textView1.setLayoutParams(t1params);
        textView1.setText("抽奖");
        textView1.setTextColor(Color.WHITE);
        textView1.setTextSize(GlobalConfig.getTextSize()+10);
        lotteryView.addView(textView1);

        numOfUser = new TextView(cxt);
        RelativeLayout.LayoutParams t2params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        t2params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        t2params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        numOfUser.setLayoutParams(t2params);
        numOfUser.setTextColor(Color.WHITE);
        numOfUser.setText("人数");
        numOfUser.setTextSize(GlobalConfig.getTextSize()+10);
        lotteryView.addView(numOfUser);


        RelativeLayout.LayoutParams titlelp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        titlelp.addRule(RelativeLayout.CENTER_HORIZONTAL);
        // The title is placed below the head image and also pinned to the panel bottom.
        titlelp.addRule(RelativeLayout.BELOW,head.getId());
        titlelp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

        lotteryView.addView(title, titlelp);
        RelativeLayout.LayoutParams namelp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The name is laid out to the right of the title, so together they read as title followed
        // by result.
        namelp.addRule(RelativeLayout.RIGHT_OF,title.getId());
        namelp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM,title.getId());
        lotteryView.addView(name, namelp);
        contentLayout.addView(lotteryView);
    }

    private void initTopView(Context cxt){

        topView = new LinearLayout(cxt);
        // Takes about one third of the row, with a 50 px gap from the lottery panel.
        LinearLayout.LayoutParams topViewlp = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.FILL_PARENT,0.33f);
        topViewlp.setMargins(50, 0, 0, 0);
        topView.setBackgroundColor((Color.argb(50,255, 255, 255)));
        topView.setLayoutParams(topViewlp);
        topView.setOrientation(LinearLayout.VERTICAL);
        scroll = new ScrollView(cxt);
        topView.addView(scroll);
        contentLayout.addView(topView);

    }

    public void startLottery(){

        // Any pending tick is removed before re-posting, so repeated calls still leave exactly one
        // 20 ms cycle running.
        award = true;
        removeCallbacks(awardrunnale);
        numOfUser.setText("参与数:"+MediaCache.getInstance().getHeadSize());
        random = new Random(System.currentTimeMillis());
        // The cycle starts only when at least one head is cached. Otherwise the image and name are
        // cleared and the no-content message is shown.
        if(MediaCache.getInstance().getHeadSize()>=1) {
            postDelayed(awardrunnale, 20);
            title.setText("抽奖中");
        }else{
            head.setImageBitmap(null);
            name.setText("");
            title.setText("没有可用内容,不能抽奖了");
        }

    }

    public void getaward(){

        // Removing the callback freezes the last displayed entry, and that entry becomes the
        // winner.
        award = false;
        removeCallbacks(awardrunnale);
        if(AppConfig.getInstance().ishumenWx()){

            if(MediaCache.getInstance().getHeadSize()>=1) {
                // The cache entry is removed before recording, but the winner text comes from the
                // name view, which still holds the last cycled value.
                MediaCache.getInstance().removeHeads();
                title.setText("中奖者是");
                addTop(name.getText());
                numOfUser.setText("参与数:" + MediaCache.getInstance().getHeadSize());
            }else{
                head.setImageBitmap(null);
                name.setText("");
                title.setText("没有可用内容,不能抽奖了");
            }
        }else{
            if(MediaCache.getInstance().getPicSize()>0) {
                // In picture mode, the current picture is redrawn with getPicBitmap(false) before
                // it is removed.
                head.setImageDrawable(MediaCache.getInstance().getPicBitmap(false));

            }
            if(MediaCache.getInstance().getPicSize()>=1) {
                MediaCache.getInstance().removePic();

                title.setText("中奖的内容编号为");
                addTop(name.getText());
                // The participant count shown here is the head cache size, even in picture mode.
                numOfUser.setText("参与数:" + MediaCache.getInstance().getHeadSize());
            }else{
                head.setImageBitmap(null);
                name.setText("");
                numOfUser.setText("参与数:"+0);
                title.setText("没有可用内容,不能抽奖了");
            }
        }
    }


    /**
     * Each tick picks a random id, sets it as the cache's play id and reads the matching item back
     * for display. Because it re-posts every 20 ms while award is true, it updates about 50 times
     * a second.
     */
    Runnable awardrunnale = new Runnable() {
        @Override
        public void run() {
            if(AppConfig.getInstance().ishumenWx()){
                // nextInt returns 0 up to size minus 1; for example, with 5 heads it returns 0 to
                // 4. A size of 0 makes it throw IllegalArgumentException.
                int id = random.nextInt(MediaCache.getInstance().getHeadSize());
                MediaCache.getInstance().setPlayId(id);
                MediaInfo info = MediaCache.getInstance().getHeadItem();
                String headname = info.getName();
                head.setImageDrawable(info.getBitmap(false));
                LogUtil.i("name:"+headname);
                name.setText(headname);
            }else{
                int id = random.nextInt(MediaCache.getInstance().getPicSize());
                MediaCache.getInstance().setPlayId(id);
                head.setImageDrawable(MediaCache.getInstance().getPicBitmap(true));
                // The name view shows the picture index as text rather than a user name.
                name.setText(String.valueOf(MediaCache.getInstance().getPicIndex()));
            }
            if(award)
                postDelayed(this,20);
        }
    };

    @Override
    public com.dalrafen.Data.MediaCache.MediaType isType() {
        // This view reports no media type.
        return null;
    }

    @Override
    public void recycleView() {
        // Stops the cycle and restarts winner numbering at 1. Rows already added to the list stay
        // in place.
        award = false;
        removeCallbacks(awardrunnale);
        count = 0;
    }

    @Override
    public void playView(MediaInfo media, Direction d) {

    }

    /**
     * count is incremented before the text is built, so the first winner reads "1 : name".
     */
    private void addTop(CharSequence weixinName){

        TextView topItem = new TextView(mContext);
        RelativeLayout.LayoutParams topItemLp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        topItem.setLayoutParams(topItemLp);
        topItem.setTextSize(GlobalConfig.getTextSize()+10);
        topItem.setTextColor(Color.WHITE);
        count++;
        topItem.setText(count+" : "+weixinName);
        topView.addView(topItem);
    }

}
