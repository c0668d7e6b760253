package app.web;

import oc.k_2;

/**
 * Url 허용 조건 정의 클래스
 */
public interface UrlAcceptor {
  /**
   * Returns true when the given url meets this acceptance condition.
   */
  boolean accepts(@k_2 String url);
}
