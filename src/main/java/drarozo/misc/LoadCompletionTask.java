package drarozo.misc;

/**
 * Task to run when load completes
 */
final class LoadCompletionTask implements Runnable {
  private final BackgroundLoader loader;

  LoadCompletionTask(BackgroundLoader loader) {
    this.loader = loader;
  }

  /**
   * Posted by ResultDeliveryTask through invokeLater, so it runs on the event dispatch thread.
   */
  public final void run() {
    loader.onComplete();
  }
}
