// Stand-in for the ad service's request (the ad SDK is not served and is not rebuilt): it only
// carries the child-directed flag that the app sets; no request ever leaves the device.
package com.google.android.gms.ads;

public final class AdRequest {
	final boolean childDirected;

	private AdRequest(boolean childDirected) {
		this.childDirected = childDirected;
	}

	public static final class Builder {
		private boolean childDirected;

		public Builder tagForChildDirectedTreatment(boolean childDirected) {
			this.childDirected = childDirected;
			return this;
		}

		public AdRequest build() {
			return new AdRequest(childDirected);
		}
	}
}
