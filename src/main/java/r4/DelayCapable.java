package r4;

/** Marks a dispatcher that can also schedule delayed work. */
public interface DelayCapable {
}
