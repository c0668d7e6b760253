package app.web;

import org.jetbrains.annotations.NotNull;

/**
 * Url 허용 조건 정의 클래스
 */
public interface UrlAcceptor {
  /**
   * Returns true when the given url meets this acceptance condition.
   */
  boolean accepts(@NotNull String url);
}
