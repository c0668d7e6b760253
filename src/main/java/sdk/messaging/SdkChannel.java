/*
 * Messaging channel between callers and an SDK: callers register a ResultCallback under a
 * broadcast name and control it through the returned Registration, send events, properties and
 * Message objects, and query counts, messages and state. Methods marked WorkerThread must be
 * called off the main thread.
 */
package sdk.messaging;

import android.os.Bundle;

import androidx.annotation.Size;
import androidx.annotation.WorkerThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.common.annotation.KeepForSdk;

import java.util.List;
import java.util.Map;
import java.util.Set;

public interface SdkChannel {
  @KeepForSdk
  Registration register(String broadcastName, ResultCallback callback);

  @KeepForSdk
  void sendEvent(@NonNull String path,
      @NonNull String path2,
      Bundle data);

  @KeepForSdk
  void setProperty(@NonNull String origin,
      @NonNull String key,
      Object value);

  @KeepForSdk
  @WorkerThread
  int getCount(@NonNull @Size(min = 1) String path);

  /**
   * source must be 1 to 24 characters; action and data may be null.
   */
  @KeepForSdk
  void dispatch(
      @NonNull @Size(min = 1, max = 24)
      String source,
      @Nullable String action,
      @Nullable Bundle data);

  /**
   * filter is optional, but when given it must be 1 to 23 characters.
   */
  @KeepForSdk
  @WorkerThread
  List<Message> getMessages(
      @NonNull
      String origin,
      @Nullable @Size(min = 1, max = 23)
      String filter);

  @KeepForSdk
  @WorkerThread
  Map<String, Object> getState(
      boolean trace);

  @KeepForSdk
  void send(
      @NonNull
      Message message);


  @KeepForSdk
  class Message {
    @KeepForSdk
    public String origin;
    @KeepForSdk
    public String name;
    @KeepForSdk
    public Object payload;
    @KeepForSdk
    public String category;
    @KeepForSdk
    public long timestamp;
    @KeepForSdk
    public String key;
    @KeepForSdk
    public Bundle extras;
    @KeepForSdk
    public String tag;
    @KeepForSdk
    public Bundle data;
    @KeepForSdk
    public long startTime;
    @KeepForSdk
    public String source;
    @KeepForSdk
    public Bundle metadata;
    @KeepForSdk
    public long expiry;
    @KeepForSdk
    public boolean sticky;
    @KeepForSdk
    public long duration;

  }

  @KeepForSdk
  interface ResultCallback {
    @KeepForSdk
    void onResult(int code, @Nullable Bundle data) ;
  }

  @KeepForSdk
  interface Registration {
    @KeepForSdk
    void activate();

    @KeepForSdk
    void unregister();

    @KeepForSdk
    void setTopics(Set<String> topics);
  }
}
