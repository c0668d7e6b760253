/*
 * Holds an optional RenderStage that must be set before use. getFilterRecipeManager returns the
 * stage, or throws IllegalStateException while the holder is empty. release tears the stage down
 * and empties the holder, and a new holder starts empty.
 */
package com.navercorp.vtech.livesdk.core;

import arrow.core.None;
import arrow.core.Option;
import arrow.core.OptionKt;
import arrow.core.Some;

import kotlin.NoWhenBranchMatchedException;
import kotlin.Unit;

public final class FilterRecipeHolder {
    @org.jetbrains.annotations.NotNull public Option<RenderStage> filterRecipeManager;

    @org.jetbrains.annotations.NotNull
    public final RenderStage getFilterRecipeManager()
    {
        Option option = this.filterRecipeManager;
        if (option instanceof None) {
            throw new IllegalStateException("filterRecipeManager is not initialized");
        } else if (option instanceof Some) {
            return (RenderStage)((Some)option).getValue();
        } else {
            throw new NoWhenBranchMatchedException();
        }
    }

    /**
     * Releases the stage's layers before its filter recipe context, then resets the holder to
     * empty; on an empty holder it only resets, so repeated calls do no further work.
     */
    public final void release() throws InterruptedException {
        Option option = this.filterRecipeManager;
        if (!(option instanceof None)) {
            if (!(option instanceof Some)) {
                throw new NoWhenBranchMatchedException();
            }

            RenderStage stage = (RenderStage)((Some)option).getValue();
            stage.releaseLayers();
            stage.getFilterRecipeContext().release();
            new Some<>(Unit.INSTANCE);
        }

        this.filterRecipeManager = OptionKt.none();
    }

    public FilterRecipeHolder() {
        this.filterRecipeManager = OptionKt.none();
    }
}
