/*
 * Immutable wrapper around a ListNode whose toString renders as "Removed[...]", using the node's
 * own text, or "null" if there is none.
 */
package renlaTix;

public final class RemovedResult {

    public final ListNode value;

    public RemovedResult(ListNode value) {
        this.value = value;
    }

    @Override
    public final String toString() {
        return "Removed[" + this.value + ']';
    }

}
