/*
 * Contract for a sheet that holds optional OptionDialog2 content and exposes a title and a ui
 * context. onCreateView builds the sheet's view, which onViewCreated then receives, and onDismiss
 * runs when the sheet closes.
 */
package com.naver.prismplayer.ui.option;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.naver.prismplayer.ui.PrismUiContext;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface OptionSheet {
    void setContent(@Nullable OptionDialog2 content);

    @Nullable
    OptionDialog2 getContent();

    @NotNull
    String getTitle();

    @Nullable
    View onCreateView(@NotNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState);

    void onViewCreated(@NotNull View view, @Nullable Bundle savedInstanceState);

    /**
     * Optional hook; implementers need not override it.
     */
    default void onDismiss() {
    }

    @NotNull
    PrismUiContext getUiContext();

    final class OptionSheetDefaults {
        /**
         * Does nothing with the sheet it is given.
         */
        public static void initSheet(@NotNull OptionSheet $this) {
        }
    }
}
