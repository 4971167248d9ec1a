/*
 * Builds and runs a lottery screen that flashes random entries from MediaCache and records each
 * winner in a scrolling list. initView must run first: it builds the left draw panel (participant
 * count, head image, tip and name) and the right results list, and creates the widgets the other
 * methods write to. startLottery seeds the Random and starts awardrunnale, which reposts itself
 * every 20 ms. Each tick picks a random head or picture and shows it, and stores its drawable in a
 * field. getaward stops the loop and treats whatever is on screen as the winner: it removes that
 * entry from the cache and appends a numbered row through addTop.
 */
package com.dalrafen.cards;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dalrafen.Data.MediaCache;
import com.dalrafen.Data.MediaInfo;
import com.dalrafen.View.MarqueeTextView;
import com.dalrafen.scrollplayer.LogUtil;
import com.dalrafen.scrollplayer.R;
import com.dalrafen.utils.AppConfig;
import com.dalrafen.utils.DisplayUtil;
import com.dalrafen.utils.GlobalConfig;
import com.dalrafen.utils.ImageUtil;

import java.util.Random;

public class FindAwardView extends BaseView {
	private Context context;
	private ImageView imgUserWxHead;
	private MarqueeTextView txtWxUserName;
	/**
	 * Loop flag read at the end of each awardrunnale tick; the loop keeps reposting only while
	 * this is true, and startLottery, getaward and recycleView set it.
	 */
	private Boolean award=false;
	private Random random;
	/**
	 * Running winner number shown in each result row; addTop increments it before use, so the
	 * first row reads 1, and recycleView resets it to 0.
	 */
	private int count=0;
	private TextView txtTip;
	private TextView txtJoin;
	/**
	 * Draw image size and result-row icon size in pixels, both derived from getImageSize in
	 * initView; headSize is one fifth of the dp value, e.g. 300 dp gives a 60 dp icon.
	 */
	private int imgSize=0;
	private int headSize=0;
	private LinearLayout contentLayout;
	private ScrollView resultScroll;
	private LinearLayout resultAddLayout;
	/**
	 * Drawable of the entry last shown by awardrunnale; addTop scales it into the winner row's
	 * icon, and it is null when the last tick failed or used picture mode.
	 */
	private Drawable drawable=null;
	private int textSize=0;
	public FindAwardView(Context context) {
		super(context);
		this.context=context;
	}

	public void initView() {
		// Sizes must be computed before any child view is built because the head ImageView below
		// is laid out with imgSize.
		imgSize=DisplayUtil.dip2px(context, getImageSize());
		headSize=DisplayUtil.dip2px(context, getImageSize()/5);
		textSize=GlobalConfig.getTextSize();
		setBackgroundResource(R.drawable.award_bg);
		LinearLayout out=new LinearLayout(context);
		LayoutParams outParams=new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		outParams.setMargins(80, 20, 80, 50);
		out.setLayoutParams(outParams);
		out.setGravity(Gravity.CENTER);
		out.setOrientation(LinearLayout.VERTICAL);
		ImageView imgAwardTitle=new ImageView(context);
		LayoutParams imgAwardTitleParams=new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		imgAwardTitle.setLayoutParams(imgAwardTitleParams);
		imgAwardTitle.setImageResource(R.drawable.award_title_img);
		out.addView(imgAwardTitle);
		View divisionView=new View(context);
		LayoutParams divisionViewParams=new LayoutParams(0,25);
		divisionView.setLayoutParams(divisionViewParams);
		out.addView(divisionView);
		contentLayout=new LinearLayout(context);
		LayoutParams contentParams=new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		contentLayout.setLayoutParams(contentParams);
		contentLayout.setOrientation(LinearLayout.HORIZONTAL);
		LayoutParams contentLayoutParams=new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		setLayoutParams(contentLayoutParams);
		/** 滚动动画层*/
		RelativeLayout lotteryView=new RelativeLayout(context);
		// A width of 0 with weight 0.66 makes the draw panel take about two thirds of
		// contentLayout, and the results panel below takes the remaining 0.34.
		LinearLayout.LayoutParams lotteryViewlp=new LinearLayout.LayoutParams(0,
				LayoutParams.MATCH_PARENT,0.66f);
		lotteryView.setLayoutParams(lotteryViewlp);
		lotteryView.setBackgroundResource(R.drawable.award_bg_dynamic);
		/** 动画里面的标题*/
		RelativeLayout titleFatherLayout=new RelativeLayout(context);
		LayoutParams titleFatherLayoutParams =new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
		titleFatherLayoutParams.leftMargin=DisplayUtil.dip2px(context, 35);
		titleFatherLayoutParams.rightMargin=DisplayUtil.dip2px(context, 35);
		titleFatherLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		titleFatherLayout.setLayoutParams(titleFatherLayoutParams);
		titleFatherLayout.setBackgroundResource(R.drawable.award_title_son_bg);
		ImageView imgAwardSonTitle=new ImageView(context);
		LayoutParams imgAwardSonTitleParams=new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		imgAwardSonTitleParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		imgAwardSonTitleParams.addRule(RelativeLayout.CENTER_VERTICAL);
		imgAwardSonTitle.setLayoutParams(imgAwardSonTitleParams);
		imgAwardSonTitle.setImageResource(R.drawable.award_title_son_img);
		titleFatherLayout.addView(imgAwardSonTitle);
		txtJoin=new TextView(context);
		RelativeLayout.LayoutParams joinTxtParams=new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		joinTxtParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		joinTxtParams.addRule(RelativeLayout.CENTER_VERTICAL);
		txtJoin.setLayoutParams(joinTxtParams);
		txtJoin.setTextColor(Color.WHITE);
		txtJoin.setText(getResources().getString(R.string.num_of_people));
		txtJoin.setTextSize(textSize-2);
		titleFatherLayout.addView(txtJoin);
		lotteryView.addView(titleFatherLayout);
		/** 动画里面的动画层*/
		LinearLayout sonLayout=new LinearLayout(context);
		LayoutParams sonLayoutParams=new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		sonLayout.setPadding(0, 0, 0, 30);
		sonLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		sonLayout.setLayoutParams(sonLayoutParams);
		sonLayout.setOrientation(LinearLayout.VERTICAL);
		sonLayout.setGravity(Gravity.CENTER);
		/** 家长微信头像*/
		imgUserWxHead=new ImageView(context);
		// Fixed ids let the RelativeLayout-style lookups and rules in the inflated hierarchy tell
		// these views apart; they are only assigned here, not read in this class.
		imgUserWxHead.setId(1250);
		LinearLayout.LayoutParams wxImgParams=new LinearLayout.LayoutParams(imgSize,imgSize);
		imgUserWxHead.setLayoutParams(wxImgParams);
		sonLayout.addView(imgUserWxHead);
		/** 动画文字层*/
		LinearLayout tipLayout=new LinearLayout(context);
		LinearLayout.LayoutParams tipLayoutParams=new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		tipLayoutParams.leftMargin=80;
		tipLayoutParams.rightMargin=80;
		tipLayout.setLayoutParams(tipLayoutParams);
		tipLayout.setGravity(Gravity.CENTER);
		tipLayout.setBackgroundResource(R.drawable.award_tip_bg);
		/** 家长微信介绍*/
		txtTip=new TextView(context);
		LinearLayout.LayoutParams tipTxtParams=new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		tipTxtParams.topMargin=10;
		txtTip.setLayoutParams(tipTxtParams);
		txtTip.setTextSize(textSize+7);
		txtTip.setId(1259);
		txtTip.setTextColor(Color.WHITE);
		txtTip.setText(getResources().getString(R.string.awarding));
		txtTip.setGravity(Gravity.CENTER);
		tipLayout.addView(txtTip);
		/** 动画名字*/
		txtWxUserName=new MarqueeTextView(context);
		// Reuses tipTxtParams, so the name gets the same 10 px top margin as the tip text inside
		// the centred tipLayout.
		txtWxUserName.setLayoutParams(tipTxtParams);
		txtWxUserName.setTextSize(textSize+7);
		txtWxUserName.setTextColor(Color.BLACK);
		txtWxUserName.setSingleLine(true);
		txtWxUserName.setEllipsize(TextUtils.TruncateAt.MARQUEE);
		// The marquee scrolls a long name six times and then stops; setSingleLine and the MARQUEE
		// ellipsize are both needed for it to scroll at all.
		txtWxUserName.setMarqueeRepeatLimit(6);
		txtWxUserName.setGravity(Gravity.CENTER);
		tipLayout.addView(txtWxUserName);
		sonLayout.addView(tipLayout);
		lotteryView.addView(sonLayout);
		contentLayout.addView(lotteryView);
		LinearLayout resultLayout=new LinearLayout(context);
		LinearLayout.LayoutParams resultLayoutParams=new LinearLayout.LayoutParams(0,
				LayoutParams.MATCH_PARENT,0.34f);
		resultLayoutParams.leftMargin=30;
		resultLayout.setLayoutParams(resultLayoutParams);
		resultLayout.setOrientation(LinearLayout.VERTICAL);
		resultLayout.setBackgroundResource(R.drawable.award_bg_dynamic);
		LinearLayout resultTitleLayout=new LinearLayout(context);
		LinearLayout.LayoutParams resultTitleLayoutParams=new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		resultTitleLayout.setLayoutParams(resultTitleLayoutParams);
		resultTitleLayout.setGravity(Gravity.CENTER);
		resultTitleLayout.setOrientation(LinearLayout.VERTICAL);
		resultTitleLayout.setBackgroundResource(R.drawable.award_title_son_bg);
		ImageView imgResultTitle=new ImageView(context);
		LinearLayout.LayoutParams imgResultTitleParams=new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		imgResultTitleParams.gravity=Gravity.CENTER;
		imgResultTitle.setLayoutParams(imgResultTitleParams);
		imgResultTitle.setImageResource(R.drawable.result_title_img);
		resultTitleLayout.addView(imgResultTitle);
		resultLayout.addView(resultTitleLayout);
		resultScroll=new ScrollView(context);
		LinearLayout.LayoutParams resultScrollParams=new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		resultScrollParams.setMargins(0, 10, 0, 0);
		resultScroll.setLayoutParams(resultScrollParams);
		resultAddLayout=new LinearLayout(context);
		LinearLayout.LayoutParams resultAddLayoutParams=new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		resultAddLayout.setPadding(15, 0, 15, 0);
		resultAddLayout.setLayoutParams(resultAddLayoutParams);
		resultAddLayout.setOrientation(LinearLayout.VERTICAL);
		// resultAddLayout is the only child of the ScrollView, as a ScrollView requires; addTop
		// appends each winner row to it.
		resultScroll.addView(resultAddLayout);
		resultLayout.addView(resultScroll);
		contentLayout.addView(resultLayout);
		out.addView(contentLayout);
		addView(out);
	}
	public void startLottery(){//开始摇奖
		// Setting award before posting ensures the first tick reposts itself; removeCallbacks
		// drops any tick left over from an earlier start, so two loops never run at once.
		award=true;
		removeCallbacks(awardrunnale);
		txtJoin.setText(getResources().getString(R.string.award_num)+MediaCache.getInstance().getHeadSize());
		// The generator is recreated with the current time on every start and is read only by
		// awardrunnale, so startLottery must run before the loop.
		random=new Random(System.currentTimeMillis());
		// With no heads, nextInt(0) would throw, so the loop is not started and a placeholder with
		// the cant_award tip is shown instead.
		if(MediaCache.getInstance().getHeadSize()>=1){
			postDelayed(awardrunnale,20);//发送一个循环
			txtTip.setText(getResources().getString(R.string.awarding));
		}else{
			imgUserWxHead.setImageResource(R.drawable.award_head_normal);
			txtWxUserName.setText("");
			txtTip.setText(getResources().getString(R.string.cant_award));
		}
	}
	/**
	 * Stops the draw and commits the winner; the name and image still on screen come from the last
	 * completed tick, so they are what gets recorded.
	 */
	public void getaward(){//开奖
		award=false;
		// Clearing award alone would still let one queued tick redraw a different entry; removing
		// the callback freezes the current one.
		removeCallbacks(awardrunnale);//将发送的动画消息去掉
		if(AppConfig.getInstance().ishumenWx()){//说明是家长微信
			if(MediaCache.getInstance().getHeadSize()>=1){//查看是否有项目
				MediaCache.getInstance().removeHeads();
				txtTip.setText(getResources().getString(R.string.award_man));
				// The name text is read after the cache entry has been removed, so the recorded
				// winner is the one displayed, not what the cache holds now.
				addTop(txtWxUserName.getText());
				txtJoin.setText(getResources().getString(R.string.award_num)+MediaCache.getInstance().getHeadSize());
			}else{
				imgUserWxHead.setImageResource(R.drawable.award_head_normal);
				txtWxUserName.setText("");
				txtTip.setText(getResources().getString(R.string.cant_award));
			}
		}else{//说明是非微信用户
			// In picture mode the image is replaced with getPicBitmap(false) before the entry is
			// removed; the row added below takes its icon from the drawable field, not from this
			// local.
			if (MediaCache.getInstance().getPicSize()>0) {
				Drawable drawable = MediaCache.getInstance().getPicBitmap(false);
				Bitmap bitmap = ImageUtil.getScaleDrable2Bitmap(drawable, imgSize, imgSize);
				imgUserWxHead.setImageBitmap(bitmap);
			}
			if(MediaCache.getInstance().getPicSize()>=1){//说明有照片
				MediaCache.getInstance().removePic();
				txtTip.setText(getResources().getString(R.string.award_no));
				addTop(txtWxUserName.getText());
				txtJoin.setText(getResources().getString(R.string.award_num)+MediaCache.getInstance().getHeadSize());
			}else{
				imgUserWxHead.setImageResource(R.drawable.award_head_normal);
				txtWxUserName.setText("");
				txtTip.setText(getResources().getString(R.string.award_join_no_wxuser));
				txtJoin.setText("");
			}
		}
	}
	/**
	 * Appends one numbered winner row from the award_result_view layout; the icon comes from the
	 * drawable field set by the last awardrunnale tick and is attached only when that field is
	 * non-null.
	 */
	private void addTop(CharSequence wxName) {
		count++;
		View resultSonLayout=View.inflate(context,R.layout.award_result_view,null);
		LinearLayout resultContentLayout= (LinearLayout) resultSonLayout.findViewById(R.id.award_result_content);
		resultContentLayout.setPadding(0, 10, 0, 10);
		TextView txtCount= (TextView) resultSonLayout.findViewById(R.id.txt_award_count);
		// Row label is the running count plus a full-width colon, e.g. the third winner reads
		// "3：".
		txtCount.setText(count+"：");
		MarqueeTextView txtUser= (MarqueeTextView) resultSonLayout.findViewById(R.id.txt_award_user);
		txtUser.setText("    "+wxName);
		Drawable drawableHead=ImageUtil.bitmapToDrawable(ImageUtil.getScaleDrable2Bitmap(drawable, headSize, headSize));
		if(drawable!=null){
			// setCompoundDrawables draws nothing unless bounds are set, so they are sized to the
			// scaled bitmap's own dimensions.
			drawableHead.setBounds(0, 0, drawableHead.getMinimumWidth(), drawableHead.getMinimumHeight());
			txtUser.setCompoundDrawables(drawableHead, null, null, null);
		}
		resultAddLayout.addView(resultSonLayout);
		// The scroll is delayed so the new row has been laid out first; scrolling at once could
		// stop short of the last row.
		scrollBottom();
	}
	/**
	 * One draw tick: picks a random index in the active list, makes it the cache's play position,
	 * and shows its image and label. It repeats every 20 ms while award is true.
	 */
	Runnable awardrunnale =new Runnable() {
        @Override
        public void run() {
        	// Cleared first so that if this tick throws, addTop sees null and adds no stale icon.
        	drawable=null;
			if(AppConfig.getInstance().ishumenWx()){
				try {
					// nextInt throws when the head count is 0, e.g. after the last head was
					// removed; the catch then calls recycleView, which clears award so the check
					// at the end stops the loop.
					int id = random.nextInt(MediaCache.getInstance().getHeadSize());
					MediaCache.getInstance().setPlayId(id);
					MediaInfo info = MediaCache.getInstance().getHeadItem();
					String headname = info.getName();
					drawable = info.getBitmap(false);
					Bitmap bitmap = ImageUtil.getScaleDrable2Bitmap(drawable, imgSize, imgSize);
					imgUserWxHead.setImageBitmap(bitmap);
					txtWxUserName.setText(headname);
				}catch (Exception e){
					LogUtil.i("award bug");
					recycleView();
				}
			}else{
				try {
					int id=random.nextInt(MediaCache.getInstance().getPicSize());
					MediaCache.getInstance().setPlayId(id);
					drawable = MediaCache.getInstance().getPicBitmap(true);
					Bitmap bitmap = ImageUtil.getScaleDrable2Bitmap(drawable,imgSize,imgSize);
					imgUserWxHead.setImageBitmap(bitmap);
					// In picture mode the label is the cache's picture index rather than a name,
					// and getaward later records that number as the winner text.
					txtWxUserName.setText(String.valueOf(MediaCache.getInstance().getPicIndex()));
				}catch (Exception e){
					LogUtil.i("award bug");
					recycleView();
				}
			}
            // Reposting happens only after the try blocks, so a failed tick that called
            // recycleView has already cleared award and is not repeated.
            if(award){
                postDelayed(this,20);
            }

        }
    };
	@Override
	public void playView(MediaInfo info, Direction d) {
	}

	@Override
	public MediaCache.MediaType isType() {
		return null;
	}

	@Override
	public void recycleView() {
		 // Stops the draw loop and restarts numbering at 0; rows already in resultAddLayout are
		 // left in place.
		 award = false;
         removeCallbacks(awardrunnale);
		 count=0;

	}
	/**
	 * Maps screen height to an image size in dp by band: up to 720 gives 250, 721–1080 gives 300,
	 * 1081–1200 gives 280, above 1200 gives 360. For example, 1080 gives 300, so headSize is 60
	 * dp.
	 */
	private int getImageSize(){
		int height=GlobalConfig.screenHeight;
		LogUtil.e("屏幕像素："+height);
		//初始化图片尺寸
		int i=0;
		if(height<=720)
			i=250;
		if(height>720&&height<=1080)
			i=300;
		if(height>1080&&height<=1200)
			i=280;
		if(height>1200)
			i=360;
		return i;
	}
	private void scrollBottom(){
		// A new Handler is created on each call and bound to the calling thread's looper, so this
		// must be called from the UI thread, as addTop is.
		Handler handler=new Handler();
		handler.postDelayed(
				new Runnable() {
					@Override
					public void run() {
						resultScroll.fullScroll(ScrollView.FOCUS_DOWN);
					}
				}, 1000);
	}
}
