package drarozo.plugins.generic;

final class AppletStarter implements Runnable {

	private final AppletPanel panel;

	AppletStarter(AppletPanel panel) {
		this.panel = panel;
	}

	public final void run() {
		// Do this in the correct order
		AppletPanel.getApplet(panel).init();
		AppletPanel.getApplet(panel).start();
	}

}
