package com.dalrafen.scrollplayer.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.dalrafen.scrollplayer.param.morescreen.AreaTaskParam;

/**
 * Fragment基类：子类在onCreateFragment中用setContentView放入自己的视图。视图放在一个容器里，
 * 因此在视图创建之后（例如分区广告收到Play时）也可以再次setContentView。
 */
public abstract class BaseFragment extends Fragment {
	protected Context context;
	/** The manager this fragment was added to; a fragment that hosts pages may set its child manager. */
	protected FragmentManager fragmentManager;
	private FrameLayout contentLayout;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		context = activity;
		fragmentManager = getFragmentManager();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// A new container each time the view is created, so a page that comes back into the
		// pager builds its views again.
		contentLayout = new FrameLayout(context);
		onCreateFragment(savedInstanceState);
		return contentLayout;
	}

	@Override
	public void onDetach() {
		super.onDetach();
		context = null;
	}

	/** 设置Fragment显示的视图，替换之前的视图 */
	protected void setContentView(View view) {
		contentLayout.removeAllViews();
		contentLayout.addView(view);
	}

	/** 释放子类的视图，并从容器中移除 */
	public void removeAllView() {
		onRemoveAllView();
		if (contentLayout != null) {
			contentLayout.removeAllViews();
		}
	}

	/** 子类需要重写此方法，来进行界面的创建 */
	protected abstract void onCreateFragment(Bundle savedInstanceState);

	/** 对分区广告任务的执行 */
	public abstract void onExecute(AreaTaskParam event);

	/** 子类在此释放自己的视图 */
	public abstract void onRemoveAllView();
}
