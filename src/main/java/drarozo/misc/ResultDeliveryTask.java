package drarozo.misc;

import javax.swing.SwingUtilities;

/**
 * Runs the loader's computation on the background thread, stores
 * its result, clears the thread reference and then schedules the
 * given Runnable on the event dispatch thread.
 */
final class ResultDeliveryTask implements Runnable {
  /** Runnable to call when done */
  private final Runnable onDone;

  private final BackgroundLoader owner;

  ResultDeliveryTask(BackgroundLoader owner, Runnable onDone) {
    this.owner = owner;
    this.onDone = onDone;
  }

  public final void run() {
    try {
      BackgroundLoader.setResultOf(owner, owner.compute());
    } finally {
      // Cleared in finally so awaitResult stops waiting even if compute throws. In that case the
      // exception propagates and onDone is never posted.
      BackgroundLoader.threadOf(owner).clearThread();
    }

    // Posted only after the thread is cleared, so awaitResult inside onComplete returns at once.
    SwingUtilities.invokeLater(onDone);
  }
}
