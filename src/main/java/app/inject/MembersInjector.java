/*
 * Generic one-method contract that acts on an existing T instance and returns nothing.
 */
package app.inject;

public interface MembersInjector<T> {

    void injectMembers(T instance);
}
