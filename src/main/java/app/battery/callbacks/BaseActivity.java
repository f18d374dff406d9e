/*
 * Abstract activity base that adds no members to v4.ContextHolder.
 */
package app.battery.callbacks;

public abstract class BaseActivity extends v4.ContextHolder {

}
