/*
 * Supplies the home screen pager with a fixed list of ViewGroup pages, each of which is also a
 * BaseContent. The default constructor builds the list in order: DefaultView first,
 * RecommendationView only when LogUtil.type equals "tuijian", then InfoView and SettingView.
 * instantiateItem calls setContent before adding a page and destroyItem calls dismiss after
 * removing it, so a page is filled on entry and released on exit. destory dismisses every page and
 * empties the list.
 */
package com.dalrafen.tvuidesign;

import android.content.Context;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;

import com.dalrafen.scrollplayer.LogUtil;
import com.dalrafen.tvuidesign.widget.PagerAdapter;
import com.dalrafen.tvuidesign.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

public class PageAdapter extends PagerAdapter {
    private Context mContext;
    private View mCurrentView;
    /**
     * Public and shared with callers; every entry is cast to BaseContent, so any view placed here
     * must implement it.
     */
    public List<ViewGroup> mPageViews;

    public PageAdapter(Context ctxt) {
        super();
        mContext = ctxt;
        mPageViews = new ArrayList<ViewGroup>();
        init();

    }

    public void init() {
        DefaultView set = new DefaultView(mContext);
        mPageViews.add(set);
        if (LogUtil.type.equals("tuijian")) {
            RecommendationView rec = new RecommendationView(mContext);
            mPageViews.add(rec);
        }
        InfoView info = new InfoView(mContext);
        mPageViews.add(info);

        SettingView set2 = new SettingView(mContext);
        mPageViews.add(set2);


    }

    /**
     * Casts index 0 to DefaultView, which only the default constructor's init guarantees.
     */
    public void getQR() {
        if (mPageViews.size() > 0)
            ((DefaultView) mPageViews.get(0)).getQR();
    }

    public void destory() {
        for (int i = 0; i < mPageViews.size(); i++) {
            ((BaseContent) mPageViews.get(i)).dismiss();
        }
        // Once cleared, getCount returns 0.
        mPageViews.clear();
    }

    /**
     * Uses the caller's list as given and skips init, so no default pages are created.
     */
    public PageAdapter(Context ctxt, ArrayList<ViewGroup> mPageViews) {
        super();
        mContext = ctxt;
        this.mPageViews = mPageViews;
    }

    @Override
    public void destroyItem(View container, int position, Object object) {
        // A position past the end, for example after destory has cleared the list, is ignored.
        if (position < mPageViews.size()) {

            View view = (View) object;
            ((ViewPager) container).removeView(view);
            ((BaseContent) mPageViews.get(position)).dismiss();
        }
    }

    @Override
    public void finishUpdate(View container) {
    }

    @Override
    public int getCount() {
        return mPageViews.size();
    }

    /**
     * Fills the page, inserts it at child index 0 of the pager, and returns the page itself as the
     * key object, which isViewFromObject then matches by identity.
     */
    @Override
    public Object instantiateItem(View container, int position) {
        ((BaseContent) mPageViews.get(position)).setContent();
        ((ViewPager) container).addView(mPageViews.get(position), 0);
        return mPageViews.get(position);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void restoreState(Parcelable p, ClassLoader c) {
    }

    @Override
    public Parcelable saveState() {
        return null;
    }

    @Override
    public void startUpdate(View container) {
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        // Remembers the page the pager reports as current; getPrimaryItem returns null until this
        // has been called.
        mCurrentView = (View) object;
    }

    public View getPrimaryItem() {
        return mCurrentView;
    }

    // 每次都重新创建页面
    @Override
    public int getItemPosition(Object object) {
        // The same value is returned for every page, without looking at which object is passed in.
        return -2;
    }

    @Override
    public void notifyDataSetChanged() {

        super.notifyDataSetChanged();
    }

    public View.OnClickListener listener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
        }
    };

}
