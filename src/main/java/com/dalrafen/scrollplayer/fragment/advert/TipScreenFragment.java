/*
 * Shows a floating TipView sized to its content, with its orientation taken from the template.
 * setTemplate has to run before onCreateFragment, because the flag is read only when the TipView
 * is built.
 */
package com.dalrafen.scrollplayer.fragment.advert;

import android.os.Bundle;
import android.view.ViewGroup;

import com.dalrafen.scrollplayer.fragment.BaseFragment;
import com.dalrafen.scrollplayer.param.morescreen.AreaTaskParam;
import com.dalrafen.scrollplayer.param.morescreen.Template;
import com.dalrafen.scrollplayer.view.morescreens.TipView;

/**
 * 悬浮广告
 * 
 * 
 */
public class TipScreenFragment extends BaseFragment {

	private boolean isHorizontal = false;
	private TipView advertTipView;

	@Override
	protected void onCreateFragment(Bundle savedInstanceState) {
		advertTipView = new TipView(context, isHorizontal);
		advertTipView.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		setContentView(advertTipView);
	}

	public void setTemplate(Template tempTemplate) {
		switch (tempTemplate) {
		case SIGLE_SCREEN_FH:
			isHorizontal = true;
			break;
		// There is no break here, so this case falls into TOP_CENTER_BOTTOM, which sets the same
		// false value.
		case SIGLE_SCREEN_FV:
			isHorizontal = false;
		case TOP_CENTER_BOTTOM:
			isHorizontal = false;
			break;
		case LEFT_RIGTHTOP_RIGHTBOTTM:
			isHorizontal = true;
			break;
		// Other templates keep the orientation set earlier, which is false by default.
		default:
			break;
		}
	}

	@Override
	public void onExecute(AreaTaskParam event) {
	}


	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// advertTipView is assigned only in onCreateFragment, so that step must have run.
		advertTipView.recycle();
	}

	@Override
	public void onRemoveAllView() {
		
	}
}
