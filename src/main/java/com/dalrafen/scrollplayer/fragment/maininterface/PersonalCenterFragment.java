/*
 * Shows a PersonalCenterView as the fragment content and ignores area task events. On view
 * destruction the base teardown runs first, then onRemoveAllView dismisses the view.
 */
package com.dalrafen.scrollplayer.fragment.maininterface;

import android.os.Bundle;

import com.dalrafen.scrollplayer.fragment.BaseFragment;
import com.dalrafen.scrollplayer.param.morescreen.AreaTaskParam;
import com.dalrafen.scrollplayer.view.tvui.PersonalCenterView;

public class PersonalCenterFragment extends BaseFragment{
	private PersonalCenterView personalCenterView;
	
	
	@Override
	protected void onCreateFragment(Bundle savedInstanceState) {
		personalCenterView=new PersonalCenterView(context);
		setContentView(personalCenterView);	
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		onRemoveAllView();
	}
	@Override
	public void onExecute(AreaTaskParam event) {}

	@Override
	public void onRemoveAllView() {
		// The null check covers a call made before onCreateFragment has built the view.
		if(personalCenterView!=null){
			personalCenterView.dismiss();
		}
	}
	
}
