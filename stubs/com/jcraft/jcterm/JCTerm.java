/*
 * Stand-in for JCTerm (com.jcraft.jcterm), which no package registry serves.
 * Written for DraroZo from the calls SshPanel makes only: a Swing component with a
 * menu bar, setUserHost(String) and openSession(). It opens an interactive shell over
 * JSch 0.1.55 ("user@host" or "user@host:port", password log-in), shows what the
 * host prints and sends the keys typed in it. No terminal emulation beyond a dumb tty.
 */
package com.jcraft.jcterm;

import com.jcraft.jsch.ChannelShell;
import com.jcraft.jsch.JSch;
import com.jcraft.jsch.Session;
import com.jcraft.jsch.UserInfo;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.io.InputStream;
import java.io.OutputStream;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

/**
 * Opens an interactive SSH shell through JSch in a Swing panel: the File menu or openSession
 * starts a background thread that splits user@host[:port], connects with a password asked for in a
 * dialog, then streams host output into a text area while typed keys go to the shell. This stub
 * asks for a dumb pty and shows output as plain text, handling only backspace, carriage return and
 * bell, so escape sequences appear raw, unlike JCTerm, which emulates a VT100-style terminal.
 */
public class JCTerm extends JPanel {

	private JTextArea screen = new JTextArea(24, 80);
	private JMenuBar menuBar = new JMenuBar();
	private String userHost;
	private Session session;
	private OutputStream out;

	public JCTerm() {
		super(new BorderLayout());
		this.screen.setEditable(false);
		this.screen.setFont(new Font("Monospaced", Font.PLAIN, 12));
		this.screen.setFocusTraversalKeysEnabled(false);
		this.screen.addKeyListener(new KeyAdapter() {
			public void keyTyped(KeyEvent e) {
				char c = e.getKeyChar();
				send(c == '\n' ? '\r' : c == '\b' ? (char) 127 : c);
			}
		});
		this.add(new JScrollPane(this.screen), BorderLayout.CENTER);

		JMenu menu = new JMenu("File");
		JMenuItem open = new JMenuItem("Open SSH Session...");
		open.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				String s = JOptionPane.showInputDialog(JCTerm.this, "user@host[:port]", userHost);
				if (s != null) {
					setUserHost(s);
					openSession();
				}
			}
		});
		menu.add(open);
		this.menuBar.add(menu);
	}

	public JMenuBar getJMenuBar() {
		return this.menuBar;
	}

	public void setUserHost(String userHost) {
		this.userHost = userHost;
	}

	/** Connects in the background; the password is asked for in a dialog. */
	public void openSession() {
		closeSession();
		new Thread("JCTerm " + this.userHost) {
			public void run() {
				connect();
			}
		}.start();
	}

	private void closeSession() {
		if (this.session != null)
			this.session.disconnect();
		this.session = null;
		this.out = null;
	}

	private void connect() {
		try {
			String user = this.userHost.substring(0, this.userHost.indexOf('@'));
			String host = this.userHost.substring(this.userHost.indexOf('@') + 1);
			int port = 22;
			if (host.indexOf(':') != -1) {
				port = Integer.parseInt(host.substring(host.indexOf(':') + 1));
				host = host.substring(0, host.indexOf(':'));
			}
			JSch jsch = new JSch();
			String knownHosts = System.getProperty("user.home") + "/.ssh/known_hosts";
			if (new java.io.File(knownHosts).exists())
				jsch.setKnownHosts(knownHosts);
			Session s = jsch.getSession(user, host, port);
			s.setUserInfo(new DialogUserInfo());
			s.connect(30000);
			ChannelShell channel = (ChannelShell) s.openChannel("shell");
			channel.setPtyType("dumb");
			InputStream in = channel.getInputStream();
			this.out = channel.getOutputStream();
			channel.connect();
			this.session = s;
			byte[] buf = new byte[4096];
			for (int n; (n = in.read(buf)) != -1;)
				show(new String(buf, 0, n, "UTF-8"));
			show("\n[Connection closed]\n");
		} catch (Exception e) {
			show("\n" + e + "\n");
		}
	}

	private void send(char c) {
		try {
			if (this.out != null) {
				this.out.write(String.valueOf(c).getBytes("UTF-8"));
				this.out.flush();
			}
		} catch (java.io.IOException e) {
			show("\n" + e + "\n");
		}
	}

	/** Appends host output on the event thread; carriage returns are dropped, backspaces erase. */
	private void show(final String text) {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				for (int i = 0; i < text.length(); i++) {
					char c = text.charAt(i);
					int len = screen.getDocument().getLength();
					if (c == '\b') {
						if (len > 0)
							screen.replaceRange("", len - 1, len);
					} else if (c != '\r' && c != 7)
						screen.append(String.valueOf(c));
				}
				screen.setCaretPosition(screen.getDocument().getLength());
			}
		});
	}

	/** Asks the user for the password and about unknown host keys. */
	private class DialogUserInfo implements UserInfo {
		private String password;

		public String getPassphrase() {
			return null;
		}

		public String getPassword() {
			return this.password;
		}

		public boolean promptPassword(String message) {
			JPasswordField field = new JPasswordField(20);
			Object[] content = { message, field };
			if (JOptionPane.showConfirmDialog(JCTerm.this, content, "Password", JOptionPane.OK_CANCEL_OPTION) != JOptionPane.OK_OPTION)
				return false;
			this.password = new String(field.getPassword());
			return true;
		}

		public boolean promptPassphrase(String message) {
			return false;
		}

		public boolean promptYesNo(String message) {
			return JOptionPane.showConfirmDialog(JCTerm.this, message, "Warning", JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION;
		}

		public void showMessage(String message) {
			JOptionPane.showMessageDialog(JCTerm.this, message);
		}
	}
}
