package com.naver.prismplayer.player

/**
 * A [Player.PlayerFactory] that can provide [Player] with source information.
 * The current player is used when there is one, else the fallback factory creates one.
 */
interface ExtendedPlayerFactory : Player.PlayerFactory {

    val fallbackFactory: Player.PlayerFactory

    /**
     * create with source information
     */
    override fun createWith(source: PlaybackSource?): Player =
        PlayerFactoryHelpers.resolvePlayerFor(this, source)

    override fun create(): Player = PlayerFactoryHelpers.resolvePlayer(this)

    val currentPlayer: Player?

    object PlayerFactoryHelpers {

        @JvmStatic
        fun resolvePlayerFor(
            extendedPlayerFactory: ExtendedPlayerFactory,
            source: PlaybackSource?
        ): Player {
            // source does not affect the result, which is the same as resolvePlayer.
            return obtainPlayer(extendedPlayerFactory)
        }

        @JvmStatic
        fun resolvePlayer(
            extendedPlayerFactory: ExtendedPlayerFactory
        ): Player {
            return obtainPlayer(extendedPlayerFactory)
        }

        private fun obtainPlayer(
            extendedPlayerFactory: ExtendedPlayerFactory
        ): Player {
            // The current player is preferred, so repeated calls return it rather than creating
            // new ones. The fallback factory creates a player only while there is none.
            val currentPlayer = extendedPlayerFactory.currentPlayer

            return currentPlayer ?: extendedPlayerFactory.fallbackFactory
                .create()
        }
    }
}
