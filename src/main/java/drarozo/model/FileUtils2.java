/*
 * Static helpers built on Commons VFS: resolveUri expands placeholder forms such as <root>,
 * <Env.NAME>, registry queries, <drarozo.jar> and system properties into a URI. It then asks for
 * any password masked as ":***@" and hands the result to the VFS manager, while names without a
 * scheme are resolved against the plug-in's current location. getArchiveType and toArchiveRoot map
 * file extensions to VFS archive schemes, and isFolder and isNavigable classify entries. Registry
 * lookups run "reg query" through StreamGobbler and cache each successful answer. moveToRecycleBin
 * relies on readBinCounter filling the instance field binCode before the record is built, and
 * downloadFiles mirrors relative paths from a base URL into a local folder.
 */
package drarozo.model;

import drarozo.ant.AntUtils;
import drarozo.ant.InputField;
import drarozo.ui.MultiInputPanel;
import drarozo.ui.WindowUtils;

import java.io.BufferedOutputStream;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.RandomAccessFile;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.text.NumberFormat;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

import javax.swing.JFrame;

import org.apache.commons.vfs.FileObject;
import org.apache.commons.vfs.FileSystemException;
import org.apache.commons.vfs.FileSystemManager;
import org.apache.commons.vfs.FileSystemOptions;
import org.apache.commons.vfs.FileType;
import org.apache.commons.vfs.VFS;
import org.apache.commons.vfs.provider.local.LocalFile;
import org.apache.commons.vfs.provider.sftp.SftpFileSystemConfigBuilder;

public final class FileUtils2
{

	/**
	 * Parallel to archiveTypes: the same index gives the scheme. Order matters because the first
	 * matching suffix wins, so "a.tar.gz" hits "tar.gz" (giving tgz) before "gz" is tried.
	 */
	public static final String[] archiveExtensions =
		{
			"jar",
			"war",
			"ear",
			"zip",
			"tgz",
			"tar.gz",
			"gz",
			"tar",
			"tar.bz2",
			"bz2",
			"tbz2",
			"mime" };

	private static String[] archiveTypes =
		{
			"jar",
			"jar",
			"jar",
			"zip",
			"tgz",
			"tgz",
			"gz",
			"tar",
			"tbz2",
			"bz2",
			"tbz2",
			"mime" };

	/**
	 * Maps the URI prefix up to the first '/' after the masked password to the URL-encoded
	 * password; an entry is dropped when resolution with it fails.
	 */
	private static Properties passwords = new Properties();

	/**
	 * Four counter bytes, low byte first, set by readBinCounter and copied into record positions
	 * 260 to 263.
	 */
	private char[] binCode = new char[4];

	private static final java.text.NumberFormat byteFormat = java.text.NumberFormat.getInstance();

	private static java.text.NumberFormat sizeFormat;

	/**
	 * Registry query text mapped to the value found; failed lookups are not stored, so they run
	 * again next time.
	 */
	private static Properties registryCache = new Properties();

	public static FileObject resolveUri(String uri, BaseModel model) throws java.io.IOException
	{
		// Resolves the working directory only to reach the root of the file system that holds it.
		if (uri.equals("<root>"))
		{
			FileObject resolved = null;
			{
				String homeLocation = System.getProperty("user.dir");
				FileSystemManager manager = VFS.getManager();
				resolved = manager.resolveFile(homeLocation);
			}
			return resolved.getFileSystem().getRoot();
		}
		if (uri.startsWith("<Env."))
		{
			int crochetClose = uri.indexOf('>');
			if (crochetClose != -1)
			{
				// The variable name sits between "<Env." and '>'; matching on "NAME=" keeps NAME
				// from matching NAMEX. Example: "<Env.HOME>/docs" with HOME=/u/a becomes
				// "/u/a/docs".
				String env = uri.substring(5, crochetClose);
				Vector<String> envs = AntUtils.getProcEnvironment();
				Enumeration<String> e = envs.elements();
				String elt = null;
				int equalIdx = 0;
				boolean found = false;
				while (e.hasMoreElements())
				{
					elt = e.nextElement();
					equalIdx = elt.indexOf('=');
					if (elt.startsWith(env + '='))
					{
						found = true;
						break;
					}
				}
				// An unknown variable leaves the URI unchanged
				if (found)
				{
					elt = elt.substring(equalIdx + 1);
					if (crochetClose != uri.length() - 1)
					{
						elt = elt + uri.substring(crochetClose + 1);
					}
					uri = elt;
				}
			}
			else
			{
				throw new java.io.IOException("Invalid URL " + uri);
			}
		}
		else if (uri.startsWith("<\"HK"))
		{
			int crochetClose = uri.indexOf('>');
			if (crochetClose != -1)
			{
				String suffix = (crochetClose == uri.length() - 1) ? "" : uri.substring(crochetClose + 1);
				// Keeps everything after '<', so the placeholder text is passed to the query as
				// written, opening quote included.
				String query = uri.substring(1, crochetClose);
				String location = queryRegistryValue(query);
				uri = location + suffix;
			}
			else
			{
				throw new java.io.IOException("Invalid URL " + uri);
			}
		}
		else if (uri.startsWith("<Win."))
		{
			int crochetClose = uri.indexOf('>');
			if (crochetClose != -1)
			{
				String suffix = (crochetClose == uri.length() - 1) ? "" : uri.substring(crochetClose + 1);
				// The text after "<Win." names the value to read under this fixed key; whatever
				// follows '>' is appended to the answer.
				String query = "\"HKCU\\Software\\Microsoft\\Windows\\CurrentVersion\\Explorer\\Shell Folders\" /v " + uri.substring(5, crochetClose);
				String location = queryRegistryValue(query);
				uri = location + suffix;
			}
			else
			{
				throw new java.io.IOException("Invalid URL " + uri);
			}
		}
		else if (uri.startsWith("<drarozo.jar>"))
		{
			String jarLocation = model.getClass().getProtectionDomain().getCodeSource().getLocation().toString();
			// A location ending in "lib/ant.jar" (11 characters) is replaced by DraroZo.jar in the
			// folder above lib.
			if (jarLocation.endsWith("lib/ant.jar"))
			{
				jarLocation = jarLocation.substring(0, jarLocation.length() - 11) + "DraroZo.jar";
			}
			String suffix = (uri.equals("<drarozo.jar>")) ? "" : uri.substring("<drarozo.jar>".length());
			// Classes run from a folder (target/classes) are read from it; a jar through "jar:".
			uri = jarLocation.endsWith("/") ? jarLocation + suffix : "jar:" + jarLocation + "!/" + suffix;
		}
		else if (uri.indexOf('<') != -1)
		{
			// Any other placeholder names a system property; only the first one is replaced.
			// Example: "<user.home>/x" becomes the property value followed by "/x".
			int crochetOpen = uri.indexOf('<');
			int crochetClose = uri.indexOf('>', crochetOpen);
			if (crochetClose != -1)
			{
				String property = uri.substring(crochetOpen + 1, crochetClose);
				String value = System.getProperty(property);
				if (crochetClose != uri.length() - 1)
				{
					uri = uri.substring(0, crochetOpen) + value + uri.substring(crochetClose + 1);
				}
				else
				{
					uri = value;
				}
			}
			else
			{
				throw new java.io.IOException("Invalid URL " + uri);
			}
		}
		else if (uri.indexOf(":") == -1 && !uri.startsWith("/"))
		{
			// Relative names return here, so they bypass password handling.
			FileObject startDir = model.getPlugIn().getCurrentLocation();
			return startDir.resolveFile(uri);
		}
		String passwordKey = null;
		int passwordIdx = uri.indexOf(":***@");
		if (passwordIdx != -1)
		{
			int afterHost = uri.indexOf('/', passwordIdx);
			passwordKey = uri.substring(0, afterHost != -1 ? afterHost : uri.length());
			String password = null;
			if (passwords.getProperty(passwordKey) != null)
			{
				password = passwords.getProperty(passwordKey);
			}
			else
			{
				InputField input = new InputField("Please enter the password", "uriPassword", "password");
				MultiInputPanel multiPanel = new MultiInputPanel(model, "Password required", input);
				JFrame parent = model.getGlobalModel().getMainFrame();
				WindowUtils.createDialog(multiPanel, parent, true);
				// Cancelling the dialog makes resolveUri return null, which callers have to
				// handle.
				if (multiPanel.isCancelled())
					return null;
				password = multiPanel.getValue("uriPassword");
				// URL-encoding keeps characters like '@' or '/' in the password from breaking the
				// URI.
				password = URLEncoder.encode(password, "ISO-8859-1");
				passwords.put(passwordKey, password);
			}
			uri = uri.substring(0, passwordIdx + 1) + password + uri.substring(passwordIdx + 4);
		}
		FileSystemOptions options = new FileSystemOptions();
		try
		{
			FileSystemManager manager = VFS.getManager();
			return manager.resolveFile(uri, options);
		}
		catch (java.io.IOException e)
		{
			// Forgetting the password means the next attempt prompts again.
			if (passwordKey != null)
				passwords.remove(passwordKey);
			throw e;
		}
	}

	public static FileObject toArchiveRoot(FileObject fo) throws FileSystemException
	{
		String type = getArchiveType(fo);
		if (fo.getType() != FileType.FILE || type == null)
			return fo;
		String archiveUri = getArchiveType(fo) + ":" + fo.getName().getURI();
		if (!type.equals("gz") && !type.equals("bz2"))
		{
			archiveUri += "!/";
		}
		else
		{
			archiveUri += '/';
		}
		FileSystemManager manager = VFS.getManager();
		return manager.resolveFile(archiveUri);
	}

	public static String getArchiveType(FileObject fo)
	{
		// Lower-casing lets "A.ZIP" match.
		String name = fo.getName().getBaseName().toLowerCase();
		for (int i = 0; i < archiveExtensions.length; i++)
		{
			if (name.endsWith("." + archiveExtensions[i]))
				return archiveTypes[i];
		}
		return null;
	}

	/**
	 * The argument holds bytes, and each threshold is strictly greater: 1536 gives "1.5 KB", while
	 * 1024 stays in the byte branch as "1,024 B" with the locale's grouping.
	 */
	public static String formatSize(long kSize)
	{
		if (sizeFormat == null)
		{
			sizeFormat = NumberFormat.getInstance();
			sizeFormat.setMinimumFractionDigits(1);
			sizeFormat.setMaximumFractionDigits(1);
		}
		String result = null;
		if (kSize > 1073741824L)
			result = sizeFormat.format(kSize / 1073741824.) + " GB";
		else if (kSize > 1048576L)
			result = sizeFormat.format(kSize / 1048576.) + " MB";
		else if (kSize > 1024L)
			result = sizeFormat.format(kSize / 1024.) + " KB";
		else
			result = byteFormat.format(kSize) + " B";
		return result;
	}

	public static boolean isFolder(FileObject fo)
	{
		String path = null;
		try
		{
			path = fo.getName().getPath();
			// Without touching the file system, a last segment with a dot that is not its first
			// character and two to four characters after it counts as a file: "/a/b.txt" returns
			// false here, while "/a/x.c" falls through.
			if (path.length() > 3)
			{
				int dotPos = path.lastIndexOf('.');
				if (dotPos > (path.lastIndexOf('/') + 1))
				{
					if (dotPos < path.length() - 2)
					{
						if (path.length() - dotPos < 6)
						{
							return false;
						}
					}
				}
			}
			// Local files are answered by java.io.File.isDirectory and never reach the VFS type
			// check.
			if (fo instanceof LocalFile)
			{
				File file = new File(fo.getName().getPath());
				if (file != null)
					return file.isDirectory();
			}
			if (fo.getType() == FileType.FOLDER)
			{
				return true;
			}
		}
		catch (java.io.IOException e)
		{
			// Errors are printed and the entry is reported as not a folder.
			e.printStackTrace();
		}
		return false;
	}

	public static boolean isNavigable(FileObject fo)
	{
		try
		{
			// Archives count by name alone, whatever their actual type.
			if (fo.getType() == FileType.FOLDER)
			{
				return true;
			}
			else if (getArchiveType(fo) != null)
			{
				return true;
			}
		}
		catch (java.io.IOException e)
		{
			e.printStackTrace();
		}
		return false;
	}

	@SuppressWarnings("unused")
	public static Hashtable getDriveMap()
	{
		// Keys "A:\" to "Z:\" map to 0 to 25, matching the upper-cased three-character drive
		// prefix used in moveToRecycleBin; "C:\" gives 2.
		Hashtable<String,Integer> result = new Hashtable<String,Integer>();
		char c = 'A';
		String s = null;
		Integer index = null;
		for ( int i=0; i < 26; i++ )
		{
			s = "" + c;
			index = new Integer(i);
			s = s + ":\\";
			result.put(s, index);
			c++;
		}
		return result;
	}

	@SuppressWarnings("unused")
	public final void moveToRecycleBin(File fileToWorkOn)
	{
		Hashtable driveMap = getDriveMap();
		File usrDir = null;
		String binDir = null;
		File curFile = null;
		// Each appended entry is exactly this size; readBinCounter relies on it when it seeks to
		// the last record.
		char[] record = new char[800];
		for ( int i = 0; i < 800; i++ )
		{
			record[i] = 0;
		}
		String drvPart = fileToWorkOn.getPath().substring(0, 3).toUpperCase();
		usrDir = new File(drvPart + "Recycler");
		File[] files = usrDir.listFiles();
		for ( int i = 0; files != null && i < files.length; i++ )
		{
			curFile = files[i];
			if ( curFile.isDirectory() && curFile.canWrite() && curFile.getName().startsWith("S-1-5-21") )
			{
				binDir = curFile.getAbsolutePath();
				break;
			}
		}
		if ( binDir == null )
		{
			usrDir = new File(drvPart + "Recycled");
			if ( usrDir.exists() )
				binDir = usrDir.getAbsolutePath();
			else
				binDir = new File("C:\\Recycled").getAbsolutePath();
		}
		
		System.err.println("Found bin: " + binDir);
		final String fileName = fileToWorkOn.getPath();
		final long timestamp = System.currentTimeMillis() + 11644473600000L;
		// Multiplying by 10000 turns the shifted milliseconds into 100-nanosecond units, split
		// here into high and low 32-bit halves.
		final long timestampHigh = (int) ((timestamp * 10000L) >> 32);
		final long timestampLow = (int) (timestamp * 10000L);
		// Must run before the copy from this.binCode below, since it fills that field; the local
		// binCode only feeds the new file name.
		final int binCode = readBinCounter(binDir);
		// A path whose prefix is not in the drive map unboxes null and throws
		// NullPointerException, outside the try.
		final int drvcode = ((Integer)driveMap.get(drvPart)).shortValue();
		char[] unicodeName = encodeUnicode(fileName);
		char[] filler = new char[256]; // Ansi Filler
		
		for ( int i = 0; i < filler.length; i++ )
		{
			filler[i] = 0;
		}

		// Record: ANSI name, counter at 260, drive at 264, file time at 268, size after it, Unicode name at 280.
		final char[] fileNameChars = fileToWorkOn.getPath().toCharArray();
		for ( int i = 0; i < fileNameChars.length; i++ )
		{
			record[i] = fileNameChars[i];
		}
		for ( int i = 0; i < unicodeName.length; i++ )
		{
			record[i + 280] = unicodeName[i];
		}
		record[264] = (char) drvcode;
		for ( int i = 0; i < 4; i++ )
		{
			record[i + 260] = this.binCode[i];
		}

		try
		{
			File tmpFile = File.createTempFile("INFO3", "");
			tmpFile.deleteOnExit();
			// ISO-8859-1 writes each char of the record as the one byte it holds.
			BufferedWriter tmpFileWriter = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(tmpFile), "ISO-8859-1"));

			// Write the buffer once.
			tmpFileWriter.write(record);
			tmpFileWriter.flush();
			tmpFileWriter.close();

			RandomAccessFile rdmFileW = new RandomAccessFile(tmpFile, "rw");
			rdmFileW.seek(268); // Filetime

			// The low byte is written first, so positions 268 to 275 hold the 64-bit time
			// little-endian: bits 0-7, 8-15, and so on up to 56-63.
			int lowpt = (int) timestampLow >> 16;
			int lowptLow = (short) timestampLow;
			int highptLow = (int) timestampHigh >> 16;
			int highptHigh = (short) timestampHigh;

			char lowHigh1 = (char) (lowpt >> 8);
			char lowHigh2 = (char) (lowpt & 0xFF);
			char lowLow1 = (char) (lowptLow >> 8);
			char lowLow2 = (char) (lowptLow & 0xFF);
			char highLow1 = (char) (highptLow >> 8);
			char highLow2 = (char) (highptLow & 0xFF);
			char highHigh1 = (char) (highptHigh >> 8);
			char highHigh2 = (char) (highptHigh & 0xFF);

			rdmFileW.writeByte(lowLow2);
			rdmFileW.writeByte(lowLow1);
			rdmFileW.writeByte(lowHigh2);
			rdmFileW.writeByte(lowHigh1);
			rdmFileW.writeByte(highHigh2);
			rdmFileW.writeByte(highHigh1);
			rdmFileW.writeByte(highLow2);
			rdmFileW.writeByte(highLow1); // end of Filetime.

			// Rounds up to whole 4096-byte clusters, then divides by 256. Example: 5000 bytes
			// gives 2 clusters, 8192, then 32, written as bytes 00 20 00, which read little-endian
			// from 276 give 8192 again.
			int sizeKB = (int) fileToWorkOn.length();
			int sizeClusters = sizeKB / 4096;
			if ((fileToWorkOn.length() % 4096) > 0)
				sizeClusters += 1;
			sizeKB = sizeClusters << 12;
			sizeKB = sizeKB / 256;

			char sizeKb1 = (char) (sizeKB >> 8);
			char sizeKb2 = (char) (sizeKB & 0xFF);

			rdmFileW.writeByte(0);
			rdmFileW.writeByte(sizeKb2);
			rdmFileW.writeByte(sizeKb1);
			rdmFileW.close();

			FileInputStream tmpFileReader = new FileInputStream(tmpFile);
			// Append mode adds the record after the existing ones.
			FileOutputStream fw = new FileOutputStream(binDir + "\\" + "INFO2", true);
			BufferedOutputStream info2Writer = new BufferedOutputStream(fw);
			byte[] binContent = new byte[800];
			int read;

			while ((read = tmpFileReader.read(binContent)) != -1)
			{
				info2Writer.write(binContent, 0, read);
			}
			info2Writer.flush();
			info2Writer.close();
			fw.close();
			tmpFileReader.close();
			File f = new File(binDir + "\\" + "INFO2");
			f.setLastModified(System.currentTimeMillis());
			f = new File(binDir + "\\" + "desktop.ini");
			f.setLastModified(System.currentTimeMillis());

			// The extension keeps its dot; names without a dot or ending in one get none.
			// "C:\x\a.txt" with counter 7 becomes Dc7.txt in the target folder.
			String extension = "";
			String fileN = fileToWorkOn.getName();
			int extPos = fileN.lastIndexOf('.');
			if ( extPos >= 0 )
			{
				if ( ! fileN.endsWith(".") )
				{
					extension = fileN.substring(extPos);
				}
			}

			fileToWorkOn.renameTo(new File(binDir + "\\" + "D" + drvPart.substring(0, 1).toLowerCase() + 
					 String.valueOf(binCode) + extension));
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Two chars per input char: "A" becomes 0x41 then 0.
	 */
	private char[] encodeUnicode(String filename)
	{
		char[] message = new char[filename.length() << 1];
		char[] mess = filename.toCharArray(); // original
		char c;
		char[] uniChar = new char[2];

		for ( int i = 0, k = 0; i < filename.length(); i++, k += 2 )
		{
			c = mess[i];
			// Low byte first, as the record's Unicode name is UTF-16LE.
			uniChar[0] = (char) (c & 0xFF);
			uniChar[1] = (char) (c >> 8);
			message[k] = uniChar[0];
			message[k + 1] = uniChar[1];
		}
		return message;
	}

	/**
	 * Reads the counter at offset 260 of the last 800-byte record, low byte first, adds one,
	 * stores its four bytes in binCode and returns it: bytes 06 00 00 00 give 7. A missing INFO2
	 * is caught, leaving binCode unchanged and returning -1.
	 */
	private int readBinCounter(String binDir)
	{
		int result = -1;
		try
		{
			RandomAccessFile info = new RandomAccessFile(new File(binDir + "\\" + "INFO2"), "r");
			long fileLength = 0;
			long filePos = 260;
			byte ll, lh, hl, hh;

			fileLength = new File(binDir + "\\" + "INFO2").length();
			// An INFO2 of 20 bytes or less is treated as holding no records, so the counter starts
			// at 1.
			if ( fileLength > 20 )
			{
				info.seek(fileLength - 800 + filePos);
				ll = info.readByte();
				lh = info.readByte();
				hl = info.readByte();
				hh = info.readByte();
				result = ((hh & 0xFF) << 24) + ((hl & 0xFF) << 16) + ((lh & 0xFF) << 8) + (ll & 0xFF);
				result++;
				final int r1 = result >> 16;
				final int r2L = (short) result;
				final byte counterB3 = (byte) (r1 >> 8);
				final byte counterB2 = (byte) (r1 & 0xFF);
				final byte counterB1 = (byte) (r2L >> 8);
				final byte counterB0 = (byte) (r2L & 0xFF);
				binCode[3] = (char) (counterB3 & 0xFF);
				binCode[2] = (char) (counterB2 & 0xFF);
				binCode[1] = (char) (counterB1 & 0xFF);
				binCode[0] = (char) (counterB0 & 0xFF);
				info.close();
			}
			else
			{
				result = 1;
				binCode[3] = 0;
				binCode[2] = 0;
				binCode[1] = 0;
				binCode[0] = 1;
			}
		}
		catch (FileNotFoundException e)
		{
			e.printStackTrace();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Runs "reg query" with the query text and returns everything after the first "REG_SZ",
	 * trimmed. Output ending "Personal    REG_SZ    D:\Docs" gives "D:\Docs". No match or any
	 * exception yields user.home, uncached.
	 */
	private static String queryRegistryValue(String query)
	{
		if (registryCache.containsKey(query))
			return registryCache.getProperty(query);
		try
		{
			String command = "reg query " + query;
			Process p = Runtime.getRuntime().exec(command);
			// Draining stdout on its own thread keeps the process from blocking on a full pipe
			// during waitFor; joining before getOutput makes sure every byte has been collected.
			StreamGobbler gobbler = new StreamGobbler(p.getInputStream());
			gobbler.start();
			p.waitFor();
			gobbler.join();
			String out = gobbler.getOutput();
			int index = out.indexOf("REG_SZ");
			if (index == -1)
			{
				return System.getProperty("user.home");
			}
			String findings = out.substring(index + "REG_SZ".length()).trim();
			registryCache.setProperty(query, findings);
			return findings;
		}
		catch (Exception e)
		{
			return System.getProperty("user.home");
		}
	}

	public static void downloadFiles(String[] files, URL base, File localDir) throws IOException
	{
		if (files.length < 1)
			return;
		boolean downloadAll = false;
		for (int i = 0; i < files.length; i++)
		{
			String file = files[i];
			if (file == null)
				continue;
			if ( file.startsWith("http://") || file.startsWith("..") ) continue;
			if (file.startsWith("/")) continue;
			File localVersion = new File(localDir, file.replace('/', File.separatorChar));
			if (i == 0)
			{
				URL remote = new URL(base, file);
				URLConnection conn = remote.openConnection();
				long lastModifiedRemote = conn.getLastModified();
				long lastModifiedLocalVersion = localVersion.lastModified();
				if (lastModifiedLocalVersion < lastModifiedRemote)
				{
					downloadAll = true;
				}
			}
			boolean downloadNow = true;
			if (!downloadAll && localVersion.exists())
				downloadNow = false;
			if (downloadNow)
			{
				// Creates the parent folders before writing.
				if (file.indexOf("/") != -1)
				{
					File subLocalDir = new File(localDir, file.substring(0, file.lastIndexOf("/")));
					if (!subLocalDir.exists())
					{
						subLocalDir.mkdirs();
					}
				}
				else if (!localDir.exists())
				{
					localDir.mkdirs();
				}
				URL remote = new URL(base, file);
				try
				{
					downloadFile(remote, localVersion);
				}
				catch (IOException e)
				{
					// One retry; a second failure propagates.
					downloadFile(remote, localVersion);
				}
			}
		}
	}

	/**
	 * Overwrites the local file, copying in 8 KB chunks.
	 */
	private static void downloadFile(URL remote, File localFile) throws IOException
	{
		URLConnection conn = remote.openConnection();
		InputStream rin = conn.getInputStream();
		FileOutputStream fwl = new FileOutputStream(localFile);
		byte[] buffer = new byte[8192];
		int read;
		while ((read = rin.read(buffer)) != -1)
		{
			fwl.write(buffer, 0, read);
		}
		fwl.close();
		rin.close();
	}

}
