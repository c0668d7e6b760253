package com.naver.prismplayer.player;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * A {@link Player.PlayerFactory} that can provide [Player] with source information.
 * The current player is used when there is one, else the fallback factory creates one.
 */
public interface ExtendedPlayerFactory extends Player.PlayerFactory {

    @NonNull
    Player.PlayerFactory getFallbackFactory();

    /**
     * create with source information
     */
    @Override
    @NonNull
    Player createWith(@Nullable PlaybackSource source);

    @Override
    @NonNull
    Player create();

    @Nullable
    Player getCurrentPlayer();

    final class PlayerFactoryHelpers {

        @NonNull
        public static Player resolvePlayerFor(
                @NonNull ExtendedPlayerFactory extendedPlayerFactory,
                @Nullable PlaybackSource source) {
            // source does not affect the result, which is the same as resolvePlayer.
            return obtainPlayer(extendedPlayerFactory);
        }

        @NonNull
        public static Player resolvePlayer(
                @NonNull ExtendedPlayerFactory extendedPlayerFactory) {
            return obtainPlayer(extendedPlayerFactory);
        }

        private static Player obtainPlayer(
                ExtendedPlayerFactory extendedPlayerFactory) {
            // The current player is preferred, so repeated calls return it rather than creating
            // new ones. The fallback factory creates a player only while there is none.
            Player currentPlayer = extendedPlayerFactory.getCurrentPlayer();

            return currentPlayer != null ? currentPlayer :
                    extendedPlayerFactory.getFallbackFactory()
                            .create();
        }
    }
}
