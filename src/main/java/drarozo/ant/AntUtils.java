package drarozo.ant;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.text.NumberFormat;
import java.util.Vector;

public class AntUtils {

    private static Class fileClass;

    public static String getFilesCount(File[] x)
    {
        NumberFormat format=NumberFormat.getInstance();
        // Uses the default locale's grouping, e.g. 12345 gives "12,345" in English.
        return format.format(x.length);
    }
    /**
     * @return java.lang.String
     */
    public static String getFilesSize(File[] x) {
        long size=0;
        for(int i=0;i<x.length;i++)
        {
            // Summed as a long. File.length gives 0 for a missing file.
            size+= x[i].length();
        }
        NumberFormat format=NumberFormat.getInstance();
        return format.format(size);
    }
    /**
     * Removes a trailing "/**" pattern, quoted or not.
     * @param x java.lang.String
     */
    public static String stripStars(String x)
    {
        String result=x;
        if(x.indexOf(" ")==-1&&x.endsWith("/**"))
        {
            result=x.substring(0,x.length()-3);
        }
        else
        if(x.startsWith("\"")&&x.endsWith("/**\""))
        {
            result=x.substring(1,x.length()-4);
        }
        return result;
    }
	
    
     /**
     * @return java.lang.String
     * @param x java.lang.String
     */
    public static String stripApps(String x){ 
		String replacement=".app";
		return x.replaceAll("\\.app/\\*\\*",replacement); 
	}

    public static void open(File[] x) throws ClassNotFoundException, IllegalAccessException, NoSuchMethodException,InvocationTargetException 
    {
        invokeDesktop("open",x);
    }

    public static void print(File[] x) throws ClassNotFoundException, IllegalAccessException, NoSuchMethodException,InvocationTargetException 
    {
        invokeDesktop("print",x);
    }

    public static void edit(File[] x) throws ClassNotFoundException, IllegalAccessException, NoSuchMethodException,InvocationTargetException 
    {
        invokeDesktop("edit",x);
    }
    /**
     * Calls the named java.awt.Desktop method through reflection for each file.
     */
    private static void invokeDesktop(String method, File[] files) throws ClassNotFoundException, IllegalAccessException, NoSuchMethodException,InvocationTargetException 
    {
        // Looked up by name, so java.awt.Desktop is needed only when called; where it is absent,
        // ClassNotFoundException is thrown. Files are handled in order, and a failure stops the
        // rest.
        Class clazz=Class.forName("java.awt.Desktop");
        Method m=clazz.getMethod("getDesktop",null);
        Object desktop=m.invoke(null,null);
        Method open=clazz.getMethod(method,new Class[] { fileClass==null?fileClass=loadClass("java.io.File"):fileClass} );
        for(int i=0;i<files.length;i++)
        {
            open.invoke(desktop,new Object[] { files[i]});
        }
    }
    /**
     * @return java.util.Vector
     */
    public static Vector getProcEnvironment() {
        return org.apache.tools.ant.taskdefs.Execute.getProcEnvironment();
    }
    
    private static Class loadClass(String name)
    {
        try
        {
            return Class.forName(name);
        }
        catch(ClassNotFoundException e)
        {
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
        }
    }
}
