package com.android.view;

/**
 * 
 * 通用的位置属性。使用时要记得
 * 如果要对齐屏幕边缘，增加与边缘的间距，或者进入屏幕的距离
 * 如果是居中，则是偏移屏幕中间多少个高度或者宽度
 *
 */
public enum Gravity {
	/**
	 * 根据文本控件高度，屏幕水平中点，相对屏幕上面
	 */
	CENTER_TOP,
	/**
	 * 根据文本控件高度，屏幕水平中点，相对屏幕下面
	 */
	CENTER_BOTTOM,
	/**
	 * 根据文本控件宽度，屏幕垂直中点，相对屏幕左面
	 */
	CENTER_LEFT,
	/**
	 * 根据文本控件宽度，屏幕垂直中点，相对屏幕右面
	 */
	CENTER_RIGHT,
	/**
	 * 相对屏幕左面上面
	 */
	LEFT_TOP,
	/**
	 * 相对屏幕左面下面
	 */
	LEFT_BOTTOM,
	/**
	 * 相对屏幕右面上面
	 */
	RIGHT_TOP,
	/**
	 * 相对屏幕右面下面
	 */
	RIGHT_BOTTOM,
	/**
	 * 填满父类左部
	 */
	MATCH_LEFT,
	/**
	 * 填满父类右部
	 */
	MATCH_RIGHT,
	/**
	 * 填满父类上面
	 */
	MATCH_TOP,
	/**
	 * 填满父类下面
	 */
	MATCH_BOTTOM
}
