/*
 * Base for request payloads that carry an optional extend value, which some subclasses write into
 * their JSON.
 */
package cn.zenvefen.sdk.entity.requestdata;

import cn.zenvefen.sdk.util.StringUtil;

/**  
 * 所有业务参数请求类的基类
 */  
public class BaseData {
	
	/** 
	 * 扩展字段
	 **/
	protected String extend;

	/**
	 * Values flagged by StringUtil.isNullOrEmpty are ignored, leaving any earlier extend in place.
	 */
	public void setExtend(String extend) {
		if (!StringUtil.isNullOrEmpty(extend)) {
			this.extend = extend;
		}		
	}
	
}
