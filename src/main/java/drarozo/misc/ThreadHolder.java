package drarozo.misc;

/**
 * Used to be able to tell when a thread has been started
 */
final class ThreadHolder {
  /** Stores the background thread */
  private Thread thread;

  /**
   * stores the reference to the thread.
   * can be null if not running.
   */
  ThreadHolder(Thread t) {
    thread = t;
  }

  /**
   * gets the thread (if any)
   * or "null" if not running.
   */
  final synchronized Thread getThread() {
    // Synchronized so the worker clearing the reference and other threads reading it see the same
    // value.
    return thread;
  }

  /**
   * sets the thread to null.
   * Used after thread is complete.
   */
  final synchronized void clearThread() {
    thread = null;
  }
}
