package drarozo.plugins.directorytable.actions;

import drarozo.misc.WildcardMatcher;
import drarozo.model.FileUtils2;
import drarozo.ui.WindowUtils;

import java.io.IOException;
import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;

import org.apache.commons.vfs.FileObject;
import org.apache.commons.vfs.FileSelectInfo;
import org.apache.commons.vfs.FileSelector;
import org.apache.commons.vfs.FileUtil;

/**
 * Selects files by name pattern, modification date and content,
 * optionally searching inside archive files.
 */
final class FileSearchSelector implements FileSelector {
	
	//-------------------------------------------------------------------------
	//
	//  Constructors
	//
	//-------------------------------------------------------------------------
	
	/**
	 * The primary constructor.
	 * 
	 * @param action
	 * @param pattern
	 * @param modifiedAfter
	 * @param contentText
	 * @param includeSubdirs
	 * @param includeZips
	 */
	private FileSearchSelector(SearchFileAction action,
							  WildcardMatcher pattern, 
							  Date modifiedAfter,
							  String contentText,
							  boolean includeSubdirs,
							  boolean includeZips) {
		
		// This copies criteria that are already parsed, so an archive's entries are searched with
		// exactly the same rules.
		this.action = action;
		this.pattern = pattern;
		this.modifiedAfter = modifiedAfter;
		this.contentText = contentText;
		this.includeSubdirs = includeSubdirs;
		this.includeZips = includeZips;
	}

	/**
	 * Construct with string arguments. Null or empty pattern, date and
	 * content texts leave the corresponding criterion unset.
	 * 
	 * @param action The action that started this search.
	 * @param patternText String representing name pattern.
	 * @param modifiedAfterText String representing a date or a time.
	 * @param contentText String representing content text to match.
	 * @param includeSubdirsText "true" to search subdirectories.
	 * @param includeZipsText "true" to search inside archive files.
	 */
	FileSearchSelector(SearchFileAction action,
					  String patternText,
					  String modifiedAfterText,
					  String contentText,
					  String includeSubdirsText,
					  String includeZipsText) {
		
		this.action = action;

		// A null or empty text leaves the field null, and a null field means the criterion is not
		// applied.
		if ((patternText != null) && !patternText.equals("")) {
			this.pattern = new WildcardMatcher(patternText);
		}
		if ((modifiedAfterText != null) && !modifiedAfterText.equals("")) {
			try {
				DateFormat df =
					DateFormat.getDateInstance(DateFormat.SHORT);
				
				// The short date format of the default locale is tried first, then the long time
				// format.
				this.modifiedAfter = df.parse(modifiedAfterText);
			} catch (Exception ex) {
				// try again since the user may have entered a time instead
				try {
					DateFormat tf =
						DateFormat.getTimeInstance(DateFormat.LONG);
					
					// A time alone is taken on today's date, not on the first day of 1970.
					Calendar today = Calendar.getInstance();
					Calendar time = Calendar.getInstance();
					time.setTime(tf.parse(modifiedAfterText));
					time.set(today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DATE));
					this.modifiedAfter = time.getTime();
				} catch (Exception ex2) {
					// When both parses fail the error is shown and modifiedAfter stays null, so no
					// date filter applies.
					WindowUtils.showError(ex2, 
							  			  SearchFileAction.dateParseModel(action));
				}
			}
		}
		if ((contentText != null) && !contentText.equals(""))
			this.contentText = contentText;
		
		// Only the exact string "true" turns these on. Null, "yes" or anything else means off.
		this.includeSubdirs = "true".equals(includeSubdirsText);
		this.includeZips = "true".equals(includeZipsText);
}

	//-------------------------------------------------------------------------
	//
	//  Implementation methods
	//
	//-------------------------------------------------------------------------
	
	
    /**
     * Determines whether a file or folder should be included.
     *
     * @param fileInfo The FileSelectInfo for the file or folder.
     * @return true if the file should be included.
     */
    public final boolean includeFile(FileSelectInfo fileInfo)  {
    	// The base folder itself is not a result.
    	if (fileInfo.getDepth() == 0)
    		return false;
    	// check to see if we search into zip files and this is
    	// one of them first
    	if (includeZips) {
    		// A non-archive falls through to the normal checks below.
    		if(FileUtils2.getArchiveType(fileInfo.getFile())==null) {
    			//ignore this archive path if it is not one
    		} else {
    			try {
    				FileObject archiveFile = 
    					FileUtils2.toArchiveRoot(fileInfo.getFile());
                
    				// The nested selector carries includeZips, so archives inside archives are
    				// searched too.
    				FileObject[] foundFiles = 
    					archiveFile.findFiles(new FileSearchSelector(action,pattern,
		                                                modifiedAfter,
		                                                contentText,
		                                                includeSubdirs, includeZips));
    				// if the archive contains matching files, report the archive
    				if (foundFiles.length > 0) {
    					// The archive itself is reported when any entry matches, and its own name,
    					// date and content are not checked.
    					return true;
    				}
    			} catch(IOException ioe) {
		            // After the error is shown the archive still goes through the normal checks.
		            WindowUtils.showError(ioe, SearchFileAction.accessErrorModel(action));
    			}
    		}
    	}
    	// If a pattern was provided and this file doesn't match the pattern, then 
    	// no need to perform any more checks on the file.
    	boolean success = true;
    	// Only the base name is matched, so the pattern sees the name with its extension but
    	// without the path.
    	if ((pattern != null) && !pattern.matches(fileInfo.getFile().getName().getBaseName()))
    		return false;
		try {
    		if (modifiedAfter!=null)  {
				// compare the times and if the file was modified
    			// after our stored time then we return true to include it
    			long lastModifiedTime = fileInfo.getFile().getContent().getLastModifiedTime();
    			// The comparison is strictly later, so a file with exactly the same millisecond
    			// time is excluded.
    			success = (lastModifiedTime > modifiedAfter.getTime());
    			if (!success)
    				return false;
    		}
    		// check the contents if the user asked us to
    		if (contentText != null) {
    			// only check the content if it has content
    			if (fileInfo.getFile().getType().hasContent()) {
    				// The whole file is read into memory and decoded with the platform default
    				// charset. Entries without content skip this check and pass.
    				String s= new String(FileUtil.getContent(fileInfo.getFile()));
    				success= (s.indexOf(contentText)!=-1);
    				if (!success)
    					return false;
    			}
    		}
		} catch (IOException ioe) {
			// if there was an access exception show it to the user
            WindowUtils.showError(ioe, SearchFileAction.contentErrorModel(action));
		}
    	// After an IOException the file is still included, because every failed check has already
    	// returned false.
    	return success;
    }
    
    /**
	 * Determines whether the children of a folder should be traversed.
	 * 
     * @param fileInfo The FileSelectInfo for the folder.
     * @return true if the folder should be traversed.
     */
    public final boolean traverseDescendents(FileSelectInfo fileInfo) {
    	// without subdirectories, traverse only the top-level folder
    	if (includeSubdirs) 
    		return true;
    	// Depth 0 is the base folder, so without subdirectories only its direct children are
    	// visited.
    	if (fileInfo.getDepth() < 1) 
    		return true;
    	return false;
    }

	//-------------------------------------------------------------------------
	//
	//  Instance Variables
	//
	//-------------------------------------------------------------------------
	
	/**
	 * the drarozo action that started this search
	 */
	private final SearchFileAction action;
	
    /**
     * A wildcard matcher that matches against the file's base name
     */
    private WildcardMatcher pattern;
    
    /**
     * last modified date to match or null
     */
    private Date modifiedAfter;
    
    /**
     * the content text to search for or null
     */
    private String contentText;
    
    /**
     * true if we include subdirectories
     */
    private boolean includeSubdirs;
    
    /**
     * true if we also search inside archive files.
     */
    private boolean includeZips;
}
