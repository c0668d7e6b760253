/*
 * Predicate over a non-null URL string deciding whether it is accepted.
 */
package app.web;

import org.jetbrains.annotations.NotNull;

/**
 * Url 过滤接口
 */
public interface UrlFilter {
  boolean accepts(@NotNull String url);
}
