package Bruker;

import ij.io.FileInfo;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Defines the data structure of the Bruker standard representation
 */
public abstract class BrukerData implements Constants {

    /**
     * Each row is {level, file name}, and the level is a string. Row order matters: index 1 must
     * stay "subject", because files_to_check, DirFilter and BrukerIconView read it by position.
     */
    public final static String[][] tree_structure  = {
            {"0", "AdjStatePerStudy"},
            {"0", "subject"},
            {"1", "acqp"},
            {"1", "fid"},
            {"1", "pulseprogram"},
            {"1", "method"},
            {"2", "pdata"},
            {"3", "2dseq"},
            {"3", "meta"},
            {"3", "d3proc"},
            {"3", "visu_pars"},
            {"3", "roi"},
            {"3", "reco"},
            {"3", "procs"}
    };
    
    /**
     * Builds a new map on each call, from file name to level. The file names are distinct, so no
     * row overwrites another.
     */
    public static Map<String, String> getFileTree() {
        Map<String,String> FileTree = new ConcurrentHashMap<String, String>();
        for (int i = 0; i < tree_structure.length; i++) FileTree.put(tree_structure[i][1], tree_structure[i][0]);

        return FileTree;
    }

    public final static String[] files_to_check = {tree_structure[1][1]};


    /**
     * Data types used in 2dseq file
     */

    private static final int[] rawdatatype = {FileInfo.GRAY8, FileInfo.GRAY16_SIGNED, FileInfo.GRAY16_UNSIGNED, FileInfo.GRAY32_INT,
            FileInfo.GRAY32_UNSIGNED, FileInfo.GRAY64_FLOAT, FileInfo.GRAY32_FLOAT, FileInfo.GRAY64_FLOAT};

    /** calibration coefficients (offset, factor) for each data type above */
    private static final double[][] coefs = {
    		{0 , 1},
            {-Math.pow(2, 15) , 1},
            {0, 1},
            {0, 1}, 
            {-Math.pow(2, 31) , 1},
    		{0, 1},
    		{0, 1},
            {0, 1}
    };

    /**
     * Offsets from coefs: type 1 gets -32768 (-2^15) and type 11 gets -2147483648 (-2^31).
     * getCalibrationMap returns this same map with the same arrays, so a change made by a caller
     * affects every later lookup.
     */
    protected static final Map<Integer,double[]> CALIBRATION_MAP ;

    static {
        CALIBRATION_MAP = new ConcurrentHashMap<Integer, double[]>();
        for (int i = 0;i<rawdatatype.length; i++) CALIBRATION_MAP.put(rawdatatype[i],coefs[i]);
    }

    /**
     * @return the calibration map
     */
    public static final Map<Integer,double[]> getCalibrationMap() {return CALIBRATION_MAP;} 

    
    /**
     * Parameters table used to address the parameters names
     */
    public static Index<String,String> getParamMap() {
    	Index<String,String> parammap = new Index<String,String>();

        for (int i = 0; i<TableParams.length; i++)  parammap.put(TableParams[i][2], TableParams[i][1]);
        return parammap;
    }
    /**
     * Maps the readable parameter names to their codes
     */
    public static Map<String,String> getDictionary() {
        Map<String, String> parammap = new HashMap<String,String>();
        // Keyed by the readable label. "Number of frames" and "Frame count" both survive because
        // their labels differ, even though they share one code.
        for (int i = 0; i<TableParams.length; i++)  parammap.put(TableParams[i][0], TableParams[i][1]);
        return parammap;
    }
    /**
     * Gets entry keys for the file corresponding to {@literal filekey}
     * @param filekey filename
     * @param preview whether to use the simplified table
     * @return the key entries
     */
    public static Index<String,String> getParamMap(String filekey, boolean preview) {
    	Index<String,String> parammap = new Index<String,String> ();
    	// preview selects TablePreview instead of TableParams. The file name is matched ignoring
    	// case.
    	if (!preview) {
	        for (int i = 0;i<TableParams.length; i++){
	        	if (TableParams[i][2].equalsIgnoreCase(filekey)) parammap.put(TableParams[i][2], TableParams[i][1]);
	       	}
    	} else {
            for (int i = 0;i<TablePreview.length; i++){
            	if (TablePreview[i][2].equalsIgnoreCase(filekey)) parammap.put(TablePreview[i][2], TablePreview[i][1]);
           	}
        	
    	}
        return parammap;    	
    }
}
