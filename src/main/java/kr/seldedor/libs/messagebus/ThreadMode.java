/*
 * Annotation that serves as a set of int thread-mode constants; SubscribeOptions.thread defaults
 * to MAIN.
 */
package kr.seldedor.libs.messagebus;

public @interface ThreadMode {
    int POSTING = 0;
    int MAIN = 1;
    int BACKGROUND = 2;
}
