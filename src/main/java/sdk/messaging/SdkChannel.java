package sdk.messaging;

import android.os.Bundle;

import androidx.annotation.b1_2;
import androidx.annotation.k1_2;
import androidx.annotation.n0_2;
import androidx.annotation.p0_2;

import com.google.android.gms.common.annotation.KeepForSdk;

import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Every member and nested type carries KeepForSdk; new members need the same mark to match.
 */
public interface SdkChannel {
  @KeepForSdk
  Registration register(String broadcastName, ResultCallback callback);

  @KeepForSdk
  void sendEvent(@n0_2 String path,
      @n0_2 String path2,
      Bundle data);

  @KeepForSdk
  void setProperty(@n0_2 String origin,
      @n0_2 String key,
      Object value);

  @KeepForSdk
  @k1_2
  int getCount(@n0_2 @b1_2(min = 1) String path);

  /**
   * The bound on source is 1 to 24, while the filter in getMessages is bounded 1 to 23; keep the
   * two apart when editing either.
   */
  @KeepForSdk
  void dispatch(
      @n0_2 @b1_2(min = 1, max = 24)
      String source,
      @p0_2 String action,
      @p0_2 Bundle data);

  /**
   * Only the filter has a bound here; origin has none.
   */
  @KeepForSdk
  @k1_2
  List<Message2> getMessages(
      @n0_2
      String origin,
      @p0_2 @b1_2(min = 1, max = 23)
      String filter);

  @KeepForSdk
  @k1_2
  Map<String, Object> getState(
      boolean trace);

  @KeepForSdk
  void send(
      @n0_2
      Message2 message);


  /**
   * Plain mutable holder with public fields and no checks: until set, object fields are null,
   * longs zero and sticky false.
   */
  @KeepForSdk
  class Message2 {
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

  /**
   * Receives an int code with each Bundle.
   */
  @KeepForSdk
  interface ResultCallback {
    @KeepForSdk
    void onResult(int code, @p0_2 Bundle data) ;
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
