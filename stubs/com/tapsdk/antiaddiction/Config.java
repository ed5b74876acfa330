// Stand-in for the real-name sign-in service's settings (not rebuilt here): the stand-in reads none of them.
package com.tapsdk.antiaddiction;

public class Config {

	public static class Builder {

		public Builder withClientId(String clientId) {
			return this;
		}

		public Builder enableTapLogin(boolean enable) {
			return this;
		}

		public Builder showSwitchAccount(boolean show) {
			return this;
		}

		public Config build() {
			return new Config();
		}
	}
}
