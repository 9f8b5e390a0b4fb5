/*
 * Unbounded FIFO queue of Tasks held in a singly linked list; every method synchronizes on the
 * queue. poll returns null when the queue is empty, and offer rejects null.
 */
package com.melsabex.assistant.mvcs.common;

import com.melsabex.assistant.mvcs.aidl.Task;

/**
 * TaskQueue The task queue
 */
final class TaskQueue {

	private Node<Task> head;
	private Node<Task> tail;

	synchronized Task poll() {
		Node<Task> node = head;
		if (head != null) {
			head = head.next;
			// Clearing tail when the last node leaves keeps the invariant that offer relies on:
			// both ends are null or both are set.
			if (head == null) {
				tail = null;
			}
		}

		return node != null ? node.value : null;
	}

	synchronized void offer(Task value) {
		if (value == null)
			throw new NullPointerException("null cannot be enqueued");

		Node<Task> node = new Node<Task>(value);
		if (tail != null) {
			tail.next = node;
			tail = node;
		} else if (head == null) {
			tail = head = node;
		} else {
			// A head without a tail can arise only if that invariant has been broken.
			throw new IllegalStateException("Head present, but no tail");
		}

		// Wakes any thread waiting on this queue's monitor.
		notifyAll();
	}

	/** Singly-linked list */
	private static class Node<E> {
		E value;
		Node<E> next;

		Node(E value) {
			this(value, null);
		}

		Node(E value, Node<E> next) {
			this.value = value;
			this.next = next;
		}
	}
}
