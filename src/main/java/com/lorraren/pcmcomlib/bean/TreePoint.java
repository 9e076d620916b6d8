/*
 * Declares only private fields for a tree node, with expand and select flags starting false.
 */
package com.lorraren.pcmcomlib.bean;

/**
 * 树状布局封装的类
 */
public class TreePoint<T> {
	
	private String ID;
	
	private String NNAME;
	
	private String ISLEAF;

	private String PARENTID;
	
	private int DISPLAY_ORDER;
	
	/**
	 * 是否展开
	 */
	private boolean isExpand = false;

	/**
	 * 是否选中
	 */
	private boolean isSelected = false;

}
