package com.navercorp.android.selective.data.source;

import com.navercorp.android.selective.common.data.source.Result;
import com.navercorp.android.selective.data.model.prompter.PrompterResult;

import java.util.List;

import kotlin.coroutines.Continuation;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Fetches prompters as a suspending call. The list arrives wrapped in Result, so callers check its
 * state before using the list.
 */
public interface PrompterDataSource {
   @Nullable
   Object getPrompters(@NotNull Continuation<? super Result<? extends List<PrompterResult>>> $completion);
}
