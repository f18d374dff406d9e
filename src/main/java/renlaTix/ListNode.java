package renlaTix;

/** A node of a lock-free linked list; RemovedResult holds one that was taken out. */
public class ListNode {
}
