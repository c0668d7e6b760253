/*
 * Annotation that holds one or more lint check names as strings.
 */
package lint

annotation class LintSuppression(vararg val value: String)
