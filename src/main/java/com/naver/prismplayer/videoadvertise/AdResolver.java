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

	@oc.l_2
	AdInfo2 resolve(@oc.k_2 String adId, @oc.k_2 String tagUrl);
}
