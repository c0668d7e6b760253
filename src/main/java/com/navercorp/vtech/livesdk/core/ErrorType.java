/*
 * Declares an entry named "Error" as a NamedOption of NamedValue, with one shared INSTANCE.
 */
package com.navercorp.vtech.livesdk.core;

/**
 * "Error" 이름을 갖는 항목.
 */
public final class ErrorType extends NamedOption<NamedValue> {

    public static final ErrorType INSTANCE = new ErrorType();

    public ErrorType() {
        super("Error");
    }
}
