package c4;

/** The context a block is dispatched in. */
public interface DispatchContext {
}
