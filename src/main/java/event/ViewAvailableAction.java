package event;

/**
 * A piece of work that FunctionHelper runs once its view is available.
 */
public interface ViewAvailableAction {
    void run();
}
