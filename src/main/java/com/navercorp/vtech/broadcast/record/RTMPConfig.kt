/*
 * Holds the settings for one RTMP publish target, plus a fluent builder that assembles them. Each
 * Builder setter stores its value and returns the same builder for chaining, and some setters
 * check their argument as it arrives. build() then checks that url is set and that meta info,
 * timeout policy and analog content were supplied before calling the constructor. The init block
 * repeats the non-empty checks on flashVersion and ytProject, so direct construction, including
 * the Java overloads, follows the same rule.
 */
package com.navercorp.vtech.broadcast.record

import com.navercorp.vtech.broadcast.abp.AdaptiveBitratePublishControllerPolicy
import com.navercorp.vtech.broadcast.abp.AdaptiveBitratePublishListener
import com.navercorp.vtech.broadcast.publisher.RTMPEventListener
import com.navercorp.vtech.broadcast.publisher.RTMPMetaInfo
import com.navercorp.vtech.broadcast.publisher.RTMPTimeoutPolicy
import com.navercorp.vtech.broadcast.stats.AnalogContent

data class RTMPConfig @JvmOverloads constructor(
		val alias: String,
		val url: String,
		val userId: String,
		val userPassword: String,
		val rtmpMetaInfo: RTMPMetaInfo,
        val rtmpTimeoutPolicy: RTMPTimeoutPolicy,
        val rtmpEventListener: RTMPEventListener?,
		val abpPolicy: AdaptiveBitratePublishControllerPolicy?,			// nullable
		val abpListener: AdaptiveBitratePublishListener?,				// nullable
		val analogContent: AnalogContent,
		val flashVersion: String? = null,
		val ytProject: String? = null) {
	
	init {
		// Null means unset, while an empty string throws IllegalArgumentException; for example
		// flashVersion = "" fails and null passes.
		require(flashVersion == null || flashVersion.isNotEmpty()) { "flashVersion must not be empty" }
		require(ytProject == null || ytProject.isNotEmpty()) { "ytProject must not be empty" }
	}

	class Builder {
	
		/**
		 * Empty strings mean "not set". userId, userPassword and alias may stay empty through
		 * build(), but url is checked there.
		 */
		private var alias: String = ""
		private var url: String = ""
		private var userId: String = ""
		private var userPassword: String = ""
		/**
		 * Stays null until its setter is called, and build() rejects null here, as it does for
		 * rtmpTimeoutPolicy and analogContent.
		 */
		private var rtmpMetaInfo: RTMPMetaInfo? = null
        private var rtmpTimeoutPolicy: RTMPTimeoutPolicy? = null
        private var rtmpEventListener: RTMPEventListener? = null
		private var abpPolicy: AdaptiveBitratePublishControllerPolicy? = null			// nullable
		private var abpListener: AdaptiveBitratePublishListener? = null					// nullable
		private var analogContent: AnalogContent? = null
		private var flashVersion: String? = null
		private var ytProject: String? = null
	
		fun setAlias(alias: String): Builder {
			require(alias.isNotEmpty())
			this.alias = alias
			return this
		}
	
		fun setUrl(url: String): Builder {
			require(url.isNotEmpty() && url != "rtmp://")
			this.url = url
			return this
		}
	
		fun setUserId(userId: String): Builder {
			this.userId = userId
			return this
		}
	
		fun setUserPassword(userPassword: String): Builder {
			this.userPassword = userPassword
			return this
		}
	
		fun setRtmpMetaInfo(rtmpMetaInfo: RTMPMetaInfo): Builder {
			this.rtmpMetaInfo = rtmpMetaInfo
			return this
		}

        fun setRtmpTimeoutPolicy(rtmpTimeoutPolicy: RTMPTimeoutPolicy): Builder {
            this.rtmpTimeoutPolicy = rtmpTimeoutPolicy
            return this
        }

        fun setRtmpEventListener(rtmpEventListener: RTMPEventListener): Builder {
            this.rtmpEventListener = rtmpEventListener
            return this
        }

		fun setAbpPolicy(abpPolicy: AdaptiveBitratePublishControllerPolicy?): Builder {
			this.abpPolicy = abpPolicy
			return this
		}

		fun setAbpListener(abpListener: AdaptiveBitratePublishListener?): Builder {
			this.abpListener = abpListener
			return this
		}
	
		fun setAnalogContent(analogContent: AnalogContent): Builder {
			this.analogContent = analogContent
			return this
		}

		fun setFlashVersion(flashVersion: String?): Builder {
			require(flashVersion == null || flashVersion.isNotEmpty()) { "flashVersion must not be empty" }
			this.flashVersion = flashVersion
			return this
		}

		fun setYtProject(ytProject: String?): Builder {
			require(ytProject == null || ytProject.isNotEmpty()) { "ytProject must not be empty" }
			this.ytProject = ytProject
			return this
		}
		
		fun build(): RTMPConfig {
			// Catches a builder whose setUrl was never called, since url starts empty.
			require(url.isNotEmpty())
			// requireNotNull throws IllegalArgumentException on null, and the !! below is still
			// needed because smart casts do not apply to mutable properties.
			requireNotNull(rtmpMetaInfo)
			requireNotNull(rtmpTimeoutPolicy)
			requireNotNull(analogContent)
			return RTMPConfig(
							alias = alias,
							url = url,
							userId = userId,
							userPassword = userPassword,
							rtmpMetaInfo = rtmpMetaInfo!!,
							rtmpTimeoutPolicy = rtmpTimeoutPolicy!!,
							rtmpEventListener = rtmpEventListener,
							abpPolicy = abpPolicy,
							abpListener = abpListener,
							analogContent = analogContent!!,
							flashVersion = flashVersion,
							ytProject = ytProject)
		}
	}
}
