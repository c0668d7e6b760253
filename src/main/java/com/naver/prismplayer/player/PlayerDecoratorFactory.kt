package com.naver.prismplayer.player

/**
 * A [Player.PlayerFactory] that wraps each player of [playerFactory] in a decorator (AdPlayer.Factory):
 * create and createWith both give a new decorator.
 */
interface PlayerDecoratorFactory : Player.PlayerFactory {

    val playerFactory: Player.PlayerFactory

    fun createDecorator(): Player

    override fun create(): Player = createDecorator()

    override fun createWith(source: PlaybackSource?): Player = createDecorator()
}
