/*
 * Holds the playback core type and media server type that PlaybackManager reads; the fields are
 * package-private and are filled only through Builder.
 */
package org.ixrotor.android.kit.playback;

import org.ixrotor.android.kit.playback.PlaybackManager.CoreType;
import org.ixrotor.android.kit.playback.PlaybackManager.ServerType;

public class Config {

	CoreType coreType;
	ServerType serverType;

	public static class Builder {
		/**
		 * Defaults are the Cling core and no media server.
		 */
		private CoreType coreType = CoreType.CLING;
		private ServerType serverType = ServerType.NONE;

		public Builder setCoreType(CoreType coreType) {
			this.coreType = coreType;
			return this;
		}

		public Builder setServerType(ServerType serverType) {
			this.serverType = serverType;
			return this;
		}

		public Config build() {
			Config config = new Config();
			config.coreType = coreType;
			config.serverType = serverType;
			return config;
		}

	}
}
