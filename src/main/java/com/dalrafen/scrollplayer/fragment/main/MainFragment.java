/*
 * Builds the main screen: a ViewPager of three menu pages with an image title indicator kept in
 * step, plus an account label and a wifi icon. onCreateFragment inflates the layout, wires the
 * pager, indicator and child fragment manager, then shows the XMPP connection state and the player
 * id. The adapter's pages are built on the first resume; onStop detaches the adapter, and the next
 * resume reattaches it at the remembered page. The other public methods pass updates to the
 * adapter or change the label and icon, and most of them use fields set in onCreateFragment.
 */
package com.dalrafen.scrollplayer.fragment.main;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.view.indicator.ImageTitleIndicator;
import com.android.view.util.DisplayUtil;
import com.dalrafen.scrollplayer.AppConfig;
import com.dalrafen.scrollplayer.R;
import com.dalrafen.scrollplayer.adapter.FragmentPagerAdapter;
import com.dalrafen.scrollplayer.fragment.BaseFragment;
import com.dalrafen.scrollplayer.param.morescreen.AreaTaskParam;
import com.dalrafen.scrollplayer.task.XmppManager;
import com.dalrafen.scrollplayer.util.GlobalConfig;

/**
 * Main screen fragment
 *
 */
public class MainFragment extends BaseFragment {
	private ViewPager viewPager;
	private ImageTitleIndicator titleIndicator;
	private TextView account;
	private FragmentPagerAdapter pagerAdapter;
	private ImageView wifi;
	private int currentItem=0;
	@Override
	protected void onCreateFragment(Bundle savedInstanceState) {
		View view=LayoutInflater.from(context).inflate(R.layout.fragment_main, null);
		setContentView(view);
		// The adapter gets the child manager, so the page fragments are nested inside this
		// fragment.
		fragmentManager = this.getChildFragmentManager();
		titleIndicator = (ImageTitleIndicator)view.findViewById(R.id.title_indicator);
		viewPager = (ViewPager) view.findViewById(R.id.guidePages);
		account = (TextView) view.findViewById(R.id.account);
		account.setTextSize(GlobalConfig.getTextSize());
		wifi = (ImageView) view.findViewById(R.id.mainwifi);
		
		pagerAdapter = new FragmentPagerAdapter(fragmentManager);
		viewPager.setOnPageChangeListener(pageChangeListener);
		// Each title is one sixth of the screen width and 40dp tall in pixels, e.g. 320 px wide on
		// a 1920 px screen; the selected title is drawn 2 sizes larger.
		titleIndicator.setTitleTextParam(GlobalConfig.screenWidth/6,
				DisplayUtil.dip2px(getResources(), 40));
		titleIndicator.setTitleTextSize(GlobalConfig.getTextSize());
		titleIndicator.setTitleSelectTextSize(GlobalConfig.getTextSize()+2);
		String[] titles={context.getString(R.string.menu_wechat),
				context.getString(R.string.menu_user),
				context.getString(R.string.menu_setting)};
		titleIndicator.init(0, titles, viewPager);
		
		showConnected();
		this.updateScreenNumber(AppConfig.getInstance().getPlayerId());
	}
	public void showConnected() {
		// With no XmppManager instance, the icon keeps the image from the layout.
		if (XmppManager.getInstance() != null) {
			if (XmppManager.getInstance().isConnected()) {
				wifi.setImageResource(R.drawable.wificonnect);
			} else {
				wifi.setImageResource(R.drawable.wifiunconnect);
			}
		}
	}
	public void updateScreenNumber(String id) {
		String s = "";
		// A null or empty id shows the registering text until a player id is known.
		if (TextUtils.isEmpty(id))
			s = this.getResources().getString(R.string.registering);
		else
			s = id;
		account.setText(s);
	}
	public void updatePhtotSize() {
		pagerAdapter.updatePhtotSize();
	}
	public void setWifiState(boolean isConnect) {
		if (isConnect) {
			wifi.setImageResource(R.drawable.wificonnect);
		} else {
			wifi.setImageResource(R.drawable.wifiunconnect);
		}
	}
	public void updateWxNumber(String wxCode) {
		pagerAdapter.updateWxNumber(wxCode);
	}
	public void refreshQrCode() {
		// This is the only update that checks for a missing adapter; the others assume
		// onCreateFragment has run.
		if (pagerAdapter != null) {
			pagerAdapter.refreshQrCOde();
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// The pages are made on the first resume only: onStop detaches the adapter, each resume
		// reattaches it with the same pages, and the page stored in currentItem is restored.
		if (viewPager != null && pagerAdapter.getCount() == 0) {
			pagerAdapter.initViews();
			
		}
		viewPager.setAdapter(pagerAdapter);
		viewPager.setCurrentItem(currentItem);
		titleIndicator.setCurrentFocusItem(currentItem);
	}
	@Override
	public void onStop(){
		super.onStop();
		viewPager.setAdapter(null);
	}
	
	private ViewPager.OnPageChangeListener pageChangeListener =new ViewPager.OnPageChangeListener(){
		@Override
		public void onPageSelected(int position) {
			// Written on every page change; onResume uses it to restore the page.
			currentItem=position;
			titleIndicator.setCurrentItem(position);
		}
		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			// Position plus offset gives a fractional page, e.g. 1.25 when a quarter of the way
			// from page 1 to page 2, so the indicator follows the drag.
			titleIndicator.onScrolled(position + positionOffset);
		}
		@Override
		public void onPageScrollStateChanged(int arg) {
		}
	};
	@Override
	public void onExecute(AreaTaskParam event) {

	}

	@Override
	public void onRemoveAllView() {
		// Only the indicator is dismissed; the pager and its pages are left as they are.
		titleIndicator.dismiss();
	}

}
