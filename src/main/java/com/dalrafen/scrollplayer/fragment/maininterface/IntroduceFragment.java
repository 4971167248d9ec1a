/*
 * Hosts an IntroduceView as this fragment's content and forwards photo-size, number and QR-code
 * refresh requests to it. Each forward is skipped while the view is null, so calls made before
 * onCreateFragment do nothing.
 */
package com.dalrafen.scrollplayer.fragment.maininterface;

import android.os.Bundle;

import com.dalrafen.scrollplayer.fragment.BaseFragment;
import com.dalrafen.scrollplayer.param.morescreen.AreaTaskParam;
import com.dalrafen.scrollplayer.view.tvui.IntroduceView;

public class IntroduceFragment extends BaseFragment {
	private IntroduceView introduceView;

	@Override
	protected void onCreateFragment(Bundle savedInstanceState) {
		introduceView = null;
		introduceView = new IntroduceView(context);
		setContentView(introduceView);
	}

	@Override
	public void onExecute(AreaTaskParam event) {
	}

	public void updatePhotoSize() {
		if (introduceView != null) {
			introduceView.updatePhotoSize();
		}
	}

	public void updateWxNumber(String wxNumber) {
		if (introduceView != null) {
			introduceView.updateWxNumber(wxNumber);
		}
	}

	public void refreshQrCode() {
		if (introduceView != null) {
			introduceView.refreshQrCode();
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Runs after the base class teardown so the view is released last; onRemoveAllView can
		// also be called by itself to release the view.
		onRemoveAllView();
	}

	@Override
	public void onRemoveAllView() {
		if (introduceView != null) {
			introduceView.onDestroyView();
		}
	}

}
