/*
 * Two-call contract each pager page implements: setContent fills it, dismiss releases it.
 */
package com.dalrafen.tvuidesign;

/**
 * 内容载入管理
 */
public interface BaseContent {
	public void setContent();

	public void dismiss();
}
