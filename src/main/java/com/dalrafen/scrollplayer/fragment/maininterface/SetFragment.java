/*
 * Shows a SetView as the fragment content and ignores area task events. On view destruction the
 * base teardown runs first, then onRemoveAllView dismisses the view if one was built.
 */
package com.dalrafen.scrollplayer.fragment.maininterface;

import android.os.Bundle;

import com.dalrafen.scrollplayer.fragment.BaseFragment;
import com.dalrafen.scrollplayer.param.morescreen.AreaTaskParam;
import com.dalrafen.scrollplayer.view.tvui.SetView;

public class SetFragment extends BaseFragment {

	private SetView setView;

	@Override
	protected void onCreateFragment(Bundle savedInstanceState) {
		setView = new SetView(context);
		setContentView(setView);
	}

	@Override
	public void onExecute(AreaTaskParam event) {
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		onRemoveAllView();
	}

	@Override
	public void onRemoveAllView() {
		if(setView != null){
			setView.dismiss();
		}
	}

}
