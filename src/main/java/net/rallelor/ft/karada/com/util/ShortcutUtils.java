package net.rallelor.ft.karada.com.util;

import android.os.Environment;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.rallelor.ft.karada.com.exception.BodyAssistException;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Utilities of frequently short cut used in logic. 
 */
public final class ShortcutUtils {

	/**
	 * Default Constructor
	 */
	private ShortcutUtils(){
		throw new AssertionError();
	}

	/**
	 * Empty Check for any object.
	 * @param any
	 * @return true of false
	 * <br><b>Target objects</b>
	 * 	<ul>	
	 * 	<li> All Subclass of collections
	 * 	<li> Array 		(Object[])
	 * </ul>
 	 */
	public static <E> boolean isEmpty(E any){

		boolean ret = true;

		// Null counts as empty. Primitive arrays such as int[] are not Object[], so they count as
		// non-empty.
		if(any!=null){
			if(any instanceof String){
				ret=("".equals(any));
			} else if(any instanceof Object[]){
				ret=(((Object[])any).length == 0);
			} else if(any instanceof Collection<?>){
				ret=(((Collection<?>)any).size() == 0);
			} else if(any instanceof Map<?,?>){
				ret=(((Map<?,?>)any).size() == 0);
			} else {
				ret=false;
			}
		}

		return ret;
	}
	
	/**
	 * NOT Empty Check for any object.
	 * @param any
	 * @return true of false
	 * <br><b>Target objects</b>
	 * 	<ul>	
	 * 	<li> All Subclass of collections
	 * 	<li> Array 		(Object[])
	 * </ul> 
	 */
	public static <E> boolean isNotEmpty(E any){
		return !isEmpty(any);
	}
	
	/**
	 * Create ArrayList
	 * @param <V> any
	 * @return ArrayList<V>
	 */
	public static <V> ArrayList<V> newArrayList(){
		return new ArrayList<V>();
	}

	/**
	 * Create ArrayList
	 * @param <V> any
	 * @param type
	 * @return ArrayList<V>
	 */
	public static <V> ArrayList<V> newArrayList(Class<V> type){
		// type only fixes V for inference and is otherwise unused.
		return newArrayList();
	}

	/**
	 * Create HashMap
	 * @param <K,V> any
	 * @return HashMap<K,V>
	 */
	public static <K,V> HashMap<K,V> newHashMap(){
		return new HashMap<K,V>();
	}
	
	/**
	 * Create LinkedHashMap
	 * @param <K,V> any
	 * @return LinkedHashMap<K,V>
	 */
	public static <K,V> LinkedHashMap<K,V> newLinkedHashMap(){
		return new LinkedHashMap<K,V>();
	}
	
	/**
	 * Merge String type properties
	 * @param s1
	 * @param s2
	 * @return String[]
	 */
	public static String[] mergeStrings(String[] s1, String[] s2) {
		String[] ret = new String[s1.length + s2.length];
		System.arraycopy(s1, 0, ret, 0, s1.length);
		System.arraycopy(s2, 0, ret, s1.length, s2.length);
		return ret;
	}
	
	/**
	 * Comfirm mounted storage status
	 * @return true or false
	 */
	public static boolean isMediaMounted(){
		return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
	}
	
	/**
	 * ex) makeParams("UID", UID, "PWD", PASS) 
	 * @param uriParams
	 * @return List<NameValuePair>
	 * @exception BodyAssistException odd number of arguments
	 */
	public static List<NameValuePair> makeParams(String... uriParams){
		
		// Pairs are read as name, value in order, so the argument count must be even. For example
		// ("UID", u, "PWD", p) yields two pairs.
		if(uriParams.length%2==1)throw new BodyAssistException("Logical Contradiction Occured.");
		List<NameValuePair> ret = new ArrayList<NameValuePair>();
		
		for(int index=0,limit=uriParams.length;index<limit;){
			ret.add(new BasicNameValuePair(uriParams[index++], uriParams[index++]));
		}
		return ret;
	}

	/**
	 * Format comma
	 * @param src
	 * @return dst
	 */
	public static String formatComma(String src){
		// The sign is kept in group 1 so Long.parseLong handles it. Anything else, such as "+5" or
		// "1e3", is returned as is.
		Matcher matcher = Pattern.compile("^([-][0-9]+)(\\.?[0-9]*)$").matcher(src);
		if (!matcher.find()){
			matcher = Pattern.compile("^([0-9]+)(\\.?[0-9]*)$").matcher(src);
			if (!matcher.find()){
				return src;
			}
		}
		// Only the integer part gets grouping separators and the fraction is appended raw, so
		// "-1234567.89" becomes "-1,234,567.89". More than 19 digits overflows Long.parseLong and
		// throws NumberFormatException.
		return String.format("%1$,3d", Long.parseLong(matcher.group(1))) + matcher.group(2);
	}
}
