/*
 * Serves a fixed list of prebuilt views as ViewPager pages. Each page's view is added to the pager
 * when instantiated, returned as its key, and removed on destroy. Because the key is the view
 * itself, isViewFromObject is an identity check.
 */
package lww.elvoto.adapter;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.List;

/**
 * ViewPager适配器
 * 
 */
public class ViewPagerAdapter extends PagerAdapter {
	private List							views;	// 页面列表
	
	public ViewPagerAdapter(List views) {
		this.views = views;
	}
	
	// 销毁position位置的界面
	public void destroyItem(View container, int position, Object object) {
		((ViewPager) container).removeView((View) views.get(position));
	}
	
	// 获取当前窗体界面数
	public int getCount() {
		return views.size();
	}
	
	// 初始化position位置的界面
	public Object instantiateItem(View container, int position) {
		((ViewPager) container).addView((View) views.get(position));
		return views.get(position);
	}
	
	// 判断是否由对象生成界面
	public boolean isViewFromObject(View view, Object object) {
		return (view == object);
	}

	/**
	 * The inherited result, POSITION_UNCHANGED, keeps existing pages in place when
	 * notifyDataSetChanged is called.
	 */
	@Override
	public int getItemPosition(Object object) {
		return super.getItemPosition(object);
	}
	
}
