package util.callback;

import androidx.annotation.NonNull;

/**
 * Interface for asynchronous loading of data.
 */
public interface AsyncLoader<T> {

    /**
     * Loads data asynchronously and returns the result through the given {@link Listener}.
     *
     * @param listener A listener to be called with the loading result.
     */
    void load(@NonNull Listener<T> listener);

    /**
     * Listener for receiving the result of an asynchronous data load.
     */
    interface Listener<T> {

        /**
         * Called with the result of the data load operation.
         *
         * @param result The result of the data load operation.
         */
        @annotation.CallbackMethod
        void onResult(Result<T> result);

    }
}
