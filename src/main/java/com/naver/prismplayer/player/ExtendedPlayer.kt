/*
 * Extends PlayablePlayer with a nested listener type that is just a Player.PlayerFactory.
 */
package com.naver.prismplayer.player

interface ExtendedPlayer : PlayablePlayer {

    interface ExtendedPlayerListener : Player.PlayerFactory
}
