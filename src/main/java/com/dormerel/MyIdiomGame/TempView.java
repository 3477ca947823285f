package com.dormerel.MyIdiomGame;

import com.waps.OffersWebView;

/**
 * 自定义广告界面类,继承自OffersWebView
 * 由于该类会被AppConnect动态加载,所以此类的包名应和setAdViewClassName(String className)中的完全一致
 * 如果要修改该类的名称,必须同步修改setAdViewClassName(String className)中的参数
 */
public class TempView extends OffersWebView {
	

}
