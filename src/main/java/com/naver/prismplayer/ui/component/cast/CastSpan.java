/*
 * Pairs two dimension resource ids; the nested WideSpan and NarrowSpan singletons supply fixed
 * pairs taken from generated R2 dimension ids. Callers read the ids through getFirst and getSecond
 * and resolve them to sizes themselves.
 */
package com.naver.prismplayer.ui.component.cast;

import androidx.annotation.DimenRes;

import org.jetbrains.annotations.NotNull;

import com.naver.prismplayer.ui.R2;

public class CastSpan {
    private final int first;
    private final int second;

    /**
     * The parameter order is second, then first, so each subclass passes its second dimension id
     * as the first argument.
     */
    public CastSpan(@DimenRes int second, @DimenRes int first) {
        this.second = second;
        this.first = first;
    }

    public final int getFirst() {
        return first;
    }

    public final int getSecond() {
        return second;
    }

    public static final class WideSpan extends CastSpan {
        @NotNull
        public static final WideSpan INSTANCE = new WideSpan();

        private WideSpan() {
            super(R2.dimen.cast_wide_second, R2.dimen.cast_wide_first);
        }
    }

    public static final class NarrowSpan extends CastSpan {
        @NotNull
        public static final NarrowSpan INSTANCE = new NarrowSpan();

        private NarrowSpan() {
            super(R2.dimen.cast_narrow_second, R2.dimen.cast_narrow_first);
        }
    }

}
