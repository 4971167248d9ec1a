/*
 * Runs an on-screen random draw. initView builds either a side-by-side layout or a stacked layout
 * in code. startLottery starts a runnable that re-posts itself every 20 ms, each time showing a
 * random head or picture from the MediaCache singleton. getaward stops that runnable, removes the
 * current pick from the cache and appends a numbered tile to a scrolling result list. The runnable
 * and the result methods share the drawable field, the count field and the text of txtWxUserName,
 * and AppConfig's isDefaultWx flag chooses between head entries and pictures; initView must run
 * first because it creates every child view the other methods write to.
 */
package com.dalrafen.scrollplayer.view.cards;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.view.textview.MarqueeTextView;
import com.android.view.util.DisplayUtil;
import com.android.view.util.ImageUtil;
import com.dalrafen.scrollplayer.AppConfig;
import com.dalrafen.scrollplayer.R;
import com.dalrafen.scrollplayer.param.MediaCache;
import com.dalrafen.scrollplayer.param.MediaInfo;
import com.dalrafen.scrollplayer.util.GlobalConfig;

import java.util.Random;

public class FindAwardView extends BaseView {
	private Context context;
	private LinearLayout resultAddLayout;
	/**
	 * Result list for horizontal mode. Despite the name it is a vertical ScrollView, and only
	 * initViewForWidth creates it, so it stays null in vertical mode.
	 */
	private ScrollView resultHScroll;
	/**
	 * Result strip for vertical mode. It is a HorizontalScrollView that only initViewForHeight
	 * creates, so it stays null in horizontal mode.
	 */
	private HorizontalScrollView resultVSroll;
	private TextView txtJoin, txtTip;
	private ImageView imgUserWxHead;
	private MarqueeTextView txtWxUserName;
	/**
	 * True while the draw is cycling. The runnable re-posts itself only while this is set, so
	 * clearing it stops the loop after at most the tick already running.
	 */
	private Boolean award = false;
	private Random random;
	/**
	 * Number of results recorded so far. It is incremented before each tile is built, so the first
	 * tile reads 1.
	 */
	private int count = 0;
	/**
	 * Edge length in pixels of the large picture and of its square ImageView.
	 */
	private int imgSize = 0;
	/**
	 * Edge length in pixels of the thumbnail on each result tile.
	 */
	private int headSize = 0;
	/**
	 * Picture of the pick the runnable showed last. It is reused as the result thumbnail, and each
	 * tick resets it to null before loading a new one.
	 */
	private Drawable drawable = null;
	/**
	 * Base text size: txtJoin uses 2 less, and the tip and the name use 7 more.
	 */
	private int textSize = 0;

	public FindAwardView(Context c) {
		super(c);
		context = c;
	}

	/**
	 * Does nothing; the draw is driven by startLottery and getaward instead.
	 */
	@Override
	public void playView(MediaInfo info, Direction d) {
	
	}

	@Override
	public MediaCache.MediaType isType() {
		return null;
	}

	/**
	 * Stops the draw loop and restarts result numbering at 1. The runnable also calls this when a
	 * tick throws, and that clears award, so the failed tick does not re-post itself.
	 */
	@Override
	public void recycleView() {
		award = false;
		removeCallbacks(awardrunnale);
		count = 0;
	}

	/**
	 * Both sizes must be computed before either layout is built, because the large ImageView takes
	 * imgSize × imgSize when it is created.
	 */
	public void initView() {
		// 头像大小
		imgSize = DisplayUtil.dip2px(this.getResources(),
				GlobalConfig.getImageSize());
		// The int cast truncates before conversion: an image size of 150 dp gives (int)(150 / 3.5)
		// = 42 dp.
		headSize = DisplayUtil.dip2px(this.getResources(),
				((int) (GlobalConfig.getImageSize() / 3.5)));
		// 初始化字体大小
		textSize = GlobalConfig.getTextSize();
		// addResultView and scrollEnd read this flag again. It must not change after this call, or
		// they would reach the scroll view that was never created.
		if (GlobalConfig.isHorizontal()) {
			// 横屏显示
			initViewForWidth();
		} else {
			// 竖屏显示
			initViewForHeight();
		}
	}

	private void addResultView(CharSequence wxName) {
		if (GlobalConfig.isHorizontal()) {
			addHResult(wxName);
		} else {
			addVResult(wxName);
		}
	}

	/**
	 * Adds a square tile to the side-scrolling strip used in vertical mode.
	 */
	private void addVResult(CharSequence wxName) {
		count++;
		View resultSonLayout = View.inflate(context,
				R.layout.award_result_v_view, null);
		resultSonLayout.setPadding(0, 0, 15, 0);
		LinearLayout resultContentLayout = (LinearLayout) resultSonLayout
				.findViewById(R.id.award_result_content);
		int fatherWidth = resultVSroll.getWidth();
		LinearLayout.LayoutParams resultContentParams = (LinearLayout.LayoutParams) resultContentLayout
				.getLayoutParams();
		// Three tiles span the strip, and each tile's 15 px right padding accounts for the 45.
		// Example: a 945 px strip gives (945 - 45) / 3 = 300 px squares, and 3 × (300 + 15) = 945.
		resultContentParams.width = ((fatherWidth - 45) / 3);
		resultContentParams.height = ((fatherWidth - 45) / 3);

		MarqueeTextView txtUser = (MarqueeTextView) resultSonLayout
				.findViewById(R.id.txt_award_user);
		// Label is the running number, a full-width colon and the name, e.g. "3：" followed by the
		// name.
		txtUser.setText(new StringBuilder(String.valueOf(count)).append("：")
				.append(wxName).toString());
		Drawable drawableHead = new BitmapDrawable(getResources(),
				ImageUtil.getScaleDrawable2Bitmap(drawable, headSize, headSize));
		// The thumbnail is attached only when the last tick loaded a picture. setBounds is needed
		// because setCompoundDrawables, unlike its WithIntrinsicBounds variant, draws with the
		// bounds already set on the drawable.
		if (drawable != null) {
			// 设置图片参数
			drawableHead.setBounds(0, 0, drawableHead.getMinimumWidth(),
					drawableHead.getMinimumHeight());
			// The thumbnail sits above the name, separated from it by 10 px.
			txtUser.setCompoundDrawables(null, drawableHead, null, null);
			txtUser.setCompoundDrawablePadding(10);
		}
		resultAddLayout.addView(resultSonLayout);
		scrollEnd();
	}

	/**
	 * Adds a full-width row to the vertical list used in horizontal mode.
	 */
	private void addHResult(CharSequence wxName) {
		// 增加抽取结果
		count++;
		View resultSonLayout = View.inflate(context,
				R.layout.award_result_h_view, null);
		resultSonLayout.setPadding(0, 0, 0, 15);
		LinearLayout resultSonContentResult = (LinearLayout) resultSonLayout
				.findViewById(R.id.award_result_content);
		LinearLayout.LayoutParams resultSonLayoutParams = (LinearLayout.LayoutParams) resultSonContentResult
				.getLayoutParams();
		int fatherHeight = resultHScroll.getHeight();
		// Four rows fill the visible list, and each row's 15 px bottom padding accounts for the
		// 60. Example: a 460 px list gives (460 - 60) / 4 = 100 px rows, and 4 × (100 + 15) = 460.
		resultSonLayoutParams.height = ((fatherHeight - 60) / 4);
		resultSonContentResult.setLayoutParams(resultSonLayoutParams);
		TextView txtCount = (TextView) resultSonLayout
				.findViewById(R.id.txt_award_count);
		// In this mode the number goes in its own TextView, while vertical tiles put it inside the
		// name label.
		txtCount.setText(" " + count + "：  ");
		MarqueeTextView txtUser = (MarqueeTextView) resultSonLayout
				.findViewById(R.id.txt_award_user);
		txtUser.setText("    " + wxName);
		Drawable drawableHead = new BitmapDrawable(getResources(),
				ImageUtil.getScaleDrawable2Bitmap(drawable, headSize, headSize));
		if (drawable != null) {
			// 设置图片参数
			drawableHead.setBounds(0, 0, drawableHead.getMinimumWidth(),
					drawableHead.getMinimumHeight());
			// The thumbnail sits left of the name, with no extra padding.
			txtUser.setCompoundDrawables(drawableHead, null, null, null);
		}
		resultAddLayout.addView(resultSonLayout);
		scrollEnd();
	}

	/**
	 * The 600 ms delay gives the tile just added time to be measured and laid out, so fullScroll
	 * works from the new content size. new Handler() binds to the calling thread's Looper, so
	 * callers must run on a thread that has one.
	 */
	private void scrollEnd() {
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				// 滚动到结果列表末尾
				if (GlobalConfig.isHorizontal()) {
					// FOCUS_DOWN scrolls the vertical list of horizontal mode to its bottom, and
					// FOCUS_RIGHT scrolls the side strip of vertical mode to its right end.
					resultHScroll.fullScroll(View.FOCUS_DOWN);
				} else {
					resultVSroll.fullScroll(View.FOCUS_RIGHT);
				}
			}
		}, 600);
	}

	/**
	 * One draw tick. It picks a random index, makes it the cache's current entry with setPlayId
	 * and only then reads that entry back, so setPlayId must come before the reads.
	 */
	Runnable awardrunnale = new Runnable() {
		@Override
		public void run() {
			// Cleared first so a tick that fails leaves no stale picture for the result thumbnail.
			drawable = null;
			if (AppConfig.getInstance().isDefaultWx()) {
				try {
					// With 5 heads, nextInt(5) returns 0 to 4. A size of 0 makes nextInt throw,
					// and the catch then stops the loop through recycleView.
					int id = random.nextInt(MediaCache.getInstance()
							.getHeadSize());
					MediaCache.getInstance().setPlayId(id);
					MediaInfo info = MediaCache.getInstance().getHeadItem();
					String headname = info.getName();
					drawable = info.getBitmap(false);
					Bitmap bitmap = ImageUtil.getScaleDrawable2Bitmap(drawable,
							imgSize, imgSize);
					imgUserWxHead.setImageBitmap(bitmap);
					txtWxUserName.setText(headname);
				} catch (Exception e) {
					recycleView();
				}
			} else {
				try {
					int id = random.nextInt(MediaCache.getInstance()
							.getPicSize());
					MediaCache.getInstance().setPlayId(id);
					drawable = MediaCache.getInstance().getPicBitmap(true);
					Bitmap bitmap = ImageUtil.getScaleDrawable2Bitmap(drawable,
							imgSize, imgSize);
					imgUserWxHead.setImageBitmap(bitmap);
					// In picture mode the label is the cache's picture index instead of a name,
					// and getaward adds a prefix to it when recording.
					txtWxUserName.setText(String.valueOf(MediaCache
							.getInstance().getPicIndex()));
				} catch (Exception e) {
					recycleView();
				}
			}
			// A 20 ms delay gives at most about 50 picks per second while award stays true.
			if (award) {
				FindAwardView.this.postDelayed(awardrunnale, 20);
			}
		}
	};

	/**
	 * Pending ticks are removed before posting so that only one self-reposting chain runs. Without
	 * this, each extra call would start another chain and the cycling would speed up.
	 */
	public void startLottery() {
		award = true;
		removeCallbacks(awardrunnale);
		// Caption followed by the current head count, e.g. the award_num string then 12.
		txtJoin.setText(new StringBuilder(getResources().getString(
				R.string.award_num)).append(MediaCache.getInstance()
				.getHeadSize()).toString());
		// Reseeded from the clock on each start.
		random = new Random(System.currentTimeMillis());
		// With no heads, no tick is posted. The placeholder image, an empty name and the
		// cannot-draw tip are shown instead.
		if (MediaCache.getInstance().getHeadSize() >= 1) {
			FindAwardView.this.postDelayed(awardrunnale, 20);
			txtTip.setText(getResources().getString(R.string.awarding));
		} else {
			imgUserWxHead.setImageResource(R.drawable.award_head_normal);
			txtWxUserName.setText("");
			txtTip.setText(getResources().getString(R.string.cant_award));
		}
	}

	/**
	 * The cycle is stopped first, so the name in txtWxUserName and the drawable field stay those
	 * of the last tick while the result is recorded.
	 */
	public void getaward() {
		award = false;
		removeCallbacks(awardrunnale);
		if (AppConfig.getInstance().isDefaultWx()) {
			if (MediaCache.getInstance().getHeadSize() >= 1) {
				// The entry is removed before the count caption is rebuilt below, so the caption
				// reads the size after the removal.
				MediaCache.getInstance().removeNowHeads();
				txtTip.setText(getResources().getString(R.string.award_man));
				// The winner's name is taken from the label the last tick filled, not from the
				// cache.
				addResultView(txtWxUserName.getText());

				txtJoin.setText(new StringBuilder(getResources().getString(
						R.string.award_num)).append(MediaCache.getInstance()
						.getHeadSize()).toString());
			} else {
				imgUserWxHead.setImageResource(R.drawable.award_head_normal);
				txtWxUserName.setText("");
				txtTip.setText(getResources().getString(R.string.cant_award));
			}
		} else {

			// Shows the cache's current picture in the large view. This local drawable shadows the
			// field, so the result thumbnail still comes from the field set by the last tick.
			if (MediaCache.getInstance().getPicSize() > 0) {
				Drawable drawable = MediaCache.getInstance().getPicBitmap(false);
				Bitmap bitmap = ImageUtil.getScaleDrawable2Bitmap(drawable,
						imgSize, imgSize);
				imgUserWxHead.setImageBitmap(bitmap);
			}

			if (MediaCache.getInstance().getPicSize() >= 1) {
				MediaCache.getInstance().removePic();
				txtTip.setText(getResources().getString(R.string.award_no));
				// Result label is a fixed prefix followed by the index the last tick displayed.
				addResultView("编号" + txtWxUserName.getText());

				txtJoin.setText(new StringBuilder(getResources().getString(
						R.string.award_num)).append(MediaCache.getInstance()
						.getHeadSize()).toString());
			} else {
				// With no pictures left, the placeholder and the no-participant tip are shown and
				// the count caption is blanked.
				imgUserWxHead.setImageResource(R.drawable.award_head_normal);
				txtWxUserName.setText("");
				txtTip.setText(getResources().getString(
						R.string.award_join_no_wxuser));
				txtJoin.setText("");
			}
		}
	}

	/**
	 * 初始化View
	 */
	private void initViewForHeight() {
		// Vertical mode is a column: the title image, then the draw panel and the result panel.
		// The two panels split the remaining height 0.67 to 0.33 through zero heights with
		// weights.
		setBackgroundResource(R.drawable.award_bg);
		// 外层layout
		LinearLayout out = new LinearLayout(context);
		RelativeLayout.LayoutParams outParams = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		// Margins here are raw pixels, not dp.
		outParams.setMargins(30, 30, 30, 70);
		out.setLayoutParams(outParams);
		out.setGravity(Gravity.CENTER_HORIZONTAL);
		out.setOrientation(LinearLayout.VERTICAL);

		// 抽奖模块
		ImageView imgAwardTitle = new ImageView(context);
		LinearLayout.LayoutParams imgAwardTitleParams = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		imgAwardTitle.setLayoutParams(imgAwardTitleParams);
		imgAwardTitle.setImageResource(R.drawable.award_title_img);

		out.addView(imgAwardTitle);

		// 抽奖模块
		LinearLayout lotteryView = new LinearLayout(context);
		LinearLayout.LayoutParams lotteryViewlp = new
				LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 0.67f);
		lotteryView.setLayoutParams(lotteryViewlp);
		lotteryView.setBackgroundResource(R.drawable.award_bg_dynamic);
		lotteryView.setOrientation(LinearLayout.VERTICAL);

		// 标题父布局
		RelativeLayout titleFatherLayout = new RelativeLayout(context);
		LinearLayout.LayoutParams titleFatherLayoutParams = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		titleFatherLayoutParams.leftMargin = 30;
		titleFatherLayoutParams.rightMargin = 30;
		titleFatherLayout.setLayoutParams(titleFatherLayoutParams);
		titleFatherLayout.setBackgroundResource(R.drawable.award_title_son_bg);

		// 标题
		ImageView imgAwardSonTitle = new ImageView(context);
		RelativeLayout.LayoutParams imgAwardSonTitleParams = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		imgAwardSonTitleParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		imgAwardSonTitleParams.addRule(RelativeLayout.CENTER_VERTICAL);
		imgAwardSonTitle.setLayoutParams(imgAwardSonTitleParams);
		imgAwardSonTitle.setImageResource(R.drawable.award_title_son_img);
		titleFatherLayout.addView(imgAwardSonTitle);
		// 标题后标注
		txtJoin = new TextView(context);
		// txtJoin starts with the participant caption. startLottery and getaward later replace it
		// with a caption plus a count.
		RelativeLayout.LayoutParams joinTxtParams = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		joinTxtParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		joinTxtParams.addRule(RelativeLayout.CENTER_VERTICAL);
		txtJoin.setLayoutParams(joinTxtParams);
		txtJoin.setTextColor(Color.WHITE);
		txtJoin.setText(getResources().getString(R.string.num_of_people));
		txtJoin.setTextSize(textSize - 2);
		titleFatherLayout.addView(txtJoin);
		lotteryView.addView(titleFatherLayout);
		// 抽奖内容父layout，需设置垂直居中
		LinearLayout sonLayout = new LinearLayout(context);
		// Fills the panel and centres the picture and the tip row both ways.
		LinearLayout.LayoutParams sonLayoutParams = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		sonLayout.setLayoutParams(sonLayoutParams);
		sonLayout.setOrientation(LinearLayout.VERTICAL);
		sonLayout.setGravity(Gravity.CENTER_HORIZONTAL
				| Gravity.CENTER_VERTICAL);
		// 图片
		imgUserWxHead = new ImageView(context);
		imgUserWxHead.setId(1250);
		// Uses imgSize, which initView must set before building this layout.
		LinearLayout.LayoutParams wxImgParams = new LinearLayout.LayoutParams(
				imgSize, imgSize);
		imgUserWxHead.setLayoutParams(wxImgParams);
		sonLayout.addView(imgUserWxHead);

		// 用户名、标注父容器
		LinearLayout tipLayout = new LinearLayout(context);
		LinearLayout.LayoutParams tipLayoutParams = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		tipLayoutParams.leftMargin = 50;
		tipLayoutParams.rightMargin = 50;
		tipLayout.setLayoutParams(tipLayoutParams);
		tipLayout.setGravity(Gravity.CENTER_HORIZONTAL
				| Gravity.CENTER_VERTICAL);
		tipLayout.setBackgroundResource(R.drawable.award_title_son_bg);
		// 抽奖成功提示
		txtTip = new TextView(context);
		// One LayoutParams object is shared by txtTip and txtWxUserName, so changing it changes
		// both.
		LinearLayout.LayoutParams tipTxtParams = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		txtTip.setLayoutParams(tipTxtParams);
		txtTip.setTextSize(textSize + 7);
		txtTip.setId(1259);
		txtTip.setTextColor(Color.WHITE);
		txtTip.setText(getResources().getString(R.string.awarding));

		tipLayout.addView(txtTip);

		// 中奖人
		txtWxUserName = new MarqueeTextView(context);
		txtWxUserName.setLayoutParams(tipTxtParams);
		txtWxUserName.setTextSize(textSize + 7);
		txtWxUserName.setTextColor(Color.BLACK);
		// A single line is required for MARQUEE ellipsizing to scroll a long name, and it repeats
		// 6 times.
		txtWxUserName.setSingleLine(true);
		txtWxUserName.setEllipsize(TextUtils.TruncateAt.MARQUEE);
		txtWxUserName.setMarqueeRepeatLimit(6);
		tipLayout.addView(txtWxUserName);

		sonLayout.addView(tipLayout);

		lotteryView.addView(sonLayout);

		out.addView(lotteryView);

		// 最新抽奖结果
		LinearLayout resultLayout = new LinearLayout(context);
		// Lower share of the height, set 30 px below the draw panel.
		LinearLayout.LayoutParams resultLayoutParams = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, 0, 0.33f);
		resultLayoutParams.topMargin = 30;
		resultLayout.setLayoutParams(resultLayoutParams);
		resultLayout.setOrientation(LinearLayout.VERTICAL);
		resultLayout.setBackgroundResource(R.drawable.award_bg_dynamic);

		// 标题父布局
		LinearLayout resultTitleLayout = new LinearLayout(context);
		LinearLayout.LayoutParams resultTitleLayoutParams = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		resultTitleLayout.setLayoutParams(resultTitleLayoutParams);
		resultTitleLayout.setGravity(Gravity.CENTER_HORIZONTAL
				| Gravity.CENTER_VERTICAL);
		resultTitleLayout.setOrientation(LinearLayout.VERTICAL);
		resultTitleLayout.setBackgroundResource(R.drawable.award_title_son_bg);
		// 标题
		ImageView imgResultTitle = new ImageView(context);
		LinearLayout.LayoutParams imgResultTitleParams = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		imgResultTitleParams.gravity = Gravity.CENTER;
		imgResultTitle.setLayoutParams(imgResultTitleParams);
		imgResultTitle.setImageResource(R.drawable.result_title_img);
		resultTitleLayout.addView(imgResultTitle);
		resultLayout.addView(resultTitleLayout);

		// 显示界面
		resultVSroll = new HorizontalScrollView(context);
		// Side-scrolling strip for the result tiles. addVResult sizes each tile from this view's
		// width.
		LinearLayout.LayoutParams resultScrollParams = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		resultScrollParams.setMargins(10, 0, 0, 0);
		resultVSroll.setLayoutParams(resultScrollParams);

		resultAddLayout = new LinearLayout(context);
		// WRAP_CONTENT width lets the row grow past the strip so that it can scroll.
		LinearLayout.LayoutParams resultAddLayoutParams = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		resultAddLayoutParams.gravity = Gravity.CENTER_VERTICAL;
		resultAddLayout.setLayoutParams(resultAddLayoutParams);
		resultAddLayout.setOrientation(LinearLayout.HORIZONTAL);
		resultAddLayout.setGravity(Gravity.CENTER_VERTICAL);
		resultVSroll.addView(resultAddLayout);

		resultLayout.addView(resultVSroll);
		out.addView(resultLayout);
		addView(out);
	}

	/**
	 * 初始化View
	 */
	private void initViewForWidth() {
		// Horizontal mode is the title image above a row, where the draw panel and the result
		// panel split the width 0.66 to 0.34.
		setBackgroundResource(R.drawable.award_bg);
		RelativeLayout.LayoutParams contentLayoutParams = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		// Makes this view fill its RelativeLayout parent.
		setLayoutParams(contentLayoutParams);
		// 外层layout
		LinearLayout out = new LinearLayout(context);
		RelativeLayout.LayoutParams outParams = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		outParams.setMargins(80, 20, 80, 70);
		out.setLayoutParams(outParams);
		out.setGravity(Gravity.CENTER);
		out.setOrientation(LinearLayout.VERTICAL);

		ImageView imgAwardTitle = new ImageView(context);
		LinearLayout.LayoutParams imgAwardTitleParams = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		imgAwardTitle.setLayoutParams(imgAwardTitleParams);
		imgAwardTitle.setImageResource(R.drawable.award_title_img);

		out.addView(imgAwardTitle);

		LinearLayout contentLayout = new LinearLayout(context);
		RelativeLayout.LayoutParams contentParams = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		contentLayout.setLayoutParams(contentParams);
		contentLayout.setOrientation(LinearLayout.HORIZONTAL);

		// 抽奖模块
		LinearLayout lotteryView = new LinearLayout(context);
		LinearLayout.LayoutParams lotteryViewlp = new
				LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 0.66f);
		lotteryView.setLayoutParams(lotteryViewlp);
		lotteryView.setBackgroundResource(R.drawable.award_bg_dynamic);
		lotteryView.setOrientation(LinearLayout.VERTICAL);

		// 标题父布局
		RelativeLayout titleFatherLayout = new RelativeLayout(context);
		LinearLayout.LayoutParams titleFatherLayoutParams = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		// These margins are 35 dp converted to pixels, while the other margins in this method are
		// raw pixels.
		titleFatherLayoutParams.leftMargin = DisplayUtil.dip2px(
				this.getResources(), 35.0f);
		titleFatherLayoutParams.rightMargin = DisplayUtil.dip2px(
				this.getResources(), 35.0f);
		titleFatherLayout.setLayoutParams(titleFatherLayoutParams);
		titleFatherLayout.setBackgroundResource(R.drawable.award_title_son_bg);

		// 标题
		ImageView imgAwardSonTitle = new ImageView(context);
		RelativeLayout.LayoutParams imgAwardSonTitleParams = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		imgAwardSonTitleParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		imgAwardSonTitleParams.addRule(RelativeLayout.CENTER_VERTICAL);
		imgAwardSonTitle.setLayoutParams(imgAwardSonTitleParams);
		imgAwardSonTitle.setImageResource(R.drawable.award_title_son_img);
		titleFatherLayout.addView(imgAwardSonTitle);
		// 标题后标注
		txtJoin = new TextView(context);
		RelativeLayout.LayoutParams joinTxtParams = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		joinTxtParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		joinTxtParams.addRule(RelativeLayout.CENTER_VERTICAL);
		txtJoin.setLayoutParams(joinTxtParams);
		txtJoin.setTextColor(Color.WHITE);
		txtJoin.setText(getResources().getString(R.string.num_of_people));
		txtJoin.setTextSize(textSize - 2);
		titleFatherLayout.addView(txtJoin);
		lotteryView.addView(titleFatherLayout);
		// 抽奖内容父layout，需设置垂直居中
		LinearLayout sonLayout = new LinearLayout(context);
		LinearLayout.LayoutParams sonLayoutParams = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		sonLayout.setLayoutParams(sonLayoutParams);
		sonLayout.setOrientation(LinearLayout.VERTICAL);
		sonLayout.setGravity(Gravity.CENTER_HORIZONTAL
				| Gravity.CENTER_VERTICAL);
		// 图片
		imgUserWxHead = new ImageView(context);
		imgUserWxHead.setId(1250);
		LinearLayout.LayoutParams wxImgParams = new LinearLayout.LayoutParams(
				imgSize, imgSize);
		imgUserWxHead.setLayoutParams(wxImgParams);
		sonLayout.addView(imgUserWxHead);

		// 用户名、标注父容器
		LinearLayout tipLayout = new LinearLayout(context);
		LinearLayout.LayoutParams tipLayoutParams = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		tipLayoutParams.leftMargin = 50;
		tipLayoutParams.rightMargin = 50;
		tipLayout.setLayoutParams(tipLayoutParams);
		tipLayout.setGravity(Gravity.CENTER_HORIZONTAL
				| Gravity.CENTER_VERTICAL);
		tipLayout.setBackgroundResource(R.drawable.award_title_son_bg);
		// 抽奖成功提示
		txtTip = new TextView(context);
		LinearLayout.LayoutParams tipTxtParams = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		txtTip.setLayoutParams(tipTxtParams);
		txtTip.setTextSize(textSize + 7);
		txtTip.setId(1259);
		txtTip.setTextColor(Color.WHITE);
		txtTip.setText(getResources().getString(R.string.awarding));

		tipLayout.addView(txtTip);

		// 中奖人
		txtWxUserName = new MarqueeTextView(context);
		txtWxUserName.setLayoutParams(tipTxtParams);
		txtWxUserName.setTextSize(textSize + 7);
		txtWxUserName.setTextColor(Color.BLACK);
		txtWxUserName.setSingleLine(true);
		txtWxUserName.setEllipsize(TextUtils.TruncateAt.MARQUEE);
		txtWxUserName.setMarqueeRepeatLimit(6);
		tipLayout.addView(txtWxUserName);

		sonLayout.addView(tipLayout);

		lotteryView.addView(sonLayout);

		contentLayout.addView(lotteryView);

		// 最新抽奖结果
		LinearLayout resultLayout = new LinearLayout(context);
		// Narrow right-hand share of the width, 30 px from the draw panel.
		LinearLayout.LayoutParams resultLayoutParams = new LinearLayout.LayoutParams(
				0, LayoutParams.MATCH_PARENT, 0.34f);
		resultLayoutParams.leftMargin = 30;
		resultLayout.setLayoutParams(resultLayoutParams);
		resultLayout.setOrientation(LinearLayout.VERTICAL);
		resultLayout.setBackgroundResource(R.drawable.award_bg_dynamic);

		// 标题父布局
		LinearLayout resultTitleLayout = new LinearLayout(context);
		LinearLayout.LayoutParams resultTitleLayoutParams = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		resultTitleLayout.setLayoutParams(resultTitleLayoutParams);
		resultTitleLayout.setGravity(Gravity.CENTER_HORIZONTAL
				| Gravity.CENTER_VERTICAL);
		resultTitleLayout.setOrientation(LinearLayout.VERTICAL);
		resultTitleLayout.setBackgroundResource(R.drawable.award_title_son_bg);
		// 标题
		ImageView imgResultTitle = new ImageView(context);
		LinearLayout.LayoutParams imgResultTitleParams = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		imgResultTitleParams.gravity = Gravity.CENTER;
		imgResultTitle.setLayoutParams(imgResultTitleParams);
		imgResultTitle.setImageResource(R.drawable.result_title_img);
		resultTitleLayout.addView(imgResultTitle);
		resultLayout.addView(resultTitleLayout);

		// 显示界面
		resultHScroll = new ScrollView(context);
		// Vertical list for the result rows. addHResult sizes each row from this view's height.
		LinearLayout.LayoutParams resultScrollParams = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		resultScrollParams.setMargins(0, 10, 0, 0);
		resultHScroll.setLayoutParams(resultScrollParams);

		resultAddLayout = new LinearLayout(context);
		// WRAP_CONTENT height lets the column grow past the ScrollView so it can scroll, with 15
		// px padding at each side.
		LinearLayout.LayoutParams resultAddLayoutParams = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		resultAddLayout.setPadding(15, 0, 15, 0);
		resultAddLayout.setLayoutParams(resultAddLayoutParams);
		resultAddLayout.setOrientation(LinearLayout.VERTICAL);
		resultHScroll.addView(resultAddLayout);

		resultLayout.addView(resultHScroll);
		contentLayout.addView(resultLayout);

		out.addView(contentLayout);
		addView(out);
	}
}
