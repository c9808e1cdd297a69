package drarozo.ant;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.text.NumberFormat;
import java.util.Vector;

public class AntUtils {

    public static String getFilesCount(File[] files)
    {
        NumberFormat format=NumberFormat.getInstance();
        // Uses default locale grouping, so 12345 files give 12,345 in a US locale.
        return format.format(files.length);
    }
    /**
     * @return java.lang.String
     */
    public static String getFilesSize(File[] files) {
        long size=0;
        for(int i=0;i<files.length;i++)
        {
            // Adds File.length of each entry; missing files add 0.
            size+= files[i].length();
        }
        NumberFormat format=NumberFormat.getInstance();
        return format.format(size);
    }
    /**
     * Removes a trailing "/**" pattern, quoted or not.
     * @param pattern java.lang.String
     */
    public static String stripStars(String pattern)
    {
        String result=pattern;
        if(pattern.indexOf(" ")==-1&&pattern.endsWith("/**"))
        {
            result=pattern.substring(0,pattern.length()-3);
        }
        else
        if(pattern.startsWith("\"")&&pattern.endsWith("/**\""))
        {
            result=pattern.substring(1,pattern.length()-4);
        }
        return result;
    }
	
    
     /**
     * @return java.lang.String
     * @param pattern java.lang.String
     */
    public static String stripApps(String pattern){ 
		return pattern.replaceAll("\\.app/\\*\\*",".app"); 
	}

    public static void open(File[] files) throws ClassNotFoundException, IllegalAccessException, NoSuchMethodException,InvocationTargetException 
    {
        invokeDesktop("open",files);
    }

    public static void print(File[] files) throws ClassNotFoundException, IllegalAccessException, NoSuchMethodException,InvocationTargetException 
    {
        invokeDesktop("print",files);
    }

    public static void edit(File[] files) throws ClassNotFoundException, IllegalAccessException, NoSuchMethodException,InvocationTargetException 
    {
        invokeDesktop("edit",files);
    }
    /**
     * Calls the named java.awt.Desktop method through reflection for each file.
     */
    private static void invokeDesktop(String method, File[] files) throws ClassNotFoundException, IllegalAccessException, NoSuchMethodException,InvocationTargetException 
    {
        // Looking the class up by name turns its absence into ClassNotFoundException instead of a
        // link error.
        Class clazz=Class.forName("java.awt.Desktop");
        Method m=clazz.getMethod("getDesktop",null);
        Object desktop=m.invoke(null,null);
        Method desktopMethod=clazz.getMethod(method,new Class[] { File.class } );
        for(int i=0;i<files.length;i++)
        {
            // An error on one file stops the loop, and files before it have already been handled.
            desktopMethod.invoke(desktop,new Object[] { files[i]});
        }
    }
    /**
     * @return java.util.Vector
     */
    public static Vector getProcEnvironment() {
        // Ant returns the environment as KEY=value strings.
        return org.apache.tools.ant.taskdefs.Execute.getProcEnvironment();
    }
}
