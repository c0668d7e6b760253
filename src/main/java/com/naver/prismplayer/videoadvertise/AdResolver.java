package com.naver.prismplayer.videoadvertise;

/**
 * Resolves one ad from its id and tag url into an AdInfo2.
 */
public interface AdResolver {
	/**
	 * Resolve ad
	 *
	 * @param adId   ad id
	 * @param tagUrl ad tag url
	 * @return {@link AdInfo2}
	 */

	@androidx.annotation.Nullable
	AdInfo2 resolve(@androidx.annotation.NonNull String adId, @androidx.annotation.NonNull String tagUrl);
}
