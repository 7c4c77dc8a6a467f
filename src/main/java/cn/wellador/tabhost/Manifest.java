package cn.wellador.tabhost;

/**
 * Contains strings used for values in the <code>&lt;manifest&gt;</code> class
 * of the XML configuration file.
 */
public final class Manifest {
	
    /**
     * Permission name constants; each value must equal the name declared in the manifest XML.
     */
    public static final class permission {
        
        /** Permission used by the Baidu location service. */
        public static final String BAIDU_LOCATION_SERVICE = "android.permission.BAIDU_LOCATION_SERVICE";

    }
    
}
