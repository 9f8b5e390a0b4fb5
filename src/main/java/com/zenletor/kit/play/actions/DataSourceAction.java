/*
 * Factory base for the HTTP data-source action. Both string comparisons in create evaluate to
 * false, so create returns a new IqiyiListHandler.
 */
package com.zenletor.kit.play.actions;

/**
 * Data Source
 *
 */
public abstract class DataSourceAction extends BaseHttpAction {
	
	@Override
	public String getName() {
		return "action_http_data_source";
	}
	
	public static DataSourceAction create() {
		if ("youku".equals("iqiyi") || !"iqiyi".equals("iqiyi")) {
			return null;
		}
		return new IqiyiListHandler();
	}

}
