package drarozo.misc;

/**
 * Runs a computation on a background thread and calls
 * onComplete() on the event dispatch thread afterwards.
 * Note:  don't modify swing gui's in compute(), unless you're
 * using SwingUtilities.invokeLater(Runnable)
 */
public abstract class BackgroundLoader {
  /** The result */
  private Object result;

  /** Stores the background thread */
  private ThreadHolder thread;

  /** synchronized accessor for result */
  private synchronized Object getResult() {
    // Synchronized so the value the worker stores is visible to the thread that reads it.
    return result;
  }

  /** synchronized mutator for result */
  private synchronized void setResult(Object o) {
    this.result = o;
  }

  /**
   * Implement this method: it runs the
   * code in it in a separate thread, to
   * keep the UI responsive even when
   * long-running processes are invoked.
   * @return result of operation.
   */
  public abstract Object compute();

  /**
   * Called on the event dispatch thread when compute() has finished.
   * If you don't override it, it will do nothing.
   */
  public void onComplete() {
    //do nothing
  }

  /**
   * Waits for the background thread to finish and returns
   * the result of compute(), or null if interrupted.
   */
  public final Object awaitResult() {
    Thread worker;

    //wait until we're finished
    while ((worker = thread.getThread()) != null) {
      try {
        // wait until finished
        worker.join();
      } catch (InterruptedException e) {
        // Restores the interrupt flag so the caller still sees it, and gives null instead of a
        // result.
        Thread.currentThread().interrupt();
        return null;
      }
    }

    return getResult();
  }

  /**
   * This constructor initializes the
   * loader so it is ready to be started.
   * Call start() to start it.
   */
  public BackgroundLoader() {
    // The thread is built here but not started. Only start() runs it, once.
    LoadCompletionTask loadFin = new LoadCompletionTask(this);
    ResultDeliveryTask backLoader = new ResultDeliveryTask(this, loadFin);
    Thread t = new Thread(backLoader);
    thread = new ThreadHolder(t);
  }

  /**
   * Call this to start the loader -
   * e.g. once the Progress
   * dialog is displayed.
   */
  public final void start() {
    Thread worker;

    //start only if the thread has not finished yet
    if ((worker = thread.getThread()) != null) {
      // After the run finishes the holder is null, so a later call does nothing. While the thread
      // is running, a second call makes Thread.start throw IllegalThreadStateException.
      worker.start();
    }
  }


  /**
   * used by ResultDeliveryTask to store the result.
   */
  static void setResultOf(BackgroundLoader load, Object o) {
    load.setResult(o);
  }

  /**
   * used by ResultDeliveryTask to reach the thread holder.
   */
  static ThreadHolder threadOf(BackgroundLoader load) {
    return load.thread;
  }
}
