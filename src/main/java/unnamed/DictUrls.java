/*
 * Holds the public, mutable server endpoints. Each URL is built from host once, when the class is
 * initialised, so assigning host later leaves the URLs unchanged.
 */
package unnamed;

public final class DictUrls {

    public static String host         = "www.dictservice.example";

    public static String dictSetsUrl  = "http://" + host + "/dictapp/dictsets/";

    public static String dictSetUrl   = "http://" + host + "/dictapp/dictset/";

    public static String dictFilesUrl = "http://" + host + "/dictapp/dictfiles/";

    public static String dictFileUrl  = "http://" + host + "/dictapp/dictfile/";

    public static String dictSizeUrl  = "http://" + host + "/dictapp/dictsize/";
    
    public static String splitFileUrl = "http://" + host + "/dictapp/splitfile/";

}
