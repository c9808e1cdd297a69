package drarozo.plugins.shells;

import static drarozo.plugins.shells.ShellFixture.*;
import static org.junit.Assert.*;

import com.jcraft.jsch.JSch;
import com.jcraft.jsch.Session;

import drarozo.ProgramFixture;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

/**
 * A rexec shell against the rexec server on 127.0.0.1:512 (user drtest, password drtest; the
 * Location is an sftp URL to the same host, through the ssh server on port 2222, as VFS knows no
 * rexec scheme; its host key is learnt first). The README says how to start both.
 */
public class RExecInterpreterTest {

	@Test
	public void eachCommandRunsOnTheHostAndShowsItsOutput() throws Exception {
		File sshDir = Files.createTempDirectory("ssh").toFile();
		new File(sshDir, "known_hosts").createNewFile();
		JSch jsch = new JSch();
		jsch.setKnownHosts(new File(sshDir, "known_hosts").getPath());
		Session session = jsch.getSession("drtest", "127.0.0.1", 2222);
		session.setConfig("StrictHostKeyChecking", "no");
		session.setPassword("drtest");
		session.connect();
		session.disconnect();
		System.setProperty("vfs.sftp.sshdir", sshDir.getPath());
		ProgramFixture.start("-Panel>Main>0=CommandLine Interpreter=drarozo.plugins.shells.RExecInterpreter,"
				+ "Location=sftp://drtest:drtest@127.0.0.1:2222/");
		ShellPanel panel = shellPanel();
		run(panel, "echo rexec-$((6*7))", "\nrexec-42\n");
		String text = run(panel, "whoami", "\ndrtest\n");
		assertTrue(text, text.endsWith("drtest\nsftp://drtest:***@127.0.0.1:2222/>\n"));
	}
}
