package app.web;

import oc.k_2;

/**
 * Url 过滤接口
 */
public interface UrlFilter {
  /**
   * Returns true to let the given url through this filter.
   */
  boolean accepts(@k_2 String url);
}
