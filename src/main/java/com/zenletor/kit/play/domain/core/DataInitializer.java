package com.zenletor.kit.play.domain.core;

import com.melsabex.assistant.sqlmap.SqlMapManager;
import com.zenletor.kit.play.app.BoboApplication;
import com.zenletor.kit.play.domain.db.DataClient;

import org.ixrotor.util.Logger;

/**
 * Loads the SQL map from the assets and creates the database's tables where they are missing.
 */
public class DataInitializer {

	public static void init() {
		try {
			SqlMapManager.getInstance().load(BoboApplication.getInstance(), "ahiber/sqlmap.xml");
			DataClient.getInstance().execute("schema.create", null);
		} catch (Exception e) {
			Logger.printException(e);
		}
	}
}
